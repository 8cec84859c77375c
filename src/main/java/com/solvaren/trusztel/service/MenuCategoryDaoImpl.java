/*
 * Reads and writes MenuCategory rows through the LoadContext helper. Each listing query sorts by
 * priority in ascending order and filters on a different mix of the active, hide and
 * hasSubCategory flags. inclusiveTaxMap also pulls in every subcategory from the subcategory DAO,
 * so the map it returns covers both levels under a single name key.
 */
package com.solvaren.trusztel.service;

import com.j256.ormlite.stmt.QueryBuilder;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuSubcategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuCategoryDaoImpl implements MenuCategoryDao {

	@Override
	public void insert(MenuCategory menuCategory) throws Exception {
		LoadContext.getHelper().getMenuCategoryDao().create(menuCategory);
	}

	@Override
	public void update(final MenuCategory menuCat) throws Exception {
		LoadContext.getHelper().getMenuCategoryDao().update(menuCat);
	}

	@Override
	public void delete(final MenuCategory menuCat) throws Exception {
	}

	@Override
	public void deleteAllMenuCategory() throws Exception {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		menuCategories = LoadContext.getHelper().getMenuCategoryDao().queryForAll();
		// Removes all rows in one collection delete, and only when at least one row exists.
		if(menuCategories.size() > 0) {
			LoadContext.getHelper().getMenuCategoryDao().delete(menuCategories);
		}
	}

	@Override
	public List<MenuCategory> findAllCategories() throws Exception {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		// The menu listing: active and not hidden, with the lowest priority value first.
		menuCategories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("active", true).and().eq("hide", false).query();
		return menuCategories;
	}
	
	@Override
	public List<MenuCategory> findAllCategoriesWithoutSubCats() throws Exception {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		// Ignores the hide flag; active categories without subcategories are returned whether
		// hidden or not.
		menuCategories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("active", true).and().eq("hasSubCategory", false).query();
		return menuCategories;
	}

	@Override
	public List<MenuCategory> getAllCategories() throws Exception {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		// All active categories, hidden ones included.
		menuCategories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("active", true).query();
		return menuCategories;
	}
	
	@Override
	public HashMap<String, Boolean> inclusiveTaxMap() throws Exception {
		HashMap<String, Boolean> inclTaxMap = new HashMap<String, Boolean>();
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		QueryBuilder<MenuCategory, Integer> builder = LoadContext.getHelper().getMenuCategoryDao().queryBuilder();
		menuCategories = builder.orderBy("priority", true).where().eq("active", true).query();
		// Every active category gets an entry, true or false, so a missing key means the name is
		// not an active category or subcategory.
		for(MenuCategory menuCategory: menuCategories) {
			if(menuCategory.isTaxInclusive())
				inclTaxMap.put(menuCategory.getName(), true);
			else inclTaxMap.put(menuCategory.getName(), false);
		}
		// Subcategories are added after categories, so a subcategory that shares a category's name
		// overwrites it. For example, a category "Drinks" (false) and a subcategory "Drinks"
		// (true) leave "Drinks" mapped to true. This list is unfiltered, so inactive subcategories
		// are included too.
		List<MenuSubcategory> menuSubcategories = LoadContext.getMenuSubCategoryDao().getAllMenuSubCategories();
		if(menuSubcategories != null) {
			for(MenuSubcategory menuSubcategory : menuSubcategories) {
				if(menuSubcategory.isTaxInclusive())
					inclTaxMap.put(menuSubcategory.getName(), true);
				else inclTaxMap.put(menuSubcategory.getName(), false);
			}
		}
		return inclTaxMap;
	}

	@Override
	public boolean isCategoryExists(String categoryName) throws Exception {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		// Checks the name only, not the active flag, so an inactive category still counts as
		// existing. The match is exact and case-sensitive.
		menuCategories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("name", categoryName).query();
		if(menuCategories == null || menuCategories.size()==0)
			return false;
		else 
			return true;
	}

	@Override
	public MenuCategory getCategoryByName(String categoryName) throws Exception {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		// When several rows share the name, the one with the lowest priority value is returned.
		menuCategories = LoadContext.getHelper().getMenuCategoryDao().queryBuilder().orderBy("priority", true).where().eq("name", categoryName).query();
		if(menuCategories == null || menuCategories.size()==0)
			return null;
		else 
			return menuCategories.get(0);
	}

}
