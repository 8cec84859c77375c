/*
 * Saves, changes and removes cash records by handing each one unchanged to the cash DAO from
 * LoadContext's helper, with no reads or checks in between.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosCash;

public class PosCashDaoImpl implements PosCashDao {

	@Override
	public void insert(PosCash poscash) throws Exception {
		LoadContext.getHelper().getPosCashDao().create(poscash);

	}

	@Override
	public void update(PosCash poscash) throws Exception {
		LoadContext.getHelper().getPosCashDao().update(poscash);

	}

	@Override
	public void delete(PosCash poscash) throws Exception {
		LoadContext.getHelper().getPosCashDao().delete(poscash);

	}

}
