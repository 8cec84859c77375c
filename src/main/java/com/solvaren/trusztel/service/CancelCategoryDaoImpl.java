/*
 * Implements CancelCategoryDao by passing each call to the cancel-category DAO from LoadContext's
 * helper.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CancelCategory;

import java.util.ArrayList;
import java.util.List;

public class CancelCategoryDaoImpl implements CancelCategoryDao {

	@Override
	public void insert(CancelCategory cancelCategory) throws Exception {
		LoadContext.getHelper().getCancelCategoryDao().create(cancelCategory);

	}

	@Override
	public void update(CancelCategory cancelCategory) throws Exception {
		LoadContext.getHelper().getCancelCategoryDao().update(cancelCategory);

	}

	@Override
	public void delete(CancelCategory cancelCategory) throws Exception {
		LoadContext.getHelper().getCancelCategoryDao().delete(cancelCategory);

	}

	@Override
	public void deleteAllCancelCategories() throws Exception {
		List<CancelCategory> objectList=new ArrayList<>();
		objectList=LoadContext.getHelper().getCancelCategoryDao().queryForAll();
		// Loads every row and deletes them together as one list. The delete is skipped when the
		// query returns no rows, so clearing an empty table issues no delete.
		if (objectList.size()>0) {
			LoadContext.getHelper().getCancelCategoryDao().delete(objectList);
		}
	}

	
	
	
}
