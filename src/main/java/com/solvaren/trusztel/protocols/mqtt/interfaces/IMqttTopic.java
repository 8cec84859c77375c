/*
 * A topic name paired with the QoS level to use for it.
 */
package com.solvaren.trusztel.protocols.mqtt.interfaces;

public interface IMqttTopic {

    String getName();

    int getQoS();

}
