/*
 * Stores taxes through the helper's tax DAO and builds two views of them. getTaxes and getTaxMap
 * both read every tax, then call the tax category DAO from LoadContext to attach its category
 * before copying fields out. getTaxes keeps one PosTax per tax in a Guava multimap keyed by the
 * Tax, while getTaxMap keys TaxMap entries by the category's tax id.
 */
package com.solvaren.trusztel.service;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.domain.PosTax;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaxDaoImpl implements TaxDao {

	@Override
	public void insert(Tax tax) throws Exception {
		LoadContext.getHelper().getTaxDao().create(tax);
	}

	@Override
	public void update(Tax tax) throws Exception {
		LoadContext.getHelper().getTaxDao().update(tax);
	}

	@Override
	public void delete(Tax tax) throws Exception {
		LoadContext.getHelper().getTaxDao().delete(tax);
	}

	@Override
	public double getTaxPercentage(String profitCenter) throws Exception {

		// Selects the taxes whose profit_center column equals the argument.
		java.util.Iterator<Tax> iterator = LoadContext.getHelper().getTaxDao()
				.queryBuilder().where().eq("profit_center", profitCenter)
				.query().iterator();

		// The loop returns on its first pass, so only the first matching tax's percentage is used;
		// with no match the result is 0.
		while (iterator.hasNext()) {
			return iterator.next().getPercentage();
		}
		return 0;
	}

	@Override
	public List<Tax> getAllTaxs() throws Exception {
		
		List<Tax> allTaxs = new ArrayList<Tax>();
		
			allTaxs = LoadContext.getHelper().getTaxDao().queryForAll();
		
		return allTaxs;
	}

	@Override
	public Multimap<Tax, PosTax> getTaxes() throws Exception {
		Multimap<Tax, PosTax> taxMap = ArrayListMultimap.create();
		List<Tax> allTaxs=new ArrayList<Tax>();
		
		allTaxs=LoadContext.getHelper().getTaxDao().queryForAll();
		System.err.println(allTaxs.size() + "    tax size");
		for(Tax tax:allTaxs){
			
			// The lines below read from the attached category, so each tax needs a matching
			// category row.
			tax=LoadContext.getTaxCategoryDao().getTaxCategoryByTaxId(tax);
			
			System.err.println(tax.toString()+" new tax");
			
			PosTax posTax=new PosTax();
			
			posTax.setTaxGroup(tax.getTaxCategory().getTaxGroup());
			posTax.setTax_type(tax.getTaxCategory().getTax_category());
			posTax.setTax_value(tax.getPercentage());
			posTax.setTax_id(tax.getTaxId());
			// A null inclusive flag is treated as false.
			posTax.setTaxInclusive(tax.getTaxCategory().getTaxInclusive()==null?false:tax.getTaxCategory().getTaxInclusive());

			System.err.println("TAX "+tax.getTaxCategory().getTax_category()+"   "+tax.getTaxCategory().getTaxInclusive());
			System.err.println(tax.toString());
			System.err.println(posTax.toString());
			
			// ArrayListMultimap keeps every value put, so equal Tax keys keep all their PosTax
			// values in insertion order.
			taxMap.put(tax, posTax);
		
		}
		return taxMap;
	}

	@Override
	public HashMap<Integer, TaxMap> getTaxMap() throws Exception {
		HashMap<Integer, TaxMap> taxMap=new HashMap<Integer, TaxMap>();
		
		List<Tax> allTaxs=new ArrayList<Tax>();
		
		allTaxs=LoadContext.getHelper().getTaxDao().queryForAll();
		System.err.println(allTaxs.size() + "     taxsize");
		for(Tax tax:allTaxs){
			
			tax=LoadContext.getTaxCategoryDao().getTaxCategoryByTaxId(tax);
			
			TaxMap tax1=new TaxMap();
			
			tax1.setTaxGroup(tax.getTaxCategory().getTaxGroup());
			// Type and value come from the Tax itself, while the group comes from its category.
			tax1.setTaxType(tax.getTaxType());
			tax1.setTaxValue(tax.getPercentage());
			
			System.err.println(tax.getTaxType()+">>>>>>>>>>>>>>>>>>>>");
			
			// The key is the category's tax id, not the tax's own id, and taxes sharing it
			// overwrite each other, so the last one read wins.
			taxMap.put(tax.getTaxCategory().getTaxId(), tax1);
		}
		
		return taxMap;
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<Tax> taxCategories=LoadContext.getHelper().getTaxDao().queryForAll();
		
		if(taxCategories!=null){
			
			for(Tax taxCategory:taxCategories){
				
				// Rows are deleted one at a time.
				LoadContext.getHelper().getTaxDao().delete(taxCategory);
			}	
		}
	}
}
