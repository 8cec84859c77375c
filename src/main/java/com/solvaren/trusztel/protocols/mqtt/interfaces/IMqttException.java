package com.solvaren.trusztel.protocols.mqtt.interfaces;

/**
 * It is not a Throwable, so a catch clause cannot name it.
 */
public interface IMqttException {
    // Represents an MQTT exception; declares no members.
}
