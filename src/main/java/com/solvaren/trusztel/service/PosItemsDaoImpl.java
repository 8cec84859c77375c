/*
 * Persists sale line items together with their tax items and reads them back per sale. An item is
 * written through the helper's item DAO first. Then each of its tax items is linked back to it and
 * passed to LoadContext's tax-item DAO, so the item row exists before its taxes are written.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.TaxItem;

import java.util.ArrayList;
import java.util.List;

public class PosItemsDaoImpl implements PosItemsDao {

    @Override
    public void insert(PosItems positems) throws Exception {
        LoadContext.getHelper().getPosItemsDao().create(positems);
        System.err.println("PosItems inserted - >  " + positems.toString());
        // A null or empty tax list skips the tax loop; the else branch only prints whether the
        // list was null.
        if (positems.getTaxItems() != null && positems.getTaxItems().size() > 0){
            for (TaxItem tax : positems.getTaxItems()) {
                tax.setPosItems(positems);
                LoadContext.getTaxItemDao().insert(tax);
            }
        }else{
            System.err.println("  dto.getTaxItems() != null.........   " + (positems.getTaxItems() == null));
        }
    }

    @Override
    public void update(PosItems positems) throws Exception {
        LoadContext.getHelper().getPosItemsDao().update(positems);
        // The item is written first, then each attached tax item is re-linked to it and written
        // through update rather than insert.
        if (positems.getTaxItems() != null
                && positems.getTaxItems() != null) {
            for (TaxItem tax : positems.getTaxItems()) {
                tax.setPosItems(positems);
                LoadContext.getTaxItemDao().update(tax);
            }
        }
    }

    @Override
    public void delete(PosItems positems) throws Exception {
        LoadContext.getHelper().getPosItemsDao().delete(positems);

    }

    /**
     * Items are filtered on sale_id and sorted by ascending id. Each one is handed to the tax-item
     * DAO's getTaxItems before the list is returned.
     */
    @Override
    public List<PosItems> getPosItemsBySaleId(long id) throws Exception {

        List<PosItems> PosItemList = new ArrayList<PosItems>();

        PosItemList = LoadContext.getHelper().getPosItemsDao()
                .queryBuilder().orderBy("id", true).where()
                .eq("sale_id", id).query();
        for (PosItems posItem : PosItemList) {
            LoadContext.getTaxItemDao().getTaxItems(posItem);
        }
        return PosItemList;
    }

}
