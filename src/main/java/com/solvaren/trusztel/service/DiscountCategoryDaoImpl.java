/*
 * Persists discount categories through the discount category DAO from LoadContext.getHelper().
 * Insert, bulk delete and listing go through it, and exceptions reach the caller.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.DiscountCategory;

import java.util.ArrayList;
import java.util.List;

public class DiscountCategoryDaoImpl implements DiscountCategoryDao{

	@Override
	public void insert(DiscountCategory discountCategory) throws Exception
	{
		LoadContext.getHelper().getDiscountCategoryDao().create(discountCategory);
		
	}

	@Override
	public void deleteAllDiscountCategory() throws Exception
	{
		List<DiscountCategory> deleteEntities = new ArrayList<DiscountCategory>();	
		// Loads all categories and deletes them in a single list call, skipping the call when the
		// table is empty.
		List<DiscountCategory> entityList = LoadContext.getHelper().getDiscountCategoryDao().queryForAll();
		if(entityList.size() > 0){
		    LoadContext.getHelper().getDiscountCategoryDao().delete(entityList);
		}		
	}

	@Override
	public List<DiscountCategory> findAllDiscountCategories() throws Exception
	{
		List<DiscountCategory> entityList = new ArrayList<DiscountCategory>();	
		// Returns every stored category in the order the query yields them, with no sorting
		// applied.
		entityList = LoadContext.getHelper().getDiscountCategoryDao().queryForAll();
		return entityList;
	}

	@Override
	public void update(DiscountCategory discountCategory) throws Exception
	{
		
	}

	@Override
	public void delet(DiscountCategory discountCategory)
	{
		
	}

	
}
