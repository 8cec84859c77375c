/*
 * Plain bean for one sold line: item identity and text, numeric quantities and money values,
 * flags, and two nested lists. Nothing here ties the values together: amount is stored as set and
 * is never computed from qty, unitPrice or discount, so they agree only if the caller sets them to
 * agree.
 */
package com.solvaren.trusztel.domain;

import java.util.List;

/**
 * Firebase copy of a sale item line, with its modifiers and sub-items.
 */
public class FB_SaleItems {
    private long id;
    private String itemCode;
    private String itemName;
    private String category;
    private String notes;
    private String uom;
    private double qty;
    private double unitPrice;
    private double amount;
    private double discount;
    private long pricingType;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean printed;
    /**
     * Boxed, unlike printed, so it can stay null when never set, and that null is passed through
     * the getter.
     */
    private Boolean taxInclusive;
    private List<ItemModifier> customizations;
    private List<SaleSubItems> subItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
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

    public long getPricingType() {
        return pricingType;
    }

    public void setPricingType(long pricingType) {
        this.pricingType = pricingType;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    /**
     * Returns the Boolean as is; assigning the result to a boolean unboxes it and throws
     * NullPointerException when the field was never set.
     */
    public Boolean isTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    /**
     * Returns the stored list itself, or null if setCustomizations was never called; the same
     * holds for getSubItems.
     */
    public List<ItemModifier> getCustomizations() {
        return customizations;
    }

    public void setCustomizations(List<ItemModifier> customizations) {
        this.customizations = customizations;
    }

    public List<SaleSubItems> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<SaleSubItems> subItems) {
        this.subItems = subItems;
    }
}
