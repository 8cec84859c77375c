/*
 * Maps one dining table row for ORMLite: its name, type, floor link, an optional sale, selection
 * and reservation state held as Strings, and two separate pairs of position values. toString
 * strips whitespace from the name and returns an empty string for names that contain "com".
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DiningTable implements Serializable
{
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * With foreign = true, ORMLite stores only the Sale's id in sale_id; without auto-refresh, a
     * loaded Sale has only its id filled in.
     */
    @DatabaseField(foreign = true, columnName = "sale_id")
    private Sale sale;
    @DatabaseField
    private String tableName;
    @DatabaseField
    private String type;

    @DatabaseField(foreign = true, columnName = "floor_id")
    private DiningFloor diningFloor;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    @DatabaseField
    private String floorName;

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

    /**
     * left and top are floats, while table_x_pos and table_y_pos are doubles; they are separate
     * columns, and nothing here converts one pair into the other.
     */
    @DatabaseField
    private float left;
    @DatabaseField
    private float top;

    @DatabaseField
    private String isSelected;
    @DatabaseField
    private String isReserved;
    @DatabaseField
    private double table_x_pos;
    @DatabaseField
    private double table_y_pos;

    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getIsSelected() {
        return isSelected;
    }
    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
    public String getIsReserved() {
        return isReserved;
    }
    public void setIsReserved(String isReserved) {
        this.isReserved = isReserved;
    }

    public DiningFloor getDiningFloor() {
        return diningFloor;
    }

    public void setDiningFloor(DiningFloor diningFloor) {
        this.diningFloor = diningFloor;
    }


    @Override
    public String toString() {
        // Throws NullPointerException when tableName is null, because replaceAll is called on it
        // directly. The pattern removes every whitespace character, so "Table 4" becomes "Table4".
        String withSpacesRemoved = tableName.replaceAll("\\s","");

        // The test runs on the stripped text and is case-sensitive: "Com 1" becomes "Com1" and is
        // returned, while "Window com" becomes "Windowcom" and yields an empty string.
        if((withSpacesRemoved).contains("com"))
        {
            return "";
        }
        else
        {
            return withSpacesRemoved;
        }

    }

}
