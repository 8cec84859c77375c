/*
 * Declares tax storage: basic writes, percentage lookup by profit center, listing and clearing
 * taxes, and two views that pair each tax with its category details, a Guava Multimap of Tax to
 * PosTax and a map from integer id to TaxMap.
 */
package com.solvaren.trusztel.service;

import com.google.common.collect.Multimap;
import com.solvaren.trusztel.domain.PosTax;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxMap;

import java.util.HashMap;
import java.util.List;

public interface TaxDao {
	
	public void insert(Tax tax) throws Exception;

	public void update(Tax tax) throws Exception;

	public void delete(Tax tax) throws Exception;

	public double getTaxPercentage(String profitCenter) throws Exception;

	public List<Tax> getAllTaxs() throws Exception;
	
	public Multimap<Tax, PosTax> getTaxes() throws Exception;
	
	public HashMap<Integer, TaxMap> getTaxMap() throws Exception;
	
	public void deleteAll()throws Exception;
}
