/*
 * Storage contract for cancel categories: single-row create, update and delete, plus clearing the
 * whole table.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CancelCategory;

public interface CancelCategoryDao {
	public void insert(CancelCategory cancelCategory) throws Exception;
	
	public void update(CancelCategory cancelCategory) throws Exception;
	
	public void delete(CancelCategory cancelCategory) throws Exception;
	
	public void deleteAllCancelCategories() throws Exception;
}
