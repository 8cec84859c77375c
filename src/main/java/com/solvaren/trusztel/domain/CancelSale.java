/*
 * Cancelled receipt stored as an ORMLite row and written out as JSON. receiptNo and comments reach
 * JSON through their getters. The other fields reach it through @JsonProperty on the field. id has
 * neither, so under default Jackson visibility it stays out of the JSON.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * A voided sale to report to the server; sync_flag "N" marks it unsent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelSale {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String receiptNo;
    @JsonProperty
    @DatabaseField
    private String branch;
    @JsonProperty
    @DatabaseField
    private String businessDate;
    @JsonProperty
    @DatabaseField
    private String cashier;
    @JsonProperty
    @DatabaseField
    private String description;
    @JsonProperty
    @DatabaseField
    private String validatedBy;
    @DatabaseField
    private String comments;
    /**
     * There is no accessor for this field, so app code cannot set it through this class; only
     * ORMLite and Jackson reach it, under the JSON name sync_flag taken from the field.
     */
    @JsonProperty
    @DatabaseField
    private String sync_flag;

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValidatedBy(String validatedBy) {
        this.validatedBy = validatedBy;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
