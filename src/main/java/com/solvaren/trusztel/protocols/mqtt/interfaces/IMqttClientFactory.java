/*
 * Builds an IMqttClient for a host, port and client id, with an optional persistence store.
 */
package com.solvaren.trusztel.protocols.mqtt.interfaces;

import com.solvaren.trusztel.protocols.mqtt.impl.MqttException;

public interface IMqttClientFactory {
    IMqttClient create(String hostname, int port, String clientId, IMqttPersistence persistence) throws MqttException;
}
