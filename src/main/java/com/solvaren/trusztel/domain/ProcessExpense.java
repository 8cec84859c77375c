/*
 * Maps one expense payment to an ORMLite row: category, amount, paid total, payment mode, payee, a
 * petty-cash flag, a vendor id and the creating user, keyed by a generated id. Callers fill it
 * through setters before saving, and the getters are the read side.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * An expense paid out on a business date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessExpense {

    /**
     * Has no getter or setter, so only ORMLite sees the generated key and Jackson leaves it out of
     * JSON.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @JsonProperty
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String expenseCategory;
    @DatabaseField
    private double amount;
    @DatabaseField
    private double paidTotal;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private String paidTo;
    /**
     * Primitive, so an expense saved without calling setPettyCash counts as not petty cash.
     */
    @DatabaseField
    private boolean pettyCash;
    /**
     * No setter: vendorId only gets a value through the column mapping or JSON input, and stays 0
     * otherwise.
     */
    @DatabaseField
    private long vendorId;
    @DatabaseField
    private String createdBy;

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public void setExpenseCategory(String expenseCategory) {
        this.expenseCategory = expenseCategory;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaidTotal(double paidTotal) {
        this.paidTotal = paidTotal;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaidTo(String paidTo) {
        this.paidTo = paidTo;
    }

    public void setPettyCash(boolean pettyCash) {
        this.pettyCash = pettyCash;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getExpenseCategory() {
        return expenseCategory;
    }

    public double getAmount() {
        return amount;
    }

    public double getPaidTotal() {
        return paidTotal;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaidTo() {
        return paidTo;
    }

    public boolean isPettyCash() {
        return pettyCash;
    }

    public long getVendorId() {
        return vendorId;
    }

    public String getCreatedBy() {
        return createdBy;
    }
}
