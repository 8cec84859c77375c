/*
 * Records one applied tax for a line item: tax id and name, rate, tax amount, taxable amount,
 * inclusive flag and a taxable group id, plus a foreign reference to the PosItems row. The amounts
 * are stored as given; nothing here derives tax from rate and base.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * One tax applied to a POS line item (table taxitem), linked to the item through sale_item_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxItem {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the item's id is stored in sale_item_id; JSON leaves the item out, so a TaxItem read
     * from JSON has no item until setPosItems is called.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, columnName = "sale_item_id")
    private PosItems posItems;
    @DatabaseField
    private long taxId;
    @DatabaseField
    private String taxName;
    @DatabaseField
    private double taxRate;
    /**
     * taxAmount and taxableAmount are boxed Doubles, unlike taxRate, so they read back null when
     * never set and their getters can return null.
     */
    @DatabaseField
    private Double taxAmount;
    @DatabaseField
    private Double taxableAmount;
    @DatabaseField
    private Boolean taxInclusive;
    /**
     * Primitive long, so an unset group reads as 0.
     */
    @DatabaseField
    private long taxableGroupId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PosItems getPosItems() {
        return posItems;
    }

    public void setPosItems(PosItems posItems) {
        this.posItems = posItems;
    }

    public long getTaxId() {
        return taxId;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Double getTaxableAmount() {
        return taxableAmount;
    }

    public void setTaxableAmount(Double taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public long getTaxableGroupId() {
        return taxableGroupId;
    }

    public void setTaxableGroupId(long taxableGroupId) {
        this.taxableGroupId = taxableGroupId;
    }
}
