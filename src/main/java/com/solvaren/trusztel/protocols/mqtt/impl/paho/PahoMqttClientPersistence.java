/*
 * Implements Paho's MqttClientPersistence so that PahoMqttClientFactory can give a Paho client an
 * object built from an IMqttPersistence. The class has no fields, so nothing passed to put can be
 * read back: get yields null, keys yields null and containsKey yields false for any key.
 */
package com.solvaren.trusztel.protocols.mqtt.impl.paho;

import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttPersistence;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;

public class PahoMqttClientPersistence implements MqttClientPersistence {

    public PahoMqttClientPersistence(IMqttPersistence persistence){

    }

    public void open(String clientId, String connectionKey) {

    }

    public void close() {

    }

    public void put(String key, MqttPersistable persistable) {

    }

    public MqttPersistable get(String key) {
        return null;
    }

    public void remove(String key) {

    }

    public Enumeration keys() {
        return null;
    }

    public void clear() {

    }

    public boolean containsKey(String key) {
        return false;
    }
}
