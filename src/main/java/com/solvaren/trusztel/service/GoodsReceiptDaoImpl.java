/*
 * Persists goods receipts through the receipt DAO from LoadContext.getHelper(). Receipts whose
 * sync column is "N" are reported as unsent.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.GoodsReceipt;

import java.util.List;

public class GoodsReceiptDaoImpl implements GoodsReceiptDao {

	@Override
	public void insert(GoodsReceipt goodsReceipt) throws Exception {
		LoadContext.getHelper().getGoodsReceiptDao().create(goodsReceipt);
	}

	@Override
	public void update(GoodsReceipt goodsReceipt) throws Exception {
		LoadContext.getHelper().getGoodsReceiptDao().update(goodsReceipt);
	}

	@Override
	public void delete(GoodsReceipt goodsReceipt) throws Exception {
		LoadContext.getHelper().getGoodsReceiptDao().delete(goodsReceipt);
	}

	@Override
	public List<GoodsReceipt> findAllUnsentReceipts() throws Exception {
		// Returns the receipts with sync equal to "N" straight from the query, so the list is
		// empty rather than null when every receipt is synced.
		return LoadContext.getHelper().getGoodsReceiptDao().queryBuilder().where().eq("sync", "N").query();
	}

}
