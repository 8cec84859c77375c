/*
 * Holds one line item of a sale as an ORMLite row, linked to its parent Sale through the sale_id
 * column. It also owns lazily loaded collections of sub-items and customisations. Several getters
 * clean up or round their values as they read them, using a two-decimal DecimalFormat held by each
 * item. For example, getTaxPct1 returns 0 for invalid numbers and getTaxableAmount and
 * getNetAmount round to two places, so callers see tidied figures even when the column holds raw
 * ones. The printed flag, pricing type and tax map have no column and exist only in memory.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class SaleItems {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String itemName;
    @DatabaseField
    private double qty;
    @DatabaseField
    private double amount;
    @DatabaseField
    private String hsnCode;
    @ForeignCollectionField(eager = false)
    private Collection< SaleSubItems > subItems;
    @DatabaseField
    private double discount;
    @DatabaseField
    private double unitPrice;
    @DatabaseField
    private String category;
    /**
     * A boxed Boolean, so the column can hold null; getTaxInclusive reads null as true.
     */
    @DatabaseField
    private Boolean taxInclusive;
    @DatabaseField
    private double inclusiveTaxAmount;
    /**
     * Neither field has a column, so both reset to false and 0 whenever an item is loaded from the
     * database.
     */
    private boolean isPrinted;
    private long pricingType;
    /**
     * Boxed Doubles, so null can be stored; the getters below turn null into 0.
     */
    @DatabaseField
    private Double taxPct1;
    @DatabaseField
    private Double taxableAmount;
    /**
     * Kept in memory only; null unless setTaxItemsMap has been called.
     */
    private Map< Long, TaxItem > taxItemsMap;
    @DatabaseField
    private double netAmount;
    /**
     * Both the older codehaus and the current fasterxml JsonIgnore are applied, so JSON output
     * from either Jackson version leaves the field out while the database still stores it.
     */
    @JsonIgnore
    @DatabaseField
    @org.codehaus.jackson.annotate.JsonIgnore
    private double discountPct;
    @JsonIgnore
    @DatabaseField
    @org.codehaus.jackson.annotate.JsonIgnore
    private String discountCategory;

    public double getDiscountPct() {
        return discountPct;
    }

    public void setDiscountPct(double discountPct) {
        this.discountPct = discountPct;
    }

    public String getDiscountCategory() {
        return discountCategory;
    }

    public void setDiscountCategory(String discountCategory) {
        this.discountCategory = discountCategory;
    }

    /**
     * Returns 0 for null, NaN or an infinite value, and the stored value otherwise; for example,
     * 5.0 gives 5.0 and null gives 0.0.
     */
    public Double getTaxPct1() {
        try {
            return taxPct1!=null && !taxPct1.isNaN() && !taxPct1.isInfinite()?
                    this.taxPct1:0D;
        }catch (Exception e){
            return 0D;
        }

    }

    public void setTaxPct1(Double taxPct1) {
        this.taxPct1 = taxPct1;
    }

    /**
     * Rounds by formatting through df and parsing back; for example, 10.456 becomes the string
     * "10.46" and then 10.46, while null or NaN gives 0.
     */
    public double getTaxableAmount() {
        return taxableAmount!=null && !taxableAmount.isNaN() ?
                Double.valueOf(df.format(this.taxableAmount)).doubleValue():0D;
    }

    /**
     * Rounds the same way on the way in, so the stored value already has at most two decimals;
     * null and NaN are stored unchanged, and the getter reports them as 0.
     */
    public void setTaxableAmount(Double taxableAmount) {
        this.taxableAmount = taxableAmount!=null && !taxableAmount.isNaN() ?
                Double.valueOf(df.format(taxableAmount)) : taxableAmount;
    }

    /**
     * Only the read is rounded; the setter stores the raw value, and because ORMLite persists the
     * field directly, the column keeps every digit while callers see two decimals.
     */
    public double getNetAmount() {
        double val= netAmount;
        return Double.valueOf(df.format(val));
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    /**
     * Never returns null: an unset value counts as tax-inclusive.
     */
    public Boolean getTaxInclusive() {
        return taxInclusive == null?true:taxInclusive.booleanValue();
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;

    }

    public double getInclusiveTaxAmount() {
        return inclusiveTaxAmount;
    }

    public void setInclusiveTaxAmount(double inclusiveTaxAmount) {
        this.inclusiveTaxAmount = inclusiveTaxAmount;
    }

    public Map< Long, TaxItem > getTaxItemsMap() {
        return taxItemsMap;
    }

    public void setTaxItemsMap(Map< Long, TaxItem > taxItemsMap) {
        this.taxItemsMap = taxItemsMap;
    }

    public boolean isPrinted() {
        return isPrinted;
    }

    public void setPrinted(boolean printed) {
        isPrinted = printed;
    }

    /**
     * Still a persisted column, even though it is declared among the methods.
     */
    @DatabaseField
    private String uom;
    @DatabaseField
    private String notes;
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Collection< ItemModifier > getCustomizations() {
        return customizations;
    }

    public void setCustomizations(Collection< ItemModifier > customizations) {
        this.customizations = customizations;
    }

    /**
     * Lazy collection of ItemModifier rows linked back to this item, loaded from the database when
     * used.
     */
    @ForeignCollectionField(eager = false)
    private Collection< ItemModifier > customizations;



    public long getPricingType() {
        return pricingType;
    }

    public void setPricingType(long pricingType) {
        this.pricingType = pricingType;
    }

    public Sale getSale() {
        return sale;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * ORMLite stores only the parent's id in sale_id, so on a loaded item this Sale has just its
     * id filled in until it is refreshed; Sale.saleItems relies on this link.
     */
    @DatabaseField(columnName = "sale_id",foreign = true)
    private Sale sale;
    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Collection< SaleSubItems > getSubItems() {
        return subItems;
    }

    public void setSubItems(Collection< SaleSubItems > subItems) {
        this.subItems = subItems;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    /**
     * Prints the raw fields only; the tax, taxable and net amounts and the discount percentage are
     * not included.
     */
    @Override
    public String toString() {
        return "SaleItems{" +
                "id=" + id +
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                ", qty=" + qty +
                ", amount=" + amount +
                ", subItems=" + subItems +
                ", discount=" + discount +
                ", unitPrice=" + unitPrice +
                ", category='" + category + '\'' +
                ", taxInclusive=" + taxInclusive +
                ", isPrinted=" + isPrinted +
                ", pricingType=" + pricingType +
                ", customizations=" + customizations +
                ", sale=" + sale +
                ", uom='" + uom + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }
    /**
     * DecimalFormat is not thread-safe, so each item has its own; Locale.ROOT forces '.' as the
     * decimal separator, which Double.valueOf needs to parse the formatted text back.
     */
    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
}
