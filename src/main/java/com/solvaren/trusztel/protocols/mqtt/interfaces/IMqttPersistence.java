package com.solvaren.trusztel.protocols.mqtt.interfaces;

/**
 * PahoMqttClientFactory wraps any non-null instance in a PahoMqttClientPersistence.
 */
public interface IMqttPersistence {
    // Represents an MQTT persistence store; declares no members.
}
