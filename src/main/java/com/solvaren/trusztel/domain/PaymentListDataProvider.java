/*
 * Immutable value for one list row: the constructor sets all six fields and only getters read
 * them, so a changed row needs a new object.
 */
package com.solvaren.trusztel.domain;

/**
 * One item row of the payment screen list.
 */
public class PaymentListDataProvider {
    private double quantity;
    private String itemName;
    private double unitPrice;
    private double discount;
    private double price;
    private String uom;

    /**
     * Argument order is quantity, name, unit price, discount, price, unit; the three adjacent
     * doubles mean a swapped argument still compiles and shows wrong figures.
     */
    public PaymentListDataProvider(double quantity, String itemName, double unitPrice, double discount,
            double price, String uom) {
        this.quantity = quantity;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.discount = discount;
        this.price = price;
        this.uom = uom;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getItemName() {
        return itemName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public double getPrice() {
        return price;
    }

    public String getUom() {
        return uom;
    }
}
