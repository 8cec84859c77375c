/*
 * Storage contract for unit conversion rules, with bulk clearing and a lookup of all rules for one
 * inventory item id.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ConversionRule;

import java.util.List;

public interface ConversionRuleDao {

	public void insert(ConversionRule conversionRule) throws Exception;
	
	public void update(ConversionRule ConversionRule) throws Exception;
	
	public void delete(ConversionRule ConversionRule) throws Exception;
	
	public void deleteAll() throws Exception;

	public List<ConversionRule> findByInvId(long invId) throws Exception;
}
