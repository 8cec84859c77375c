/*
 * Declares MQtt record storage operations (insert, update, delete, delete-all and a single-record
 * fetch) that LoadContext exposes through getMQttDao.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MQtt;

public interface MQttDao {
	public void insert(MQtt mQtt)throws Exception;
	public void update(MQtt mQtt)throws Exception;
	public void delete(MQtt mQtt)throws Exception;
	public void deleteAll()throws Exception;
	public MQtt getMQttService()throws Exception;
}
