/*
 * Holds one menu line as ordered at the point of sale. It carries item code and name, price
 * figures, quantity, order context such as table, waiter and customer, and its sub-items,
 * modifiers and a MenuItem reference. Apart from equals and hashCode, the members are plain
 * accessors. equals treats lines with the same item code and name as duplicates and, as a side
 * effect, folds the match into the argument by adding one to its quantity and merging sub-items.
 * Any collection lookup that calls equals therefore also mutates.
 */
package com.solvaren.trusztel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class MenuItems implements Serializable {
    private long id;
    private long menuId;
    private int token;
    private String primaryItemCode;
    private String primaryItemName;
    private String fromUnit;
    /**
     * price, unitPrice, serviceCharge and discount are stored independently; nothing here derives
     * price from unitPrice and quantity.
     */
    private double price;
    private double unitPrice;
    private double serviceCharge;
    private double quantity;
    private double discount;
    private String category;
    private String receiptNo;
    private String parkId;
    private String tableRef;
    private boolean park;
    private String profitCenter;
    private String parentCategory;
    private String altName;
    private String dateCreated;
    private String notes;
    private String waiter;
    private String cashier;
    private String customer;
    private String mobile;
    private String city;
    private String address;
    private Collection<ItemModifier> modifiers;

    public String getFromUnit() {
        return fromUnit;
    }

    public void setFromUnit(String fromUnit) {
        this.fromUnit = fromUnit;
    }

    public String getWaiter() {
        return waiter;
    }

    public Collection<ItemModifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(Collection<ItemModifier> modifiers) {
        this.modifiers = modifiers;
    }

    public void setWaiter(String waiter) {
        this.waiter = waiter;
    }

    public String getTableRef() {
        return tableRef;
    }

    public void setTableRef(String tableRef) {
        this.tableRef = tableRef;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    private String businessDate;

    public String getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(String parentCategory) {
        this.parentCategory = parentCategory;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isPark() {
        return park;
    }

    public void setPark(boolean park) {
        this.park = park;
    }

    public MenuItem getPosMenus() {
        return posMenus;
    }

    public void setPosMenus(MenuItem posMenus) {
        this.posMenus = posMenus;
    }

    private MenuItem posMenus;

    public List<SubItems> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<SubItems> subItems) {
        this.subItems = subItems;
    }

    private List<SubItems> subItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getPrimaryItemCode() {
        return primaryItemCode;
    }

    public void setPrimaryItemCode(String primaryItemCode) {
        this.primaryItemCode = primaryItemCode;
    }

    public String getPrimaryItemName() {
        return primaryItemName;
    }

    public void setPrimaryItemName(String primaryItemName) {
        this.primaryItemName = primaryItemName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    @Override
    public boolean equals(Object object) {

        // Prints trace lines to standard output on every comparison, including each one a
        // hash-based collection makes.
        System.out.println("Checking duplicates in Menu Items PLZ WAIT..");
        if (object instanceof MenuItems) {
            MenuItems menuItems = (MenuItems) object;
            // Objects.equals lets two null codes or two null names match. Price, quantity and
            // every other field are ignored, so lines differing only in price count as duplicates.
            if (Objects.equals(this.primaryItemCode, menuItems.primaryItemCode) && Objects.equals(this.primaryItemName, menuItems.primaryItemName)) {
                System.out.println("Found Duplicates updating QTY....");
                // The argument, not the receiver, gains one unit regardless of either quantity: an
                // argument at 2.0 becomes 3.0 even when the receiver holds 5.0. Which object
                // absorbs a duplicate therefore depends on which side equals is called on, and
                // comparing an item with itself raises its own quantity.
                menuItems.setQuantity(menuItems.getQuantity() + 1);
                // When either list is null, the sub-items stay as they are, but the quantity has
                // already changed and true is still returned.
                if (menuItems.getSubItems() == null || this.subItems == null) {
                    ///do nothing
                } else {
                    System.out.println("Giving ctrl to si....");
                    // Appends the receiver's sub-items to the argument's list in place, which
                    // throws UnsupportedOperationException if that list cannot be modified.
                    menuItems.getSubItems().addAll(this.getSubItems());
                    // The LinkedHashSet drops repeats by SubItems' own equals and hashCode while
                    // keeping first-seen order. For example, [a, b] merged with [b, c] becomes [a,
                    // b, b, c] and then [a, b, c].
                    LinkedHashSet<SubItems> lSet = new LinkedHashSet<>(menuItems.getSubItems());
                    List<SubItems> itemsList = new ArrayList<>();
                    // Clearing works only because lSet already holds a copy of the contents; any
                    // other holder of the old list sees it emptied, while the argument gets a
                    // fresh ArrayList.
                    menuItems.getSubItems().clear();
                    itemsList.addAll(lSet);
                    menuItems.setSubItems(itemsList);
                }
                return true;
            }
        }
        System.out.println("No Duplicates found returning....");
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals checks, so duplicates share a hash, and a null
        // field adds nothing. For example, code "A" (hash 65) and name "B" (hash 66) give 65 * 29
        // + 66 = 1951, and with a null code the result is 66.
        int hash = 0;
        if (this.primaryItemCode != null) {
            hash = hash + this.primaryItemCode.hashCode();
        }
        if (this.primaryItemName != null) {
            hash = hash * 29 + this.primaryItemName.hashCode();
        }
        return hash;
    }
}
