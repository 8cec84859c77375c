/*
 * Declares persistence for SaleTable rows, which link a sale id to a dining table id, with lookups
 * in both directions and deselection of a sale's tables.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleTable;

import java.util.List;

public interface SaleTableDao {

	public void insert(SaleTable table) throws Exception;

	public void update(SaleTable table) throws Exception;

	public void delete(SaleTable table) throws Exception;

	public List<Long> getDiningTableIdsBySaleId(long saleId) throws Exception;
	
	public void updateTableDeSelectState(long saleId) throws Exception;
	
    public Sale getSaleByTableId(long diningTableId) throws Exception;
}
