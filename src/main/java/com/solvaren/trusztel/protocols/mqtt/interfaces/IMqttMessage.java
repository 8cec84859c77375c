/*
 * Read-only view of an MQTT message: its payload bytes, QoS level, and duplicate and retained
 * flags.
 */
package com.solvaren.trusztel.protocols.mqtt.interfaces;

import com.solvaren.trusztel.protocols.mqtt.impl.MqttException;

public interface IMqttMessage {
    int getQoS();

    byte[] getPayload() throws MqttException;

    boolean isDuplicate();

    boolean isRetained();
}
