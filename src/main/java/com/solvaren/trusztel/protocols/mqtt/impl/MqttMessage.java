/*
 * Carries a message payload as raw bytes, plus a QoS level that starts at 0 and can be changed
 * with setQoS.
 */
package com.solvaren.trusztel.protocols.mqtt.impl;

import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttMessage;

public class MqttMessage implements IMqttMessage {

    private int qos = 0;

    private byte[] payload;

    public MqttMessage(byte[] payload){
        this.payload = payload;
    }

    public MqttMessage(String payload){
        // Turns the text into bytes with the platform default charset. A null string throws
        // NullPointerException.
        this(payload.getBytes());
    }

    public int getQoS() {
        return qos;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setQoS(int i) {
        qos = i;
    }

    public boolean isDuplicate() {
        return false;
    }

    public boolean isRetained() {
        return false;
    }
}
