/*
 * Stores MyUom rows through the LoadContext helper's UOM DAO, with name lookup on the uom column.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MyUom;

import java.util.List;

public class MyUomDaoImpl implements MyUomDao {

	@Override
	public void insert(MyUom uom) throws Exception {
		LoadContext.getHelper().getMyUomDao().create(uom);
	}

	@Override
	public void update(MyUom uom) throws Exception {
		LoadContext.getHelper().getMyUomDao().update(uom);
	}

	@Override
	public void delete(MyUom uom) throws Exception {
		LoadContext.getHelper().getMyUomDao().delete(uom);
	}
	
	@Override
	public void deleteAll() throws Exception {
		List<MyUom> allUomList = LoadContext.getHelper().getMyUomDao().queryForAll();
		// A null result is skipped; otherwise each unit is deleted with its own call.
		if(allUomList != null) {
			for(MyUom myUom: allUomList) {
				LoadContext.getHelper().getMyUomDao().delete(myUom);
			}
		}
		
	}

	@Override
	public List<MyUom> findAllUom() throws Exception {
		// Returns the DAO's list directly, in database order.
		return LoadContext.getHelper().getMyUomDao().queryForAll();
		
	}
	
	@Override
	public MyUom getUomByName(String uomName) throws Exception {
		// Exact match on the uom column; only the first matching row is returned, and null when
		// none match.
		List<MyUom> allUomList = LoadContext.getHelper().getMyUomDao().queryBuilder().where().eq("uom", uomName).query();
		if(allUomList != null) {
			for(MyUom myUom: allUomList) {
				return myUom;
			}
		}
		return null;
	}

}
