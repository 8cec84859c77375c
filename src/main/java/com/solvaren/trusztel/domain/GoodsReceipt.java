/*
 * Describes a goods-receipt record that ORMLite maps to a table. Each annotated field becomes a
 * column, the id is generated on insert, and the received lines are reached through a lazy foreign
 * collection of GoodsNotes. Besides vendor, purchase-order, delivery and invoice references, it
 * carries from-branch, to-branch and transfer-date fields. The accessors are plain getters and
 * setters with no validation.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class GoodsReceipt {
    /**
     * ORMLite fills this id from the database when the row is created, so the id of a new object
     * stays 0 until then.
     */
    @DatabaseField (generatedId = true)
    private long id;
    @DatabaseField
     private String dateOfReceipt;
    @DatabaseField
    private String branchCode;
    @DatabaseField
    private long vendorId;
    @DatabaseField
    private String poReferenceNo;
    @DatabaseField
    private String deliveryOrderNo;
    @DatabaseField
    private String vendorInvoiceRefNo;
    @DatabaseField
    private String comments;
    /**
     * invoiceAmount and taxAmount are stored separately; neither is computed from the line items.
     */
    @DatabaseField
    private double invoiceAmount;
    @DatabaseField
    private String createdBy;
    @DatabaseField
    private double taxAmount;
    @DatabaseField
    private String toBranchCode;
    @DatabaseField
    private String fromBranchCode;
    @DatabaseField
    private String transferDate;
    @DatabaseField
    private String vendor;

    /**
     * Without a DatabaseField annotation, sync is not a column: ORMLite neither saves nor loads
     * it, so its value lives only on the in-memory object.
     */
    private String sync;

    /**
     * With eager = false, the rows are queried when the collection is iterated rather than when
     * the receipt loads. ORMLite can fill the collection only when GoodsNotes has a foreign field
     * pointing back to GoodsReceipt. An iterator abandoned before the end needs closing to release
     * its database cursor.
     */
    @ForeignCollectionField (eager = false)
    private Collection<GoodsNotes> lineItems;

    public String getToBranchCode() {
        return toBranchCode;
    }

    public void setToBranchCode(String toBranchCode) {
        this.toBranchCode = toBranchCode;
    }

    public String getFromBranchCode() {
        return fromBranchCode;
    }

    public void setFromBranchCode(String fromBranchCode) {
        this.fromBranchCode = fromBranchCode;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDateOfReceipt() {
        return dateOfReceipt;
    }

    public void setDateOfReceipt(String dateOfReceipt) {
        this.dateOfReceipt = dateOfReceipt;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public String getPoReferenceNo() {
        return poReferenceNo;
    }

    public void setPoReferenceNo(String poReferenceNo) {
        this.poReferenceNo = poReferenceNo;
    }

    public String getDeliveryOrderNo() {
        return deliveryOrderNo;
    }

    public void setDeliveryOrderNo(String deliveryOrderNo) {
        this.deliveryOrderNo = deliveryOrderNo;
    }

    public String getVendorInvoiceRefNo() {
        return vendorInvoiceRefNo;
    }

    public void setVendorInvoiceRefNo(String vendorInvoiceRefNo) {
        this.vendorInvoiceRefNo = vendorInvoiceRefNo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Collection<GoodsNotes> getLineItems() {
        return lineItems;
    }

    public void setLineItems(Collection<GoodsNotes> lineItems) {
        this.lineItems = lineItems;
    }
}
