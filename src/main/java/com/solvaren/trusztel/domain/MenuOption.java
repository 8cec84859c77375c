/*
 * Holds one selectable option that belongs to a menu through menuId. ORMLite persists the
 * annotated columns, while menuItemCode and unitPrice are held only in memory. equals and hashCode
 * both rest on menuId, itemCode, itemName and menuItemCode. Options that differ only in id, image,
 * type, prices or quantity therefore compare equal.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class MenuOption {

	@DatabaseField(generatedId=true)  
	private long id;
	
	@DatabaseField  
	private long menuId;
	
	@DatabaseField  
	private String itemCode;
	@DatabaseField  
	private String itemName;
	
	@DatabaseField  
	private String image;
	
	@DatabaseField  
	private String type;
	
	@DatabaseField  
	private double addOnPrice;
	
	@DatabaseField  
	private double quantity;

	private String menuItemCode;

	/**
	 * This is not a database column either; it is kept only in memory and plays no part in
	 * equality.
	 */
	private double unitPrice;
	
	
	public double getUnitPrice() {
		return unitPrice;
	}



	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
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



	public void setMenuId(long menuId) {
		this.menuId = menuId;
	}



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



	public String getImage() {
		return image;
	}



	public void setImage(String image) {
		this.image = image;
	}



	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}



	public double getAddOnPrice() {
		return addOnPrice;
	}



	public void setAddOnPrice(double addOnPrice) {
		this.addOnPrice = addOnPrice;
	}



	public double getQuantity() {
		return quantity;
	}



	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}



	@Override
	public int hashCode() {
		// menuId is folded by XORing its high and low 32 bits, so a menuId of 5 contributes 5. A
		// null itemCode or menuItemCode adds 0, which is the same as "".hashCode(). This keeps the
		// hash in step with equals, which treats a null code as "".
		final int prime = 31;
		int result = 1;
		result = prime * result + ((itemCode == null) ? 0 : itemCode.hashCode());
		result = prime * result + ((itemName == null) ? 0 : itemName.hashCode());
		result = prime * result + (int) (menuId ^ (menuId >>> 32));
		result = prime * result + ((menuItemCode == null) ? 0 : menuItemCode.hashCode());
		return result;
	}



	@Override
	public boolean equals(Object arg0) {
		
		// Before comparing, a null itemCode or menuItemCode on this object or on the argument is
		// overwritten with "" in place, so null and empty codes match. itemName is not rewritten;
		// instead it is compared null-aware.
		MenuOption option = (MenuOption) arg0;
		
		if(option.itemCode == null)
			option.itemCode = "";
		
		if(itemCode == null)
			itemCode = "";
		
		if(option.menuItemCode == null)
			option.menuItemCode = "";
		
		if(menuItemCode == null)
			menuItemCode = "";
		
		if(option.menuId == menuId && option.itemCode.equals(itemCode) 
				&& (option.itemName == null ? itemName == null : option.itemName.equals(itemName))
				&& option.menuItemCode.equals(menuItemCode)){
			return true;
		}
		
		return false;
	}



	@Override
	public String toString() {
		// Only descriptive fields are listed; id, menuId, menuItemCode and unitPrice are left out.
		return "MenuOption [itemCode=" + itemCode + ", itemName=" + itemName + ", image=" + image + ", type=" + type
				+ ", addOnPrice=" + addOnPrice + ", quantity=" + quantity + "]";
	}
	
	
	
	
}
