package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Cinema screen master row (table screencinema). refId is the server's screen id; toString gives
 * the screen name shown in spinners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenCinema {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long refId;
    @DatabaseField
    private String screen;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public String toString() {
        return screen;
    }
}
