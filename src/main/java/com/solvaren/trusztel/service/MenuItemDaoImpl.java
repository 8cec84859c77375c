/*
 * Manages MenuItem rows through the LoadContext helper. Most reads pass each item through
 * getAllMenuResources, which fills in product prices and unit-conversion rules from two other
 * DAOs, so those items come back fully populated. getMenuItemByBarCode skips this step and returns
 * only the bare row.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItemDaoImpl implements MenuItemDao {

	@Override
	public void insert(MenuItem menuItem) throws Exception {
		System.out.println("Inserting ");
		LoadContext.getHelper().getMenuItemDao().create(menuItem);
	}

	@Override
	public void update(MenuItem menuItem) throws Exception {
		LoadContext.getHelper().getMenuItemDao().update(menuItem);

	}

	@Override
	public void delete(MenuItem menuItem) throws Exception {

	}

	@Override
	public void deleteAllMenuItem() throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		menuItems = LoadContext.getHelper().getMenuItemDao().queryForAll();
		if(menuItems.size() > 0) {
			// Deletes one row per call, so the number of database calls grows with the number of
			// items.
			for (MenuItem menu : menuItems) {
				LoadContext.getHelper().getMenuItemDao().delete(menu);
			}
		}
	}

	@Override
	public List<MenuItem> getAllMenus() throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		menuItems = LoadContext.getHelper().getMenuItemDao().queryForAll();
		for(MenuItem newMenu: menuItems) {
			// Each item costs two further DAO lookups (prices and UOM rules), so listing n items
			// makes 2n extra queries.
			getAllMenuResources(newMenu);
		}
		return menuItems;
	}

	@Override
	public MenuItem getMenuItemByBarCode(String itemBarcode) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Unlike the other single-item lookups, this one does not load prices or conversion rules.
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder().where().eq("barCode", itemBarcode).query();
		if(menuItems != null && menuItems.size() > 0)
			return menuItems.get(0);
		else return null;
	}

	@Override
	public List<MenuItem> getMenuItemsByCategory(String cat) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// The visible menu for a category: active and not hidden, with the lowest priority value
		// first.
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder().orderBy("priority", true).where().eq("active", true).and().eq("hide", false).
				and().eq("category", cat).query();
		for(MenuItem menu: menuItems) {
			getAllMenuResources(menu);
		}
		return menuItems;
	}

	@Override
	public MenuItem getMenuItemByCode(String menuItemCode) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder().where().eq("primaryItemCode", menuItemCode).query();
		for(MenuItem newItem: menuItems) {
			getAllMenuResources(newItem);
			// Only the first match is enriched and returned; no match gives null.
			return newItem;
		}
		return null;
	}

	@Override
	public List<MenuItem> findAllMenuByCategory(String cat) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Same as getMenuItemsByCategory but keeps hidden items.
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder().orderBy("priority", true).where().eq("active", true).and().eq("category", cat).query();
		for(MenuItem menu: menuItems) {
			getAllMenuResources(menu);
		}
		return menuItems;
	}

	
	@Override
	public boolean isMenuItemExists(String menuItemName) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Exact, case-sensitive name match that ignores the active flag.
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder().orderBy("priority", true).where().eq("primaryItemName", menuItemName).query();
		if(menuItems == null || menuItems.size()==0)
			return false;
		else 
			return true;
	}
	
	@Override
	public MenuItem isMenuItemCodeExists(String code) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Matches the all-uppercase or the all-lowercase form of the code only. "Ab12" finds rows
		// stored as "AB12" or "ab12", but not a row stored as "Ab12". A null code throws before
		// the query runs.
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder()
				.where()
				.eq("primaryItemCode", code.toUpperCase())
				.or()
				.eq("primaryItemCode", code.toLowerCase())
				.query();
		if(menuItems != null && menuItems.size() > 0) {
			for(MenuItem item : menuItems) {
				getAllMenuResources(item);
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Fills in an item's prices and unit-conversion rules. It mutates the argument in place and
	 * returns the same object.
	 */
	private MenuItem getAllMenuResources(MenuItem menuItem) throws Exception {
		menuItem.setProductPrices(LoadContext.getProductPriceDao().getAllProductPriceByMenuItem(menuItem));
		menuItem.setUnitConversionRules(LoadContext.getUnitConversionRuleDao().getUomsByMenuItem(menuItem));
		return menuItem;
		
	}
	
	
	@Override
	public List<MenuItem> searchMenuItems(String key) throws Exception {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Matches an uppercased code exactly, or a name containing the key as typed, through SQL
		// LIKE. A key containing % or _ therefore acts as a wildcard pattern in the name match.
		menuItems = LoadContext.getHelper().getMenuItemDao().queryBuilder()
				.where()
				.eq("primaryItemCode", key.toUpperCase())
				.or()
				.like("primaryItemName", "%"+key+"%")
				.query();
		if(menuItems != null && menuItems.size() >0) {
			for(MenuItem item : menuItems) {
				getAllMenuResources(item);
			}
			// Returns null, not an empty list, when nothing matches, so callers must null-check.
			return menuItems;
		}
		return null;
	}
	
	
}
