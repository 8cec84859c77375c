/*
 * Stores and reads pricing types through the pricing-type DAO that LoadContext's helper returns,
 * keeping no state of its own.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PricingType;

import java.util.ArrayList;
import java.util.List;

public class PricingTypeDaoImpl implements PricingTypeDao{

	@Override
	public void insert(PricingType pricingType) throws Exception {
		
		LoadContext.getHelper().getPricingTypeDao().create(pricingType);
	}

	@Override
	public void deleteAll() throws Exception {
		
		// One full query runs first, then each row is deleted by its own call; a null result
		// deletes nothing.
		List<PricingType> pricingTypeList = LoadContext.getHelper().getPricingTypeDao().queryForAll();
		if(pricingTypeList != null)
		{
			for(PricingType pricingType : pricingTypeList )
			{
				LoadContext.getHelper().getPricingTypeDao().delete(pricingType);
			}
		}
	}
	
	public List<String> getAllPricingTypes() throws Exception
	{
		// The list starts empty, so a null or empty query result gives an empty list, not null.
		// Names keep the query's row order, and duplicates stay in.
		List<String> pricingTypeNameList = new ArrayList<String>();
		List<PricingType> pricingTypeList = LoadContext.getHelper().getPricingTypeDao().queryForAll();
		if(pricingTypeList != null)
		{
			for(PricingType pricingType : pricingTypeList)
			{
				pricingTypeNameList.add(pricingType.getName());
			}
		}
		return pricingTypeNameList;
	}
	
	public List<PricingType> findAllPricingType() throws Exception
	{
		List<PricingType> pricingTypeList = new ArrayList<PricingType>();
		pricingTypeList = LoadContext.getHelper().getPricingTypeDao().queryForAll();
		
		return pricingTypeList;
	}
	
}
