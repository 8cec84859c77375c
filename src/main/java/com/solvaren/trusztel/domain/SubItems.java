/*
 * Holds an add-on or sub-item as an ORMLite row, with its item and menu codes, price, quantity,
 * type and discount. Its equals method doubles as a duplicate merger: a match also adds this
 * item's quantity onto the other item. hashCode uses only the item code and name, a subset of the
 * fields equals compares, so items that compare equal also hash equally.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class SubItems {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String ItemCode;
    @DatabaseField
    private String ItemName;
    @DatabaseField
    private double addOnPrice;
    @DatabaseField
    private long menuId;
    @DatabaseField
    private String menuItemCode;
    @DatabaseField
    private double quantity;
    @DatabaseField
    private String type;
    @DatabaseField
    private double discount;
    @DatabaseField
    private MenuOption menuOption;

    public MenuOption getMenuOption() {
        return menuOption;
    }

    public void setMenuOption(MenuOption menuOption) {
        this.menuOption = menuOption;
    }

    public String getMenuItemCode() {
        return menuItemCode;
    }

    public void setMenuItemCode(String menuItemCode) {
        this.menuItemCode = menuItemCode;
    }

    public long getMenuId() {
        return menuId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public double getAddOnPrice() {
        return addOnPrice;
    }

    public void setAddOnPrice(double addOnPrice) {
        this.addOnPrice = addOnPrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    // A matching item is treated as a duplicate and gets this item's quantity added to it
    @Override
    public boolean equals(Object obj){
        // Prints to standard output on every comparison, including each one made inside a hash
        // lookup.
        System.out.println("Checking Dups in SI PLZ WAIT....");
        boolean result = false;

        if(obj instanceof SubItems){
            SubItems si = (SubItems)obj;
            // Null fields compare equal only to null.
            // discount, addOnPrice and quantity play no part.
            if((same(ItemCode, si.getItemCode()))&&(same(ItemName, si.getItemName()))&&(same(menuItemCode, si.getMenuItemCode()))&&(same(type, si.getType()))){
                System.out.println("UPDATING SI QTY...");
                // The quantity lands on the argument, not on this item. For example,
                // HashSet.add(newItem) calls newItem.equals(existing), so an existing quantity of
                // 2 plus a new match of 3 leaves the set element at 5, and add returns false. Each
                // extra call adds the quantity again.
                si.setQuantity(si.getQuantity()+getQuantity());
                result =true;
            }else{
                result=false;
                System.out.println("RETURNS THE CTRL FROM SI HAS NO DUPS FOUND..");
            }
        }
        return result;
    }

    /**
     * Compares two codes so that two nulls count as equal and a null never matches a non-null.
     */
    private static boolean same(String a, String b){
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Starts from ItemCode's hash, multiplies by 29 and adds ItemName's hash; with ItemCode null
     * and ItemName "X" the result is simply "X".hashCode(), and with both null it is 0.
     */
    @Override
    public int hashCode(){
        int hashNo =0;

        if(ItemCode!=null){
            hashNo=hashNo+ItemCode.hashCode();
        }

        if(ItemName!=null){
            int ItemNameHashNo = ItemName.hashCode();
            hashNo = (hashNo*29)+ItemNameHashNo;
        }

        return hashNo;
    }
}
