/*
 * Maps a unit for a menu item to an ORMLite row; only fromUnit is readable, and toString returns
 * it so adapters show the unit name.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * A unit a menu item can be handled in; menu_item_id holds MenuItem.id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitConversionRule {

    @DatabaseField(generatedId = true)
    private long id;
    @JsonProperty
    @DatabaseField
    private long menu_item_id;
    @DatabaseField
    private String fromUnit;

    public String getFromUnit() {
        return fromUnit;
    }

    @Override
    public String toString() {
        return fromUnit;
    }
}
