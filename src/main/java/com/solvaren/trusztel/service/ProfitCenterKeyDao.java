/*
 * Declares storage for ProfitCenterKeyMap rows: insert, update, bulk delete, a lookup of one row
 * by name, and a listing of all rows.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ProfitCenterKeyMap;

import java.util.List;

public interface ProfitCenterKeyDao {
	
	public void insert(ProfitCenterKeyMap profitCenterKeyMap) throws Exception;
	
	public void update(ProfitCenterKeyMap profitCenterKeyMap) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public ProfitCenterKeyMap getProfitcenterByName(String name) throws Exception;
	
	public List<ProfitCenterKeyMap> findAllProfitCenters() throws Exception;

}
