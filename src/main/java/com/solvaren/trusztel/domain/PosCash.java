/*
 * Maps a cashier's declared cash amount for one business date to an ORMLite row with a generated
 * id; JSON properties it doesn't know are skipped.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Cash declaration of a cashier for a business date (table poscash).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PosCash {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String cashierCode;
    /**
     * The date is kept as text, so finding a cashier's row for a date compares strings and only
     * matches when writer and reader use the same format.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private double amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
