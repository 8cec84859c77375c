/*
 * Implements BranchDao on top of the Branch DAO from LoadContext's helper, which it fetches anew
 * for each call. Both lookups load every row, filter in memory, and return null when nothing
 * matches.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Branch;

import java.util.ArrayList;
import java.util.List;

public class BranchDaoImpl implements BranchDao {
	@Override
	public void insert(Branch branch) throws Exception {
		LoadContext.getHelper().getBranchDao().create(branch);
	}
	
	@Override
	public void update(Branch branch) throws Exception {
		LoadContext.getHelper().getBranchDao().update(branch);
	}
	
	@Override
	public void delete(Branch branch) throws Exception {
		LoadContext.getHelper().getBranchDao().delete(branch);
	}
	
	@Override
	public void deleteAll() throws Exception {
		List<Branch> objectList = new ArrayList<>();
		objectList = LoadContext.getHelper().getBranchDao().queryForAll();
		// Skips the bulk delete when the table is already empty.
		if (objectList.size() > 0) {
			LoadContext.getHelper().getBranchDao().delete(objectList);
		}
	}

	@Override
	public List<Branch> findAllBranchs() throws Exception {
		List<Branch> branches = new ArrayList<Branch>();
		branches = LoadContext.getHelper().getBranchDao().queryForAll();
		return branches;
	}

	@Override
	public Branch getBranchById(long id) throws Exception {
		List<Branch> branches = new ArrayList<Branch>();
		branches = LoadContext.getHelper().getBranchDao().queryForAll();
		// Scans every branch in turn; the first one with an equal id is returned.
		for (Branch br : branches) {
			if (br.getId()==id) {
				return br;
			}
		}
		System.out.println("BRANCH NULL....");
		return null;
	}
	
	@Override
	public Branch getBranchByCode(String code) throws Exception {
		List<Branch> branches = new ArrayList<Branch>();
		branches = LoadContext.getHelper().getBranchDao().queryForAll();
		for (Branch br : branches) {
			// Each row is checked case-insensitively, first on its code and then on its name. With
			// "main", the first row in query order whose code or name is MAIN or Main is returned.
			// A null argument matches nothing and yields null.
			if (br.getCode().equalsIgnoreCase(code)) {
				return br;
			}
			else if (br.getName().equalsIgnoreCase(code)) {
				return br;
			}
		}
		System.out.println("BRANCH NULL....");
		return null;
	}
}
