/*
 * Contract for menu category storage: single-row writes, a bulk delete, lookups by name, and
 * listings that differ in how they filter categories.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuCategory;

import java.util.HashMap;
import java.util.List;

public interface MenuCategoryDao {

	void insert(MenuCategory menuCategory) throws Exception;

	void update(MenuCategory menuCategory) throws Exception;

	void delete(MenuCategory menuCategory) throws Exception;

	void deleteAllMenuCategory() throws Exception;

	List<MenuCategory> findAllCategories() throws Exception;
	
	/**
	 * Returns active categories that are flagged as having no subcategories.
	 */
	List<MenuCategory> findAllCategoriesWithoutSubCats() throws Exception;

	List<MenuCategory> getAllCategories() throws Exception;
	
	/**
	 * Maps category and subcategory names to whether their prices include tax.
	 */
	HashMap<String, Boolean> inclusiveTaxMap() throws Exception;
	
	boolean isCategoryExists(String categoryName) throws Exception;
	
	MenuCategory getCategoryByName(String categoryName) throws Exception;
}
