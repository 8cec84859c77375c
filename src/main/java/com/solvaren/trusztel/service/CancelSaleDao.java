/*
 * Storage contract for cancelled sales, including a query for records that are still flagged as
 * unsynchronised.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CancelSale;

import java.util.List;

public interface CancelSaleDao {
	public void insert(CancelSale cancelSale) throws Exception;
	
	public void update(CancelSale cancelSale) throws Exception;
	
	public List<CancelSale> getAllUnsyncData() throws Exception;
}
