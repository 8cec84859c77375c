/*
 * Manages SaleTable link rows through the ORMLite helper. Queries go by sale_id or diningTable_id
 * and follow each link into the dining table or sale DAO.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleTable;

import java.util.ArrayList;
import java.util.List;

public class SaleTableDaoImpl implements SaleTableDao {

	@Override
	public void insert(SaleTable table) throws Exception {

		LoadContext.getHelper().getSaleTableDao().create(table);
	}

	@Override
	public void update(SaleTable table) throws Exception {

		LoadContext.getHelper().getSaleTableDao().update(table);
	}

	@Override
	public void delete(SaleTable table) throws Exception {

		LoadContext.getHelper().getSaleTableDao().delete(table);
	}

	/**
	 * Maps each link row of the sale to its dining table id, in query order; the list is empty
	 * when the sale has no links.
	 */
	@Override
	public List<Long> getDiningTableIdsBySaleId(long saleId) throws Exception {
		List<Long> idList = new ArrayList<Long>();
		List<SaleTable> tables = new ArrayList<SaleTable>();
		tables = LoadContext.getHelper().getSaleTableDao().queryBuilder().where().eq("sale_id", saleId).query();
		for (SaleTable saleTable : tables) {
			idList.add(saleTable.getDiningTable_id());
		}
		return idList;
	}

	/**
	 * Marks each linked dining table deselected by its id; the link rows themselves are kept.
	 */
	@Override
	public void updateTableDeSelectState(long saleId) throws Exception {
		List<SaleTable> tables = new ArrayList<SaleTable>();
		tables = LoadContext.getHelper().getSaleTableDao().queryBuilder().where().eq("sale_id", saleId).query();
		for (SaleTable saleTable : tables) {
			LoadContext.getDiningTableDao().updateTableDeSelectState(saleTable.getDiningTable_id());
		}

	}

    /**
     * Loads each linked sale in full and returns the one from the last link row, or null when the
     * table has no link. Example: links to sales 4 then 9, in query order, return sale 9.
     */
    @Override
    public Sale getSaleByTableId(long diningTableId) throws Exception {

        List<SaleTable> tables = new ArrayList<SaleTable>();
		Sale sale = null;
        tables = LoadContext.getHelper().getSaleTableDao().queryBuilder().where().eq("diningTable_id", diningTableId).query();
		for (SaleTable saleTable : tables) {
			sale = LoadContext.getSaleDao().getSaleBySaleId(saleTable.getSale_id());
		}
		return sale;
    }

}
