/*
 * Declares storage for seat matrices: insert, update, delete, clearing all rows, and reading or
 * deleting the matrix tied to a given screen.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.SeatMatrix;

public interface SeatMatrixDao {

	public void insert(SeatMatrix seatmatrix)throws Exception;
	
	public void update(SeatMatrix seatmatrix)throws Exception;
	
	public void delete(SeatMatrix seatmatrix)throws Exception;
	
	public void deleteAll()throws Exception;
	
	public SeatMatrix getSeatMatrixByScreen(Screen screen)throws Exception;
	
	public void deleteSeatMatryxByScreen(Screen screen)throws Exception;
}
