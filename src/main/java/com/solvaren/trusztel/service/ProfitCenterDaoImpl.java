/*
 * Stores profit centers through the helper's profit-center DAO and lists them, filtered by the
 * device's allowed profit centers from DeviceUtil.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfitCenterDaoImpl implements ProfitCenterDao {

	@Override
	public void insert(ProfitCenter profitCenter) throws Exception {
		
		LoadContext.getHelper().getProfitCenterDao().create(profitCenter);
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<ProfitCenter> profitCenters = new ArrayList<ProfitCenter>(); 
		profitCenters = LoadContext.getHelper().getProfitCenterDao().queryForAll();
		
		if(profitCenters.size() >0)
		{
			// All rows are removed in one batch delete call.
			LoadContext.getHelper().getProfitCenterDao().delete(profitCenters);
		}
		
	}

	@Override
	public List<ProfitCenter> findAllProfitCenters() throws Exception {
		
		List<ProfitCenter> profitCenters = new ArrayList<ProfitCenter>(); 
		profitCenters = LoadContext.getHelper().getProfitCenterDao().queryForAll();
		// Logs each center name to standard error, or a notice when the query found none.
		if(profitCenters != null && profitCenters.size() >0)
		{
			for(ProfitCenter pc : profitCenters)
			{
				System.err.println("Profit Center -------->>>>> "+pc.getName());
			}
		}else{
			System.err.println(" --->>  profitcenters null");
		}


		// An ALL key in the allowed map returns every stored center unfiltered; otherwise only
		// centers whose name is a key in the map are kept. Example: with keys Bar and Kitchen,
		// stored centers Bar, Lobby and Kitchen give Bar and Kitchen, in stored order.
		if(DeviceUtil.getInstance().getAllowedProfitCentersMap().containsKey("ALL"))
		{
			return profitCenters;
		}else
		{
			List<ProfitCenter> backList = new ArrayList<ProfitCenter>();
			Iterator<ProfitCenter> proIt = profitCenters.iterator();
			while(proIt.hasNext())
			{
				ProfitCenter pl = proIt.next();
				if(DeviceUtil.getInstance().getAllowedProfitCentersMap().containsKey(pl.getName()))
				{
					backList.add(pl);
				}
			}
			return backList;
		}
		
	}

}
