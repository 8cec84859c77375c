/*
 * Contract for storing goods receipts and listing those not yet sent.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.GoodsReceipt;

import java.util.List;

public interface GoodsReceiptDao {

	 void insert(GoodsReceipt goodsReceipt) throws Exception;
	 
	 void update(GoodsReceipt goodsReceipt) throws Exception;
	 	
	 void delete(GoodsReceipt goodsReceipt) throws Exception;

	 List<GoodsReceipt> findAllUnsentReceipts() throws Exception;

}
