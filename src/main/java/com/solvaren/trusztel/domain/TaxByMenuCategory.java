/*
 * Maps one menu category to one tax in an ORMLite row: category name, tax id, group, type, rate
 * and inclusive flag, the same values PosTax carries apart from the category.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Tax that applies to a menu category (table taxbymenucategory).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxByMenuCategory {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Links to the category by its name text, so a renamed category no longer matches its rows.
     */
    @DatabaseField
    private String menuCategory;
    /**
     * A long here, while PosTax and Tax keep tax ids as int.
     */
    @DatabaseField
    private long taxId;
    @DatabaseField
    private String taxGroup;
    @DatabaseField
    private String taxType;
    @DatabaseField
    private double taxRate;
    /**
     * Boxed Boolean that reads back null when never set; unboxing it then throws
     * NullPointerException.
     */
    @DatabaseField
    private Boolean taxInclusive;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMenuCategory() {
        return menuCategory;
    }

    public void setMenuCategory(String menuCategory) {
        this.menuCategory = menuCategory;
    }

    public long getTaxId() {
        return taxId;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }

    public String getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(String taxGroup) {
        this.taxGroup = taxGroup;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }
}
