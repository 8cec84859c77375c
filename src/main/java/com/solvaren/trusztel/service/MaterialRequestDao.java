/*
 * Contract for storing MaterialRequest records and listing the ones not yet sent.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MaterialRequest;

import java.util.List;

public interface MaterialRequestDao {

	void insert(MaterialRequest sendMaterialRequest) throws Exception;
	
	void delete(MaterialRequest sendMaterialRequest) throws Exception;
	
	void update(MaterialRequest sendMaterialRequest) throws Exception;
	
	/**
	 * The implementation treats unsent as a sendFlag equal to "N".
	 */
	List<MaterialRequest> findAllUnSentRequests() throws Exception;

}
