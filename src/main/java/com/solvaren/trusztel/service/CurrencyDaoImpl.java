/*
 * Implements CurrencyDao through the currency DAO from LoadContext's helper. Listing and the
 * base-currency lookup query the table on every call.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Currency;

import java.util.ArrayList;
import java.util.List;

public class CurrencyDaoImpl implements CurrencyDao {

	@Override
	public void insert(Currency currency) throws Exception {
		LoadContext.getHelper().getCurrencyDao().create(currency);
	}
	
	@Override
	public void update(Currency currency) throws Exception {
		LoadContext.getHelper().getCurrencyDao().update(currency);
	}
	
	@Override
	public void delete(Currency currency) throws Exception {
		LoadContext.getHelper().getCurrencyDao().delete(currency);
	}
	
	@Override
	public void deleteAllCurrencies() throws Exception {
		List<Currency> objectList = new ArrayList<>();
		objectList = LoadContext.getHelper().getCurrencyDao().queryForAll();
		// Skips the bulk delete when there are no rows.
		if (objectList.size() > 0) {
			LoadContext.getHelper().getCurrencyDao().delete(objectList);
		}
		
	}
	
	@Override
	public List<Currency> findAllCurrency() throws Exception {
		List<Currency> currencyList = new ArrayList<>();
		currencyList = LoadContext.getHelper().getCurrencyDao().queryForAll();
		return currencyList;
	}

	@Override
	public String getBaseCurrency() throws Exception {
		List<Currency> currencyList = new ArrayList<>();
		// Selects the rows whose baseCurrency column is true, and the loop returns the code of the
		// first one. If several are flagged, the result depends on query order; if none are, the
		// method returns null.
		currencyList = LoadContext.getHelper().getCurrencyDao().queryBuilder().where().eq("baseCurrency", true).query();
		for(Currency c : currencyList) {
			return c.getCode();
		}
		
		return null;
	}
}
