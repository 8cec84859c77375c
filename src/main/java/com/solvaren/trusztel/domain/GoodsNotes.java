/*
 * Row class mapped by ORMLite through @DatabaseField and read or written by Jackson. Each line
 * belongs to one GoodsReceipt through a foreign column, and carries item identity, four separate
 * quantity counts, prices, batch and serial numbers, a perishable flag and a business date as
 * text. The class enforces no relation between the counts or between unitPrice and price.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * One line of a goods receipt or stock transfer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsNotes {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Kept out of JSON; the table stores only the receipt's id for this link, so a queried line
     * holds a GoodsReceipt with just its id filled unless it is refreshed.
     */
    @JsonIgnore
    @DatabaseField(foreign = true)
    private GoodsReceipt goodsReceipt;
    @JsonProperty
    @DatabaseField
    private int seq;
    @JsonProperty
    @DatabaseField
    private String itemCode;
    @JsonProperty
    @DatabaseField
    private String barcode;
    @DatabaseField
    private String itemName;
    @DatabaseField
    private String uom;
    @JsonProperty
    @DatabaseField
    private int quantity;
    @DatabaseField
    private int orderQuantity;
    @JsonProperty
    @DatabaseField
    private int grQuantity;
    @JsonProperty
    @DatabaseField
    private int rejectedQuantity;
    @DatabaseField
    private double unitPrice;
    @DatabaseField
    private double price;
    @JsonProperty
    @DatabaseField
    private int batchNo;
    @JsonProperty
    @DatabaseField
    private int serialNo;
    @JsonProperty
    @DatabaseField
    private boolean perishable;
    @JsonProperty
    @DatabaseField
    private String businessDate;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setGrQuantity(int grQuantity) {
        this.grQuantity = grQuantity;
    }

    public void setRejectedQuantity(int rejectedQuantity) {
        this.rejectedQuantity = rejectedQuantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBatchNo(int batchNo) {
        this.batchNo = batchNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setPerishable(boolean perishable) {
        this.perishable = perishable;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }
}
