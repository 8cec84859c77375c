/*
 * Creates Paho-backed clients for IMqttClientFactory, first wrapping any given persistence store
 * in a Paho adapter.
 */
package com.solvaren.trusztel.protocols.mqtt.impl.paho;

import com.solvaren.trusztel.protocols.mqtt.impl.MqttException;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttClient;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttClientFactory;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttPersistence;

public class PahoMqttClientFactory implements IMqttClientFactory {

    @Override
    public IMqttClient create(String hostname, int port, String clientId, IMqttPersistence persistence) throws MqttException {
        // A null store stays null instead of becoming an adapter.
        PahoMqttClientPersistence clientPersistence = persistence != null ? new PahoMqttClientPersistence(persistence) : null;
        return new PahoMqttClientWrapper("tcp://" + hostname + ":" + port, clientId, clientPersistence);
    }
}
