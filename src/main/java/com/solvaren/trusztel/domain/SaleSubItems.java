/*
 * Maps an option or add-on line for ORMLite and Jackson: item code and name, quantity, unit price,
 * amounts, discount, a type and category, one tax percentage and the inclusive flag are columns,
 * and the parent sale item is a foreign reference. Nothing here computes any value; every amount
 * is set from outside and stored as given.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.util.Map;

/**
 * Option or add-on line under a sale item (table salesubitems), linked through sale_item_id. The
 * tax map is kept in memory only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleSubItems {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only the parent's id goes into sale_item_id, and JSON never carries the parent in either
     * direction.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, columnName = "sale_item_id")
    private SaleItems saleItems;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String itemName;
    /**
     * Quantity is a double, so fractional quantities are stored as they are.
     */
    @DatabaseField
    private double qty;
    @DatabaseField
    private double unitPrice;
    /**
     * amount, discount, netAmount, taxableAmount and inclusiveTaxAmount are independent columns;
     * nothing here keeps them in step, so a change to one must be matched by whoever sets the
     * others.
     */
    @DatabaseField
    private double amount;
    @DatabaseField
    private double discount;
    @DatabaseField
    private String type;
    @DatabaseField
    private String category;
    @DatabaseField
    private double netAmount;
    /**
     * A single percentage column; per-tax detail lives only in taxItemsMap, which is not stored.
     */
    @DatabaseField
    private double taxPct1;
    @DatabaseField
    private double taxableAmount;
    @DatabaseField
    private double inclusiveTaxAmount;
    /**
     * Boxed, so it can be null when never set; unboxing it then throws NullPointerException.
     */
    @DatabaseField
    private Boolean taxInclusive;
    private Map<Long, TaxItem> taxItemsMap;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SaleItems getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(SaleItems saleItems) {
        this.saleItems = saleItems;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getTaxPct1() {
        return taxPct1;
    }

    public void setTaxPct1(double taxPct1) {
        this.taxPct1 = taxPct1;
    }

    public double getTaxableAmount() {
        return taxableAmount;
    }

    public void setTaxableAmount(double taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    public double getInclusiveTaxAmount() {
        return inclusiveTaxAmount;
    }

    public void setInclusiveTaxAmount(double inclusiveTaxAmount) {
        this.inclusiveTaxAmount = inclusiveTaxAmount;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public Map<Long, TaxItem> getTaxItemsMap() {
        return taxItemsMap;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through this object.
     */
    public void setTaxItemsMap(Map<Long, TaxItem> taxItemsMap) {
        this.taxItemsMap = taxItemsMap;
    }
}
