/*
 * Records a from-unit and to-unit pair for an inventory item through an ORMLite row. The class has
 * no factor field, so it stores only which units convert. Plain getters and setters make up the
 * rest.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Unit conversion of an inventory item (table conversionrule). inventory_id holds
 * InventoryItem.inventoryItemId, not the item's row id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversionRule {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * columnName fixes the column as inventory_id, so raw SQL and queries by column name must use
     * that spelling, not inventoryId.
     */
    @DatabaseField(columnName = "inventory_id")
    private long inventoryId;
    @DatabaseField
    private String fromUnit;
    @DatabaseField
    private String toUnit;

    public long getId() {
        return id;
    }

    /**
     * Matters for updates and deletes by id; on create, ORMLite generates its own id, because
     * allowGeneratedIdInsert is not set here.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(long inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getFromUnit() {
        return fromUnit;
    }

    public void setFromUnit(String fromUnit) {
        this.fromUnit = fromUnit;
    }

    public String getToUnit() {
        return toUnit;
    }

    public void setToUnit(String toUnit) {
        this.toUnit = toUnit;
    }
}
