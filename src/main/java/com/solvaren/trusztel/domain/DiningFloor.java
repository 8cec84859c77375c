/*
 * Floor row stored through ORMLite, with its tables loaded alongside as a foreign collection. It
 * is Serializable and shows as its floor name in spinners.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;

/**
 * A dining area holding its tables; toString gives the floor name shown in spinners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiningFloor implements Serializable {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String floorName;
    @DatabaseField
    private String profitCenter;
    @DatabaseField
    private String dateCreated;
    /**
     * eager = true makes ORMLite read every table of the floor whenever the floor is queried.
     * ORMLite matches those tables through a foreign field in DiningTable that points back to this
     * floor.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DiningTable> diningTables;

    public long getId() {
        return id;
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

    public Collection<DiningTable> getDiningTables() {
        return diningTables;
    }

    /**
     * Replaces only the reference held here; ORMLite does not create the given tables when the
     * floor itself is created or updated.
     */
    public void setDiningTables(Collection<DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    @Override
    public String toString() {
        return floorName;
    }
}
