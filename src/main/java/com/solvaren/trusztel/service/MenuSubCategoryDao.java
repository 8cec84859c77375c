/*
 * Contract for storing menu subcategories, listing them per category or in total, and reporting
 * which ones are tax-inclusive.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuSubcategory;

import java.util.HashMap;
import java.util.List;

public interface MenuSubCategoryDao {

	void insert(MenuSubcategory menuSubCat) throws Exception;

	void update(MenuSubcategory menuSubCat) throws Exception;

	List<MenuSubcategory> getAllSubCategoriesByCategory(String cat)
			throws Exception;

	List<MenuSubcategory> getAllMenuSubCategories() throws Exception;

	void deleteAll() throws Exception;

	/**
	 * Holds entries only for tax-inclusive subcategories.
	 */
	HashMap<String, Boolean> inclusiveTaxMap() throws Exception;
}
