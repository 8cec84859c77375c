/*
 * ORMLite row describing one inventory item, also bound from JSON with unknown properties skipped.
 * It carries two ids: the generated local key and a separate inventoryItemId column stored as
 * given.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * Inventory item master row (table inventoryitem). Its conversion rules are loaded separately and
 * are not stored with the row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InventoryItem {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Set by the caller and stored unchanged; it is independent of the generated id above.
     */
    @DatabaseField
    private long inventoryItemId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String category;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private String uom;
    private List<ConversionRule> conversionRules;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getInventoryItemId() {
        return inventoryItemId;
    }

    public void setInventoryItemId(long inventoryItemId) {
        this.inventoryItemId = inventoryItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public List<ConversionRule> getConversionRules() {
        return conversionRules;
    }

    public void setConversionRules(List<ConversionRule> conversionRules) {
        this.conversionRules = conversionRules;
    }
}
