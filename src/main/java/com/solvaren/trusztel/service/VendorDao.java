/*
 * Contract for storing, changing, removing, listing and clearing vendors, plus a lookup by name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Vendor;

import java.util.List;

public interface VendorDao {
	
	public void insert(Vendor vendor) throws Exception;
	
	public void update(Vendor vendor) throws Exception;

	public void delete(Vendor vendor) throws Exception;
	
	public List<Vendor> findAllVendors() throws Exception;
	
	/**
	 * Returns a single Vendor rather than a list.
	 */
	public Vendor findVendorsByName(String name) throws Exception;
	
	public void deleteAllVendors() throws Exception;
	
}
