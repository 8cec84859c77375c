/*
 * Drives the startup screens under Robolectric against a local BackOfficeServer: launch routing by
 * time setting, first run, tenant and branch, then sign-up, login with its licence and device
 * checks, the exit password, and the crash report. setUp starts the server on a free port, writes
 * its address to server_host, turns automatic time on, opens DEMO.sqlite and clears tenant and
 * cashier in DeviceUtil, so each test begins unregistered and logged out. Much of the flow is
 * posted to the main looper, so tests idle it, or let simulated seconds pass, before reading
 * dialogs and started intents. tearDown stops the server and puts back the JVM's default
 * uncaught-exception handler, which StartupActivity replaces with an AndroidExceptionHandler.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.DeviceRegistrationDialog;
import com.solvaren.trusztel.dialog.ExitDialog;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.domain.PosTenant;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Preference key whose value "TRUE" marks the welcome screen as already seen; the key is the
     * string form of a Class object, hence the "class " prefix. Without it, as in
     * firstRunOpensWelcome, launch goes to WelcomeActivity first.
     */
    private static final String FIRST_RUN_FLAG = "class com.solvaren.trusztel.WelcomeActivity";

    private Application app;
    private BackOfficeServer server;
    /**
     * Kept so tearDown can undo the AndroidExceptionHandler that StartupActivity installs, which
     * would otherwise remain for later tests.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void setUp() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        server = new BackOfficeServer();
        int port = server.start(0);
        prefs().putString("server_host", "http://127.0.0.1:" + port + "/").commit();
        ResourceLoader.init(app);
        // CheckConnectivity reads a static context field, assigned directly here before any
        // activity is built.
        CheckConnectivity.context = app;
        // Automatic time is the default; only launchRefusesWhileTimeIsNotAutomatic turns it off.
        automaticTime(1);
        LoadContext.init(app, "DEMO.sqlite");
        DeviceUtil.getInstance().setDevice(app);
        // Empty tenant and cashier are the baseline the routing tests start from and the refusal
        // tests compare the cashier code against.
        DeviceUtil.getInstance().setTenant("");
        DeviceUtil.getInstance().setCashierCode("");
    }

    @After
    public void tearDown() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    // ---- launch ----

    @Test
    public void launchRefusesWhileTimeIsNotAutomatic() {
        // The flag skips the welcome screen so the time check is what launch reaches.
        prefs().putString(FIRST_RUN_FLAG, "TRUE").commit();
        automaticTime(0);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Advances the looper clock five seconds so delayed startup work, including the warning
        // dialog, runs before the asserts.
        idleFor(5);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Device Time is Not Automatic!!"));
        // Refusal means nothing is started and StartupActivity stays open.
        assertNull(shadowOf(startup).getNextStartedActivity());
        assertFalse(startup.isFinishing());
    }

    @Test
    public void firstRunOpensWelcome() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // No flag is set, so the welcome intent is already recorded after setup with no idling.
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("startup", next.getStringExtra("from"));
        assertTrue(startup.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // The welcome button leads back to StartupActivity, which then finds the flag set.
        welcome.findViewById(R.id.welcome_start).performClick();
        assertEquals(StartupActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithoutTenantOpensSignUp() {
        // The tenant is empty from setUp and no pos_tenant is stored, which routes to sign-up.
        assertEquals(SignUpActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launchWithTenantButNoBranchOpensRegistration() {
        prefs().putString("pos_tenant", "DEMO").commit();
        Intent next = launch();
        assertEquals(DeviceRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The stored tenant travels to registration in the "tenant" extra.
        assertEquals("DEMO", next.getStringExtra("tenant"));
    }

    @Test
    public void launchWithRegisteredBranchOpensLogin() throws Exception {
        prefs().putString("pos_tenant", "DEMO").commit();
        // Fetches DEMO's branches from the server into the local database; the non-empty check
        // guards the precondition for the login route.
        new InventoryServiceImpl().getBranches("DEMO");
        assertFalse(LoadContext.getBranchService().findAllBranchs().isEmpty());
        Intent next = launch();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        // The "login" extra is the string "true", not a boolean.
        assertEquals("true", next.getStringExtra("login"));
    }

    @Test
    public void tenantTypedInTheEmptySelectionDialogGoesOnToRegistration() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Called directly on an empty tenant list; the field typed into is an EditText though its
        // id says spinner.
        startup.showTenantSelectionDialog(startup);
        Dialog tenant = ShadowDialog.getLatestDialog();
        ((EditText) tenant.findViewById(R.id.spinner_tenant)).setText("DEMO");
        tenant.findViewById(R.id.tenant_button).performClick();
        // A typed tenant closes the selection dialog and opens DeviceRegistrationDialog in its
        // place.
        assertFalse(tenant.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeviceRegistrationDialog);
    }

    // ---- sign-up ----

    @Test
    public void signUpStoresTenantCodeAndGoesOnToRegistration() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText code = signUp.findViewById(R.id.signup_tenant);
        // With the code empty the field gets an error and nothing is started.
        signUp.findViewById(R.id.signup_next).performClick();
        assertNotNull(code.getError());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        code.setText("DEMO");
        signUp.findViewById(R.id.signup_next).performClick();
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(DeviceRegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DEMO", next.getStringExtra("tenant"));
        // The code is saved under pos_tenant, the same key the launch tests set to skip sign-up.
        assertEquals("DEMO", PreferenceManager.getDefaultSharedPreferences(app).getString("pos_tenant", ""));

        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // A fresh screen is used so the trial button is tested without the state of the first one.
        again.findViewById(R.id.signup_trial).performClick();
        assertEquals(TrailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- login ----

    @Test
    public void loginRefusesEmptyFields() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("");
        login.findViewById(R.id.email_sign_in_button).performClick();
        idle();
        // Both fields show their errors, while no progress dialog is opened and no screen is
        // started.
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.email)).getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWithInactiveTenantIsRefusedAndExits() throws Exception {
        // The server reports the tenant inactive, so login ends at this message.
        LoginScreen login = loginWithServerLicence(false);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tenant is Inactive\nContact Support team!!", shadowOf(refusal).getMessage().toString());
        // Confirming the refusal starts ExitActivity and closes the login screen.
        refusal.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ExitActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithExpiredLicenceIsRefused() throws Exception {
        // The tenant is marked active locally, so login gets to the expiry check; refusal leaves
        // the cashier code empty.
        LoginScreen login = loginWithServerLicence(true);
        assertEquals("Your License is Expired\nContact Support team!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", DeviceUtil.getInstance().getCashierCode());
    }

    @Test
    public void exitButtonNeedsExitPasswordThenEndsAtExitActivity() {
        // With authappexit on, the exit button asks for a password in an ExitDialog.
        prefs().putBoolean("authappexit", true).commit();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        EditText pwd = dialog.findViewById(R.id.pwd_text);

        // A wrong password only raises a toast and keeps the dialog open.
        pwd.setText("1234");
        dialog.findViewById(R.id.logout_button).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // 1515 is the password this dialog accepts; it dismisses the dialog and starts
        // ExitActivity, which finishes itself at once.
        pwd.setText("1515");
        dialog.findViewById(R.id.logout_button).performClick();
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void unregisteredDeviceIsBlockedEvenWithStoredLogin() throws Exception {
        LoginScreen login = loginScreenOnDemo();
        // A matching stored login does not get past the device check when this device is not
        // registered.
        storeLogin("cashier", "1234");
        runLoginTask(login, "cashier", "1234");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Device Blocked"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverLoginOnRegisteredDeviceStoresCashierAndOpensHome() throws Exception {
        LoginScreen login = loginScreenOnDemo();
        // Registers this device's IMEI for branch B01 of DEMO on the server, which lets LoginTask
        // pass the device check.
        new InventoryServiceImpl().register_device(DeviceUtil.getDeviceIMEI(app), "B01", "7.0", "DEMO");
        runLoginTask(login, "cashier", "1234");
        assertEquals(ThemeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cashier", DeviceUtil.getInstance().getCashierCode());
        // A successful server login is also saved locally and in Constants, so later logins can
        // find it.
        assertEquals("cashier", LoadContext.getLoginDao().getLoginByUserNPassword("cashier", "1234").getUserId());
        assertEquals("cashier", Constants.getLogin(app));
    }

    @Test
    public void wrongServerPasswordIsRefused() throws Exception {
        LoginScreen login = loginScreenOnDemo();
        new InventoryServiceImpl().register_device(DeviceUtil.getDeviceIMEI(app), "B01", "7.0", "DEMO");
        // The server refuses "9999"; the toast shows, the progress dialog closes and neither a
        // cashier nor a local login row is kept.
        runLoginTask(login, "cashier", "9999");
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse("progress dialog closed, the form can be retried", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", DeviceUtil.getInstance().getCashierCode());
        assertNull(LoadContext.getLoginDao().getLoginByUser("cashier"));
    }

    // ---- crash report ----

    @Test
    public void uncaughtExceptionOpensCrashReportWithTrace() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Drains the welcome intent started during setup, so the next one read is the crash
        // report.
        shadowOf(startup).getNextStartedActivity();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof AndroidExceptionHandler);

        // Calling the handler directly on the test thread simulates a crash without ending the
        // test.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("till drawer jammed"));
        Intent report = shadowOf(startup).getNextStartedActivity();
        assertEquals(ExceptionDetailActivity.class.getName(), report.getComponent().getClassName());
        ExceptionDetailActivity detail = Robolectric.buildActivity(ExceptionDetailActivity.class, report).setup().get();
        String trace = ((TextView) detail.findViewById(R.id.error)).getText().toString();
        // The trace text begins with the exception's toString and keeps the frames down to this
        // test method.
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: till drawer jammed"));
        assertTrue(trace.contains("StartupTest.uncaughtExceptionOpensCrashReportWithTrace"));
    }

    // ---- helpers ----

    private Intent launch() {
        // Every launch test skips the welcome screen; callers read the returned intent, which is
        // null if nothing was started.
        prefs().putString(FIRST_RUN_FLAG, "TRUE").commit();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        idleFor(5);
        assertTrue(startup.isFinishing());
        return shadowOf(startup).getNextStartedActivity();
    }

    /** PosTenant as the stand-in server answers it (inactive, expired); activeLocally marks it active to reach the expiry check. */
    private LoginScreen loginWithServerLicence(boolean activeLocally) throws Exception {
        DeviceUtil.getInstance().setTenant("DEMO");
        // Loads the server's tenant record; the false result is the inactive answer both licence
        // tests start from.
        assertFalse(new InventoryServiceImpl().getPosTenant("DEMO"));
        if (activeLocally) {
            PosTenant tenant = LoadContext.getPosTenantDao().getTenantDetails();
            tenant.setActive(true);
            LoadContext.getPosTenantDao().update(tenant);
        }
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("cashier");
        ((EditText) login.findViewById(R.id.password)).setText("1234");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Lets the posted login result show its dialog before the caller inspects it.
        idle();
        return login;
    }

    private LoginScreen loginScreenOnDemo() throws Exception {
        DeviceUtil.getInstance().setTenant("DEMO");
        DeviceUtil.getInstance().setBranchCode("B01");
        DeviceUtil.getInstance().setTerminal("TT1");
        return Robolectric.buildActivity(LoginScreen.class).setup().get();
    }

    private void runLoginTask(LoginScreen login, String user, String pwd) throws Exception {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        // LoginTask is started here without the sign-in click, so the private email and password
        // fields are set by reflection to match the text boxes.
        setField(login, "email", user);
        setField(login, "password", pwd);
        // The task is an inner class bound to this LoginScreen and runs on a plain thread; join
        // waits at most ten seconds without failing, then idling lets its posted UI updates run.
        Thread task = new Thread(login.new LoginTask(user, pwd, DeviceUtil.getInstance().getShift(), "DEMO", "TT1", "B01"));
        task.start();
        task.join(10000);
        idleFor(2);
    }

    private static void setField(LoginScreen login, String name, String value) throws Exception {
        // Throws NoSuchFieldException if the field is renamed, failing the test rather than
        // skipping it.
        java.lang.reflect.Field f = LoginScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(login, value);
    }

    private static void storeLogin(String user, String pwd) throws Exception {
        Login l = new Login();
        l.setUserId(user);
        l.setPassword(pwd);
        // The stored login gets the current time as its login time.
        l.setLogin_dtt_time(new java.util.Date());
        LoadContext.getLoginDao().insert(l);
    }

    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private void automaticTime(int on) {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, on);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, on);
    }

    /**
     * Collects every TextView's text, one per line, including hidden views, unlike StartApp.print.
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
