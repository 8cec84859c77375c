/*
 * Declares storage for sales: single-row insert, update and delete, and lookups by sale id, park
 * code or receipt number. Business-date queries return all, cancelled, parked, settled or
 * unpublished parked sales, plus a count. Park codes also drive the deletion and a state update of
 * a parked sale.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Sale;

import java.util.List;

public interface SaleDao 
{
 	public void insert(Sale sale) throws Exception;

 	public void update(Sale sale) throws Exception;

 	public Sale getSaleBySaleId(long saleId) throws Exception;

 	public void delete(Sale sale) throws Exception;

 
 	public List<Sale> findSalesByBusinessDate(String businessDate) throws Exception;
 	
 	public List<Sale> findCancelledSalesByBusinessDate(String businessDate) throws Exception;
 	
 	public List<Sale> getParkedSalesByBusinessDate(String businessDate) throws Exception;
 	
 	public List<Sale> getSettledSalesByBusinessDate(String businessDate) throws Exception;
 	
 	/**
 	 * Returns the number of sales as a long rather than the sales themselves.
 	 */
 	public long findSalesSizeByBusinessDate(String businessDate) throws Exception;
 	
 	public List<Sale> findAllUnPublishedParkeOrdersBuBusinessDate(String businessDate) throws Exception;

 	public void deleteSaleByParkCode(String parkCode) throws Exception;

 	public Sale getSaleByParkCode(String parkCode) throws Exception;
 	
 	public void updateParkedSaleState(String parkCode) throws Exception;
 	
 	public Sale  getSaleByReceipt(String receiptNumber) throws Exception;

}
