/*
 * Contract for storing currency rates, clearing them all, and reading back the conversion rate
 * held for a currency code.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CurrencyRate;

public interface CurrencyRateDao {
	void insert(CurrencyRate currencyRate) throws Exception;

	void update(CurrencyRate currencyRate) throws Exception;

	void delete(CurrencyRate currencyRate) throws Exception;

	double getConversionRate(String currencyCode);

	void deleteAll()throws Exception;

}
