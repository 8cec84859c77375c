/*
 * Stores MappingGroupIDs rows and reads them back through the group-id DAO from the LoadContext
 * helper. Writes pass straight to that DAO. Reads either return every row or filter a single
 * column: the printerMapping_id foreign key or the category. None of the queries add ordering, so
 * rows come back in whatever order the database yields.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MappingGroupIdDao;
import com.solvaren.trusztel.domain.PrinterMapping;

import java.util.ArrayList;
import java.util.List;

public class MappingGroupIdDaoImpl implements MappingGroupIdDao {

	@Override
	public void insert(MappingGroupIDs mappingGroupIDs) throws Exception {
		LoadContext.getHelper().getGroupIdDao().create(mappingGroupIDs);
	}

	@Override
	public void update(MappingGroupIDs mappingGroupIDs) throws Exception {
		LoadContext.getHelper().getGroupIdDao().update(mappingGroupIDs);
	}

	@Override
	public void delete(MappingGroupIDs mappingGroupIDs) throws Exception {
		LoadContext.getHelper().getGroupIdDao().delete(mappingGroupIDs);
	}

	@Override
	public void deleteAll() throws Exception {
		List<MappingGroupIDs> mappingGroupID = new ArrayList<MappingGroupIDs>();
		mappingGroupID = LoadContext.getHelper().getGroupIdDao().queryForAll();
		// The size check means the collection delete is only called when rows exist; those rows
		// are then removed in one collection call rather than one at a time.
		if(mappingGroupID.size() > 0) {
			LoadContext.getHelper().getGroupIdDao().delete(mappingGroupID);
		}
	}

	@Override
	public List<MappingGroupIDs> getGroupsByMapping(PrinterMapping printerMapping)
			throws Exception {
		List<MappingGroupIDs> mappingGroupIDs = new ArrayList<MappingGroupIDs>();
		// Filters the printerMapping_id column by the mapping's sno, so the argument must be
		// non-null and hold the key the rows were stored under.
		mappingGroupIDs = LoadContext.getHelper().getGroupIdDao().queryBuilder().where().eq("printerMapping_id",
				printerMapping.getSno()).query();
		// Both branches return the query result unchanged: a null stays null, and an empty list is
		// passed back as it is.
		if(mappingGroupIDs != null)
			return mappingGroupIDs;
		else return null;
	}

	@Override
	public List<MappingGroupIDs> getIDbyCategory(String category)
			throws Exception {
		List<MappingGroupIDs> mappingGroupIDs ;
		// Exact match on category, with no trimming or case folding of the argument.
		mappingGroupIDs = LoadContext.getHelper().getGroupIdDao().queryBuilder().where().eq("category",
				category).query();
		return mappingGroupIDs;
	}

	@Override
	public List<MappingGroupIDs> findAllGroupIds() throws Exception {
		List<MappingGroupIDs> mappingGroupIDs = new ArrayList<MappingGroupIDs>();
		mappingGroupIDs = LoadContext.getHelper().getGroupIdDao().queryForAll();
		return mappingGroupIDs;
	}

}
