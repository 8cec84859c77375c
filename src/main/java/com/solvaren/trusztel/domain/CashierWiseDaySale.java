/*
 * Plain value holder for one row of the cashier-wise day sales report, with no persistence or JSON
 * annotations. Each row is identified by its cashier code, payment mode and profit center, and
 * carries its amounts as separate doubles. Nothing in the class links one amount to another. Any
 * relation, such as net from gross, tax and discount, is left to the code that fills it.
 */
package com.solvaren.trusztel.domain;

/**
 * Day sales of one cashier, profit center and payment mode.
 */
public class CashierWiseDaySale {
    private String cashierCode;
    private String paymentMode;
    private String profitCenter;
    /**
     * The amounts are doubles, so sums can carry binary rounding error; for example, 0.1 + 0.2
     * gives 0.30000000000000004. Round them before printing or comparing.
     */
    private double grossAmount;
    private double taxAmount;
    private double discountAmount;
    private double netAmount;
    private double deliveryCharge;

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }
}
