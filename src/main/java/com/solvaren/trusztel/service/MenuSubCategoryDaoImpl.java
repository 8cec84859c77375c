/*
 * Stores MenuSubcategory rows through the LoadContext helper. The per-category listing is filtered
 * and ordered by seq, while getAllMenuSubCategories returns every row unfiltered. That unfiltered
 * list is what MenuCategoryDaoImpl.inclusiveTaxMap merges in.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuSubcategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuSubCategoryDaoImpl implements MenuSubCategoryDao {

	@Override
	public void insert(MenuSubcategory menuSubCat) throws Exception {
		LoadContext.getHelper().getMenuSubcategoryDao().create(menuSubCat);
	}

	@Override
	public void update(final MenuSubcategory menuSubCat) throws Exception {
		LoadContext.getHelper().getMenuSubcategoryDao().update(menuSubCat);
	}

	@Override
	public void deleteAll() throws Exception {
		List<MenuSubcategory> menuSubCats = LoadContext.getHelper()
				.getMenuSubcategoryDao().queryForAll();
		// Guards against a null or empty result, then deletes row by row.
		if (menuSubCats != null && menuSubCats.size() > 0) {
			for (MenuSubcategory menuSubcategory : menuSubCats) {
				LoadContext.getHelper().getMenuSubcategoryDao()
						.delete(menuSubcategory);
			}
		}
	}
	
	@Override
	public List<MenuSubcategory> getAllSubCategoriesByCategory(String cat)
			throws Exception {
		List<MenuSubcategory> addOns = new ArrayList<MenuSubcategory>();
		// Only active, non-hidden subcategories of the category, in ascending seq order.
		addOns = LoadContext.getHelper().getMenuSubcategoryDao()
				.queryBuilder().orderBy("seq", true).where().eq("category", cat).and().eq("active", true).and().eq("hide", false).query();
		return addOns;
	}

	@Override
	public List<MenuSubcategory> getAllMenuSubCategories() throws Exception{
		List<MenuSubcategory> subCategories = new ArrayList<MenuSubcategory>();
		// No filtering: inactive and hidden subcategories are included.
		subCategories = LoadContext.getHelper().getMenuSubcategoryDao().queryForAll();
		return subCategories;
	}
	
	@Override
	public HashMap<String, Boolean> inclusiveTaxMap() throws Exception{
		HashMap<String, Boolean> inclusiveTaxMap = new HashMap<String, Boolean>();
		List<MenuSubcategory> menuSubcategories = new ArrayList<MenuSubcategory>();
		// Only active, non-hidden, tax-inclusive rows are mapped, so every value is true and a
		// missing name means not inclusive. This differs from MenuCategoryDaoImpl, which also
		// stores false entries.
		menuSubcategories = LoadContext.getHelper().getMenuSubcategoryDao().queryBuilder().where().eq("taxInclusive", true).and().eq("active", true).and().eq("hide", false).query();
		for(MenuSubcategory menuCategory : menuSubcategories) {
			inclusiveTaxMap.put(menuCategory.getName(), true);
		}
		return inclusiveTaxMap;
	}
}
