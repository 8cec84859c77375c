/*
 * Implements CancelSaleDao through the cancel-sale DAO from LoadContext's helper.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CancelSale;

import java.util.ArrayList;
import java.util.List;

public class CancelSaleDaoImpl implements CancelSaleDao {

	@Override
	public void insert(CancelSale cancelSale) throws Exception {
		LoadContext.getHelper().getCancelsaleDao().create(cancelSale);

	}

	@Override
	public void update(CancelSale cancelSale) throws Exception {
		LoadContext.getHelper().getCancelsaleDao().update(cancelSale);

	}

	@Override
	public List<CancelSale> getAllUnsyncData() throws Exception {
		List<CancelSale> cancelSales=new ArrayList<>();
		// Unsynced means the sync_flag column equals the string N. Rows with any other value,
		// including null, are left out.
		cancelSales=LoadContext.getHelper().getCancelsaleDao().queryBuilder().where().eq("sync_flag", "N").query();
		return cancelSales;
	}
	

	
}
