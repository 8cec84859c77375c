/*
 * Hands writes and queries to the helper's DAO for menu-category taxes and turns all rows into a
 * lookup map. getTaxMap and deleteAll go through the LoadContext instance of this DAO rather than
 * the helper directly.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaxByMenuCategoryDaoImpl implements TaxByMenuCategoryDao{
	@Override
	public void insert(TaxByMenuCategory taxByMenuCategory) throws Exception {
		LoadContext.getHelper().getTaxByMenuCategoryDao().create(taxByMenuCategory);
	}

	@Override
	public void update(TaxByMenuCategory taxByMenuCategory) throws Exception {
		LoadContext.getHelper().getTaxByMenuCategoryDao().update(taxByMenuCategory);
	}

	@Override
	public void delete(TaxByMenuCategory taxByMenuCategory) throws Exception {
		LoadContext.getHelper().getTaxByMenuCategoryDao().delete(taxByMenuCategory);
	}

	@Override
	public List<TaxByMenuCategory> taxByMenuCategories(String menuCategory) throws Exception {
		
		// Exact match on the menuCategory column; the query's list is returned as it is.
		return LoadContext.getHelper().getTaxByMenuCategoryDao().queryBuilder().where().eq("menuCategory", menuCategory).query();
	}

	@Override
	public List<TaxByMenuCategory> getAlltaxByMenuCategories() throws Exception {
		return LoadContext.getHelper().getTaxByMenuCategoryDao().queryForAll();
	}

	@Override
	public HashMap<Integer, TaxMap> getTaxMap() throws Exception {
		
		HashMap<Integer, TaxMap> taxMap=new HashMap<Integer, TaxMap>();
		
		List<TaxByMenuCategory> allTaxs=new ArrayList<TaxByMenuCategory>();
		
		allTaxs=LoadContext.getTaxByMenuCategoryDao().getAlltaxByMenuCategories();
		
		// Each row becomes one TaxMap keyed by its tax id, and rows that share a tax id overwrite
		// earlier ones. For example, rows with ids 3, 3 and 5 leave two entries, with the later
		// id-3 row kept.
		for(TaxByMenuCategory taxByMenuCategory:allTaxs){
			
			TaxMap tax=new TaxMap();
			
			tax.setTaxGroup(taxByMenuCategory.getTaxGroup());
			tax.setTaxType(taxByMenuCategory.getTaxType());
			// The row's rate is copied into the map entry's value.
			tax.setTaxValue(taxByMenuCategory.getTaxRate());
			
			System.err.println("tax map --> "+taxByMenuCategory.getTaxId()+"  "+tax);
			
			
			
			// The cast turns the tax id into an int so it fits the Integer key.
			taxMap.put((int) taxByMenuCategory.getTaxId(), tax);
		}
		
		return taxMap;
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<TaxByMenuCategory> taxCategories=LoadContext.getHelper().getTaxByMenuCategoryDao().queryForAll();
		
		// The null check guards the loop, and each row is removed through this DAO's own delete
		// via LoadContext.
		if(taxCategories!=null){
			
			for(TaxByMenuCategory taxCategory:taxCategories){
				
				LoadContext.getTaxByMenuCategoryDao().delete(taxCategory);
			}	
		}
	}

}
