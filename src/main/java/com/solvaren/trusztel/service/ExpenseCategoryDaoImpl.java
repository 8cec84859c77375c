/*
 * Persists expense categories through the helper's getExpenseDao() DAO, which every method here
 * uses, and passes all exceptions to the caller.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

public class ExpenseCategoryDaoImpl implements ExpenseCategoryDao{

	@Override
	public void insert(ExpenseCategory category) throws Exception {		
		LoadContext.getHelper().getExpenseDao().create(category);
	}

	@Override
	public void update(ExpenseCategory category) throws Exception {
		LoadContext.getHelper().getExpenseDao().update(category);		
	}

	@Override
	public void delete(ExpenseCategory category) throws Exception {
		LoadContext.getHelper().getExpenseDao().delete(category);		
	}

	@Override
	public void deleteAll() throws Exception {
		List<ExpenseCategory> deleteEntities = new ArrayList<ExpenseCategory>();	
		// Fetches every category, then deletes them in one list call. An empty table skips the
		// delete.
		List<ExpenseCategory> entityList = LoadContext.getHelper().getExpenseDao().queryForAll();
		if(entityList.size() > 0){
		    LoadContext.getHelper().getExpenseDao().delete(entityList);
		}		
	}

	@Override
	public List<ExpenseCategory> findAllExpenseCategories() throws Exception {
		List<ExpenseCategory> entityList = new ArrayList<ExpenseCategory>();	
		entityList = LoadContext.getHelper().getExpenseDao().queryForAll();
		return entityList;
	}
	
	@Override
	public ExpenseCategory getExpenseByName(String ccname) throws Exception {
		List<ExpenseCategory> entityList = new ArrayList<ExpenseCategory>();	
		// Matches the name column exactly and prints the match count to standard error.
		entityList = LoadContext.getHelper().getExpenseDao().queryBuilder().where().eq("name", ccname).query();
		System.err.println(entityList.size() + "  size of expenseCategories");
		// Returns the first category with this name. With no match, get(0) throws
		// IndexOutOfBoundsException, which reaches the caller through the throws clause.
		return entityList.get(0);
	}
}
