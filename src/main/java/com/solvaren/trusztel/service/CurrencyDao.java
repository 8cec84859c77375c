/*
 * Storage contract for currencies: single-row writes, clearing the table, listing all currencies,
 * and reading the code of the base currency.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Currency;

import java.util.List;

public interface CurrencyDao {

	public void insert(Currency currency) throws Exception;
	
	public void update(Currency currency) throws Exception;
	
	public void delete(Currency currency) throws Exception;
	
	public void deleteAllCurrencies() throws Exception;
	
	public List<Currency> findAllCurrency() throws Exception;
	
	public String getBaseCurrency() throws Exception;


}
