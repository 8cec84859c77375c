/*
 * Declares inserting a shift, clearing all shifts, and reading the current shift code.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Shift;

public interface ShiftDao {

	public void insert(Shift shift)throws Exception;
	
	public void deleteAll()throws Exception;
	
	public String getShiftCode();
}
