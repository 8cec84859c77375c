/*
 * Declares storage for per-menu-category tax rows: basic writes, lookup by menu category, listing
 * all rows, clearing them, and building a map from tax id to a TaxMap of group, type and value.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxMap;

import java.util.HashMap;
import java.util.List;

public interface TaxByMenuCategoryDao {
	public void insert(TaxByMenuCategory taxByMenuCategory) throws Exception;
	
	public void update(TaxByMenuCategory taxByMenuCategory) throws Exception;
	
	public void delete(TaxByMenuCategory taxByMenuCategory) throws Exception;
	
	public List<TaxByMenuCategory> taxByMenuCategories(String menuCategory) throws Exception;
	
	public List<TaxByMenuCategory> getAlltaxByMenuCategories() throws Exception;
	
	public HashMap<Integer,TaxMap> getTaxMap() throws Exception;
	
	public void deleteAll()throws Exception;

}
