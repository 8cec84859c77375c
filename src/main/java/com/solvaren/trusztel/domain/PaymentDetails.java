/*
 * Maps one tender row for ORMLite and Jackson: a database-generated id, the payment mode, amount
 * and reference number are columns, and the owning sale is a foreign reference. JSON input may
 * carry extra properties without failing, and the sale is left out of JSON in both directions.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * One tender of a settled POS sale (table paymentdetails), linked to its sale through sale_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDetails {
    /**
     * Zero until the row is inserted; ORMLite then writes the generated key back into this field.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the sale's id is stored in sale_id, so a loaded row holds a sale object with just that
     * id unless it is refreshed.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, columnName = "sale_id")
    private PosSales posSales;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private double amount;
    @DatabaseField
    private String refNo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PosSales getPosSales() {
        return posSales;
    }

    public void setPosSales(PosSales posSales) {
        this.posSales = posSales;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }
}
