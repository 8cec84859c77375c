/*
 * Thin wrapper over the ORMLite sub-item DAO whose lookups and bulk deletion key on the
 * sale_item_id column, using the parent item's id.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;

import java.util.ArrayList;
import java.util.List;

public class SaleSubItemsDaoImpl implements SaleSubItemsdao {

    @Override
    public void insert(SaleSubItems subItems) throws Exception {
        System.out.println("Sale sub items inserted....");
        LoadContext.getHelper().getSaleSubItemsDao().create(subItems);
    }

    @Override
    public void update(SaleSubItems subItems) throws Exception {
        LoadContext.getHelper().getSaleSubItemsDao().update(subItems);

    }

    @Override
    public void delete(SaleSubItems subItems) throws Exception {
        LoadContext.getHelper().getSaleSubItemsDao().delete(subItems);

    }

    /**
     * Returns the sub-items stored under the item's id; the ORMLite query yields an empty list
     * when none match.
     */
    @Override
    public List<SaleSubItems> getSaleSubItemsBySaleItem(SaleItems items) throws Exception {
        return LoadContext.getHelper().getSaleSubItemsDao().queryBuilder().where().eq("sale_item_id", items.getId()).query();
    }

    /**
     * Loads the item's sub-items and passes the whole list to one batch delete.
     */
    @Override
    public void deleteSubItemsByItemsId(SaleItems items) throws Exception {
        List<SaleSubItems> subItems = new ArrayList<SaleSubItems>();
        subItems = LoadContext.getHelper().getSaleSubItemsDao().queryBuilder().where().eq("sale_item_id", items.getId()).query();
        LoadContext.getHelper().getSaleSubItemsDao().delete(subItems);
    }

}
