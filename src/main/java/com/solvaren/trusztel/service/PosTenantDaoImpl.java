/*
 * Reads and writes tenant rows through the tenant DAO from LoadContext's helper; both lookups
 * return the first matching row, or null when none exists.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosTenant;

import java.util.ArrayList;
import java.util.List;

public class PosTenantDaoImpl implements PosTenantDao {

	@Override
	public void insert(PosTenant postenant) throws Exception {
		LoadContext.getHelper().getPosTenantDao().create(postenant);

	}

	@Override
	public void update(PosTenant postenant) throws Exception {
		LoadContext.getHelper().getPosTenantDao().update(postenant);

	}

	/**
	 * Deletes every stored tenant in one collection delete, skipping the call when the table is
	 * empty.
	 */
	@Override
	public void deleteAll() throws Exception {
		List<PosTenant> postenants = new ArrayList<PosTenant>();
		postenants = LoadContext.getHelper().getPosTenantDao().queryForAll();
		if (postenants.size() > 0) {
			
			LoadContext.getHelper().getPosTenantDao()
					.delete(postenants);
		}

	}

	/**
	 * Treats the first row of queryForAll as the tenant, so when several rows are stored, the
	 * others are ignored.
	 */
	@Override
	public PosTenant getTenantDetails() throws Exception {
		List<PosTenant> postenants = new ArrayList<PosTenant>();
		postenants = LoadContext.getHelper().getPosTenantDao().queryForAll();
		if (postenants.size() > 0) {

			return postenants.get(0);
		}
		return null;

	}

	/**
	 * The argument is matched against the companyName column, and only the first hit is returned.
	 */
	@Override
	public PosTenant getTenantBusinessmodel(String BusinessModel)
			throws Exception {
		List<PosTenant> postenants = new ArrayList<PosTenant>();
		postenants = LoadContext.getHelper().getPosTenantDao().queryBuilder()
				.where().eq("companyName", BusinessModel).query();
		if (postenants.size() > 0) {

			return postenants.get(0);
		}
		return null;
	}

	@Override
	public void delete(PosTenant posTenant) throws Exception {
		
		
	}

}
