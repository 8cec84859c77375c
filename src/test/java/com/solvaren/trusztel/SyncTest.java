/*
 * Robolectric tests that drive device registration, the cloud sync dialog, item customisation
 * after a sync, and the periodic upload of unsent data against a BackOfficeServer on a local port.
 * startServer runs before each test and points the "server_host" preference at that port. It also
 * initialises the static helpers the app code reads (ResourceLoader, CheckConnectivity, PosToast,
 * LoadContext on "DEMO.sqlite") and grants the phone-state permission; stopServer shuts the server
 * down afterwards. Background work is awaited with waitFor, which polls a condition and drains the
 * main looper, while idle drains the looper once. Results are read from the latest dialog or
 * toast, from local row counts via count, and from the records the server stored per tenant.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solvaren.trusztel.dialog.DeviceRegistrationDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.SyncDialog;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.PeriodicSyncService;
import com.solvaren.trusztel.utils.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stubs.server.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * A new server per test, started in startServer and stopped in stopServer.
     */
    private BackOfficeServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackOfficeServer();
        // Port 0 lets the operating system pick a free port, and start returns the one actually
        // bound, which goes into the host URL below.
        int port = server.start(0);
        // commit writes synchronously, so the host is in the preferences before any app code built
        // later in the test reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_host", "http://127.0.0.1:" + port + "/").commit();
        ResourceLoader.init(app);
        CheckConnectivity.context = app;
        PosToast.init(app);
        // Static fields outlive a single Robolectric test, so the posToast field is set back to
        // null by reflection after init, and no toast instance held from an earlier test is
        // carried over.
        Field toast = PosToast.class.getDeclaredField("posToast");
        toast.setAccessible(true);
        toast.set(null, null);
        // Granted up front so any code that checks READ_PHONE_STATE finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Opens the local database that count and the DAO assertions read.
        LoadContext.init(app, "DEMO.sqlite");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registrationScreenFetchesBranchesProposesTerminalAndStopsAtInactiveTenant() throws Exception {
        Intent intent = new Intent(app, DeviceRegistrationActivity.class).putExtra("tenant", "DEMO");
        DeviceRegistrationActivity activity = Robolectric.buildActivity(DeviceRegistrationActivity.class, intent).setup().get();
        Spinner branches = activity.findViewById(R.id.spinner_branch);
        EditText terminal = activity.findViewById(R.id.devicecode_text);
        assertEquals("DEMO", ((EditText) activity.findViewById(R.id.companycode_text)).getText().toString());

        activity.findViewById(R.id.device_terminal_button).performClick();
        idle();
        assertEquals("Please select branch", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.device_branch_button).performClick();
        // The spinner adapter is only set once the branch request has answered, so the test polls
        // rather than relying on a single idle.
        waitFor(() -> branches.getAdapter() != null);
        assertEquals(2, branches.getAdapter().getCount());
        assertEquals("B01", branches.getSelectedItem().toString());

        activity.findViewById(R.id.device_next_button).performClick();
        idle();
        assertNull("empty terminal: Next does nothing", ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.device_terminal_button).performClick();
        waitFor(() -> terminal.getText().length() > 0);
        assertEquals("TT1", terminal.getText().toString());
        // The server side keeps the proposed terminal as the first record of the tenant's
        // "terminals" list.
        assertEquals("TT1", server.getStore().records("DEMO", "terminals").get(0).path("terminal").asText());

        activity.findViewById(R.id.device_next_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertDialogMessage("Tenant is Not Active");
        assertFalse(LoadContext.getPosTenantDao().getTenantDetails().isActive());
        // Zero rows in the device table shows registration stopped before anything was saved.
        assertEquals(0, count("device"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registrationDialogNeedsDeviceCodeThenStopsAtInactiveTenant() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceRegistrationDialog dialog = new DeviceRegistrationDialog(host);
        dialog.showDialog("DEMO");
        EditText device = dialog.findViewById(R.id.devicecode_text);
        Spinner branches = dialog.findViewById(R.id.spinner_branch);

        dialog.findViewById(R.id.device_branch_button).performClick();
        idle();
        assertEquals("Enter Device Code", device.getError().toString());
        assertNull(branches.getAdapter());

        device.setText("TT7");
        dialog.findViewById(R.id.device_branch_button).performClick();
        waitFor(() -> branches.getAdapter() != null);
        assertEquals("B01", branches.getSelectedItem().toString());

        dialog.findViewById(R.id.device_next_button).performClick();
        // getLatestDialog returns the most recently shown dialog, so waiting for one other than
        // the registration dialog waits for the result message.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertDialogMessage("Tenant is Not Active");
        // The registration dialog stays open behind the message, so the user can correct and
        // retry.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cloudSyncDownloadsEveryMasterTableWithoutDuplicates() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allowCinemaModule", true).commit();
        // DeviceUtil is a singleton holding the device, tenant and branch the sync is run for.
        DeviceUtil.getInstance().setDevice(app);
        DeviceUtil.getInstance().setTenant("DEMO");
        DeviceUtil.getInstance().setBranchCode("B01");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        runSync(host);
        // Counts after the first sync are the baseline the second sync must reproduce exactly.
        long branches = count("branch"), items = count("menuitem"), taxes = count("tax"), vendors = count("vendor");
        assertEquals(2, branches);
        assertEquals(7, items);
        assertEquals("CUSTOM", LoadContext.getMenuItemDao().getMenuItemByCode("5555").getCategory());
        assertTrue(taxes > 0);
        assertEquals(2, vendors);
        // Each listed table must hold at least one row; the table name is the assertion message,
        // so a failure names the empty table.
        for (String table : new String[]{"shift", "currency", "menucategory", "menusubcategory", "productprice",
                "unitconversionrule", "myuom", "taxbymenucategory", "pricingtype", "expensecategory", "voucher"}) {
            assertTrue(table, count(table) > 0);
        }

        // A second full sync leaving every count unchanged shows downloaded rows replace or skip
        // existing ones instead of being added again.
        runSync(host);
        assertEquals(branches, count("branch"));
        assertEquals(items, count("menuitem"));
        assertEquals(taxes, count("tax"));
        assertEquals(vendors, count("vendor"));
        // ScreenActivity's spinner is filled from the synced data, which holds a single screen.
        Spinner screens = Robolectric.buildActivity(ScreenActivity.class).setup().get().findViewById(R.id.spinner_screens);
        assertEquals(1, screens.getCount());
        assertEquals("Screen 1", screens.getItemAtPosition(0).toString());

        // The latest dialog is expected to be the result dialog of the second runSync, whose
        // positive button starts ExitActivity.
        Dialog done = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) done).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(ExitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncedItemOptionsAreChosenOnTheCustomisationTabs() throws Exception {
        DeviceUtil.getInstance().setDevice(app);
        DeviceUtil.getInstance().setTenant("DEMO");
        DeviceUtil.getInstance().setBranchCode("B01");
        runSync(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // OrdersActivity is created with empty sticky OpenPark and Table events available;
        // removeAllStickyEvents at the end keeps them from reaching later tests.
        EventBus.getDefault().postSticky(new OpenPark());
        EventBus.getDefault().postSticky(new Table());
        Intent intent = new Intent(app, OrdersActivity.class).putExtra("POS_TYPE", "POS").putExtra("POS_CLEAR", "Y");
        // windowFocusChanged(true) delivers window focus as a shown activity would receive it.
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, intent).setup().windowFocusChanged(true).get();
        EditText code = orders.findViewById(R.id.scancode);
        code.setText("SNK01");
        // IME_ACTION_DONE submits the typed code as the keyboard's done key would.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TabWidget tabs = ((TabHost) dialog.findViewById(R.id.tabhost)).getTabWidget();
        assertEquals(4, tabs.getTabCount());
        dialog.findViewById(R.id.menu_add_button).performClick();
        assertTrue("no side or drink chosen: Add does nothing", dialog.isShowing());
        pick(dialog, R.id.sides_grid, R.id.menu_item_text, "Salad");
        pick(dialog, R.id.drinks_grid, R.id.menu_item_text, "Cola");
        // Tab 1 holds the extras and replacement grids, tab 2 the customisation grid and tab 3 the
        // notes field; each must be selected before its views are used.
        tabs.getChildTabViewAt(1).performClick();
        pick(dialog, R.id.extras_grid, R.id.menu_item_text, "Extra Cheese");
        pick(dialog, R.id.repl_grid, R.id.menu_item_text, "Brown Bread");
        tabs.getChildTabViewAt(2).performClick();
        pick(dialog, R.id.customization_grid, R.id.customization_text, "Extra Hot");
        tabs.getChildTabViewAt(3).performClick();
        ((TextView) dialog.findViewById(R.id.menu_option_notes_tv)).setText("No cucumber");
        dialog.findViewById(R.id.menu_add_button).performClick();

        assertFalse(dialog.isShowing());
        MenuItem line = orders.getHashMenuItems().iterator().next();
        // The four options are Salad, Cola, Extra Cheese and Brown Bread; Extra Hot is kept apart
        // as a custom modifier.
        assertEquals(4, line.getMenuOptions().size());
        assertEquals("Extra Hot", line.getCustomMenuModifiers().get(0).getDescription());
        assertEquals("No cucumber", line.getNotes());
        assertEquals("265.00", ((TextView) orders.findViewById(R.id.total_textview)).getText().toString());
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Drains the looper so the grid has laid out its children, then clicks the first child whose
     * label matches. A GridView's children are only the views currently created by its adapter, so
     * an option not laid out is not found and the helper fails with "no option".
     */
    private static void pick(Dialog dialog, int grid, int label, String name) {
        idle();
        GridView view = dialog.findViewById(grid);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (((TextView) view.getChildAt(i).findViewById(label)).getText().toString().equals(name)) {
                // The child's index is passed as both position and row id.
                view.performItemClick(view.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    @Test
    public void backgroundUploadSendsUnsyncedCustomersAndSalesOnce() throws Exception {
        DeviceUtil.getInstance().setTenant("DEMO");
        Customer customer = new Customer();
        customer.setPhoneNumber("9811111111");
        customer.setName("Nina");
        customer.setFlag("N");
        LoadContext.getCustomerDao().insert(customer);
        LoadContext.getPosSalesDao().insert(sale("R100"));

        PeriodicSyncService service = new PeriodicSyncService(app);
        service.doBackgroundSync();
        try {
            Field schedulerField = PeriodicSyncService.class.getDeclaredField("scheduler");
            schedulerField.setAccessible(true);
            // The private scheduler field is read by reflection; a queue size of 1 means one
            // periodic task is scheduled.
            assertEquals(1, ((ScheduledThreadPoolExecutor) schedulerField.get(service)).getQueue().size());

            // The job is built directly and run on the test thread, so the test does not depend on
            // the scheduler's timing.
            Runnable run = periodicRun();
            run.run();
            assertEquals(1, server.getStore().records("DEMO", "sales").size());
            JsonNode sent = server.getStore().records("DEMO", "sales").get(0);
            assertEquals("R100", sent.path("receiptNo").asText());
            assertEquals("COF01", sent.path("lineItems").get(0).path("menuItemCode").asText());
            assertEquals(10, sent.path("posSaleTaxes").get(0).path("taxAmount").asDouble(), 0.001);
            // The server may already hold other customers, so the count is kept and the last
            // record is checked to be the one just sent.
            int customers = server.getStore().records("DEMO", "customers").size();
            assertEquals("Nina", server.getStore().records("DEMO", "customers").get(customers - 1).path("name").asText());
            assertEquals("Y", LoadContext.getPosSalesDao().getSalesByReceiptNo("R100").getFlag());
            assertEquals("Y", LoadContext.getCustomerDao().getCustomer("9811111111").getFlag());

            // Unchanged server counts and empty unsent queries show the "Y" flags keep records
            // from being sent twice.
            run.run();
            assertEquals(1, server.getStore().records("DEMO", "sales").size());
            assertEquals(customers, server.getStore().records("DEMO", "customers").size());
            assertTrue(LoadContext.getPosSalesDao().findAllUnsentSales().isEmpty());
            assertTrue(LoadContext.getCustomerDao().getUnsyncedCustomers().isEmpty());
        } finally {
            // Shuts the scheduler down even when an assertion fails, so its thread does not
            // outlive the test.
            service.shutdownAndAwaitTermination();
        }
    }

    @Test
    public void syncWithUnknownTenantEndsInResumeDialog() throws Exception {
        DeviceUtil.getInstance().setTenant("NOSUCH");
        DeviceUtil.getInstance().setBranchCode("B01");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SyncDialog dialog = new SyncDialog(host);
        dialog.showDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertDialogMessage("Resume  sync...");
        assertEquals(0, count("branch"));
    }

    /**
     * Shows a SyncDialog, waits for a newer dialog and expects the success message with the sync
     * dialog itself closed; a failed sync fails the calling test here.
     */
    private void runSync(Context host) throws Exception {
        SyncDialog dialog = new SyncDialog(host);
        dialog.showDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertDialogMessage("Sync Successfully Completed");
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds PeriodicClass by reflection through its (Context, InventoryService, String)
     * constructor, with a fresh InventoryServiceImpl and tenant DEMO.
     */
    private static Runnable periodicRun() throws Exception {
        Class<?> type = Class.forName("com.solvaren.trusztel.utils.PeriodicClass");
        Constructor<?> ctor = type.getDeclaredConstructor(Context.class, InventoryService.class, String.class);
        ctor.setAccessible(true);
        return (Runnable) ctor.newInstance(RuntimeEnvironment.getApplication(), new InventoryServiceImpl(), "DEMO");
    }

    /**
     * One cash sale flagged "N": 2 of COF01 with line net 100 and a GST item tax of 10, so sale
     * net 110 = 100 + 10, one payment of 110 and a sale-level GST of 10. The upload test checks
     * the item code and that tax amount on the server.
     */
    private static PosSales sale(String receipt) {
        PosSales sale = new PosSales();
        sale.setReceiptNo(receipt);
        sale.setPaymentMode("CASH");
        sale.setNetAmount(110);
        sale.setBusinessDate("2026-12-17");
        sale.setIsCanceled(false);
        sale.setFlag("N");
        PosItems item = new PosItems();
        item.setMenuItemCode("COF01");
        item.setQuantity(2);
        item.setNetAmount(100);
        TaxItem tax = new TaxItem();
        tax.setTaxName("GST");
        tax.setTaxAmount(10.0);
        // Arrays.asList gives a fixed-size list, so each is copied into an ArrayList that later
        // code can add to.
        item.setTaxItems(new ArrayList<>(Arrays.asList(tax)));
        sale.setLineItems(new ArrayList<>(Arrays.asList(item)));
        PaymentDetails payment = new PaymentDetails();
        payment.setPaymentMode("CASH");
        payment.setAmount(110);
        sale.setPaymentDetails(new ArrayList<>(Arrays.asList(payment)));
        PosSaleTax saleTax = new PosSaleTax();
        saleTax.setTaxName("GST");
        saleTax.setTaxAmount(10);
        sale.setTaxItems(new ArrayList<>(Arrays.asList(saleTax)));
        return sale;
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst and getLong(0) read the count; the
     * table name is put into the SQL as given, and every caller passes a fixed name.
     */
    private static long count(String table) {
        android.database.Cursor c = LoadContext.getHelper().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /**
     * Passes when the latest dialog is showing and its message contains the text, so extra wording
     * around it is allowed; the actual message is used as the failure message.
     */
    private static void assertDialogMessage(String expected) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(expected));
    }

    /**
     * Runs everything already queued on the main looper; it does not wait for background threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 300 rounds of a 50 ms sleep followed by idle, about 15 seconds. The sleep lets
     * background threads post their results and idle delivers them; the final check fails with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
