/*
 * Declares storage for tenant records: writes, a bulk delete, and lookups for the first stored
 * tenant or one matched by a name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosTenant;

public interface PosTenantDao {
	public void insert(PosTenant postenant) throws Exception;

	public void update(PosTenant postenant) throws Exception;

	public void deleteAll() throws Exception;
	
	public void delete(PosTenant posTenant) throws Exception;
	
	public PosTenant getTenantDetails() throws Exception;

	public PosTenant getTenantBusinessmodel(String BusinessModel)
			throws Exception;
}
