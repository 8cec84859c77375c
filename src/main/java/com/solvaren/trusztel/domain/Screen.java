/*
 * Describes a screen as an ORMLite row with a generated key and a separate string screen_id. It
 * points to one SeatMatrix through the matrix_id column and owns a lazily loaded collection of
 * ScreenLayout cells, which refer back to it through their own screen_id column.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class Screen {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String screen_id;


    /**
     * Only the matrix's id is stored, so after a load rc holds just that id until it is refreshed.
     */
    @DatabaseField(columnName = "matrix_id",foreign = true)
    private SeatMatrix rc;
    @ForeignCollectionField(eager = false)
    private Collection< ScreenLayout > layout;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getScreen_id() {
        return screen_id;
    }

    public void setScreen_id(String screen_id) {
        this.screen_id = screen_id;
    }

    public SeatMatrix getRc() {
        return rc;
    }

    public void setRc(SeatMatrix rc) {
        this.rc = rc;
    }

    public Collection< ScreenLayout > getLayout() {
        return layout;
    }

    public void setLayout(Collection< ScreenLayout > layout) {
        this.layout = layout;
    }

    @Override
    public String toString() {
        return "Screen [id=" + id + ", screen_id=" + screen_id + ", rc=" + rc + ", layout=" + layout + "]";
    }
}
