package com.solvaren.trusztel.domain;

import java.io.Serializable;
import java.util.Collection;

/**
 * Dining floor and the tables selected on it. Posted as a sticky event and passed as the "table"
 * Intent extra, so it is Serializable.
 */
public class Table implements Serializable {
    private DiningFloor diningFloor;
    private Collection<DiningTable> diningTables;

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
}
