/*
 * ORMLite row with a generated id, a name and an active flag, also bound from JSON with unknown
 * properties skipped.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Inventory category master row (table inventorycategory).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InventoryCategory {
    /**
     * Assigned by ORMLite when the row is created, so it reads 0 on a new object until then.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private boolean active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
