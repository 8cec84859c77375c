/*
 * Stores and reads process expenses through the helper's process-expense DAO, keeping no state of
 * its own.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ProcessExpense;

import java.util.ArrayList;
import java.util.List;

public class ProcessExpenseDaoImpl implements ProcessExpenseDao {

	@Override
	public void insert(ProcessExpense processExpenses) throws Exception
	{
		
		LoadContext.getHelper().getProcessExpensesDao().create(processExpenses);
	}

	@Override
	public List<ProcessExpense> findAllUnSyncExpenseCategories() throws Exception {
		List<ProcessExpense> processExpenseList = new ArrayList<ProcessExpense>();
		// No sync filter is applied here: every stored expense is returned, exactly as queryForAll
		// gives them.
		processExpenseList = LoadContext.getHelper().getProcessExpensesDao()
				.queryForAll();

		return processExpenseList;
	}

	@Override
	public void update(ProcessExpense expenseCategory) throws Exception {
		
		LoadContext.getHelper().getProcessExpensesDao().update(expenseCategory);

	}

	@Override
	public List<ProcessExpense> getExpensesByDate(String date) throws Exception {
		
		List<ProcessExpense> expenseList = new ArrayList<ProcessExpense>();
		
		// Matches the businessDate column by exact equality, so the argument must use the same
		// string format the rows were stored with.
		expenseList = LoadContext.getHelper().getProcessExpensesDao().queryBuilder().where().eq("businessDate", date).query();
		
		return expenseList;
	}

}
