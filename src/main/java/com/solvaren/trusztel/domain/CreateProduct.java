/*
 * Holds a new product's fields for the server's create-product call. Unlike the stored domain
 * classes, it has no ORMLite annotations. Jackson maps each field through its public getter and
 * setter, so JSON names follow those accessors; for example, getBarCode gives barCode and isActive
 * gives active. Unknown fields in any JSON read into it are ignored.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * New product as sent to the server's create-product call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateProduct {
    private long id;
    /**
     * A primitive boolean defaults to false, so a product built without setActive(true) goes out
     * marked inactive.
     */
    private boolean active;
    private String itemCode;
    private String name;
    private String altName;
    private String barCode;
    private String batchNumber;
    private String brand;
    private String category;
    /**
     * category and categoryId are separate fields, and nothing here keeps them in step, so both
     * have to be set to the same category.
     */
    private long categoryId;
    private String colorDesc;
    private String description;
    private String model;
    private String pattern;
    private String quality;
    private String size;
    private String style;
    private String uom;
    /**
     * All four prices default to 0.0. Nothing here checks that minSalePrice <= salePrice <=
     * maxSalePrice; for example, a product with sale 50 and max left at 0 passes through
     * unchanged.
     */
    private double costPrice;
    private double salePrice;
    private double maxSalePrice;
    private double minSalePrice;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public void setColorDesc(String colorDesc) {
        this.colorDesc = colorDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getMaxSalePrice() {
        return maxSalePrice;
    }

    public void setMaxSalePrice(double maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }

    public double getMinSalePrice() {
        return minSalePrice;
    }

    public void setMinSalePrice(double minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    /**
     * Lists only the id, code, name, category, unit, prices and active flag, leaving out the
     * descriptive fields. Unset strings print as null; for example, id 0 and name Tea gives
     * CreateProduct{id=0, itemCode=null, name=Tea, ...}.
     */
    @Override
    public String toString() {
        return "CreateProduct{id=" + id + ", itemCode=" + itemCode + ", name=" + name + ", category=" + category
                + ", categoryId=" + categoryId + ", uom=" + uom + ", costPrice=" + costPrice + ", salePrice="
                + salePrice + ", maxSalePrice=" + maxSalePrice + ", minSalePrice=" + minSalePrice + ", active="
                + active + "}";
    }
}
