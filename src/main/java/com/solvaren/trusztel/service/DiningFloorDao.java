/*
 * Contract for dining floors: writes, listing all floors, and removing floors either by name or
 * all at once.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.DiningFloor;

import java.util.List;

public interface DiningFloorDao {
	void insert(DiningFloor diningFloor) throws Exception;

	void update(DiningFloor diningFloor) throws Exception;

	void delete(DiningFloor diningFloor) throws Exception;

	List<DiningFloor> getAllFloors() throws Exception;
	
	void deleteDiningFloorByName(String floorName) throws Exception;
	
	void deleteAllDiningFloors() throws Exception;	
 
}
