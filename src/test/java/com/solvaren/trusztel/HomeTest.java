/*
 * Robolectric tests for the point-of-sale home screen, its settings screen, the manager and
 * cashier check dialog, logout and the delivery list, each run against a local stub back-office
 * server. The @Before method points the app's "server_host" preference at that server, sets up the
 * static helpers (resources, connectivity, toast, database, device identity) and inserts a
 * logged-in cashier with password "1234"; @After stops the server. Tests drive the UI through
 * private helpers that click a widget and then drain the main looper, then read the started
 * intents, dialogs and toasts from Robolectric shadows. For server round trips, await polls until
 * a condition holds, for up to ten seconds.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.LogoutDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.SelectPaymentMode;
import com.solvaren.trusztel.dialog.USBManagerDialog;
import com.solvaren.trusztel.domain.HomeMenu;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.domain.PosSales;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Prefix of the app's package, joined with a simple class name to compare against the class
     * names of started intents.
     */
    private static final String PKG = "com.solvaren.trusztel.";
    private Application app;
    private BackOfficeServer server;

    @Before
    public void loggedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackOfficeServer();
        // The port the stub server returns is what goes into the server_host URL below, so the
        // app's network calls reach this stub and not a real back office.
        int port = server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_host", "http://127.0.0.1:" + port + "/").commit();
        ResourceLoader.init(app);
        CheckConnectivity.context = app;
        // The static posToast field is reset to null by reflection before PosToast.init, so init
        // runs against a null field and not one left set by an earlier test.
        Field toast = PosToast.class.getDeclaredField("posToast");
        toast.setAccessible(true);
        toast.set(null, null);
        PosToast.init(app);
        // Opens the "DEMO.sqlite" database; the login row inserted below and the sales rows in the
        // delivery test go through the DAOs it provides.
        LoadContext.init(app, "DEMO.sqlite");
        DeviceUtil device = DeviceUtil.getInstance();
        device.setDevice(app);
        device.setTenant("DEMO");
        device.setBranchCode("B01");
        device.setTerminal("T1");
        device.setCashierCode("cashier");
        // Local cashier "cashier"/"1234". The logout and cashier-check tests accept this password
        // and refuse others.
        Login login = new Login();
        login.setUserId("cashier");
        login.setPassword("1234");
        login.setUser_role("cashier");
        login.setLogin_dtt_time(new Date());
        LoadContext.getLoginDao().insert(login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeMenuTilesOpenTheirScreens() {
        // ThemeActivity is built here and the assignment compiles only because it is a
        // HomeActivity subtype, so the same tile helpers work on it.
        HomeActivity home = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Thirteen tiles in this order are expected when the cinema module is off. Compare with
        // the five-tile list in the cinema test.
        assertEquals(Arrays.asList("NEW TICKET", "OPEN TICKETS", "CLOUD TICKETS", "CLOUD SYNC", "SETTINGS", "DESIGN FLOOR",
                "REPORTS", "DELIVERY", "GOODS RECEIPT", "CURRENT STOCK", "STOCK TRANSFER", "USB MANAGER", "LOG OFF"), tiles(home));

        tap(home, "NEW TICKET");
        Intent ticket = next(home);
        assertEquals(PKG + "OrdersActivity", ticket.getComponent().getClassName());
        assertEquals("POS", ticket.getStringExtra("POS_TYPE"));
        tap(home, "OPEN TICKETS");
        assertEquals(PKG + "OpenTicketsActivity", next(home).getComponent().getClassName());
        tap(home, "CLOUD TICKETS");
        assertEquals(PKG + "CloudSalesActivity", next(home).getComponent().getClassName());
        tap(home, "GOODS RECEIPT");
        assertEquals(PKG + "GoodsReceiptActivity", next(home).getComponent().getClassName());
        tap(home, "CURRENT STOCK");
        assertEquals(PKG + "CurrentStockActivity", next(home).getComponent().getClassName());
        tap(home, "STOCK TRANSFER");
        assertEquals(PKG + "StockTransferActivity", next(home).getComponent().getClassName());

        tap(home, "DELIVERY");
        Intent delivery = next(home);
        assertEquals(DeliveryActivity.class.getName(), delivery.getComponent().getClassName());
        // The delivery and USB screens are also launched from their intents to show that each one
        // starts with the extras home gave it.
        Robolectric.buildActivity(DeliveryActivity.class, delivery).setup();
        tap(home, "USB MANAGER");
        Intent usb = next(home);
        assertEquals(USBManagerDialog.class.getName(), usb.getComponent().getClassName());
        Robolectric.buildActivity(USBManagerDialog.class, usb).setup();

        tap(home, "DESIGN FLOOR");
        Intent manager = next(home);
        // DESIGN FLOOR does not open the designer directly. It first asks for a manager login, and
        // the designer opens only after the result comes back, as the manager-check test shows.
        assertEquals(SecLoginDailog.class.getName(), manager.getComponent().getClassName());
        assertTrue(manager.getBooleanExtra("check_manager", false));

        // Each of these tiles shows a password prompt first. Reports takes "admin", settings
        // "ADMIN", and cloud sync "erpadmin", which then leads to a "Cloud Sync" confirm dialog
        // and not to a new activity.
        tap(home, "REPORTS");
        password("admin");
        assertEquals(PKG + "SalesReportActivity", next(home).getComponent().getClassName());
        tap(home, "SETTINGS");
        password("ADMIN");
        Intent settings = next(home);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        tap(home, "CLOUD SYNC");
        password("erpadmin");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cloud Sync", shadowOf(confirm).getTitle().toString());

        tap(home, "LOG OFF");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsAndCloudSyncRefuseAWrongPassword() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "SETTINGS");
        // "1234" is the cashier's login password, not the settings password, so no activity starts
        // and a toast reports the failure.
        password("1234");
        assertNull(next(home));
        assertEquals("Invalid password!!", toastText());
        tap(home, "CLOUD SYNC");
        // A wrong cloud-sync password gives no confirm dialog, so the latest alert dialog is still
        // the prompt itself. Two toasts in total, one per refused password, make the count of 2.
        AlertDialog prompt = password("sync");
        assertNull(next(home));
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void settingChangedOnSettingsScreenIsWhatDeviceUtilReturns() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Auto login starts off, so the later true value can only come from the click.
        assertFalse(DeviceUtil.getInstance().isAllowAutoLogin());
        click(settings, "Allow Auto Login");
        assertTrue(DeviceUtil.getInstance().isAllowAutoLogin());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("allowAutoLogin", false));

        // Text settings open an AlertDialog holding android.R.id.edit; type fills it in and
        // presses OK.
        click(settings, "Mq IP");
        type("10.0.0.7");
        assertEquals("10.0.0.7", DeviceUtil.getInstance().getMqIP());
        click(settings, "Printer Port");
        type("9200");
        assertEquals(9200, DeviceUtil.getInstance().getPrinterPort());
        assertEquals(9200, PreferenceManager.getDefaultSharedPreferences(app).getInt("printerPort", 0));
        click(settings, "Printer Port");
        // A non-numeric port is ignored and the value stays 9200, so parse failures leave both
        // DeviceUtil and the stored int unchanged.
        type("abc");
        assertEquals(9200, DeviceUtil.getInstance().getPrinterPort());
    }

    @Test
    public void paymentModesChosenFromSettingsAreStoredForPayment() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Select Payment Modes");
        Intent modes = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectPaymentMode.class.getName(), modes.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SelectPaymentMode.class, modes).setup().get();
        ((CheckBox) screen.findViewById(R.id.upi)).setChecked(true);
        screen.findViewById(R.id.submit).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("upi", false));
        // The default of true means this passes only if "cash" was actually written as false, not
        // merely left absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cash", true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreSettingsOpensCustomMenuInvoiceKeysAndCardTransactionStatus() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each row holds a setting title, the activity class name it must start, and a text that
        // must appear somewhere in the launched screen.
        String[][] screens = {{"Custom Menu", PKG + "dialog.EditCustomMenu", "Edit"},
                {"Profit Center Invoice Keys", PKG + "dialog.ProfitCenterBillMap", "Save"},
                {"Card Transaction Status", PKG + "paynear.TransactionStatus", app.getString(R.string.cards_status)}};
        for (String[] screen : screens) {
            click(settings, screen[0]);
            Intent opened = next(settings);
            assertEquals(screen[1], opened.getComponent().getClassName());
            // The class is loaded from its name so that one loop covers three screens in different
            // packages.
            Activity shown = Robolectric.buildActivity(Class.forName(screen[1]).asSubclass(Activity.class), opened).setup().get();
            ArrayList<View> labelled = new ArrayList<>();
            shown.getWindow().getDecorView().findViewsWithText(labelled, screen[2], View.FIND_VIEWS_WITH_TEXT);
            // The setting title is the failure message, so a failure names which screen lacked its
            // label.
            assertFalse(screen[0], labelled.isEmpty());
        }
    }

    @Test
    public void managerCheckAcceptsManagerFromServerAndResultReachesHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "DESIGN FLOOR");
        Intent asked = next(home);
        SecLoginDailog check = Robolectric.buildActivity(SecLoginDailog.class, asked).setup().get();
        assertEquals("Manager Login", ((TextView) check.findViewById(R.id.loginId)).getText().toString());

        // Both wrong tries must be refused: an unknown password for "manager", then a valid
        // cashier who is not a manager.
        login(check, "manager", "1111");
        await(() -> "Invalid user!!".equals(toastText()));
        assertFalse(check.isFinishing());
        login(check, "cashier", "1234");
        // The toast text is the same as for the first try, so the count of at least 2 is what
        // proves a second refusal arrived rather than the first one being seen again.
        await(() -> "Invalid user!!".equals(toastText()) && ShadowToast.shownToastCount() >= 2);
        assertFalse(check.isFinishing());

        login(check, "manager", "4321");
        // The server answer arrives off the main thread, so await polls and idles until the dialog
        // finishes.
        await(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        Intent result = shadowOf(check).getResultIntent();
        assertEquals("VALID", result.getStringExtra("status"));
        assertEquals(9, result.getIntExtra("result", 0));

        // Handing the dialog's OK result back to home is what makes it open the floor designer.
        // The settings test below shows that an OK result from another request does not.
        shadowOf(home).receiveResult(asked, shadowOf(check).getResultCode(), result);
        assertEquals(PKG + "CreateDiningTables", next(home).getComponent().getClassName());
    }

    @Test
    public void cinemaHomeOpensTheScreenDesignerFromItsDiningAreaTile() {
        // The flag is written before home is built, so the reduced cinema tile set is used from
        // the first draw.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allowCinemaModule", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Arrays.asList("NEW TICKET", "CLOUD SYNC", "SETTINGS", "DESIGN DINING AREA", "LOG OFF"), tiles(home));
        tap(home, "DESIGN DINING AREA");
        assertEquals(PKG + "ScreenActivity", next(home).getComponent().getClassName());
    }

    @Test
    public void okFromSettingsDoesNotOpenTheFloorDesigner() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "SETTINGS");
        password("admin");
        Intent settings = next(home);
        // An OK result for the settings request must not be taken for a manager-check result, so
        // nothing starts.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertNull(next(home));
    }

    @Test
    public void homeClosesAfterSalesUploadWasSwitchedOnInSettings() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The switch is written while home is running, and DeviceUtil reads it straight back from
        // preferences. Home must then still run through pause, stop and destroy without failing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableSalesToServer", true).commit();
        assertTrue(DeviceUtil.getInstance().isEnableSalesToServer());
        home.pause().stop().destroy();
        assertTrue(home.get().isDestroyed());
    }

    @Test
    public void cashierCheckUsesLocalLoginThenServer() throws Exception {
        SecLoginDailog check = Robolectric.buildActivity(SecLoginDailog.class, cashierCheck()).setup().get();
        assertEquals("Login", ((TextView) check.findViewById(R.id.loginId)).getText().toString());
        // With a wrong password for a known local user, the check still waits on the server before
        // it refuses, hence await instead of an immediate check.
        login(check, "cashier", "9999");
        await(() -> "Invalid user!!".equals(toastText()));
        assertFalse(check.isFinishing());

        // Clearing the stored cashier code shows that the successful login below is what writes
        // "cashier" back into DeviceUtil.
        DeviceUtil.getInstance().setCashierCode("");
        login(check, "cashier", "1234");
        // The local login matches at once, so the dialog finishes without any await.
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals("cashier", shadowOf(check).getResultIntent().getStringExtra("user"));
        assertEquals("cashier", DeviceUtil.getInstance().getCashierCode());

        SecLoginDailog empty = Robolectric.buildActivity(SecLoginDailog.class, cashierCheck()).setup().get();
        // With both fields left empty, the check gives a prompt toast and keeps the dialog open.
        empty.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter username / password", toastText());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void logoutRefusesWrongPasswordAndReturnsToLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "LOG OFF");
        Dialog logout = ShadowDialog.getLatestDialog();
        ((EditText) logout.findViewById(R.id.pwd_text)).setText("4321");
        logout.findViewById(R.id.logout_button).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertTrue(logout.isShowing());
        assertNull(next(home));

        ((EditText) logout.findViewById(R.id.pwd_text)).setText("1234");
        logout.findViewById(R.id.logout_button).performClick();
        // The looper is drained before home is checked, because the result only shows after posted
        // work has run.
        idle();
        Intent login = next(home);
        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
        // The login screen receives "login" as the string "false", not as a boolean extra.
        assertEquals("false", login.getStringExtra("login"));
        assertFalse(logout.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void deliveryListsOnlyOpenDeliveryOrders() throws Exception {
        // Of the three rows only D1 is both a DELIVERY sale and undelivered ("N"). D2 is delivered
        // and T1 is dine-in, so the list must have exactly one row.
        LoadContext.getPosSalesDao().insert(sale("D1", "DELIVERY", "N"));
        LoadContext.getPosSalesDao().insert(sale("D2", "DELIVERY", "Y"));
        LoadContext.getPosSalesDao().insert(sale("T1", "DINE IN", "N"));
        DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
        ListAdapter rows = ((ListView) delivery.findViewById(R.id.delivery_list)).getAdapter();
        assertEquals(1, rows.getCount());
        assertTrue(rows.getItem(0).toString().startsWith("D1"));
        delivery.findViewById(R.id.delivery_close).performClick();
        assertTrue(delivery.isFinishing());
    }

    /**
     * Builds an uncanceled sale with a fixed customer and amount. Only the receipt, profit centre
     * and delivered flag differ between the rows.
     */
    private static PosSales sale(String receipt, String profitCenter, String delivered) {
        PosSales sale = new PosSales();
        sale.setReceiptNo(receipt);
        sale.setProfitCenter(profitCenter);
        sale.setIsDelivered(delivered);
        sale.setIsCanceled(false);
        sale.setCustomerName("Asha Rao");
        sale.setNetAmount(120);
        return sale;
    }

    /**
     * Extras for the cashier, not manager, form of the check dialog. check_manager false gives the
     * "Login" title the test expects.
     */
    private static Intent cashierCheck() {
        return new Intent().putExtra("userName", "").putExtra("disableUser", false).putExtra("check_manager", false);
    }

    /**
     * Reads the tile names from the grid adapter's HomeMenu items in adapter order, which is the
     * order the tile-list assertions compare.
     */
    private static List<String> tiles(HomeActivity home) {
        AdapterView<?> grid = home.findViewById(R.id.menu_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((HomeMenu) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(HomeActivity home, String name) {
        AdapterView<?> grid = home.findViewById(R.id.menu_gridview);
        // An absent tile fails with its name, not an index error. The position doubles as the item
        // id in the click.
        int position = tiles(home).indexOf(name);
        assertTrue("no tile " + name, position >= 0);
        // A fresh item view from the adapter is passed as the clicked view, and the looper is then
        // drained so that dialogs or intents posted by the click exist before the caller inspects
        // them.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private static void click(SettingsActivity settings, String title) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Preference titles can be null or non-String CharSequences, so String.valueOf makes
            // the comparison work in both cases.
            if (title.equals(String.valueOf(((android.preference.Preference) adapter.getItem(i)).getTitle()))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no list row matched the title.
        fail("no setting " + title);
    }

    private static void type(String value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fills and confirms the newest alert dialog, which the home password prompts build around
     * R.id.edittext. The prompt is returned so a caller can check it is still the latest dialog.
     */
    private static AlertDialog password(String value) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.edittext)).setText(value);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return prompt;
    }

    private static void login(SecLoginDailog check, String user, String password) {
        ((EditText) check.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) check.findViewById(R.id.txtPassword)).setText(password);
        check.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * PosToast can show a custom view, whose text sits in R.id.toast_text. A plain toast, or a
     * custom view without that id, falls back to the shadow's text.
     */
    private static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, which is about 10 seconds, and idles the main
     * looper each pass so callbacks posted from server threads can run. The final assert fails the
     * test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
