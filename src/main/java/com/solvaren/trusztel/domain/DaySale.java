/*
 * Plain holder for the day-end report, with no persistence or JSON annotations. It keeps each
 * tender, charge and total sum as a separate double, and the item and tax lines as lists that stay
 * null until set. Nothing in the class derives one figure from another. netAmount, taxAmount and
 * the tender sums agree only if the code that fills them keeps them in step.
 */
package com.solvaren.trusztel.domain;

import java.util.List;

/**
 * Day-end sales report: tender and total sums for one business date plus the per-item lines.
 */
public class DaySale {
    /**
     * A plain string with no format checked; it names the business date the sums cover.
     */
    private String fromDate;
    private double cashTendered;
    private double cardTendered;
    private double creditAmount;
    private double vouchers;
    private double discount;
    private double deliveryCharges;
    private double serviceCharges;
    private double taxAmount;
    private double netAmount;
    /**
     * Kept apart from cashTendered, and this class never subtracts one from the other.
     */
    private double changeGiven;
    /**
     * The getters hand back the same list objects they hold, not copies, so changes made through
     * them change this report.
     */
    private List<DaySaleItem> daySaleItems;
    private List<DaySaleTax> daySaleTaxes;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public double getCashTendered() {
        return cashTendered;
    }

    public void setCashTendered(double cashTendered) {
        this.cashTendered = cashTendered;
    }

    public double getCardTendered() {
        return cardTendered;
    }

    public void setCardTendered(double cardTendered) {
        this.cardTendered = cardTendered;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getVouchers() {
        return vouchers;
    }

    public void setVouchers(double vouchers) {
        this.vouchers = vouchers;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public double getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(double serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getChangeGiven() {
        return changeGiven;
    }

    public void setChangeGiven(double changeGiven) {
        this.changeGiven = changeGiven;
    }

    public List<DaySaleItem> getDaySaleItems() {
        return daySaleItems;
    }

    public void setDaySaleItems(List<DaySaleItem> daySaleItems) {
        this.daySaleItems = daySaleItems;
    }

    public List<DaySaleTax> getDaySaleTaxes() {
        return daySaleTaxes;
    }

    public void setDaySaleTaxes(List<DaySaleTax> daySaleTaxes) {
        this.daySaleTaxes = daySaleTaxes;
    }
}
