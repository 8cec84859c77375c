/*
 * Implements the category contract by forwarding to the category DAO from LoadContext's helper,
 * which every method fetches afresh instead of holding it in a field. Both reads are ordered by
 * the name column. getAllInventoryCategories keeps only rows whose active column is true, while
 * findAllInventoryCategories returns the name of every row whatever that flag holds.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.InventoryCategory;

import java.util.ArrayList;
import java.util.List;

public class InventoryCategoryDaoImpl implements InventoryCategoryDao {

	@Override
	public void insert(InventoryCategory inventoryCategory) throws Exception {
		
		LoadContext.getHelper().getInventoryCategoryDao().create(inventoryCategory);
	}

	@Override
	public void update(InventoryCategory inventoryCategory) throws Exception {
		
	}

	@Override
	public void delete(InventoryCategory inventoryCategory) throws Exception {
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<InventoryCategory> inventoryCategory = new ArrayList<InventoryCategory>();
		inventoryCategory = LoadContext.getHelper().getInventoryCategoryDao().queryForAll();
		// The size check skips the bulk delete call when the table is already empty; otherwise
		// every row just read is removed in a single call that takes the whole list.
		if(inventoryCategory.size()>0){
			LoadContext.getHelper().getInventoryCategoryDao().delete(inventoryCategory);	
		}
			
	}

	@Override
	public List<InventoryCategory> getAllInventoryCategories()
			throws Exception {
		List<InventoryCategory> invCategoryList = new ArrayList<InventoryCategory>();
		invCategoryList = LoadContext.getHelper().getInventoryCategoryDao().queryBuilder().orderBy("name", true).where().eq("active", true).query();
		return invCategoryList;
	}
	
	
	@Override
	public List<String> findAllInventoryCategories() throws Exception {
		List<String> inventoryCategoryList = new ArrayList<String>();
		List<InventoryCategory> invCategoryList = new ArrayList<InventoryCategory>();
		invCategoryList = LoadContext.getHelper().getInventoryCategoryDao().queryBuilder().orderBy("name", true).query();
		for(InventoryCategory invCat:invCategoryList){
			inventoryCategoryList.add(invCat.getName());
		}
		return inventoryCategoryList;
	}



}
