/*
 * Error type thrown by the MQTT client abstraction. It extends Throwable directly, so a catch of
 * Exception does not catch it, and callers must name it or Throwable.
 */
package com.solvaren.trusztel.protocols.mqtt.impl;

public class MqttException extends Throwable {
    private static final long serialVersionUID = 9097334807440223499L;

    public MqttException() {
        super();
    }

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }

    public MqttException(String message, Throwable cause) {
        super(message, cause);
    }
}
