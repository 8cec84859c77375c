/*
 * Plain holder of a tax's group, type and rate with no database mapping; toString prints all
 * three.
 */
package com.solvaren.trusztel.domain;

/**
 * Group, type and rate of one tax, as printed on receipts.
 */
public class TaxMap {
    private String taxGroup;
    private String taxType;
    /**
     * Primitive double, so an unset rate reads 0.
     */
    private double taxValue;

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

    public double getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    @Override
    public String toString() {
        return "TaxMap{taxGroup=" + taxGroup + ", taxType=" + taxType + ", taxValue=" + taxValue + "}";
    }
}
