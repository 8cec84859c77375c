/*
 * Stores one seat cell of a screen's layout as an ORMLite row. Its position, labels, seat id and
 * two status markers are all strings, and it points to its Screen through a foreign column.
 * Nothing here checks the cells or ties them to each other; their meaning depends on the values
 * callers write.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class ScreenLayout {
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Row and column numbers are strings, so sorting on them compares text: "10" comes before "2".
     */
    @DatabaseField
    private String row_no;
    @DatabaseField
    private String col_no;
    @DatabaseField
    private String row_name;
    @DatabaseField
    private String col_name;
    /**
     * The seat flag and the internet_booked marker are free strings; no allowed values are defined
     * in this class.
     */
    @DatabaseField
    private String seat_flag;

    @DatabaseField
    private String seat_id;
    @DatabaseField
    private String internet_booked;
    /**
     * The screen_id column here holds the Screen's generated long id, not the Screen's own string
     * field that is also called screen_id.
     */
    @DatabaseField(columnName = "screen_id",foreign = true)
    private Screen screen;

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRow_name() {
        return row_name;
    }

    public void setRow_name(String row_name) {
        this.row_name = row_name;
    }

    public String getCol_name() {
        return col_name;
    }

    public void setCol_name(String col_name) {
        this.col_name = col_name;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getRow_no() {
        return row_no;
    }

    public void setRow_no(String row_no) {
        this.row_no = row_no;
    }

    public String getCol_no() {
        return col_no;
    }

    public void setCol_no(String col_no) {
        this.col_no = col_no;
    }

    public String getSeat_flag() {
        return seat_flag;
    }

    public void setSeat_flag(String seat_flag) {
        this.seat_flag = seat_flag;
    }

    public String getInternet_booked() {
        return internet_booked;
    }

    public void setInternet_booked(String internet_booked) {
        this.internet_booked = internet_booked;
    }

    /**
     * Leaves out the screen, so printing a cell does not also print its whole Screen and layout.
     */
    @Override
    public String toString() {
        return "ScreenLayout [id=" + id + ", row_no=" + row_no + ", col_no=" + col_no + ", row_name=" + row_name
                + ", col_name=" + col_name + ", seat_flag=" + seat_flag + ", seat_id=" + seat_id
                + ", internet_booked=" + internet_booked + "]";
    }



}
