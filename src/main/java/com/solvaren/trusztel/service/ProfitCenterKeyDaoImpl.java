/*
 * Stores and reads ProfitCenterKeyMap rows through the helper's profit-center-key DAO, logging
 * each insert, update and name lookup to standard error.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ProfitCenterKeyMap;

import java.util.ArrayList;
import java.util.List;

public class ProfitCenterKeyDaoImpl implements ProfitCenterKeyDao {

	@Override
	public void insert(ProfitCenterKeyMap profitCenter) throws Exception {
		
		// toString is called on the argument, so a null argument throws here before the create
		// call.
		System.err.println("in insert "+ profitCenter.toString() );
		LoadContext.getHelper().getProfitCenterKeyDao().create(profitCenter);
	}

	@Override
	public void update(ProfitCenterKeyMap profitCenter) throws Exception {
		
		System.err.println("in update "+ profitCenter.toString() );
		LoadContext.getHelper().getProfitCenterKeyDao().update(profitCenter);
		
	}
	
	@Override
	public void deleteAll() throws Exception {
		
		List<ProfitCenterKeyMap> profitCenters = new ArrayList<ProfitCenterKeyMap>(); 
		profitCenters = LoadContext.getHelper().getProfitCenterKeyDao().queryForAll();
		
		// Removes every row in one batch delete call when any exist.
		if(profitCenters.size() >0)
		{
			LoadContext.getHelper().getProfitCenterKeyDao().delete(profitCenters);
		}
		
	}

	public ProfitCenterKeyMap getProfitcenterByName(String name) throws Exception {
		
		List<ProfitCenterKeyMap> profitCenters = new ArrayList<ProfitCenterKeyMap>(); 
		// Matches the name column exactly. If several rows share a name, only the first one the
		// query returns is handed back, and no match gives null.
		profitCenters = LoadContext.getHelper().getProfitCenterKeyDao().queryBuilder().where().eq("name", name).query();
		
		System.err.println("profitCenters.size()  "+ profitCenters.size());
		
		if(profitCenters.size() >0)
		{
			return profitCenters.get(0);
		}
		
		return null;
	}
	
	@Override
	public List<ProfitCenterKeyMap> findAllProfitCenters() throws Exception {
		
		List<ProfitCenterKeyMap> profitCenters = new ArrayList<ProfitCenterKeyMap>(); 
		profitCenters = LoadContext.getHelper().getProfitCenterKeyDao().queryForAll();
		// The names are only logged; the list is returned unchanged, whether null, empty or full.
		if(profitCenters != null && profitCenters.size() >0)
		{
			for(ProfitCenterKeyMap pc : profitCenters)
			{
				System.err.println("Profit Center -------->>>>> "+pc.getName());
			}
		}
		
		return profitCenters;
	}

}
