/*
 * Maps a seat grid size to an ORMLite row with a generated id and a foreign reference to its
 * Screen.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Row and column count of a screen's seat grid (table seatmatrix), linked through screen_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeatMatrix {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Stores just the screen's id in screen_id; JSON leaves the screen out.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, columnName = "screen_id")
    private Screen screen;
    /**
     * Nothing checks the counts: rows 10 and cols 12 describe a grid of 120 seats, and zero or
     * negative values are stored as given.
     */
    @DatabaseField
    private int rows;
    @DatabaseField
    private int cols;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }
}
