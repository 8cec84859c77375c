/*
 * Declares persistence for sale item rows: single-row insert, update and delete, lookup of one
 * sale's items, and bulk deletion of a sale's items.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;

import java.util.List;

public interface SaleItemsDao {

	public void insert(SaleItems items) throws Exception;

	public void update(SaleItems items) throws Exception;

	public void delete(SaleItems items) throws Exception;



	public List<SaleItems> getSaleItemsBySale(Sale sale) throws Exception;

	public void deleteItemsBySaleId(Sale sale) throws Exception;
}
