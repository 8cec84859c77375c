/*
 * Implements the seat matrix DAO by handing each call to the helper's seat matrix DAO from
 * LoadContext, and matches a matrix to its screen through the screen_id column.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.SeatMatrix;

import java.util.ArrayList;
import java.util.List;

public class SeatMatrixDaoImpl implements SeatMatrixDao{

	@Override
	public void insert(SeatMatrix seatmatrix) throws Exception {
		LoadContext.getHelper().getSeatMatrixDao().create(seatmatrix);
	}

	@Override
	public void update(SeatMatrix seatmatrix) throws Exception {
		LoadContext.getHelper().getSeatMatrixDao().update(seatmatrix);
	}

	@Override
	public void delete(SeatMatrix seatmatrix) throws Exception {
		LoadContext.getHelper().getSeatMatrixDao().delete(seatmatrix);
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<SeatMatrix> seatMatrixs=new ArrayList<SeatMatrix>();
		
		seatMatrixs=LoadContext.getHelper().getSeatMatrixDao().queryForAll();
		
		for(SeatMatrix seatmatrix:seatMatrixs){
			
			delete(seatmatrix);
		}
	}

	@Override
	public SeatMatrix getSeatMatrixByScreen(Screen screen) throws Exception {
		
		List<SeatMatrix> seatMatrixs=new ArrayList<SeatMatrix>();
		
		// The Screen object itself is passed as the value for the screen_id filter.
		seatMatrixs=LoadContext.getHelper().getSeatMatrixDao().queryBuilder().where().eq("screen_id", screen).query();
		System.out.println("SEAT MATRIX SIZE   "+seatMatrixs.size());
		// Returns the first matrix found. If a screen has several matrices the rest are ignored,
		// and if it has none the method returns null.
		for(SeatMatrix seatmatrix:seatMatrixs){
			return seatmatrix;
		}
		return null;
	}

	@Override
	public void deleteSeatMatryxByScreen(Screen screen) throws Exception {
		
		List<SeatMatrix> seatMatrixs=new ArrayList<SeatMatrix>();
		
		seatMatrixs=LoadContext.getHelper().getSeatMatrixDao().queryBuilder().where().eq("screen_id", screen).query();
		System.out.println("SEAT MATRIX SIZE   "+seatMatrixs.size());
		
		// Unlike the getter, this deletes every matching matrix, not only the first.
		for(SeatMatrix seatmatrix:seatMatrixs){
			delete(seatmatrix);
		}
	}

}
