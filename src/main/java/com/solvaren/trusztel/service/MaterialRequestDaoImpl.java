/*
 * Keeps MaterialRequest rows through the LoadContext helper's DAO. Single-row writes are forwarded
 * unchanged, and one query picks out pending requests by their send flag.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MaterialRequest;

import java.util.ArrayList;
import java.util.List;

public class MaterialRequestDaoImpl implements MaterialRequestDao {

	@Override
	public void insert(MaterialRequest materialRequest) throws Exception {
		LoadContext.getHelper().getMaterialRequestDao().create(materialRequest);
	}

	@Override
	public void update(MaterialRequest materialRequest) throws Exception {
		LoadContext.getHelper().getMaterialRequestDao().update(materialRequest);
	}

	@Override
	public void delete(MaterialRequest materialRequest) throws Exception {
		LoadContext.getHelper().getMaterialRequestDao().delete(materialRequest);
	}

	@Override
	public List<MaterialRequest> findAllUnSentRequests() throws Exception {
		List<MaterialRequest> list = new ArrayList<MaterialRequest>();
		// Only rows whose sendFlag is exactly "N" match; any other value, including null, is left
		// out. The empty list created above is discarded in favour of the query result.
		list = LoadContext.getHelper().getMaterialRequestDao().queryBuilder().where().eq("sendFlag", "N").query();
		return list;
	}


}
