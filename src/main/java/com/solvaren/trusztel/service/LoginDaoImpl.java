/*
 * Implements LoginDao by fetching the helper's login DAO from LoadContext on every call, so
 * LoadContext.init must run first. Each single-record lookup takes the first match from its query
 * result and returns null when the result is empty.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Login;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginDaoImpl implements LoginDao{
	
	@Override
	public void insert(Login login) throws Exception {
		LoadContext.getHelper().getLoginDao().create(login);
	}

	@Override
	public void update(Login login) throws Exception {
		LoadContext.getHelper().getLoginDao().update(login);
	}

	@Override
	public void delete(Login login) throws Exception {
		LoadContext.getHelper().getLoginDao().delete(login);
	}

	@Override
	public Login getPosUser() throws Exception {
		List<Login> loginList = new ArrayList<Login>();
		List<Login> results = LoadContext.getHelper().getLoginDao().queryForAll();
		Iterator<Login> iter = results.iterator();
		Login login;
		// The loop body returns on its first pass, so only the first row from queryForAll is used
		// and its role printed to standard error. An empty table falls through to null.
		while (iter.hasNext()) {
			login = iter.next();
			System.err.println(login.getUser_role() + " ****** ROLES");
			return login;

		}
		return null;
	}

	@Override
	public Login getLoginByUserNPassword(String user_id, String password) throws Exception {
		List<Login> loginList = new ArrayList<Login>();
		// Matches both the userId and password columns by equality; when several rows match, the
		// first one returned by the query wins.
		List<Login> results = LoadContext.getHelper().getLoginDao().queryBuilder().where().eq("userId",user_id).and().eq("password",password).query();
		Iterator<Login> iter = results.iterator();
		Login login;
		while (iter.hasNext()) {
			login = iter.next();
			return login;

		}
		return null;
	}

	@Override
	public Login getLoginByUser(String user_id) throws Exception {
		List<Login> loginList = new ArrayList<Login>();
		List<Login> results = LoadContext.getHelper().getLoginDao().queryBuilder().where().eq("userId",user_id).query();
		Iterator<Login> iter = results.iterator();
		Login login;
		while (iter.hasNext()) {
			login = iter.next();
			return login;

		}
		return null;
	}

	@Override
	public List<Login> findAllUnsendFlags(String business_date) throws Exception {
		List<Login> loginList = new ArrayList<Login>();
		// Selects rows whose business_date equals the argument and whose sendFlag column holds
		// exactly "N".
		return loginList = LoadContext.getHelper().getLoginDao().queryBuilder().where().eq("business_date",business_date).and().eq("sendFlag","N").query();
	}

}
