/*
 * Declares the persistence contract for inventory categories: single-row insert, update and
 * delete, a bulk delete, and two list reads, one giving names and one giving full category
 * objects.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.InventoryCategory;

import java.util.List;

public interface InventoryCategoryDao {
	
	public void insert(InventoryCategory inventoryCategory) throws Exception;

	public void update(InventoryCategory inventoryCategory) throws Exception;

	public void delete(InventoryCategory inventoryCategory) throws Exception;

	public List<String> findAllInventoryCategories() throws Exception;
	
	public List<InventoryCategory> getAllInventoryCategories() throws Exception;
	
	public void deleteAll() throws Exception;

}
