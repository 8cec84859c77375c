/*
 * Hands each call to the helper's tax category DAO. getTaxCategoryByTaxId fills a given Tax with
 * its matching category in place, and findByTaxName filters on both name and an active flag.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxCategory;

import java.util.List;

public class TaxCategoryDaoImpl implements TaxCategoryDao{
	
	@Override
	public void insert(TaxCategory taxCategory) throws Exception {
		LoadContext.getHelper().getTaxCategoryDao().create(taxCategory);
	}

	@Override
	public void update(TaxCategory taxCategory) throws Exception {
		LoadContext.getHelper().getTaxCategoryDao().update(taxCategory);
	}

	@Override
	public void delete(TaxCategory taxCategory) throws Exception {
		LoadContext.getHelper().getTaxCategoryDao().delete(taxCategory);
	}

	@Override
	public List<TaxCategory> getAllCategories() throws Exception {
		
		return LoadContext.getHelper().getTaxCategoryDao().queryForAll();
	}
	
	@Override
	public void deleteAll() throws Exception {
		
		List<TaxCategory> taxCategories=LoadContext.getHelper().getTaxCategoryDao().queryForAll();
		
		if(taxCategories!=null){
			
			for(TaxCategory taxCategory:taxCategories){
				
				LoadContext.getHelper().getTaxCategoryDao().delete(taxCategory);
			}	
		}
	}

	@Override
	public Tax getTaxCategoryByTaxId(Tax tax) throws Exception {
		
		// Matches categories whose tax_id equals the tax's id.
		List<TaxCategory> list = LoadContext.getHelper().getTaxCategoryDao().queryBuilder().where().eq("tax_id", tax.getId()).query();
		
		if(list!=null){
			
			// Only the first match is attached. With no match, the tax's category field is left as
			// it was.
			for(TaxCategory taxCategory:list){
				
				tax.setTaxCategory(taxCategory);
				
				break;
				
			}
		}
		// Returns the same Tax instance that was passed in, now changed.
		return tax;
	}

	@Override
	public List<TaxCategory> findByTaxName(String taxName) throws Exception {
		
		// Both conditions must hold: the tax_category column equals taxName and active is true.
		List<TaxCategory> tax = LoadContext.getHelper().getTaxCategoryDao().queryBuilder().where().eq("tax_category", taxName).and().eq("active", true).query();
		
		// An empty result becomes null, so callers must test for null rather than for an empty
		// list.
		if(tax!=null && tax.size()>0){
			return tax;
		}
		return null;
	}

}
