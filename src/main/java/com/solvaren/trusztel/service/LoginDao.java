/*
 * Declares the Login data-access operations that LoginDaoImpl fulfils through the database helper:
 * insert, update and delete, single-record lookups, and a list query keyed by business date.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Login;

import java.util.List;

public interface LoginDao {
	public void insert(Login login)throws Exception;
	public void update(Login login)throws Exception;
	public void delete(Login login)throws Exception;
	public Login getPosUser()throws Exception;
	public Login getLoginByUserNPassword(String user_id,String password)throws Exception ;
	public Login getLoginByUser(String user_id)throws Exception;
	public List<Login>findAllUnsendFlags(String business_date)throws Exception;
}
