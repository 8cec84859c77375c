/*
 * The MQTT client the rest of the app codes against, hiding the library behind it. Instances come
 * from IMqttClientFactory, and failures surface as MqttException; disconnect can also raise
 * MqttPersistenceException.
 */
package com.solvaren.trusztel.protocols.mqtt.interfaces;

import com.solvaren.trusztel.protocols.mqtt.impl.MqttException;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttPersistenceException;

public interface IMqttClient {
    void connect(IMqttConnectOptions options) throws MqttException;

    void setCallback(IMqttCallback callback) throws MqttException;

    void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException ;

    void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException ;

    void publish(IMqttTopic topic, IMqttMessage message) throws MqttException ;

    boolean isConnected();

    void disconnect() throws MqttException, MqttPersistenceException;

    void ping() throws MqttException;
}
