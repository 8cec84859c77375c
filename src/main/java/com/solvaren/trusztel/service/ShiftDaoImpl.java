/*
 * Stores shifts through the helper's shift DAO and reads back the code of the first stored shift.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Shift;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShiftDaoImpl implements ShiftDao{

	@Override
	public void insert(Shift shift) throws Exception {
		LoadContext.getHelper().getShiftDao().create(shift);
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<Shift> shiftList=new ArrayList<Shift>();
		
		shiftList=LoadContext.getHelper().getShiftDao().queryForAll();
		
		// The whole list is deleted in one call; the size check skips that call when the table is
		// empty.
		if(shiftList.size()>0){
			
			LoadContext.getHelper().getShiftDao().delete(shiftList);
		}
	}

	@Override
	public String getShiftCode() {
		
		List<Shift> shiftList=new ArrayList<Shift>();
		// SQL failures are printed and swallowed, so callers get null both on error and when no
		// shift exists.
		try{
			shiftList=LoadContext.getHelper().getShiftDao().queryForAll();
			
			if(shiftList.size()>0){
				
				// Only the first row returned by queryForAll is used.
				return shiftList.get(0).getCode();
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	

}
