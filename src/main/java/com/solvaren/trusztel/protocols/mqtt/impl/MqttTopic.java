package com.solvaren.trusztel.protocols.mqtt.impl;

import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttTopic;

/**
 * A topic name with the QoS used to subscribe or publish on it.
 */
public class MqttTopic implements IMqttTopic {

    private final String name;

    private final int qos;

    public MqttTopic(String name, int qos) {
        this.name = name;
        this.qos = qos;
    }

    public String getName() {
        return name;
    }

    public int getQoS() {
        return qos;
    }
}
