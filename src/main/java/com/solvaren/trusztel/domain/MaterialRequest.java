/*
 * Describes a material request that ORMLite stores as a table row. It holds a generated id, a
 * reference number, branch, user, business and expected-fulfilment dates, comments and a send
 * flag, plus its requested lines in a lazily loaded collection of MaterialRequestItems. The
 * accessors only get and set fields.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class MaterialRequest {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String mrRefNo;
    @DatabaseField
    private String branchCode;
    @DatabaseField
    private String userCode;
    /**
     * Both dates are plain text columns; nothing here parses them or checks that the fulfilment
     * date falls after the business date.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String expectedFulfillmentDate;
    @DatabaseField
    private String comments;
    /**
     * sendFlag is persisted as free text; no allowed values are defined or checked here.
     */
    @DatabaseField
    private String sendFlag;

    /**
     * The lazy collection is queried on iteration and needs a foreign field in
     * MaterialRequestItems pointing back to MaterialRequest.
     */
    @ForeignCollectionField(eager = false)
    private Collection<MaterialRequestItems> lineItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMrRefNo() {
        return mrRefNo;
    }

    public void setMrRefNo(String mrRefNo) {
        this.mrRefNo = mrRefNo;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getExpectedFulfillmentDate() {
        return expectedFulfillmentDate;
    }

    public void setExpectedFulfillmentDate(String expectedFulfillmentDate) {
        this.expectedFulfillmentDate = expectedFulfillmentDate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public Collection<MaterialRequestItems> getLineItems() {
        return lineItems;
    }

    public void setLineItems(Collection<MaterialRequestItems> lineItems) {
        this.lineItems = lineItems;
    }
}
