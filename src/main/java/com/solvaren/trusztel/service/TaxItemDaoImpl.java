/*
 * Hands each call to the helper's tax item DAO and looks up tax items by the sale_item_id column.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.TaxItem;

import java.util.List;

public class TaxItemDaoImpl implements TaxItemDao {

	@Override
	public void insert(TaxItem taxItem) throws Exception {
		LoadContext.getHelper().getTaxItemDao().create(taxItem);
	}

	@Override
	public void update(TaxItem taxItem) throws Exception {
		LoadContext.getHelper().getTaxItemDao().update(taxItem);
	}

	@Override
	public void delete(TaxItem taxItem) throws Exception {
		LoadContext.getHelper().getTaxItemDao().delete(taxItem);
	}

	@Override
	public PosItems getTaxItems(PosItems posItems) throws Exception {

		// The PosItems id is used as the sale item id.
		List<TaxItem> taxItems = LoadContext.getHelper().getTaxItemDao().queryBuilder().where().eq("sale_item_id", posItems.getId()).query();

		// The list is set even when it is empty, and the same PosItems that was passed in is
		// returned.
		if (taxItems != null) {
			
			posItems.setTaxItems(taxItems);
		}

		return posItems;
	}

	@Override
	public List<TaxItem> getTaxItems(Long saleItemId) throws Exception {
		List<TaxItem> taxItems = LoadContext.getHelper().getTaxItemDao()
				.queryBuilder().where().eq("sale_item_id", saleItemId).query();

		// Here an empty result becomes null instead of an empty list.
		if (taxItems != null && taxItems.size() > 0) {
			return taxItems;
		}
		return null;
	}

}
