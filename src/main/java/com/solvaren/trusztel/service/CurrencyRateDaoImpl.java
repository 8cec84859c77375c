/*
 * Serves currency rates from the rate DAO that LoadContext.getHelper() supplies, fetching that DAO
 * again on each call that uses it. Inserts and bulk deletes pass exceptions to the caller. The
 * rate lookup instead catches an SQLException itself, prints it, and reports a rate of 0.00.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CurrencyRate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CurrencyRateDaoImpl implements CurrencyRateDao{

	@Override
	public void insert(CurrencyRate currencyRate) throws Exception {
		LoadContext.getHelper().getCurrencyRateDao().create(currencyRate);		
	}

	@Override
	public void update(CurrencyRate category) throws Exception {
		
	}

	@Override
	public void delete(CurrencyRate category) throws Exception {
		
	}

	@Override
	public void deleteAll() throws Exception {
		List<CurrencyRate> deleteEntities = new ArrayList<CurrencyRate>();	
		// Loads every stored rate, then deletes them as one list. The size check skips the delete
		// call when the table is already empty.
		List<CurrencyRate> entityList = LoadContext.getHelper().getCurrencyRateDao().queryForAll();
		if(entityList.size() > 0){
		    LoadContext.getHelper().getCurrencyRateDao().delete(entityList);
		}		
	
	}

	@Override
	public double getConversionRate(String currencyCode) {
		List<CurrencyRate> currencyRates = new ArrayList<CurrencyRate>();
    	try {
    		// Matches the currencyCode column exactly. If the query fails, the list stays the
    		// empty one built above, so the method falls through to 0.00.
    		currencyRates = LoadContext.getHelper().getCurrencyRateDao().queryBuilder().where().
    	 	eq("currencyCode", currencyCode).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}		 
		
		// The loop returns on its first pass, so the first matching row's rate wins and any later
		// duplicates are ignored. With no match, for example an unknown code, the loop body never
		// runs and the result is 0.00.
		for(CurrencyRate rate : currencyRates){
			return rate.getConversionRate();
		}		 
		
		return 0.00;			
	}	
	 

}
