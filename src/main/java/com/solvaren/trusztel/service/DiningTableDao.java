/*
 * Contract for dining tables: writes, lookups by floor or sale, and marking a table selected or
 * deselected.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;

import java.util.List;

public interface DiningTableDao {
	void insert(DiningTable diningTable) throws Exception;

	void update(DiningTable diningTable) throws Exception;

	void delete(DiningTable diningTable) throws Exception;

	List<DiningTable> getDiningTablesByFloor(long floorId) throws Exception;

	void deleteAllTablesByFloor(DiningFloor diningFloor) throws Exception;

	void updateTableSelectState(DiningTable diningTable) throws Exception;

	void updateTableDeSelectState(long tableId) throws Exception;
	
	List<DiningTable> getDiningTablesBySaleId(long saleId) throws Exception;
}
