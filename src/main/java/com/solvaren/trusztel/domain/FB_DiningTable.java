/*
 * Plain holder that mirrors a dining table for Firebase, with public getters and setters for
 * mapping each field. It holds position twice: left and top as floats, and table_x_pos and
 * table_y_pos as doubles. Nothing here keeps the two pairs in step.
 */
package com.solvaren.trusztel.domain;

/**
 * Firebase copy of a dining table.
 */
public class FB_DiningTable {
    private long id;
    private String floorName;
    private String tableName;
    /**
     * A String, not a boolean, so code reading it compares text values rather than testing a flag.
     */
    private String isReserved;
    private String type;
    private float left;
    private float top;
    /**
     * The underscored names carry straight into the property names taken from the getters, such as
     * table_x_pos from getTable_x_pos.
     */
    private double table_x_pos;
    private double table_y_pos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getIsReserved() {
        return isReserved;
    }

    public void setIsReserved(String isReserved) {
        this.isReserved = isReserved;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public double getTable_x_pos() {
        return table_x_pos;
    }

    public void setTable_x_pos(double table_x_pos) {
        this.table_x_pos = table_x_pos;
    }

    public double getTable_y_pos() {
        return table_y_pos;
    }

    public void setTable_y_pos(double table_y_pos) {
        this.table_y_pos = table_y_pos;
    }
}
