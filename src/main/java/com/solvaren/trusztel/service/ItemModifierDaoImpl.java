/*
 * Implements modifier storage by forwarding each call to the sale-customization DAO from
 * LoadContext's helper. Rows link to their sale item through the sale_items_id column, which the
 * lookup matches against SaleItems.getId(). The per-item delete reuses that lookup and then
 * removes the matching rows one by one through this class's own delete.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.SaleItems;

import java.util.ArrayList;
import java.util.List;

public class ItemModifierDaoImpl implements ItemModifierDao {

	@Override
	public void insert(ItemModifier saleCustomization) throws Exception {
		
		LoadContext.getHelper().getSaleCustomizationDao().create(saleCustomization);
		
	}

	@Override
	public void update(ItemModifier saleCustomization) throws Exception {
		
		LoadContext.getHelper().getSaleCustomizationDao().update(saleCustomization);
		
	}

	@Override
	public void delete(ItemModifier saleCustomization) throws Exception {
		
		LoadContext.getHelper().getSaleCustomizationDao().delete(saleCustomization);
		
	}

	@Override
	public List<ItemModifier> findAllCustomizationsBySaleItemId(SaleItems saleItems) throws Exception {
		
		List<ItemModifier> saleCustomizations = new ArrayList<ItemModifier>();
		
		// saleItems must be non-null, because getId() is called on it before the query is built.
		saleCustomizations = LoadContext.getHelper().getSaleCustomizationDao().queryBuilder().where().eq("sale_items_id", saleItems.getId()).query();
		
		return saleCustomizations;
	}
	
	@Override
	public void deleteCustomizationsBySaleItemsId(SaleItems saleItems) throws Exception {
		
		List<ItemModifier> saleCustomizations = new ArrayList<ItemModifier>();
		saleCustomizations = findAllCustomizationsBySaleItemId(saleItems);
		if(saleCustomizations.size()>0){
			for(ItemModifier sc:saleCustomizations){
				delete(sc);
			}
		}
		
	}

	@Override
	public void deleteAllSaleCustomizations() {
		
	}

}
