/*
 * Implements the item contract through the item DAO from LoadContext's helper, and enriches each
 * result by asking LoadContext's conversion-rule DAO for the item's rules by its inventoryItemId.
 * Both finders filter on the active column being true, so inactive items never appear in either
 * result.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ConversionRule;
import com.solvaren.trusztel.domain.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemDaoImpl implements InventoryItemDao {

	@Override
	public void insert(InventoryItem inventoryItem) throws Exception {
		
		LoadContext.getHelper().getInventoryItemDao().create(inventoryItem);
		
	}

	@Override
	public void update(InventoryItem inventoryItem) throws Exception {
		
			
	}

	@Override
	public void delete(InventoryItem inventoryItem) throws Exception {
	
	}
	
	
	@Override
	public void deleteAll() throws Exception {
		
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		items = LoadContext.getHelper().getInventoryItemDao().queryForAll();
		if(items.size()>0){
			// Rows are deleted with one call per item, so N items cost N separate delete calls.
			for(InventoryItem item:items){
				LoadContext.getHelper().getInventoryItemDao().delete(item);
			}
		}
			
	}

	@Override
	public List<InventoryItem> findAllInventoryItemsByCategory(String invCategory) throws Exception {
		
		List<InventoryItem> invItemList = new ArrayList<InventoryItem>();
		invItemList = LoadContext.getHelper().getInventoryItemDao().queryBuilder().orderBy("name", true).where().eq("category", invCategory).and().eq("active", true).query();
		
		// Each item gets its rules through a separate findByInvId call, so a category holding 20
		// items makes 20 extra lookups after the main query.
		for(InventoryItem item:invItemList){
			item.setConversionRules(LoadContext.getConversionRuleDao().findByInvId(item.getInventoryItemId()));
		}
		
		return invItemList;
	}
	
	@Override
	public List<String> findUOMByInventoryItemId(long inventoryItemId) throws Exception {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		items = LoadContext.getHelper().getInventoryItemDao().queryBuilder().where().eq("inventoryItemId", inventoryItemId).and().eq("active", true).query();
		List<String> uoms = new ArrayList<String>();
		for(InventoryItem item:items){
			item.setConversionRules(LoadContext.getConversionRuleDao().findByInvId(item.getInventoryItemId()));
		}
		// Only the first matching item is used. With rules kg to g and kg to lb the result is [kg,
		// g, kg, lb], duplicates kept. With no rules it is the item's own uom alone, and with no
		// active match it is empty.
		if(items.size()>0){
			if(items.get(0).getConversionRules().size()>0){
				for(ConversionRule rule:items.get(0).getConversionRules()){
					uoms.add(rule.getFromUnit());
					uoms.add(rule.getToUnit());
				}
			}
			else{
				uoms.add(items.get(0).getUom());
			}
		}
		return uoms;
	}

}
