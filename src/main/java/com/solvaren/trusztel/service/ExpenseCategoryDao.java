/*
 * Contract for expense categories: basic writes, clearing them all, listing every category, and
 * fetching one by name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ExpenseCategory;

import java.util.List;

public interface ExpenseCategoryDao {

	 void insert(ExpenseCategory expenseCategory) throws Exception;
	 
	 void update(ExpenseCategory expenseCategory) throws Exception;
	 	
	 void delete(ExpenseCategory expenseCategory) throws Exception;
	 
	 void deleteAll() throws Exception;
	 
	 List<ExpenseCategory> findAllExpenseCategories() throws Exception;

	ExpenseCategory getExpenseByName(String ccname) throws Exception;
}
