/*
 * Stores, lists and clears unit conversion rules through the helper DAO that LoadContext hands
 * out, fetching that helper again on each call. Rules for one menu item are found by matching its
 * id against the menu_item_id column.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.UnitConversionRule;

import java.util.List;

public class UnitConversionRuleDaoImpl implements UnitConversionRuleDao {

	@Override
	public void insert(UnitConversionRule uom) throws Exception {
		LoadContext.getHelper().getUnitConversionRuleDao().create(uom);
	}

	@Override
	public void deleteAll() throws Exception {
		List<UnitConversionRule> rules = LoadContext.getHelper()
				.getUnitConversionRuleDao().queryForAll();
		// A null result is skipped and an empty list deletes nothing; otherwise each rule is
		// removed with its own delete call.
		if (rules != null) {
			for (UnitConversionRule rule : rules) {
				LoadContext.getHelper().getUnitConversionRuleDao()
						.delete(rule);
			}
		}
	}

	@Override
	public List<UnitConversionRule> getUomsByMenuItem(MenuItem menuItem)
			throws Exception {

		// menuItem must be non-null because its id is read before the query is built.
		List<UnitConversionRule> uoms = LoadContext.getHelper()
				.getUnitConversionRuleDao().queryBuilder().where()
				.eq("menu_item_id", menuItem.getId()).query();

		return uoms;
	}

	@Override
	public List<UnitConversionRule> findAllUom() throws Exception {

		List<UnitConversionRule> uoms = LoadContext.getHelper()
				.getUnitConversionRuleDao().queryForAll();
		return uoms != null ? uoms : null;

	}

}
