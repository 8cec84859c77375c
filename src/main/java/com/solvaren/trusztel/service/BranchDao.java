/*
 * Storage contract for Branch records: single-row writes, clearing the table, listing every row,
 * and finding one branch by numeric id or by a code string.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Branch;

import java.util.List;

public interface BranchDao {

public void insert(Branch branch) throws Exception;
	
	public void update(Branch branch) throws Exception;
	
	public void delete(Branch branch) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public List<Branch> findAllBranchs() throws Exception;

	public Branch getBranchById(long branchId) throws Exception;
	
	public Branch getBranchByCode(String code) throws Exception;
	
}
