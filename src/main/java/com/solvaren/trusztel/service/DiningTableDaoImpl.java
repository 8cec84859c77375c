/*
 * Persists dining tables through the table DAO from LoadContext.getHelper(). Selection is kept as
 * an isSelected string of "Y" or "N". Selecting a table reloads it by id, marks it and links it to
 * a sale. Deselecting only resets the flag.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;

import java.util.ArrayList;
import java.util.List;

public class DiningTableDaoImpl implements DiningTableDao {

	@Override
	public void insert(DiningTable category) throws Exception {
		LoadContext.getHelper().getDiningTableDao().create(category);
	}

	@Override
	public void update(DiningTable category) throws Exception {
		LoadContext.getHelper().getDiningTableDao().update(category);
	}

	@Override
	public void delete(DiningTable category) throws Exception {
		LoadContext.getHelper().getDiningTableDao().delete(category);
	}

	@Override
	public List<DiningTable> getDiningTablesByFloor(long floorId) throws Exception {
		List<DiningTable> diningTables = new ArrayList<DiningTable>();
		// Matches the floor_id foreign column. An unknown floor gives an empty list, not null.
		diningTables = LoadContext.getHelper().getDiningTableDao().queryBuilder().where().eq("floor_id", floorId).query();
		return diningTables;
	}

	@Override
	public void deleteAllTablesByFloor(DiningFloor diningFloor) throws Exception {
		List<DiningTable> diningTables = new ArrayList<DiningTable>();
		// Deletes the floor's tables one at a time in ascending id order, using the id of the
		// floor passed in.
		diningTables = LoadContext.getHelper().getDiningTableDao().queryBuilder().orderBy("id", true).where().eq("floor_id", diningFloor.getId()).query();
		for (DiningTable table : diningTables) {
			LoadContext.getHelper().getDiningTableDao().delete(table);
		}
	}

	@Override
	public void updateTableSelectState(DiningTable diningTable) throws Exception {
		List<DiningTable> diningTables = new ArrayList<DiningTable>();
		System.out.println(diningTable.getId() + "   <><><>");
		// Reloads the table by id, so the passed object only supplies its id and sale.
		diningTables = LoadContext.getHelper().getDiningTableDao().queryBuilder().orderBy("id", true).where().eq("id", diningTable.getId()).query();
		System.out.println(diningTable.getId() + "   <><><>" + diningTables.size());
		// The stored table with this id is set to "Y", given the sale from the passed table, and
		// saved through update(). If no row has the id, nothing changes.
		for (DiningTable table : diningTables) {
			table.setIsSelected("Y");
			table.setSale(diningTable.getSale());
			update(table);
			System.out.println(table.getTableName() + "   IS UPDATED.....");
		}
	}

	@Override
	public void updateTableDeSelectState(long tableId) throws Exception {
		List<DiningTable> diningTables = new ArrayList<DiningTable>();
		// Sets isSelected to "N" on the table with this id. Its sale link is left as it is.
		diningTables = LoadContext.getHelper().getDiningTableDao().queryBuilder().where().eq("id", tableId).query();
		for (DiningTable table : diningTables) {
			table.setIsSelected("N");
			update(table);
		}
	}

	@Override
	public List<DiningTable> getDiningTablesBySaleId(long saleId) throws Exception{
		List<DiningTable> diningTables = new ArrayList<DiningTable>();
		// Returns every table whose sale_id equals saleId. The list can hold several tables, or
		// none.
		diningTables = LoadContext.getHelper().getDiningTableDao().queryBuilder().where().eq("sale_id", saleId).query();
		return diningTables;
	}
}
