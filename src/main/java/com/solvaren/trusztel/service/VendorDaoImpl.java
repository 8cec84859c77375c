/*
 * Carries out the vendor contract by delegating each call to the helper's vendor DAO from
 * LoadContext. The name lookup is an equality query on the name column that keeps only its first
 * row.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Vendor;

import java.util.ArrayList;
import java.util.List;

public class VendorDaoImpl implements VendorDao {

	@Override
	public void insert(Vendor vendor) throws Exception {
		LoadContext.getHelper().getVendorDao().create(vendor);
	}
	
	@Override
	public void update(Vendor vendor) throws Exception {
		LoadContext.getHelper().getVendorDao().update(vendor);
	}

	@Override
	public void delete(Vendor vendor) throws Exception {
		LoadContext.getHelper().getVendorDao().delete(vendor);
	}

	@Override
	public List<Vendor> findAllVendors() throws Exception {
		return LoadContext.getHelper().getVendorDao().queryForAll();
	}

	@Override
	public Vendor findVendorsByName(String name) throws Exception {
		List<Vendor> vendors = new ArrayList<Vendor>();
		vendors = LoadContext.getHelper().getVendorDao().queryBuilder().where()
				.eq("name", name).query();
		// Logs the match count to standard error on every lookup.
		System.err.println(vendors.size() + "  size of vendors");
		// Gives null when nothing matches; when several vendors share a name, which one comes back
		// depends on the order the query returns rows.
		return vendors.isEmpty() ? null : vendors.get(0);
	}

	@Override
	public void deleteAllVendors() throws Exception {
		List<Vendor> vendors = LoadContext.getHelper().getVendorDao().queryForAll();
		// Each vendor is deleted in a separate call, so a failure partway leaves the earlier ones
		// deleted.
		if (vendors != null) {
			for (Vendor vendor : vendors) {
				LoadContext.getHelper().getVendorDao().delete(vendor);
			}
		}
		
	}

}
