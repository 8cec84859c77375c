/*
 * Drives the back-office Android screens under Robolectric against a local server and Firebase, as
 * a user would, by clicking views. Each test then checks both what reached the server's record
 * store and what landed in the local database through the LoadContext DAOs. setUp points
 * ResourceLoader at a server on a free port, resets shared static state (PosToast, printed printer
 * lines, DeviceUtil identity) and pulls master data through InventoryServiceImpl, so every screen
 * starts with categories, items, units, vendors and branches. Background network work is waited
 * for with await, which runs the main looper between polls. Results are read from dialogs, toasts,
 * popups, table rows and the network printer.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solvaren.trusztel.dialog.DeviceSettingsDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.DeviceSettings;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.FB_Dining_Area;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterJBInterface;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.printer.NetworkPrinter;
import stubs.server.BackOfficeServer;

/**
 * Back-office screens driven as a manager would, against the back-office and Firebase stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

    private Application app;
    /**
     * Created anew in each setUp and stopped in tearDown, so every test talks to its own server
     * instance.
     */
    private BackOfficeServer server;
    /**
     * Used only in setUp, to copy master data from the server into the local database before any
     * screen opens.
     */
    private InventoryServiceImpl service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackOfficeServer();
        // Port 0 lets the server pick a free port. The returned number goes into the server_host
        // preference, and ResourceLoader.init must follow so its static URLs are rebuilt from that
        // preference.
        int port = server.start(0);
        prefs().putString("server_host", "http://127.0.0.1:" + port + "/").commit();
        ResourceLoader.init(app);
        CheckConnectivity.context = app;
        // Clears PosToast's private static posToast by reflection before init, so a toast bound to
        // an earlier test's application does not survive into this one.
        Field toast = PosToast.class.getDeclaredField("posToast");
        toast.setAccessible(true);
        toast.set(null, null);
        PosToast.init(app);
        // Printed lines collect in a static list, so it is emptied before each test; the sales
        // report test reads it back.
        PrinterJBInterface.printed.clear();
        // Opens the local database under this name; every DAO used in the assertions comes from
        // LoadContext.
        LoadContext.init(app, "DEMO.sqlite");
        DeviceUtil.init(app);
        // Tenant DEMO, branch B01, terminal T1 and cashier manager are the keys the server records
        // are read under, and the tenant and branch also form the Firebase paths, e.g.
        // DEMO/B01/Device Settings.
        DeviceUtil device = DeviceUtil.getInstance();
        device.setTenant("DEMO");
        device.setBranchCode("B01");
        device.setTerminal("T1");
        device.setCashierCode("manager");
        service = new InventoryServiceImpl();
        // The master data loaded here is what later checks rely on, e.g. Snacks already existing
        // as a category and item code COF01 belonging to Espresso.
        service.getBranches("DEMO");
        service.getVendors("DEMO", "B01");
        service.getMenuCategories("DEMO");
        service.getSubCategories("DEMO", "B01");
        service.getMenus("DEMO");
        service.setUnitConversionRules("B01", "DEMO");
        service.getUoms("DEMO", "B01");
        service.getExpenseCategories("DEMO");
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port before the next test's setUp starts another one.
        server.stop();
    }

    /**
     * A blank name is refused with a field error. Breakfast is then created on the server with
     * priority 0 and in the local category table, and confirming the alert closes the screen. A
     * second screen refuses the existing name Snacks.
     */
    @Test
    public void categoryIsCreatedOnServerAndLocallyBlankAndExistingNamesRefused() throws Exception {
        CreateCategoryActivity screen = Robolectric.buildActivity(CreateCategoryActivity.class).setup().get();
        AutoCompleteTextView name = screen.findViewById(R.id.category_name);
        // Three spaces get the same error as an empty field, so whitespace alone does not count as
        // a name.
        name.setText("   ");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("enter category name", name.getError().toString());

        name.setText("Breakfast");
        screen.findViewById(R.id.submit).performClick();
        // The alert text has a tab between the name and the message, and awaitAlert compares it
        // exactly.
        Dialog done = awaitAlert("Breakfast\tcreated successfully");
        assertEquals(0, find(server.getStore().records("DEMO", "menuCategories"), "name", "Breakfast").path("priority").asInt());
        assertTrue(LoadContext.getMenuCategoryDao().isCategoryExists("Breakfast"));
        ((android.support.v7.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so that the finish call from the alert's button takes effect before
        // isFinishing is read.
        idle();
        assertTrue(screen.isFinishing());

        CreateCategoryActivity again = Robolectric.buildActivity(CreateCategoryActivity.class).setup().get();
        ((AutoCompleteTextView) again.findViewById(R.id.category_name)).setText("Snacks");
        again.findViewById(R.id.submit).performClick();
        awaitAlert("Snacks is already added");
        // The store still holds 4 categories after the refusal, so the refused name added no
        // record.
        assertEquals(4, server.getStore().records("DEMO", "menuCategories").size());
    }

    /**
     * The category passed in the intent becomes the fixed parent. The new Wraps record carries it
     * on the server, appears under Snacks locally and marks Snacks as having subcategories.
     * Duplicate checks compare against subcategory names: hot drinks is refused under Beverages,
     * while Desserts, which is already a category name, is accepted.
     */
    @Test
    public void subCategoryIsCreatedUnderTheCallersCategoryAndDuplicatesAreCheckedAmongSubCategories() throws Exception {
        Intent intent = new Intent(app, CreateSubCategoryActivity.class).putExtra("category", "Snacks");
        CreateSubCategoryActivity screen = Robolectric.buildActivity(CreateSubCategoryActivity.class, intent).setup().get();
        Spinner parent = screen.findViewById(R.id.category_spinner);
        assertEquals("Snacks", parent.getSelectedItem());
        // The parent spinner is disabled, so the category supplied by the caller cannot be changed
        // on this screen.
        assertFalse(parent.isEnabled());
        ((AutoCompleteTextView) screen.findViewById(R.id.category_name)).setText("Wraps");
        ((AutoCompleteTextView) screen.findViewById(R.id.priority)).setText("5");
        screen.findViewById(R.id.submit).performClick();
        awaitAlert("Wraps created successfully");
        JsonNode wraps = find(server.getStore().records("DEMO", "menuSubCategories"), "name", "Wraps");
        assertEquals("Snacks", wraps.path("category").asText());
        assertEquals("Wraps", LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory("Snacks").get(0).getName());
        // Adding the first subcategory flips the parent's hasSubCategory flag in the local table.
        assertTrue(LoadContext.getMenuCategoryDao().getCategoryByName("Snacks").isHasSubCategory());

        Intent beverages = new Intent(app, CreateSubCategoryActivity.class).putExtra("category", "Beverages");
        CreateSubCategoryActivity dup = Robolectric.buildActivity(CreateSubCategoryActivity.class, beverages).setup().get();
        ((AutoCompleteTextView) dup.findViewById(R.id.category_name)).setText("hot drinks");
        dup.findViewById(R.id.submit).performClick();
        awaitAlert("hot drinks is already added");

        CreateSubCategoryActivity sameAsCategory = Robolectric.buildActivity(CreateSubCategoryActivity.class, beverages).setup().get();
        ((AutoCompleteTextView) sameAsCategory.findViewById(R.id.category_name)).setText("Desserts");
        sameAsCategory.findViewById(R.id.submit).performClick();
        awaitAlert("Desserts created successfully");
        // Desserts sits at index 2, the third subcategory under Beverages locally, after the two
        // it already had.
        assertEquals("Desserts", LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory("Beverages").get(2).getName());
    }

    /**
     * Checks run one at a time: the item name, then the min sale price, then whether the code is
     * already used. Only after all of them pass is the item posted, saved locally and the screen
     * finished with result code 20. A name that already exists is refused by a separate alert,
     * even with an unused code.
     */
    @Test
    public void itemIsCreatedOnServerAndLocallyAfterFieldAndCodeChecks() throws Exception {
        // The itemCode extra pre-fills the code field.
        Intent intent = new Intent(app, CreateItemActivity.class).putExtra("itemCode", "SNK03");
        ActivityController<CreateItemActivity> controller = Robolectric.buildActivity(CreateItemActivity.class, intent).setup();
        CreateItemActivity screen = controller.get();
        EditText name = screen.findViewById(R.id.item_name);
        EditText code = screen.findViewById(R.id.item_code);
        assertEquals("SNK03", code.getText().toString());
        // Submitting an empty form flags only the first missing field, the name.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("enter item name", name.getError().toString());

        select(screen.findViewById(R.id.category_spinner), "Snacks");
        select(screen.findViewById(R.id.uom_spinner), "PCS");
        name.setText("Paneer Roll");
        ((EditText) screen.findViewById(R.id.cost_price)).setText("40");
        ((EditText) screen.findViewById(R.id.sale_price)).setText("95");
        ((EditText) screen.findViewById(R.id.max_sale_price)).setText("120");
        screen.findViewById(R.id.submit).performClick();
        // Cost, sale and max price are now set, so the next missing field flagged is the min sale
        // price.
        assertEquals("enter min sale price", ((EditText) screen.findViewById(R.id.min_sale_price)).getError().toString());
        ((EditText) screen.findViewById(R.id.min_sale_price)).setText("90");

        code.setText("COF01");
        screen.findViewById(R.id.submit).performClick();
        // COF01 already belongs to Espresso from the master data, so the code field is flagged
        // instead of submitting.
        assertEquals("Already exist", code.getError().toString());

        code.setText("SNK03");
        screen.findViewById(R.id.submit).performClick();
        Dialog done = awaitAlert("Paneer Roll\tcreated successfully");
        JsonNode item = find(server.getStore().records("DEMO", "menuItems"), "primaryItemCode", "SNK03");
        assertEquals("Snacks", item.path("category").asText());
        assertEquals("PCS", item.path("uom").asText());
        MenuItem local = LoadContext.getMenuItemDao().getMenuItemByCode("SNK03");
        assertEquals("Paneer Roll", local.getPrimaryItemName());
        // The sale price field, 95, becomes the local item's unit price.
        assertEquals(95, local.getUnitPrice(), 0.001);
        ((android.support.v7.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 20 is the result code the screen sets after the creation alert is confirmed.
        assertEquals(20, shadowOf(screen).getResultCode());

        CreateItemActivity again = Robolectric.buildActivity(CreateItemActivity.class).setup().get();
        // Espresso is an existing item name, so the unused code COF09 still ends in the
        // duplicate-name alert.
        fillItem(again, "Espresso", "COF09");
        again.findViewById(R.id.submit).performClick();
        awaitAlert("Is Already Added");
    }

    /**
     * Lines are built through the item search and edited through each row's popup actions. The
     * submit dialog is prefilled with the total and the business date. A blank amount keeps the
     * dialog open. A valid submit sends vendor, reference and line items to the server and empties
     * the table.
     */
    @Test
    public void goodsReceiptLinesAreAddedEditedDeletedAndSubmittedWithVendorAndReference() throws Exception {
        GoodsReceiptActivity screen = Robolectric.buildActivity(GoodsReceiptActivity.class).setup().get();
        assertEquals("Goods Receipts / Purchase", ((TextView) screen.findViewById(R.id.goods_stock_title)).getText().toString());
        TableLayout table = screen.findViewById(R.id.goods_listview);
        addLine(screen, "Espr", "25", "10");
        // An empty cost leaves the cost field as the screen filled it for the chosen item.
        addLine(screen, "Veg", "", "4");
        // Each added line adds two children, so with one child before the first line the lines sit
        // at indices 1 and 3.
        assertEquals(5, table.getChildCount());
        // The cells are serial, name, unit, quantity, unit cost and line total: 10 × 25.0 = 250.0.
        assertEquals(Arrays.asList("1", "Espresso", "CUP", "10", "25.0", "250.0"), cells(table, 1));

        rowAction(table, 1, "Edit quantity", "12");
        // Editing the quantity recomputes the total: 12 × 25.0 = 300.0.
        assertEquals(Arrays.asList("1", "Espresso", "CUP", "12", "25.0", "300.0"), cells(table, 1));
        rowAction(table, 1, "Edit Unit Cost", "20");
        // Editing the unit cost recomputes it again: 12 × 20.0 = 240.0.
        assertEquals(Arrays.asList("1", "Espresso", "CUP", "12", "20.0", "240.0"), cells(table, 1));
        // Deleting the second line removes both of its children, taking the count from 5 to 3.
        rowAction(table, 3, "Delete Item", null);
        assertEquals(3, table.getChildCount());

        screen.findViewById(R.id.submit_g_s_button).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        // The amount is prefilled with the sum of the remaining lines, here just the single 240.0
        // line.
        assertEquals("240.0", ((EditText) upload.findViewById(R.id.goods_amount)).getText().toString());
        assertEquals(DeviceUtil.getInstance().getBusinessDate(), ((EditText) upload.findViewById(R.id.goods_date)).getText().toString());
        ((Spinner) upload.findViewById(R.id.goods_vendor)).setSelection(1);
        ((EditText) upload.findViewById(R.id.goods_ref_no)).setText("INV-77");
        ((EditText) upload.findViewById(R.id.goods_amount)).setText("");
        // A blank amount is refused with a toast, and the dialog stays open so the user can
        // correct it.
        upload.findViewById(R.id.btn_goods_submit).performClick();
        assertEquals("Enter valid amount", lastPosToast());
        assertTrue(upload.isShowing());
        ((EditText) upload.findViewById(R.id.goods_amount)).setText("240.0");
        upload.findViewById(R.id.btn_goods_submit).performClick();
        // The toast text ends with a space and only appears once the background upload has
        // returned, hence the wait.
        await(() -> "Data saved to server ".equals(lastPosToast()));

        // Only one child is left, so a successful save clears every line from the table.
        assertEquals(1, table.getChildCount());
        assertFalse(upload.isShowing());
        JsonNode receipt = server.getStore().records("DEMO", "goodsReceipts").get(0);
        assertEquals("Bean Roasters Co", receipt.path("vendor").asText());
        // Position 1 in the vendor spinner maps to vendor id 2 on the server.
        assertEquals(2, receipt.path("vendorId").asInt());
        assertEquals("INV-77", receipt.path("vendorInvoiceRefNo").asText());
        assertEquals(240, receipt.path("invoiceAmount").asDouble(), 0.001);
        assertEquals(1, receipt.path("lineItems").size());
        assertEquals("COF01", receipt.path("lineItems").get(0).path("itemCode").asText());
        // The edited quantity and cost are what is sent, not the values first typed.
        assertEquals(12, receipt.path("lineItems").get(0).path("grQuantity").asInt());
        assertEquals(20, receipt.path("lineItems").get(0).path("unitPrice").asDouble(), 0.001);
    }

    /**
     * Uses the same line table and row actions as goods receipt. The submit dialog offers the
     * device's branch as the source and the one other branch as the destination. After the
     * transfer is sent, the current stock screen loads its rows from the server.
     */
    @Test
    public void stockTransferGoesToTheOtherBranchAndCurrentStockShowsItFromTheServer() throws Exception {
        StockTransferActivity screen = Robolectric.buildActivity(StockTransferActivity.class).setup().get();
        assertEquals("Stock Transfer", ((TextView) screen.findViewById(R.id.goods_stock_title)).getText().toString());
        TableLayout table = screen.findViewById(R.id.goods_listview);
        // An empty cost keeps the item's own cost, which the row later shows as 30.0 for Espresso.
        addLine(screen, "Espr", "", "5");
        addLine(screen, "Capp", "", "2");
        rowAction(table, 1, "Edit quantity", "8");
        rowAction(table, 3, "Edit Unit Cost", "50");
        // 8 × 30.0 = 240.0 after the quantity edit on the first line.
        assertEquals(Arrays.asList("1", "Espresso", "CUP", "8", "30.0", "240.0"), cells(table, 1));
        // 2 × 50.0 = 100.0 after the cost edit on the second line, which is then deleted.
        assertEquals(Arrays.asList("2", "Cappuccino", "CUP", "2", "50.0", "100.0"), cells(table, 3));
        rowAction(table, 3, "Delete Item", null);

        screen.findViewById(R.id.submit_g_s_button).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        // The source branch is the device's own branch, B01.
        assertEquals("B01", ((Spinner) upload.findViewById(R.id.stock_from_branch)).getSelectedItem().toString());
        Spinner to = upload.findViewById(R.id.stock_to_branch);
        // The destination list has one entry, B02, so B01 is not offered as a destination.
        assertEquals(1, to.getAdapter().getCount());
        assertEquals("B02", to.getSelectedItem().toString());
        upload.findViewById(R.id.btn_stock_submit).performClick();
        await(() -> "Data saved to server ".equals(lastPosToast()));
        JsonNode transfer = server.getStore().records("DEMO", "stockTransfers").get(0);
        assertEquals("B01", transfer.path("fromBranchCode").asText());
        assertEquals("B02", transfer.path("toBranchCode").asText());
        // The transfer date is taken from the device's business date; the dialog has no date to
        // pick.
        assertEquals(DeviceUtil.getInstance().getBusinessDate(), transfer.path("transferDate").asText());
        assertEquals(8, transfer.path("lineItems").get(0).path("grQuantity").asInt());

        CurrentStockActivity stock = Robolectric.buildActivity(CurrentStockActivity.class).setup().get();
        TableLayout rows = stock.findViewById(R.id.currentstock_listview);
        // The stock table starts with its header row only and fills once the server reply has been
        // handled.
        await(() -> rows.getChildCount() > 1);
        // hasRow matches by cell content, so the order of the rows does not matter.
        assertTrue(hasRow(rows, "COF01", "Espresso", "192.0"));
        assertTrue(hasRow(rows, "ICE01", "Iced Tea", "80.0"));
    }

    /**
     * With no network, the screen shows the no-connection toast and keeps only its header row.
     */
    @Test
    public void currentStockOfflineSaysSoAndListsNothing() {
        // A null active network makes the device appear offline to connectivity checks.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        CurrentStockActivity stock = Robolectric.buildActivity(CurrentStockActivity.class).setup().get();
        assertEquals("No Internet Connection!!", lastPosToast());
        assertEquals(1, ((TableLayout) stock.findViewById(R.id.currentstock_listview)).getChildCount());
    }

    /**
     * Two expenses are seeded locally on different days. The list shows the day's entries with
     * their total and switches when another date is picked. A new expense is added through the
     * form and sent to the server. Resuming the screen brings back the business date with the new
     * entry. The printed summary is then read from a network printer on a free port.
     */
    @Test
    public void expensesOfTheDayAreListedWithTotalAnotherDatePickedNewOneAddedAndListPrinted() throws Exception {
        String today = DeviceUtil.getInstance().getBusinessDate();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3);
        // Formats the day three days back as year-month-day with zero padding; Calendar months
        // start at 0, hence the +1.
        String earlier = String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        expense(today, "Utilities", 500, "Power Co");
        expense(earlier, "Cleaning Supplies", 120, "Shine Ltd");

        ActivityController<ExpensesActivity> controller = Robolectric.buildActivity(ExpensesActivity.class).setup();
        ExpensesActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TextView total = screen.findViewById(R.id.total_sum);
        // Only the expense dated on the business date is listed when the screen opens.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Total Expenses : 500.0", total.getText().toString());

        screen.findViewById(R.id.txn_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog also takes a 0-based month, so the raw Calendar value is passed
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(earlier, ((TextView) screen.findViewById(R.id.date_text)).getText().toString());
        // Only the earlier expense, 120, is summed for the picked date.
        assertEquals("Total Expenses : 120.0", total.getText().toString());

        screen.findViewById(R.id.fab).performClick();
        // The floating button only records an intent, so the form is built from that intent
        // separately, keeping any extras it carries.
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProcessExpensesActivity.class.getName(), add.getComponent().getClassName());
        ProcessExpensesActivity form = Robolectric.buildActivity(ProcessExpensesActivity.class, add).setup().get();
        form.findViewById(R.id.submit).performClick();
        // Submitting with no amount stops at the amount field's error.
        assertEquals("enter amount", ((EditText) form.findViewById(R.id.new_expense_amount)).getError().toString());
        select(form.findViewById(R.id.new_expense_category), "Petty Cash");
        ((EditText) form.findViewById(R.id.new_expense_amount)).setText("75.5");
        ((EditText) form.findViewById(R.id.new_expense_paid_to)).setText("Ravi");
        form.findViewById(R.id.submit).performClick();
        // The form finishing is the signal that the save has completed.
        await(form::isFinishing);
        assertEquals("Expense saved", lastPosToast());
        JsonNode sent = server.getStore().records("DEMO", "expenses").get(0);
        assertEquals("Petty Cash", sent.path("expenseCategory").asText());
        assertEquals(75.5, sent.path("paidTotal").asDouble(), 0.001);
        // The server record gets the device business date, not the earlier date picked on the list
        // screen.
        assertEquals(today, sent.path("businessDate").asText());

        // Pausing and resuming reloads the list for the business date, dropping the picked date:
        // two entries, 500 + 75.5 = 575.5.
        controller.pause().resume();
        assertEquals(today, ((TextView) screen.findViewById(R.id.date_text)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Total Expenses : 575.5", total.getText().toString());

        NetworkPrinter printer = new NetworkPrinter();
        try {
            // The printer preferences are written only now and point at the local printer's port;
            // commit makes them visible before the click.
            prefs().putBoolean("enablePrinter", true).putString("printerIp", "127.0.0.1").putInt("printerPort", printer.start(0)).commit();
            screen.findViewById(R.id.report_submit).performClick();
            // Waits up to 5000 ms for the column label before checking the rest of the report
            // text.
            String report = printer.awaitText("Paid To", 5000);
            assertTrue(report, report.contains("EXPENSES SUMMARY"));
            assertTrue(report, report.contains("Date : " + today));
            assertTrue(report, report.contains("Expense Category : Utilities"));
            assertTrue(report, report.contains("Expense Category : Petty Cash"));
            assertTrue(report, report.contains("Ravi"));
        } finally {
            // Stopped in finally, so the printer's port is freed even when an assertion fails.
            printer.stop();
        }
    }

    /**
     * Two sales seeded on the business date are listed as receipt groups, each with its item rows
     * as children. The remove button on a group header drops that receipt from the list.
     */
    @Test
    public void todaysSalesAreListedByReceiptAndARemovedReceiptLeavesTheList() throws Exception {
        String today = DeviceUtil.getInstance().getBusinessDate();
        sale(today, "R1", "Espresso", 2, 180);
        sale(today, "R2", "Iced Tea", 1, 110);
        ExpActivity screen = Robolectric.buildActivity(ExpActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        // Lets the list's posted loading work run before the adapter is read.
        idle();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Groups come out in reverse order of insertion, R2 first. Each reads receipt, payment
        // type and total, followed by + 0.0.
        assertEquals("R2,CASH,110.0 + 0.0", list.getExpandableListAdapter().getGroup(0));
        assertEquals("R1,CASH,180.0 + 0.0", list.getExpandableListAdapter().getGroup(1));

        // Expanding R2 puts its one item row at list position 1, which moves R1's header to
        // position 2.
        list.expandGroup(0);
        // The list creates its row views only after measure and layout, so getChildAt has nothing
        // to return before this.
        layout(list);
        // Child text is the item, the quantity with its unit in brackets, and the amount.
        assertEquals("Iced Tea,1.0 (CUP) ,110.0", list.getExpandableListAdapter().getChild(0, 0));
        View receiptR1 = list.getChildAt(2);
        assertEquals("R1,CASH,180.0 + 0.0", ((TextView) receiptR1.findViewById(R.id.exp_group_title)).getText().toString());
        receiptR1.findViewById(R.id.exp_group_remove).performClick();
        layout(list);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("R2,CASH,110.0 + 0.0", list.getExpandableListAdapter().getGroup(0));
    }

    /**
     * Two sales are seeded on one date. Picking the following day and submitting reports that
     * there are no sales and prints nothing. Typing the seeded date into the field and submitting
     * prints a report whose total is the sum of the two sales.
     */
    @Test
    public void salesReportOfAPickedDateIsPrintedAndADateWithoutSalesSaysSo() throws Exception {
        posSale("2024-03-15", "R10", 126);
        posSale("2024-03-15", "R11", 84);
        SalesReportActivity screen = Robolectric.buildActivity(SalesReportActivity.class).setup().get();
        TextView date = screen.findViewById(R.id.report_fromdate_tf);

        screen.findViewById(R.id.report_from_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is 0-based, so the field shows it as 03.
        picker.updateDate(2024, 2, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-03-16", date.getText().toString());
        screen.findViewById(R.id.report_submit).performClick();
        idle();
        assertEquals("There are no sales for 2024-03-16", lastPosToast());
        // A short pause gives any background print time to run before checking that nothing was
        // printed for the empty date.
        Thread.sleep(200);
        assertFalse(String.join("\n", PrinterJBInterface.printed).contains("2024-03-16"));

        // The date is typed straight into the field, so the report reads the field's text rather
        // than a value kept by the picker.
        date.setText("2024-03-15");
        screen.findViewById(R.id.report_submit).performClick();
        // 210.00 is 126 + 84, the two sales on that date, printed with two decimals.
        await(() -> String.join("\n", PrinterJBInterface.printed).contains("210.00"));
        String report = String.join("\n", PrinterJBInterface.printed);
        assertTrue(report, report.contains("210.00"));
    }

    /**
     * The dashboard has exactly one tab, titled Summary, backed by a one-page pager whose first
     * fragment is DashBoardSummaryFragment.
     */
    @Test
    public void dashboardOpensWithItsSummaryTab() {
        DashBoardActivity screen = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Lets posted UI work finish before the tabs and fragments are read.
        idle();
        TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Summary", tabs.getTabAt(0).getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof DashBoardSummaryFragment);
    }

    /**
     * Native graphics mode makes Bitmap encode and decode real pixels, which the size check of the
     * saved file depends on. A 100 × 100 PNG is returned as the gallery result, cropped with the
     * set button and saved under the item's code. The item's image name is then updated locally.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void itemImageIsPickedFromTheGalleryCroppedAndSavedForTheItem() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "gallery.png");
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(pictures);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker screen is named by a string, and its class is resolved at run time from the
        // intent's component before the activity is built.
        Intent intent = new Intent().setClassName(app, "com.solvaren.trusztel.dialog.ImagePickerDialog")
                .putExtra("image", "").putExtra("name", "Cappuccino").putExtra("code", "COF02").putExtra("price", "140.0");
        Class<? extends Activity> picker = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(picker, intent).setup().get();
        // Advances the main looper clock by one second so that delayed UI tasks run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Cappuccino", ((TextView) screen.findViewById(R.id.item_name)).getText().toString());
        // The set button stays hidden until an image has been picked.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.set).getVisibility());

        screen.findViewById(R.id.change).performClick();
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the gallery choice; it starts a chooser that wraps a GET_CONTENT
        // intent.
        choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Feeds the PNG's file URI back as the chooser's result, in place of a gallery pick.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictures)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.set).getVisibility());

        screen.findViewById(R.id.set).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The save button only becomes visible after the crop has been set.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save).getVisibility());
        screen.findViewById(R.id.save).performClick();
        await(screen::isFinishing);

        File saved = new File(Environment.getExternalStorageDirectory(), "pos_images/COF02.jpg");
        assertTrue(saved.isFile());
        FileInputStream in = new FileInputStream(saved);
        Bitmap stored = BitmapFactory.decodeStream(in);
        in.close();
        // The saved image is narrower than 100 pixels and no taller than 100, so the crop changed
        // its size.
        assertTrue(stored.getWidth() < 100 && stored.getHeight() <= 100);
        // Only the file name, not its folder, is stored on the menu item.
        assertEquals("COF02.jpg", LoadContext.getMenuItemDao().getMenuItemByCode("COF02").getImage());
    }

    /**
     * Preferences and a local dining floor are pushed to Firebase when the settings screen is
     * submitted. Confirming the alert closes the screen. The stored settings and dining area are
     * then read back from the tenant and branch paths.
     */
    @Test
    public void deviceSettingsArePushedToTheCloudAndReadBack() throws Exception {
        prefs().putString("receiptHeader", "DEMO CAFE").putInt("criticalHour", 4).putBoolean("allowPark", true).commit();
        DiningFloor floor = new DiningFloor();
        floor.setFloorName("Terrace");
        DiningTable table = new DiningTable();
        table.setTableName("T7");
        // The table is saved as selected, yet the cloud copy read back below has isReserved N.
        table.setIsSelected("Y");
        floor.setDiningTables(new ArrayList<>(Arrays.asList(table)));
        LoadContext.getDiningFloorDao().insert(floor);

        DeviceSettingsDialog screen = Robolectric.buildActivity(DeviceSettingsDialog.class).setup().get();
        screen.findViewById(R.id.submit).performClick();
        idle();
        android.app.AlertDialog stored = ShadowAlertDialog.getLatestAlertDialog();
        // The message ends with two newlines. ShadowAlertDialog reads the platform AlertDialog,
        // while awaitAlert waits on the support-library one.
        assertEquals("Settings are stored in cloud\n\n", shadowOf(stored).getMessage().toString());
        stored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());

        DeviceSettings back = read("DEMO/B01/Device Settings").getValue(DeviceSettings.class);
        assertEquals("DEMO CAFE", back.getReceiptHeader());
        assertEquals(4, back.getCriticalHour());
        assertEquals("DEMO", back.getTenant());
        assertTrue(back.isAllowPark());
        FB_Dining_Area terrace = read("DEMO/B01/Dining Area").getChildren().iterator().next().getValue(FB_Dining_Area.class);
        assertEquals("Terrace", terrace.getFloorName());
        assertEquals("T7", terrace.getList().get(0).getTableName());
        assertEquals("N", terrace.getList().get(0).getIsReserved());
    }

    /**
     * Reads one Firebase path for assertions. The single-value listener stores the snapshot, idle
     * delivers the callback on the main looper, and the path must exist or the test fails with the
     * path as its message. onCancelled stores nothing.
     */
    private DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> snapshot = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot.set(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        assertTrue(path, snapshot.get().exists());
        return snapshot.get();
    }

    /**
     * Adds one line through the item search. The typed prefix must narrow the suggestions to
     * exactly one, which is then completed so the screen fills in the item. Cost is typed only
     * when one is given, followed by the quantity and the add button.
     */
    private void addLine(Activity screen, String typed, String cost, String qty) throws InterruptedException {
        AutoCompleteTextView search = screen.findViewById(R.id.goods_search_name);
        // Focus comes first so that the text change drives the suggestion list the way typing
        // would.
        search.requestFocus();
        search.setText(typed);
        // A prefix that matches more than one item, or none, makes this wait time out.
        await(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        idle();
        search.setListSelection(0);
        // performCompletion takes the selected list entry and fires the same handler as a tap on
        // it.
        search.performCompletion();
        idle();
        if (!cost.isEmpty()) {
            ((EditText) screen.findViewById(R.id.goods_cost_price)).setText(cost);
        }
        ((EditText) screen.findViewById(R.id.goods_received_qty)).setText(qty);
        screen.findViewById(R.id.goods_items_add).performClick();
        idle();
    }

    /**
     * Clicks a table row, finds the action by its label in the latest popup and clicks it. For
     * edits, the value is typed into the entry dialog and confirmed, and the dialog must have
     * closed. A label that is not in the popup fails the test.
     */
    private void rowAction(TableLayout table, int child, String action, String value) {
        table.getChildAt(child).performClick();
        // The row's action menu is a PopupWindow, so it is found through the application shadow
        // rather than ShadowDialog.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup actions = (ViewGroup) popup.getContentView();
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i)).getText().toString().equals(action)) {
                actions.getChildAt(i).performClick();
                idle();
                if (value != null) {
                    Dialog entry = ShadowDialog.getLatestDialog();
                    ((EditText) entry.findViewById(R.id.quantity_editText)).setText(value);
                    entry.findViewById(R.id.nEntr).performClick();
                    idle();
                    assertFalse(entry.isShowing());
                }
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    /**
     * Returns the trimmed text of each cell in column order; every cell must be a TextView, or the
     * cast fails.
     */
    private static java.util.List<String> cells(TableLayout table, int child) {
        TableRow row = (TableRow) table.getChildAt(child);
        java.util.List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString().trim());
        }
        return texts;
    }

    /**
     * Starts at 1 to skip the header and ignores children that are not TableRows. A row matches
     * when it holds all the texts, in any columns.
     */
    private static boolean hasRow(TableLayout table, String... texts) {
        for (int i = 1; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow && cells(table, i).containsAll(Arrays.asList(texts))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the name and code and sets all four price fields to 10 so that every price check
     * passes; the category and unit spinners keep their defaults.
     */
    private void fillItem(Activity screen, String name, String code) {
        ((EditText) screen.findViewById(R.id.item_name)).setText(name);
        ((EditText) screen.findViewById(R.id.item_code)).setText(code);
        for (int id : new int[]{R.id.cost_price, R.id.sale_price, R.id.max_sale_price, R.id.min_sale_price}) {
            ((EditText) screen.findViewById(id)).setText("10");
        }
    }

    /**
     * Matches entries by toString and idles after selecting so the selection listener runs; an
     * entry that is not found fails the test.
     */
    private void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(entry)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Inserts a cash expense straight into the local database, with the amount and the paid total
     * equal.
     */
    private static void expense(String date, String category, double amount, String paidTo) throws Exception {
        ProcessExpense expense = new ProcessExpense();
        expense.setBusinessDate(date);
        expense.setExpenseCategory(category);
        expense.setAmount(amount);
        expense.setPaidTotal(amount);
        expense.setPaymentMode("CASH");
        expense.setPaidTo(paidTo);
        expense.setCreatedBy("manager");
        LoadContext.getpProcessExpenseDao().insert(expense);
    }

    /**
     * Inserts a one-line cash sale with unit CUP, where the line amount equals the sale total.
     */
    private static void sale(String date, String receipt, String item, double qty, double amount) throws Exception {
        Sale sale = new Sale();
        sale.setReceiptNo(receipt);
        sale.setBusinessDate(date);
        sale.setCardType("CASH");
        sale.setTotalAmount(amount);
        SaleItems line = new SaleItems();
        line.setItemName(item);
        line.setQty(qty);
        line.setUom("CUP");
        line.setAmount(amount);
        sale.setSaleItems(new ArrayList<>(Arrays.asList(line)));
        LoadContext.getSaleDao().insert(sale);
    }

    /**
     * Inserts an uncanceled cash sale for COF01 whose line, net amount and single payment all
     * equal the amount, so a report's total is the plain sum of the amounts, e.g. 126 + 84.
     */
    private static void posSale(String date, String receipt, double amount) throws Exception {
        PosSales sale = new PosSales();
        sale.setReceiptNo(receipt);
        sale.setPaymentMode("CASH");
        sale.setNetAmount(amount);
        sale.setBusinessDate(date);
        sale.setProfitCenter("DINE IN");
        sale.setIsCanceled(false);
        sale.setFlag("Y");
        PosItems line = new PosItems();
        line.setMenuItemCode("COF01");
        line.setQuantity(1);
        line.setUnitPrice(amount);
        line.setNetAmount(amount);
        sale.setLineItems(new ArrayList<>(Arrays.asList(line)));
        PaymentDetails payment = new PaymentDetails();
        payment.setPaymentMode("CASH");
        payment.setAmount(amount);
        sale.setPaymentDetails(new ArrayList<>(Arrays.asList(payment)));
        LoadContext.getPosSalesDao().insert(sale);
    }

    /**
     * Returns the first record whose field text equals the value, and fails with the whole array
     * when none matches.
     */
    private static JsonNode find(JsonNode rows, String field, String value) {
        for (JsonNode row : rows) {
            if (value.equals(row.path(field).asText())) {
                return row;
            }
        }
        throw new AssertionError("no " + field + " " + value + " in " + rows);
    }

    /**
     * Waits until the newest dialog is a support-library AlertDialog whose message equals the text
     * exactly, then returns it so the caller can press its buttons.
     */
    private Dialog awaitAlert(String message) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Measures and lays out at a fixed 800 × 1200 px, idling before and after, so that list rows
     * exist as child views.
     */
    private static void layout(View view) {
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
        idle();
    }

    /**
     * Polls every 10 ms, up to 500 times (about 5 seconds plus idle time), running the main looper
     * between polls so callbacks posted from background threads get handled. Fails with "timed
     * out" if the condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * PosToast shows a custom view, so its toast_text is read. Returns null when there is no toast
     * or the toast has no custom view.
     */
    private static String lastPosToast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Returns a new editor on each call; callers chain their puts and commit synchronously so the
     * values are in place before the next step.
     */
    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }
}
