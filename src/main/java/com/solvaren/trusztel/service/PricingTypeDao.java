/*
 * Declares storage for pricing types: inserting one, clearing all, and listing them either as
 * objects or as strings.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PricingType;

import java.util.List;

public interface PricingTypeDao {

	public void insert(PricingType pricingType) throws Exception;

	public void deleteAll() throws Exception;

	public List<PricingType> findAllPricingType() throws Exception;
	
    public  List<String>  getAllPricingTypes() throws Exception;

 
}
