/*
 * Writes sale-level tax rows through the helper's sale-tax DAO and reads them back by the sale_id
 * column.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;

import java.util.List;

public class PosSaleTaxDaoImpl implements PosSaleTaxDao {

    @Override
    public void insert(PosSaleTax possaletax) throws Exception {
        LoadContext.getHelper().getPosSaleTaxeDao().create(possaletax);

    }

    @Override
    public void update(PosSaleTax possaletax) throws Exception {
        LoadContext.getHelper().getPosSaleTaxeDao().update(possaletax);

    }

    @Override
    public void delete(PosSaleTax possaletax) throws Exception {
        LoadContext.getHelper().getPosSaleTaxeDao().delete(possaletax);
    }

    /**
     * The taxes found for the sale's id are set on the passed-in sale, and that same object is
     * returned, so callers may ignore the result. When the query gives null, the sale's existing
     * tax list is left as it was.
     */
    @Override
    public PosSales getPosSaleTaxBySaleId(PosSales sales) throws Exception {
        List<PosSaleTax> taxs = LoadContext.getHelper().getPosSaleTaxeDao()
                .queryBuilder().where().eq("sale_id", sales.getId()).query();
        if (taxs != null) {
            sales.setTaxItems(taxs);
        }

        return sales;
    }

    /**
     * The id given is matched against the sale_id column, so the result holds every tax row of
     * that sale.
     */
    @Override
    public List<PosSaleTax> getSaleTaxById(long id) throws Exception {
        List<PosSaleTax> taxs = LoadContext.getHelper().getPosSaleTaxeDao()
                .queryBuilder().where().eq("sale_id", id).query();
        return taxs;

    }

}
