/*
 * Same three columns as Voucher but mapped to its own table, so rows written through Voucher never
 * appear here.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Voucher table (vouchers) that onCreate creates; nothing else reads or writes it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Vouchers {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Plain column with no unique constraint on the code.
     */
    @DatabaseField
    private String promoCode;
    @DatabaseField
    private double voucherCost;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public double getVoucherCost() {
        return voucherCost;
    }

    public void setVoucherCost(double voucherCost) {
        this.voucherCost = voucherCost;
    }
}
