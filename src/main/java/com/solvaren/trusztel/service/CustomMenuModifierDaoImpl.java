/*
 * Persists custom menu modifiers through the modifier DAO obtained from LoadContext.getHelper().
 * Insertion, bulk deletion and the sorted listing all go through that DAO, and its exceptions
 * propagate unchanged to the caller.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CustomMenuModifier;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuModifierDaoImpl implements CustomMenuModifierDao{

	@Override
	public void insert(CustomMenuModifier customMenuModifier) throws Exception {
		LoadContext.getHelper().getCustomMenuModifierDao().create(customMenuModifier);
	}

	@Override
	public void update(CustomMenuModifier customMenuModifier) throws Exception {
		
	}

	@Override
	public void delete(CustomMenuModifier customMenuModifier) throws Exception {
		
	}

	@Override
	public void deleteAllCustomModifier() throws Exception
	{
		List<CustomMenuModifier> deleteEntities = new ArrayList<CustomMenuModifier>();	
		// Reads every modifier row, then deletes the whole list in one call. An empty table skips
		// the delete.
		List<CustomMenuModifier> entityList = LoadContext.getHelper().getCustomMenuModifierDao().queryForAll();
		if(entityList.size() > 0){
		    LoadContext.getHelper().getCustomMenuModifierDao().delete(entityList);
		}		
	}

	@Override
	public List<CustomMenuModifier> getAllMenuModifiers() throws Exception
	{
		List<CustomMenuModifier> customMenuModifiers = new ArrayList<CustomMenuModifier>();
		// Returns all modifiers sorted by description in ascending order. The query result
		// replaces the list created on the line above.
		customMenuModifiers=LoadContext.getHelper().getCustomMenuModifierDao().queryBuilder().orderBy("description", true).query();
		
		return customMenuModifiers;
	}
}
