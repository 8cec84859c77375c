/*
 * Declares storage for unit conversion rules: inserting one, listing the rules for a menu item or
 * all of them, and clearing every rule.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.UnitConversionRule;

import java.util.List;

public interface UnitConversionRuleDao {
	public void insert(UnitConversionRule unitConversionRule) throws Exception;

	public List<UnitConversionRule> getUomsByMenuItem(MenuItem item) throws Exception;

	public List<UnitConversionRule> findAllUom() throws Exception;
	
	public void deleteAll() throws Exception;
}
