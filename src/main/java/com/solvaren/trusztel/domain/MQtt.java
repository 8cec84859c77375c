/*
 * ORMLite row with a generated id, a host, a port and a topic, each exposed by a plain getter and
 * setter.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * MQTT broker settings (table mqtt).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MQtt {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String host;
    /**
     * A primitive int, so a row never given a port reads 0; no range is checked here.
     */
    @DatabaseField
    private int port;
    @DatabaseField
    private String topic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
