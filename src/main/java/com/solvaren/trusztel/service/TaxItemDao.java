/*
 * Declares writes for tax items and two reads of the tax items that belong to a sale item: one
 * fills a PosItems and one returns the list.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.TaxItem;

import java.util.List;

public interface TaxItemDao {
	public void insert(TaxItem taxItem) throws Exception;

	public void update(TaxItem taxItem) throws Exception;

	public void delete(TaxItem taxItem) throws Exception;

	public PosItems getTaxItems(PosItems posItems) throws Exception;

	public List<TaxItem> getTaxItems(Long saleItemId) throws Exception;
}
