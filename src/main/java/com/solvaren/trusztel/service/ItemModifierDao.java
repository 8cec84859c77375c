/*
 * Declares storage for ItemModifier rows, called sale customizations in the parameter names, with
 * single-row writes plus a lookup and a delete that both select rows by the owning SaleItems.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.SaleItems;

import java.util.List;

public interface ItemModifierDao {
	
	public void insert(ItemModifier saleCustomization) throws Exception;

	public void update(ItemModifier saleCustomization) throws Exception;

	public void delete(ItemModifier saleCustomization) throws Exception;
	
	public List<ItemModifier> findAllCustomizationsBySaleItemId(SaleItems saleItems) throws Exception;
	
	public void deleteCustomizationsBySaleItemsId(SaleItems saleItems) throws Exception;
	
	public void deleteAllSaleCustomizations() throws Exception;

}
