/*
 * Implements ConversionRuleDao through the conversion-rule DAO from LoadContext's helper.
 * Inserting, looking up by item and clearing all go through that DAO.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ConversionRule;

import java.util.ArrayList;
import java.util.List;

public class ConversionRuleDaoImpl implements ConversionRuleDao {

	@Override
	public void insert(ConversionRule conversionRule) throws Exception {
		LoadContext.getHelper().getConversionRule().create(conversionRule);
		
	}

	@Override
	public void update(ConversionRule ConversionRule) throws Exception {
		
	}

	@Override
	public void delete(ConversionRule ConversionRule) throws Exception {
		
	}

	@Override
	public List<ConversionRule> findByInvId(long invId) throws Exception {
		List<ConversionRule> conversionRules=new ArrayList<>();
		// Filters on the inventory_id column, so one item can yield several rules, or an empty
		// list when it has none.
		conversionRules=LoadContext.getHelper().getConversionRule().queryBuilder().where().eq("inventory_id", invId).query();
		return conversionRules;
	}
	
	@Override
	public void deleteAll() throws Exception {
		List<ConversionRule> objectList=new ArrayList<>();
		objectList=LoadContext.getHelper().getConversionRule().queryForAll();
		// No delete is issued when the table is already empty.
		if (objectList.size()>0) {
			LoadContext.getHelper().getConversionRule().delete(objectList);
		}
	}

}
