/*
 * Receives notice of a lost connection and each incoming message together with its topic.
 */
package com.solvaren.trusztel.protocols.mqtt.interfaces;

public interface IMqttCallback {
    void connectionLost(Throwable throwable);

    void messageArrived(IMqttTopic iMqttTopic, IMqttMessage iMqttMessage) throws Exception;
}
