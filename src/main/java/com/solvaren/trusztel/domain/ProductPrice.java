/*
 * Read-only price row: ORMLite or Jackson fill the fields, and the class exposes only getters for
 * pricing type, price type, unit, value and minimum quantity.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * A price of a menu item for one pricing type and unit; menu_item_id holds MenuItem.id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductPrice {

    @DatabaseField(generatedId = true)
    private long id;
    @JsonProperty
    @DatabaseField
    private long menu_item_id;
    @JsonProperty
    @DatabaseField
    private String itemCode;
    /**
     * pricingType is a numeric id, while priceType below is a separate text field.
     */
    @DatabaseField
    private long pricingType;
    @DatabaseField
    private String priceType;
    @DatabaseField
    private String uom;
    @DatabaseField
    private double value;
    @DatabaseField
    private int minQty;

    public long getPricingType() {
        return pricingType;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getUom() {
        return uom;
    }

    public double getValue() {
        return value;
    }

    public int getMinQty() {
        return minQty;
    }
}
