/*
 * Declares storage for tax categories: basic writes, listing and clearing them, attaching the
 * matching category to a tax, and finding active categories by name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxCategory;

import java.util.List;

public interface TaxCategoryDao {
	public void insert(TaxCategory taxCategory) throws Exception;
	
	public void update(TaxCategory taxCategory) throws Exception;
	
	public void delete(TaxCategory taxCategory) throws Exception;
	
	public List<TaxCategory> getAllCategories() throws Exception;
	
	public void deleteAll()throws Exception;
	
	public Tax getTaxCategoryByTaxId(Tax tax) throws Exception;

	public List<TaxCategory> findByTaxName(String taxName) throws Exception;

}
