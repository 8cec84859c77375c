/*
 * One row of the day-end item list: category, item name, quantity, unit and net amount, with no
 * annotations.
 */
package com.solvaren.trusztel.domain;

/**
 * One item line of the day-end sales report.
 */
public class DaySaleItem {
    private String category;
    private String itemName;
    /**
     * A double, so fractional quantities such as 1.5 fit; uom names the unit that qty is counted
     * in.
     */
    private double qty;
    private double netAmount;
    private String uom;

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

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
