/*
 * Plain bean with no persistence or JSON annotations: a floor's id, name, profit center and
 * creation date held as text, plus its tables. Each getter returns the stored value and each
 * setter replaces it, with no checks.
 */
package com.solvaren.trusztel.domain;

import java.util.List;

/**
 * Firebase copy of a dining floor and its tables.
 */
public class FB_Dining_Area {
    private long id;
    private String floorName;
    private String profitCenter;
    private String dateCreated;
    /**
     * Null until setList is called; getList hands back this same list, so changes made through it
     * show up here.
     */
    private List<FB_DiningTable> list;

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

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public List<FB_DiningTable> getList() {
        return list;
    }

    public void setList(List<FB_DiningTable> list) {
        this.list = list;
    }
}
