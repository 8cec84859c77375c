/*
 * Declares storage for process expenses: insert, update, a listing by business date string, and a
 * listing named for unsynced expense categories.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ProcessExpense;

import java.util.List;

public interface ProcessExpenseDao {
	
public void insert(ProcessExpense processExpense) throws Exception;

public List<ProcessExpense> getExpensesByDate(String date) throws Exception;

public List<ProcessExpense> findAllUnSyncExpenseCategories() throws Exception;

public void update(ProcessExpense expenseCategory) throws Exception;

}
