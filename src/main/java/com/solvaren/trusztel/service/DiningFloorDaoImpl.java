/*
 * Persists dining floors through the floor DAO from LoadContext.getHelper() and keeps their dining
 * tables in step. On insert and update, each table in the floor's collection is pointed back at
 * the floor and then stored. The table work goes through LoadContext.getDiningTableDao() or the
 * helper's table DAO. Deleting by name removes a floor's tables before the floor itself.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;

import java.util.ArrayList;
import java.util.List;

public class DiningFloorDaoImpl implements DiningFloorDao{

	@Override
	public void insert(DiningFloor diningFloor) throws Exception {
		// Creates the floor row first, then sets each table's floor to this one and inserts it
		// through the service-level table DAO. A null or empty table collection stores only the
		// floor.
		LoadContext.getHelper().getDiningFloorDao().create(diningFloor);
		if (diningFloor.getDiningTables() != null && diningFloor.getDiningTables().size() > 0) {
			for (DiningTable table : diningFloor.getDiningTables()) {
				table.setDiningFloor(diningFloor);
				LoadContext.getDiningTableDao().insert(table);
			}
		}
	}

	@Override
	public void update(DiningFloor diningFloor) throws Exception {
		LoadContext.getHelper().getDiningFloorDao().update(diningFloor);	
		// Updates the floor row, then re-links each of its tables to this floor before saving it.
		// With no tables, only the floor row changes.
		if (diningFloor.getDiningTables() != null && diningFloor.getDiningTables().size() > 0) {
			for (DiningTable table : diningFloor.getDiningTables()) {
				table.setDiningFloor(diningFloor);
				// A stored table is updated; a new one is inserted.
				LoadContext.getHelper().getDiningTableDao().createOrUpdate(table);
			}
		}
	}

	@Override
	public void delete(DiningFloor diningFloor) throws Exception {
		LoadContext.getHelper().getDiningFloorDao().delete(diningFloor);	
		
	}

	@Override
	public List<DiningFloor> getAllFloors() throws Exception {
		List<DiningFloor> floors = new ArrayList<DiningFloor>();
		floors=LoadContext.getHelper().getDiningFloorDao().queryForAll();
		System.out.println(floors.size()+ " >>>>>>>>>>>>>>>>>");
		return floors;
	}

	@Override
	public void deleteDiningFloorByName(String floorName) throws Exception {
		List<DiningFloor> floors = new ArrayList<DiningFloor>();
		// Every floor with this exact name is handled: each of its tables is deleted one by one,
		// and then the floor is removed via delete().
		floors=LoadContext.getHelper().getDiningFloorDao().queryBuilder().where().eq("floorName", floorName).query();
		for(DiningFloor floor : floors){	
			for(DiningTable table : floor.getDiningTables()){
				LoadContext.getDiningTableDao().delete(table);
			}
			delete(floor);
		}	
	}

	@Override
	public void deleteAllDiningFloors() throws Exception {
		List<DiningFloor> floors = new ArrayList<DiningFloor>();
		floors=LoadContext.getHelper().getDiningFloorDao().queryForAll();
		// Calls delete() for each floor, which removes only the floor row. Unlike
		// deleteDiningFloorByName, no tables are deleted here.
		for(DiningFloor floor : floors){
			delete(floor);
		}		
	}

}
