/*
 * Declares write operations for sale line items, plus one lookup that returns every item belonging
 * to a sale id.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosItems;

import java.util.List;

public interface PosItemsDao {
    public void insert(PosItems positems) throws Exception;

    public void update(PosItems positems) throws Exception;

    public void delete(PosItems positems) throws Exception;

    public List<PosItems> getPosItemsBySaleId(long id) throws Exception;
}
