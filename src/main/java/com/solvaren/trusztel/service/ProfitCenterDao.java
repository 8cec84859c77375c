/*
 * Declares storage for profit centers: insert, bulk delete, and a listing of all of them.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ProfitCenter;

import java.util.List;

public interface ProfitCenterDao {
	
	public void insert(ProfitCenter profitCenter) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public List<ProfitCenter> findAllProfitCenters() throws Exception;

}
