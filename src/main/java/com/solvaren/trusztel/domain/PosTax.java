/*
 * Plain in-memory tax description with no database mapping; a caller fills it through setters, and
 * toString prints every field for logging.
 */
package com.solvaren.trusztel.domain;

/**
 * A tax as the checkout applies it: group, type (the category name), rate and inclusive flag.
 */
public class PosTax {
    private String taxGroup;
    private String tax_type;
    /**
     * tax_value holds the rate; tax_id is an int, unlike the long taxId in TaxByMenuCategory and
     * TaxItem.
     */
    private double tax_value;
    private int tax_id;
    /**
     * Boxed Boolean: null until set, and using it directly in a condition then throws
     * NullPointerException.
     */
    private Boolean taxInclusive;

    public String getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(String taxGroup) {
        this.taxGroup = taxGroup;
    }

    public String getTax_type() {
        return tax_type;
    }

    public void setTax_type(String tax_type) {
        this.tax_type = tax_type;
    }

    public double getTax_value() {
        return tax_value;
    }

    public void setTax_value(double tax_value) {
        this.tax_value = tax_value;
    }

    public int getTax_id() {
        return tax_id;
    }

    public void setTax_id(int tax_id) {
        this.tax_id = tax_id;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    @Override
    public String toString() {
        return "PosTax{taxGroup=" + taxGroup + ", tax_type=" + tax_type + ", tax_value=" + tax_value
                + ", tax_id=" + tax_id + ", taxInclusive=" + taxInclusive + "}";
    }
}
