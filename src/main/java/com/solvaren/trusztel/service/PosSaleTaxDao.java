/*
 * Declares storage for sale-level tax rows and two lookups by sale: one attaches the taxes to a
 * given sale, the other returns them as a list.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;

import java.util.List;

public interface PosSaleTaxDao {
    public void insert(PosSaleTax possaletax) throws Exception;

    public void update(PosSaleTax possaletax) throws Exception;

    public void delete(PosSaleTax possaletax) throws Exception;

    public PosSales getPosSaleTaxBySaleId(PosSales sales) throws Exception;

    public List<PosSaleTax> getSaleTaxById(long id) throws Exception;
}
