/*
 * Plain holder with no persistence or JSON annotations that bundles what the order screen needs to
 * reopen a parked order. Setters store references as passed and getters return them, so the
 * receiver works on the very collections the sender built.
 */
package com.solvaren.trusztel.domain;

import java.util.Collection;
import java.util.List;

/**
 * Sticky event that reopens a parked order in the order screen: its park code, profit center,
 * tables and item lines.
 */
public class OpenPark {
    private String parkCode;
    private String profitCenter;
    private DiningFloor diningFloor;
    /**
     * Typed as a Collection, not a List, so no order or index access is promised for the tables.
     */
    private Collection<DiningTable> diningTables;
    private List<MenuItem> menuItems;

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public DiningFloor getDiningFloor() {
        return diningFloor;
    }

    public void setDiningFloor(DiningFloor diningFloor) {
        this.diningFloor = diningFloor;
    }

    public Collection<DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(Collection<DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }
}
