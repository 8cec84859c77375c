/*
 * Stored tax definition: a generated id, an int tax id, a percentage, a type and a profit-center
 * value are columns, and a TaxCategory object is held in memory alongside them. toString prints
 * the five columns but not the category.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Tax master row (table tax). Its TaxCategory is stored in its own table (tax_id = this row's id)
 * and attached here by the DAO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tax {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Unrelated to the generated id above; the two can differ for the same row.
     */
    @DatabaseField
    private int taxId;
    /**
     * Primitive double; a row saved without a percentage reads back as 0.
     */
    @DatabaseField
    private double percentage;
    @DatabaseField
    private String taxType;
    @DatabaseField
    private String profit_center;
    private TaxCategory taxCategory;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTaxId() {
        return taxId;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getProfit_center() {
        return profit_center;
    }

    public void setProfit_center(String profit_center) {
        this.profit_center = profit_center;
    }

    public TaxCategory getTaxCategory() {
        return taxCategory;
    }

    public void setTaxCategory(TaxCategory taxCategory) {
        this.taxCategory = taxCategory;
    }

    @Override
    public String toString() {
        return "Tax{id=" + id + ", taxId=" + taxId + ", percentage=" + percentage + ", taxType=" + taxType
                + ", profit_center=" + profit_center + "}";
    }
}
