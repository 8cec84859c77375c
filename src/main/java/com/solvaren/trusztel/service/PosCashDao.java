/*
 * Declares insert, update and delete for cash records; nothing here reads them back.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosCash;

public interface PosCashDao {
    public void insert(PosCash poscash) throws Exception;

    public void update(PosCash poscash) throws Exception;

    public void delete(PosCash poscash) throws Exception;
}
