/*
 * Contract for menu item storage, lookup by barcode, code or name, listing by category, and
 * free-text search.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuItem;

import java.util.List;

public interface MenuItemDao {

	void insert(MenuItem menuItem) throws Exception;

	void update(MenuItem menuItem) throws Exception;

	void delete(MenuItem menuItem) throws Exception;

	void deleteAllMenuItem() throws Exception;

	List<MenuItem> getAllMenus() throws Exception;

	MenuItem getMenuItemByBarCode(String menuItemBarCode) throws Exception;

	MenuItem getMenuItemByCode(String menuItemCode) throws Exception;

	List<MenuItem> getMenuItemsByCategory(String cat) throws Exception;

	List<MenuItem> findAllMenuByCategory(String cat) throws Exception;

	boolean isMenuItemExists(String name) throws Exception;
	
	/**
	 * Returns the matching item, or null when there is none, rather than a boolean.
	 */
	MenuItem isMenuItemCodeExists(String code) throws Exception;
	
	/**
	 * Finds items whose code equals the key or whose name contains it.
	 */
	List<MenuItem> searchMenuItems(String key) throws Exception; 
	
}
