/*
 * Pairs an inventory item code with a unit of measure as a plain bean, with no validation or
 * persistence annotations.
 */
package com.solvaren.trusztel.domain;

public class MenuComponent {
    private String invItemCode;
    private String uom;
    public String getInvItemCode() {
        return invItemCode;
    }

    public void setInvItemCode(String invItemCode) {
        this.invItemCode = invItemCode;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
