/*
 * Contract for storing units of measure and looking one up by name.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MyUom;

import java.util.List;

public interface MyUomDao {

	void insert(MyUom uom) throws Exception;

	void update(MyUom uom) throws Exception;

	void delete(MyUom uom) throws Exception;
	
	void deleteAll() throws Exception;

	List<MyUom> findAllUom() throws Exception;
	
	MyUom getUomByName(String uomName) throws Exception;
}
