/*
 * Each method maps the project's MQTT types onto the Paho client held in client and back: connect
 * options are copied field by field, topics are split into parallel name and QoS arrays, and each
 * incoming Paho message is rebuilt as the project's MqttMessage and MqttTopic before it reaches
 * the IMqttCallback. The wrapper keeps no state of its own, and isConnected, disconnect and ping
 * all ask the Paho client whether it is connected.
 */
package com.solvaren.trusztel.protocols.mqtt.impl.paho;

import com.solvaren.trusztel.protocols.mqtt.impl.MqttException;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttMessage;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttPersistenceException;
import com.solvaren.trusztel.protocols.mqtt.impl.MqttTopic;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttCallback;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttClient;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttConnectOptions;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttMessage;
import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttTopic;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * IMqttClient over the Eclipse Paho synchronous client. Paho errors, and a server URI Paho
 * refuses, are rethrown as the project's MqttException. A null persistence keeps messages in
 * memory. Paho's client has no public ping, so ping only checks that the connection is up.
 */
public class PahoMqttClientWrapper implements IMqttClient {

    private final MqttClient client;

    /**
     * Only builds the client; nothing goes over the network until connect.
     */
    public PahoMqttClientWrapper(String serverUri, String clientId, PahoMqttClientPersistence persistence) throws MqttException {
        try {
            client = new MqttClient(serverUri, clientId, persistence);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        } catch (IllegalArgumentException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void connect(IMqttConnectOptions options) throws MqttException {
        org.eclipse.paho.client.mqttv3.MqttConnectOptions pahoOptions = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        // Only clean session, keep-alive and, when not null, user name and password are copied;
        // every other Paho option keeps Paho's default.
        pahoOptions.setCleanSession(options.getCleanSession());
        pahoOptions.setKeepAliveInterval(options.getKeepAliveInterval());
        if (options.getUserName() != null) {
            pahoOptions.setUserName(options.getUserName());
        }
        if (options.getPassword() != null) {
            pahoOptions.setPassword(options.getPassword());
        }
        try {
            client.connect(pahoOptions);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void setCallback(final IMqttCallback callback) throws MqttException {
        // Each call replaces the previous adapter; the lost-connection cause is passed on
        // unchanged.
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                // The rebuilt message carries payload and QoS; the topic object gets the same QoS,
                // since Paho reports no subscription QoS here.
                MqttMessage received = new MqttMessage(message.getPayload());
                received.setQoS(message.getQos());
                callback.messageArrived(new MqttTopic(topic, message.getQos()), received);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    @Override
    public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException {
        // Index i pairs a name with its QoS, e.g. topics "a" at QoS 1 and "b" at QoS 0 become
        // names {"a", "b"} and qos {1, 0}.
        String[] names = new String[topics.length];
        int[] qos = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            names[i] = topics[i].getName();
            qos[i] = topics[i].getQoS();
        }
        try {
            client.subscribe(names, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException {
        // Subscribes through the array form with a one-element array.
        subscribe(new IMqttTopic[]{topic});
    }

    @Override
    public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException {
        try {
            // The retained flag is taken from the message along with its payload and QoS.
            client.publish(topic.getName(), message.getPayload(), message.getQoS(), message.isRetained());
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void disconnect() throws MqttException, MqttPersistenceException {
        try {
            // Disconnecting a client that is not connected does nothing and throws nothing.
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void ping() throws MqttException {
        // Throws when the connection is down; otherwise returns without any network traffic.
        if (!client.isConnected()) {
            throw new MqttException("Not connected");
        }
    }
}
