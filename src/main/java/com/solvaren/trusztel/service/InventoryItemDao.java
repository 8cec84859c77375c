/*
 * Declares the persistence contract for inventory items: single-row writes, a bulk delete, a
 * lookup of items by category name and a lookup of unit-of-measure strings for one item id.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.InventoryItem;

import java.util.List;

public interface InventoryItemDao {
	
	public void insert(InventoryItem inventoryItem) throws Exception;

	public void update(InventoryItem inventoryItem) throws Exception;

	public void delete(InventoryItem inventoryItem) throws Exception;
	
	public List<InventoryItem> findAllInventoryItemsByCategory(String invCategory) throws Exception;
	
	public List<String> findUOMByInventoryItemId(long inventoryItemId) throws Exception;
	
	public void deleteAll() throws Exception;


}
