/*
 * Error type for persistence failures in the MQTT layer, declared on IMqttClient.disconnect. Like
 * MqttException it extends Throwable, so a catch of Exception misses it.
 */
package com.solvaren.trusztel.protocols.mqtt.impl;

public class MqttPersistenceException extends Throwable {
    private static final long serialVersionUID = -1575347886261275716L;

    public MqttPersistenceException(String message) {
        super(message);
    }

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }

    public MqttPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
