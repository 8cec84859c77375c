/*
 * Saves, updates and deletes MQtt records through the MQtt DAO that the LoadContext helper
 * supplies. getMQttService returns only the first stored row, or null when the table is empty.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MQtt;

import java.util.ArrayList;
import java.util.List;

public class MQttDaoImpl implements MQttDao {

	@Override
	public void insert(MQtt mqtt) throws Exception {
		LoadContext.getHelper().getMQttDao().create(mqtt);
	}

	@Override
	public void update(MQtt mqtt) throws Exception {
		LoadContext.getHelper().getMQttDao().update(mqtt);

	}

	@Override
	public void delete(MQtt mqtt) throws Exception {
		LoadContext.getHelper().getMQttDao().delete(mqtt);
	}


	@Override
	public void deleteAll() throws Exception {
		List<MQtt> mQttServices = new ArrayList<MQtt>();
		mQttServices = LoadContext.getHelper().getMQttDao().queryForAll();
		for (MQtt mQttService : mQttServices) {
			// Goes through this class's own delete for each row, so bulk removal takes the same
			// path as a single delete.
			delete(mQttService);
		}
	}

	@Override
	public MQtt getMQttService() throws Exception {
		List<MQtt> mqttService = new ArrayList<MQtt>();
		mqttService = LoadContext.getHelper().getMQttDao().queryForAll();
		for (MQtt mQttService : mqttService) {
			// Returns on the loop's first pass, so only the first row from queryForAll is used; an
			// empty result falls through to null.
			return mQttService;
		}
		return null;
	}
}
