/*
 * Exercises the tenant SQLite database through LoadContext's DAOs: creating the schema, keeping
 * the old version when an upgrade step fails, and storing and reading back settled PosSales rows
 * with their items, tax items, payments and sale taxes. It also covers parked Sales with
 * sub-items, modifiers and dining tables, floors with tables, device lookup, and the day-sale
 * report. Each test opens DEMO.sqlite afresh in openTenantDatabase, and the empty branch list
 * checked in tenantDatabaseCreatesEveryTable shows the data starts out empty. Most sale rows come
 * from posSale, whose figures add up so that the totals can be checked.
 */
package com.solvaren.trusztel.service;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvaren.trusztel.domain.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void openTenantDatabase() {
        // LoadContext.init must come before any getHelper() or DAO call, since every test reaches
        // the database through it.
        LoadContext.init(RuntimeEnvironment.getApplication(), "DEMO.sqlite");
    }

    @Test
    public void tenantDatabaseCreatesEveryTable() throws Exception {
        Cursor c = LoadContext.getHelper().getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List<String> tables = new ArrayList<>();
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // containsAll lets the schema hold more tables than are listed; it fails only if one of
        // these is missing.
        assertTrue(tables.containsAll(Arrays.asList("possales", "positems", "menuitem", "sale", "saleitems",
                "salesubitems", "itemmodifier", "taxitem", "possaletax", "paymentdetails", "branch", "login",
                "diningfloor", "diningtable", "saletable", "customer", "postenant", "materialrequestitems")));
        assertEquals(0, LoadContext.getBranchService().findAllBranchs().size());
    }

    @Test
    public void upgradeThatFailsAStepKeepsTheOldVersionToRunAgain() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("OLD.sqlite"), null);
        old.execSQL("CREATE TABLE Branch (id INTEGER PRIMARY KEY)");
        old.setVersion(11);
        old.close();

        // A failing step surfaces as a RuntimeException, which is caught so that the file's
        // version can still be checked afterwards.
        try {
            new DatabaseHelper(app, "OLD.sqlite").getWritableDatabase();
        } catch (RuntimeException expected) {
        }

        // Opening the file read-only with plain SQLiteDatabase reads its version without running
        // DatabaseHelper's upgrade again.
        old = SQLiteDatabase.openDatabase(app.getDatabasePath("OLD.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // SQLiteOpenHelper stores the new version only when the upgrade commits, so a failed step
        // leaves 11 in place and the upgrade runs again on the next open.
        assertEquals(11, old.getVersion());
        old.close();
    }

    @Test
    public void settledSaleIsHeldWithItemsTaxesAndPayments() throws Exception {
        PosSales sale = posSale("R1", "CASH", 110);
        long id = LoadContext.getPosSalesDao().insert(sale);

        // The "N" flag set by posSale puts this sale among the unsent ones.
        List<PosSales> unsent = LoadContext.getPosSalesDao().findAllUnsentSales();
        assertEquals(1, unsent.size());
        PosSales back = unsent.get(0);
        assertEquals(id, back.getId());
        assertEquals(1, back.getLineItems().size());
        PosItems item = back.getLineItems().iterator().next();
        assertEquals("COF01", item.getMenuItemCode());
        // Tax items are read back by the stored item's own id, and sale taxes are read by the
        // PosSales id returned from insert.
        assertEquals(1, LoadContext.getTaxItemDao().getTaxItems(item.getId()).size());
        assertEquals(110, back.getPaymentDetails().iterator().next().getAmount(), 0.001);
        assertEquals("GST", LoadContext.getPosSaleTaxDao().getSaleTaxById(id).get(0).getTaxName());
    }

    @Test
    public void settledSaleIsListedAndReprintedWithItsTaxesOnce() throws Exception {
        // R0 is stored with null sale taxes, and the insert has to accept that.
        PosSales untaxed = posSale("R0", "CASH", 50);
        untaxed.setTaxItems(null);
        LoadContext.getPosSalesDao().insert(untaxed);
        PosSales synced = posSale("R1", "CASH", 110);
        // R1 is flagged "Y" as already sent, yet its tax must still be found for the listing and
        // the reprint.
        synced.setFlag("Y");
        LoadContext.getPosSalesDao().insert(synced);
        Sale sale = new Sale();
        sale.setReceiptNo("R1");
        sale.setBusinessDate("2026-12-17");
        LoadContext.getSaleDao().insert(sale);

        // Both the business-date listing and the receipt lookup must give R1's single GST row
        // once.
        assertEquals(1, LoadContext.getSaleDao().findSalesByBusinessDate("2026-12-17").get(0).getPosSaleTaxes().size());
        assertEquals(1, LoadContext.getSaleDao().getSaleByReceipt("R1").getPosSaleTaxes().size());
    }

    @Test
    public void parkedSaleIsFoundByParkCodeAndDeletedFreeingItsTables() throws Exception {
        DiningFloor floor = new DiningFloor();
        floor.setFloorName("Main");
        DiningTable table = new DiningTable();
        table.setTableName("T1");
        table.setIsSelected("N");
        floor.setDiningTables(new ArrayList<>(Arrays.asList(table)));
        LoadContext.getDiningFloorDao().insert(floor);
        // The table is read back from the database so it carries its stored id before the sale
        // links to it.
        DiningTable stored = LoadContext.getDiningTableDao().getDiningTablesByFloor(floor.getId()).get(0);

        Sale sale = new Sale();
        sale.setParkCode("P1");
        sale.setParkOrder(true);
        sale.setBusinessDate("2026-12-17");
        SaleItems line = new SaleItems();
        line.setItemCode("COF01");
        SaleSubItems sub = new SaleSubItems();
        sub.setItemCode("MILK");
        line.setSubItems(new ArrayList<>(Arrays.asList(sub)));
        ItemModifier modifier = new ItemModifier();
        modifier.setModifier("No sugar");
        line.setCustomizations(new ArrayList<>(Arrays.asList(modifier)));
        sale.setSaleItems(new ArrayList<>(Arrays.asList(line)));
        sale.setDiningTables(new ArrayList<>(Arrays.asList(stored)));
        LoadContext.getSaleDao().insert(sale);
        // Storing the parked sale marks its table as selected ("Y").
        assertEquals("Y", LoadContext.getDiningTableDao().getDiningTablesByFloor(floor.getId()).get(0).getIsSelected());

        Sale parked = LoadContext.getSaleDao().getSaleByParkCode("P1");
        SaleItems parkedLine = parked.getSaleItems().iterator().next();
        assertEquals("MILK", parkedLine.getSubItems().iterator().next().getItemCode());
        assertEquals("No sugar", LoadContext.getSaleCustomizationDao()
                .findAllCustomizationsBySaleItemId(parkedLine).get(0).getModifier());

        // Deleting by park code removes the sale and sets its table back to "N".
        LoadContext.getSaleDao().deleteSaleByParkCode("P1");
        assertNull(LoadContext.getSaleDao().getSaleByParkCode("P1"));
        assertEquals("N", LoadContext.getDiningTableDao().getDiningTablesByFloor(floor.getId()).get(0).getIsSelected());
    }

    @Test
    public void floorUpdatedWithItsStoredTableKeepsOneRowForIt() throws Exception {
        DiningFloor floor = new DiningFloor();
        floor.setFloorName("Main");
        DiningTable table = new DiningTable();
        table.setTableName("T1");
        floor.setDiningTables(new ArrayList<>(Arrays.asList(table)));
        LoadContext.getDiningFloorDao().insert(floor);

        // The same table object, now holding its stored id, is renamed; updating the floor must
        // change that row in place and not add a second one.
        table.setTableName("T1 Window");
        LoadContext.getDiningFloorDao().update(floor);

        List<DiningTable> tables = LoadContext.getDiningTableDao().getDiningTablesByFloor(floor.getId());
        assertEquals(1, tables.size());
        assertEquals("T1 Window", tables.get(0).getTableName());
    }

    @Test
    public void deviceLookupByIdGivesThatDeviceOnly() throws Exception {
        // In the fresh table the second insert gets id 2, so looking up id 2 must return only T2.
        for (String terminal : new String[]{"T1", "T2"}) {
            Device device = new Device();
            device.setTerminal(terminal);
            LoadContext.getDeviceDao().insert(device);
        }
        List<Device> found = LoadContext.getDeviceDao().getDeviceByID(2);
        assertEquals(1, found.size());
        assertEquals("T2", found.get(0).getTerminal());
    }

    @Test
    public void unpublishedParkedOrdersOfADayLeaveOutItsSettledSales() throws Exception {
        // The parked sale has park code P1 and an empty receipt number, and the settled one has R1
        // and an empty park code; only P1 may be listed.
        for (boolean parked : new boolean[]{true, false}) {
            Sale sale = new Sale();
            sale.setParkCode(parked ? "P1" : "");
            sale.setReceiptNo(parked ? "" : "R1");
            sale.setParkOrder(parked);
            sale.setBusinessDate("2026-12-17");
            LoadContext.getSaleDao().insert(sale);
        }

        List<Sale> unpublished = LoadContext.getSaleDao().findAllUnPublishedParkeOrdersBuBusinessDate("2026-12-17");
        assertEquals(1, unpublished.size());
        assertEquals("P1", unpublished.get(0).getParkCode());
    }

    @Test
    public void daySaleReportSumsByPaymentModeAndItem() throws Exception {
        // The menu item supplies the name "Coffee" for the report's COF01 lines.
        MenuItem coffee = new MenuItem();
        coffee.setPrimaryItemCode("COF01");
        coffee.setPrimaryItemName("Coffee");
        coffee.setCategory("Drinks");
        LoadContext.getHelper().getMenuItemDao().create(coffee);
        LoadContext.getPosSalesDao().insert(posSale("R1", "CASH", 110));
        LoadContext.getPosSalesDao().insert(posSale("R2", "CARD", 110));
        // The cancelled CASH sale of 500 must count nowhere in the report.
        PosSales cancelled = posSale("R3", "CASH", 500);
        cancelled.setIsCanceled(true);
        LoadContext.getPosSalesDao().insert(cancelled);

        DaySale day = LoadContext.getPosSalesDao().getSalesByBusinessDate("2026-12-17");
        // Cash is 110 from R1 alone with R3 left out, card is 110 from R2, and net is 110 + 110 =
        // 220. Coffee is one row with quantity 2 + 2 = 4 from R1 and R2.
        assertEquals(110, day.getCashTendered(), 0.001);
        assertEquals(110, day.getCardTendered(), 0.001);
        assertEquals(220, day.getNetAmount(), 0.001);
        assertEquals(1, day.getDaySaleItems().size());
        assertEquals("Coffee", day.getDaySaleItems().get(0).getItemName());
        assertEquals(4, day.getDaySaleItems().get(0).getQty(), 0.001);
    }

    /**
     * Builds a sale with one COF01 line of 2 × 50 = 100 carrying a GST tax item of 10, so net 110
     * in the tests matches 100 + 10. It has one payment equal to net and one sale-level GST tax of
     * 10, with business date 2026-12-17, not cancelled, and flag "N".
     */
    private static PosSales posSale(String receipt, String mode, double net) {
        PosSales sale = new PosSales();
        sale.setReceiptNo(receipt);
        sale.setPaymentMode(mode);
        sale.setNetAmount(net);
        sale.setBusinessDate("2026-12-17");
        sale.setProfitCenter("DINE IN");
        sale.setIsCanceled(false);
        sale.setFlag("N");
        PosItems item = new PosItems();
        item.setMenuItemCode("COF01");
        item.setQuantity(2);
        item.setNetAmount(100);
        item.setUom("CUP");
        item.setUnitPrice(50);
        TaxItem tax = new TaxItem();
        tax.setTaxName("GST");
        tax.setTaxAmount(10.0);
        item.setTaxItems(new ArrayList<>(Arrays.asList(tax)));
        sale.setLineItems(new ArrayList<>(Arrays.asList(item)));
        PaymentDetails payment = new PaymentDetails();
        payment.setPaymentMode(mode);
        payment.setAmount(net);
        sale.setPaymentDetails(new ArrayList<>(Arrays.asList(payment)));
        PosSaleTax saleTax = new PosSaleTax();
        saleTax.setTaxName("GST");
        saleTax.setTaxAmount(10);
        sale.setTaxItems(new ArrayList<>(Arrays.asList(saleTax)));
        return sale;
    }
}
