/*
 * Persists sales through the ORMLite sale DAO held by LoadContext and writes or reads their items,
 * dining-table links and tax lists by hand, each through its own DAO. Writes create or update the
 * sale row before touching children, because the child rows are keyed by the sale's id. Reads by
 * business date split parked orders (isParkOrder true) from settled ones. They then attach taxes
 * found through PosSales rows that share the receipt number, and reload each sale item's
 * sub-items. Lookups by receipt, park code and id return the first matching row with its items
 * filled in, or null.
 */
package com.solvaren.trusztel.service;

import com.j256.ormlite.stmt.QueryBuilder;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.SaleTable;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaleDaoImpl implements SaleDao {

    /**
     * Creates the sale row first, since the SaleTable links and items written below take their
     * sale id and sale reference from it. For a parked order, each dining table is marked selected
     * with this sale and a SaleTable row joins the two ids. Items are then inserted with their own
     * customization and sub-item cascade.
     */
    public void insert(Sale sale) throws Exception {
        LoadContext.getHelper().getSaleDao().create(sale);
        if (sale.isParkOrder()) {
            System.out.println("ORDER IS PARKED ORDER>>>>>>>>  UPDATING DINING TABLES" +sale.getDiningTables());
            if (sale.getDiningTables() != null) {
                for (DiningTable diningTables : sale.getDiningTables()) {
                    SaleTable table = new SaleTable();
                    table.setSale_id(sale.getId());
                    table.setDiningTable_id(diningTables.getId());
                    diningTables.setSale(sale);
                    LoadContext.getDiningTableDao().updateTableSelectState(diningTables);
                    LoadContext.getSaleTableDao().insert(table);
                }
            }
        }
        if (sale.getSaleItems() != null) {
            for (SaleItems items : sale.getSaleItems()) {
                items.setSale(sale);
                LoadContext.getSaleItemsDao().insert(items);
            }
        }
        // Runs after the parked-order block, so a parked order with MQ enabled has each table both
        // marked selected and inserted through the dining table DAO; a settled sale with MQ
        // enabled gets only the insert.
        if(DeviceUtil.getInstance().isEnableMQ()){
            if (sale.getDiningTables() != null) {
                for (DiningTable diningTables : sale.getDiningTables()) {
                    diningTables.setSale(sale);
                    LoadContext.getDiningTableDao().insert(diningTables);
                }
            }
        }
    }

    /**
     * Updates the sale row, then, only when the sale carries an item list, deletes every stored
     * item row for the sale and reinserts the current list, so items dropped from the list vanish.
     * A null list leaves stored items as they are, and dining-table links are not touched here.
     */
    public void update(Sale sale) throws Exception {
        LoadContext.getHelper().getSaleDao().update(sale);
        System.out.println(sale.getId()  +"  >>>>>>>>>>>>>>>>>>>");
        if (sale.getSaleItems() != null) {
            LoadContext.getSaleItemsDao().deleteItemsBySaleId(sale);
            for (SaleItems items : sale.getSaleItems()) {
                items.setSale(sale);
                System.out.println(" <<<<<<<<<<<<<<<  " + items.getSale().getId() + "  >>>>>>>>>>>>>>>>>>>");
                LoadContext.getSaleItemsDao().insert(items);
            }
        }
    }

    /**
     * Deletes only the sale row; item and SaleTable rows are left as they are.
     */
    public void delete(Sale sale) throws Exception {
        LoadContext.getHelper().getSaleDao().delete(sale);
    }

    /**
     * Both queries share the same date and not-cancelled filter and differ only in isParkOrder.
     * Both sort by descending id, so each group lists the newest rows first.
     */
    public List<Sale> findSalesByBusinessDate(String businessDate) throws Exception {
        List<Sale> sales = new ArrayList<Sale>();
        List<Sale> parkedOrders = new ArrayList<Sale>();

        QueryBuilder<Sale, Integer> queryBuilder = LoadContext.getHelper().getSaleDao().queryBuilder();
        Boolean isCancelled = false;
        parkedOrders = queryBuilder
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled", isCancelled)
                .and().eq("isParkOrder", true)
                .query();
        sales = LoadContext.getHelper().getSaleDao().queryBuilder()
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled", isCancelled)
                .and().eq("isParkOrder", false)
                .query();
        for (Sale sale : sales) {


            // Settled sales take the taxes stored under the id of the one PosSales row this lookup
            // returns. With no such row their taxes stay as loaded, and a failure reading them is
            // printed without stopping the loop.
            PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());

            if (posSales !=null ){
                try {
                    sale.setPosSaleTaxes(LoadContext.getPosSaleTaxDao().getSaleTaxById(posSales.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }



        // parked orders come first, followed by the settled sales
        parkedOrders.addAll(sales);

        // Tax items of every PosSales row sharing the receipt number are appended to the sale's
        // existing taxes for parked orders; settled sales already took theirs above.
        for (Sale sale : parkedOrders) {

            // A failed lookup is printed and only skips the tax step; the sub-item step below
            // still runs for that sale.
            try {
                List<PosSales> posSaleList = LoadContext.getPosSalesDao().findSalesByReceiptNo(sale.getReceiptNo());
                if (sale.isParkOrder()) {
                    for (PosSales posSales : posSaleList) {
                        sale.getPosSaleTaxes().addAll(posSales.getTaxItems());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs for parked and settled sales alike, replacing each item's sub-items with a
            // fresh query keyed by the item's id.
            for (SaleItems saleItems : sale.getSaleItems()) {

                List<SaleSubItems> saleSubItemsList = LoadContext.getSaleSubItemsdao().getSaleSubItemsBySaleItem(saleItems);
                System.out.println("SSIS " + saleSubItemsList + "     " + saleSubItemsList.size());
                if (saleSubItemsList != null) {
                    saleItems.setSubItems(saleSubItemsList);
                }

            }
        }
        // The returned list is the parked query's list with the settled sales appended to it.
        return parkedOrders;
    }

    /**
     * Counts the date's non-cancelled sales, parked and settled together, by loading the rows and
     * taking the list size. The id ordering has no effect on the count.
     */
    public long findSalesSizeByBusinessDate(String businessDate) throws Exception {
        List<Sale> sales = new ArrayList<Sale>();
        sales = LoadContext.getHelper().getSaleDao().queryBuilder()
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled", false).query();

        return sales.size();
    }

    /**
     * Removes every sale with the park code. For each sale, its item rows are deleted and the
     * dining tables linked through its SaleTable rows are marked deselected. Then all the sale
     * rows go in one batch delete. The SaleTable rows are read but not deleted here.
     */
    @Override
    public void deleteSaleByParkCode(String parkCode) throws Exception {
        List<Sale> sale = new ArrayList<Sale>();
        sale = LoadContext.getHelper().getSaleDao().queryBuilder()
                .where().eq("parkCode", parkCode)
                .query();
        for (Sale sales : sale) {

            LoadContext.getSaleItemsDao().deleteItemsBySaleId(sales);
            LoadContext.getSaleTableDao().updateTableDeSelectState(sales.getId());
        }

        LoadContext.getHelper().getSaleDao().delete(sale);

    }

    /**
     * Returns the first sale with the receipt number, with its items (including their sub-items,
     * through the items DAO) and, when a PosSales row for the receipt exists, its taxes. Returns
     * null when no sale matches. The loop returns on its first pass, so later matches are never
     * filled.
     */
    @Override
    public Sale getSaleByReceipt(String refNo) throws Exception {
        List<Sale> sale = new ArrayList<Sale>();
        sale = LoadContext.getHelper().getSaleDao().queryBuilder()
                .where().eq("receiptNo", refNo)
                .query();
        Iterator item = sale.iterator();
        while (item.hasNext()) {
            Sale obj = (Sale) item.next();
            List<SaleItems> saleitems = LoadContext.getSaleItemsDao().getSaleItemsBySale(obj);
            if (saleitems != null) {
                obj.setSaleItems(saleitems);
            }
            // Taxes here are keyed by the id of the PosSales row with this receipt number.
            PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(obj.getReceiptNo());
            List<PosSaleTax> posSaleTaxList = posSales != null ? LoadContext.getPosSaleTaxDao().getSaleTaxById(posSales.getId()) : null;
            if (posSaleTaxList != null){
                obj.setPosSaleTaxes(posSaleTaxList);
            }
            return obj;
        }

        return null;
    }

    /**
     * First-match lookup by park code that fills items only; taxes and dining tables stay as
     * loaded. Returns null when no sale has the code.
     */
    @Override
    public Sale getSaleByParkCode(String parkCode) throws Exception {
        List<Sale> sale = new ArrayList<Sale>();
        sale = LoadContext.getHelper().getSaleDao().queryBuilder()
                .where().eq("parkCode", parkCode)
                .query();
        Iterator item = sale.iterator();
        while (item.hasNext()) {
            Sale obj = (Sale) item.next();
            List<SaleItems> saleitems = LoadContext.getSaleItemsDao().getSaleItemsBySale(obj);
            if (saleitems != null) {
                obj.setSaleItems(saleitems);
            }
            return obj;
        }

        return null;


    }

    /**
     * Fetches the sale with the id, fills its items, and replaces its dining tables with those the
     * dining table DAO finds for that sale id. Returns null when the id has no row.
     */
    @Override
    public Sale getSaleBySaleId(long saleId) throws Exception {
        List<Sale> sale = new ArrayList<Sale>();
        sale = LoadContext.getHelper().getSaleDao().queryBuilder()
                .where().eq("id", saleId)
                .query();
        Iterator item = sale.iterator();
        while (item.hasNext()) {
            Sale obj = (Sale) item.next();

            List<SaleItems> saleitems = LoadContext.getSaleItemsDao().getSaleItemsBySale(obj);
            if (saleitems != null) {
                obj.setSaleItems(saleitems);
            }
            List<DiningTable> diningTables = LoadContext.getDiningTableDao().getDiningTablesBySaleId(obj.getId());
            System.err.println(diningTables.size() + "   diningTables.size");
            if (diningTables != null) {
                obj.setDiningTables(null);
                obj.setDiningTables(diningTables);

                System.out.println("SALE  ....." + obj + "   " + diningTables);

            }
            return obj;
        }

        return null;
    }

    /**
     * Returns the date's non-cancelled parked orders whose handShake flag is still false, newest
     * id first; one false value serves both the isCancelled and handShake filters.
     * updateParkedSaleState sets the flag, so an order leaves this list once its park code is
     * passed there.
     */
    @Override
    public List<Sale> findAllUnPublishedParkeOrdersBuBusinessDate(String businessDate) throws Exception {
        List<Sale> sales = new ArrayList<Sale>();
        QueryBuilder<Sale, Integer> queryBuilder = LoadContext.getHelper().getSaleDao().queryBuilder();
        Boolean isCancelled = false;
        sales = queryBuilder
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled", isCancelled)
                .and().eq("handShake", isCancelled)
                .and().eq("isParkOrder", true)
                .query();
        return sales;

    }

    /**
     * Sets handShake true on every sale with the park code, one update per row; a code with no
     * match updates nothing.
     */
    @Override
    public void updateParkedSaleState(String parkCode) throws Exception {
        List<Sale> sales = new ArrayList<Sale>();
        sales = LoadContext.getHelper().getSaleDao().queryBuilder().
                where().eq("parkCode", parkCode)
                .query();
        for (Sale sale : sales) {
            sale.setHandShake(true);
            LoadContext.getHelper().getSaleDao().update(sale);
        }
    }

    /**
     * Loads the date's non-cancelled parked orders, newest first. It appends the tax items of
     * every PosSales row with the same receipt number to each order's tax list, then reloads each
     * item's sub-items.
     */
    @Override
    public List<Sale> getParkedSalesByBusinessDate(String businessDate) throws Exception {
        List<Sale> sales = new ArrayList<Sale>();
        QueryBuilder<Sale, Integer> queryBuilder = LoadContext.getHelper().getSaleDao().queryBuilder();
        Boolean isCancelled = false;
        sales = queryBuilder
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled", isCancelled)
                .and().eq("isParkOrder", true)
                .query();
        System.err.println("Parked Sales Size  "+ sales.size());
        for (Sale parked : sales) {
            System.err.println("paked sales park  "+parked.getParkCode());
            System.err.println("paked sales rec  "+parked.getReceiptNo());
            // A failed tax lookup is printed and only skips the taxes; the sub-items for that
            // order still load.
            try {
                List<PosSales> posSaleList = LoadContext.getPosSalesDao().findSalesByReceiptNo(parked.getReceiptNo());
                for (PosSales posSales : posSaleList) {
                    parked.getPosSaleTaxes().addAll(posSales.getTaxItems());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (SaleItems saleItems : parked.getSaleItems()) {

                List<SaleSubItems> saleSubItemsList = LoadContext.getSaleSubItemsdao().getSaleSubItemsBySaleItem(saleItems);
                System.out.println("SSIS " + saleSubItemsList + "     " + saleSubItemsList.size());
                if (saleSubItemsList != null) {
                    saleItems.setSubItems(saleSubItemsList);
                }


            }

        }

        return sales;

    }

    /**
     * Loads the date's non-cancelled settled sales, newest first, and replaces each sale's taxes
     * with those stored under the id of the PosSales row found by receipt number. Unlike the
     * parked path, sub-items are not reloaded here.
     */
    @Override
    public List<Sale> getSettledSalesByBusinessDate(String businessDate) throws Exception {
        List<Sale> sales = new ArrayList<Sale>();
        QueryBuilder<Sale, Integer> queryBuilder = LoadContext.getHelper().getSaleDao().queryBuilder();
        Boolean isCancelled = false;
        sales = queryBuilder
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled", isCancelled)
                .and().eq("isParkOrder", false)
                .query();
        System.err.println("SALES SIZE "+sales.size());
        for (Sale settleSales : sales) {

            System.err.println("SALES rec "+settleSales.getReceiptNo());
            System.err.println("SALES park "+settleSales.getParkCode());

            PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(settleSales.getReceiptNo());

            if (posSales !=null ){
                try {
                    settleSales.setPosSaleTaxes(LoadContext.getPosSaleTaxDao().getSaleTaxById(posSales.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return sales;

    }

	/**
	 * Loads the date's cancelled, non-parked sales, newest first. A second pass reloads their
	 * items, rebuilds their taxes and reloads each item's sub-items. Example: with two PosSales
	 * rows for receipt R, the first loop sets the taxes of the one row getSalesByReceiptNo
	 * returns. The second pass then starts an empty list and adds both rows' tax items. With no
	 * rows, the first loop's result stays.
	 */
	@Override
	public List<Sale> findCancelledSalesByBusinessDate(String businessDate)
			throws Exception {

		List<Sale> sales = new ArrayList<Sale>();
		
		sales = LoadContext.getHelper().getSaleDao().queryBuilder()
                .orderBy("id", false).where().eq("businessDate", businessDate)
                .and().eq("isCancelled",true).and().eq("isParkOrder",false).query();
		
		for (Sale sale : sales) {


            PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());

            if (posSales !=null ){
                try {
                    sale.setPosSaleTaxes(LoadContext.getPosSaleTaxDao().getSaleTaxById(posSales.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
		}
		

        for (Sale sale : sales) {

            try {
                List<PosSales> posSaleList = LoadContext.getPosSalesDao().findSalesByReceiptNo(sale.getReceiptNo());
                // Items are reloaded from the database, so the sub-item loop below walks the
                // stored items rather than those the sale row was loaded with.
                sale.setSaleItems(LoadContext.getSaleItemsDao().getSaleItemsBySale(sale));
                System.err.println("FROM DB = "+sale.getSaleItems().size());
                // Replaces the taxes set in the first loop with those of every matching row.
                if (!posSaleList.isEmpty()) {
                    sale.setPosSaleTaxes(new ArrayList<PosSaleTax>());
                }
                for (PosSales posSales : posSaleList) {
                    sale.getPosSaleTaxes().addAll(posSales.getTaxItems());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (SaleItems saleItems : sale.getSaleItems()) {

                List<SaleSubItems> saleSubItemsList = LoadContext.getSaleSubItemsdao().getSaleSubItemsBySaleItem(saleItems);
                System.out.println("SSIS " + saleSubItemsList + "     " + saleSubItemsList.size());
                if (saleSubItemsList != null) {
                    saleItems.setSubItems(saleSubItemsList);
                }

            }
        }
        return sales;
	}
}
