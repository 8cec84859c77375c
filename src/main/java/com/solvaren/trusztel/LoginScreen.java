/*
 * Runs the point-of-sale login screen: it checks the form, then decides between a stored offline
 * login and a server login. It does this only after checking that the tenant is active and the
 * license has not expired. Tenant details, the license's remaining days and the device values in
 * DeviceUtil are shared state, read and written by onLoginAction, isValidLicense and
 * parseJsonData. A server login runs on a LoginTask thread and reports back through the
 * main-thread handler with message codes 1 to 3. Code 2, or a usable stored login, leads to
 * showOrdersScreen, which loads menu data and opens ThemeActivity.
 */
package com.solvaren.trusztel;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvaren.trusztel.dialog.ExitDialog;
import com.solvaren.trusztel.domain.Device;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.PosTenant;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginScreen extends BaseActivity {

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    View clickView = null;
    View underLine2 = null;
    View underLine1 = null;
    Context context;
    ExitDialog exitDialog;
    /**
     * Cached tenant record that holds the active flag and expiry date. It is loaded in onCreate,
     * loaded again in onLoginAction if still null, and replaced by parseJsonData when the server
     * reports a different expiry.
     */
    PosTenant posTenantDao = null;
    String email;
    String password;
    ImageView exit;
    /**
     * Days from the business date to the license expiry, written as a side effect of each
     * isValidLicense call and read by onLoginAction to decide whether to show the expiry warning.
     */
    int reDays = 0;
    /**
     * Last raw device-status reply, written from background threads by LoginTask and
     * isRegisteredDevice.
     */
    String resp = "";
    /**
     * Expiry date string set from the tenant lookup response in getExpiryDatebyTenant.
     */
    String date = "";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private InventoryService inventoryService;
    /**
     * Created in onCreate on the main thread, so messages sent from LoginTask's worker thread are
     * handled on the UI thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        // Device info is registered before the model label below reads the device name and IMEI
        // from DeviceUtil.
        DeviceUtil.getInstance().setDevice(context);

        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        underLine2 = findViewById(R.id.underLine2);
        underLine1 = findViewById(R.id.underLine1);


        TextView model = (TextView) findViewById(R.id.model);
        model.setText(DeviceUtil.getInstance().getDeviceName() + "    v 7.0\n" + DeviceUtil.getDeviceIMEI(context));

        // Fills in any missing branch, terminal or tenant before the tenant details are loaded and
        // before any login attempt uses them.
        checkAndReset();
        try {
            // If loading fails, posTenantDao stays null and onLoginAction tries again on the next
            // login attempt.
            if (posTenantDao == null)
                posTenantDao = LoadContext.getPosTenantDao().getTenantDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        inventoryService = new InventoryServiceImpl();
        // An editor-action listener is set again further down; a TextView keeps only one, so this
        // one is replaced before the screen is used.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        System.err.println("Constants.getLogin(context)  " + Constants.getLogin(context));
        // Pre-fills the user field with the last user stored by showOrdersScreen, or leaves it
        // empty when none is stored.
        mEmailView.setText(Constants.getLogin(context) == null ? "" : Constants.getLogin(context));
        mEmailView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter on the user field, so the key neither inserts a line nor triggers
                // anything else there.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // When the password field gets focus, its underline takes the highlight color and the user
        // underline goes back to white; the user field listener below does the reverse.
        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    underLine1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    underLine2.setBackgroundColor(Color.parseColor("#E74C3C"));
                    mPasswordView.setHintTextColor(getResources().getColor(R.color.white));
                    mPasswordView.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });
        mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    underLine2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    underLine1.setBackgroundColor(Color.parseColor("#E74C3C"));
                    mEmailView.setHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    mEmailView.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Starts a login on a hardware Enter key or the IME Done action. It returns false,
                // so the default editor handling still runs afterwards.
                if (((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (id == EditorInfo.IME_ACTION_DONE)) {
                    attemptLogin();
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        Button clear_button = (Button) findViewById(R.id.clear_button);
        exit = (ImageView) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the app-exit authorization flag is set, the shared ExitDialog handles
                // leaving and is created once then reused. Otherwise ExitActivity is started in a
                // cleared task and the process is ended at once.
                if (DeviceUtil.getInstance().isAuthappexit()) {
                    if (exitDialog == null)
                        exitDialog = new ExitDialog(context);
                    exitDialog.showExitDialog(context);
                } else {
                    try {
                        Intent homeIntent = new Intent(context, ExitActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(homeIntent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // attemptLogin runs before clickView is recorded, so the click view is stored only after
        // any login steps started in that call.
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
                clickView = view;
            }
        });
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFields();
                clickView = view;
            }
        });


        // Receives the LoginTask results: 1 clears the form as the server call starts, 2 opens the
        // orders screen after a successful login, and 3 hides the progress dialog and shows the
        // server's reply text.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String aResponse = msg.getData().getString("message");
                System.err.println("aResponse---->      " + aResponse);
                System.err.println("aResponse---->      " + msg.what);
                System.err.println("aResponse---->      " + msg.what);
                // Only message 3 carries a "message" entry; empty messages 1 and 2 give null here.
                // So a rejected login shows both this toast and the server text toast from case 3.
                if ((aResponse != null)) {
                    Toast.makeText(context, "Wrong Credentials", Toast.LENGTH_SHORT).show();


                }
                switch (msg.what) {

                    case 1: {
                        clearFields();
                        break;
                    }
                    case 2: {
                        System.err.println("from 1");
                        showOrdersScreen(context);
                        break;
                    }

                    case 3: {
                        hideProgressDialog();
                        Toast.makeText(context, aResponse, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }


                return false;
            }
        });
        // The "login" extra picks the start mode: "true" logs in with the stored POS user if
        // DeviceUtil allows auto-login, "trial" fills in fixed credentials, and a missing extra
        // defaults to "false", which does nothing.
        if (getIntent().getExtras() != null) {
            String loginstate = getIntent().getExtras().getString("login", "false");
            if (loginstate.equalsIgnoreCase("true") && DeviceUtil.getInstance().isAllowAutoLogin()) {
                autoLoginwithPosUser();
            } else if (loginstate.equalsIgnoreCase("trial")) {
                trailLogin();
            }
        }
    }


    /**
     * Copies branch, terminal and tenant from the first stored Device into DeviceUtil, but only
     * for values that are null or empty. Existing values are kept, and an empty device list or a
     * lookup error leaves everything unchanged.
     */
    public void checkAndReset() {
        try {
            List<Device> deviceList = LoadContext.getDeviceDao().findAllDevices();
            Device d = deviceList != null && deviceList.size() > 0 ? deviceList.get(0) : null;

            if ((DeviceUtil.getInstance().getBranchCode() == null || DeviceUtil.getInstance().getBranchCode().isEmpty()) && d != null)
                DeviceUtil.getInstance().setBranchCode(d.getBranch());

            if ((DeviceUtil.getInstance().getTerminal() == null || DeviceUtil.getInstance().getTerminal().isEmpty()) && d != null)
                DeviceUtil.getInstance().setTerminal(d.getTerminal());

            if ((DeviceUtil.getInstance().getTenant() == null || DeviceUtil.getInstance().getTenant().isEmpty()) && d != null)
                DeviceUtil.getInstance().setTenant(d.getTenant());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Displaying Orders
    private void showOrdersScreen(Context context) {
        // Builds a map from category name to its menu items, hands it to DeviceUtil, saves the
        // user as the last login, then moves on to ThemeActivity. A failure while loading menus is
        // printed and the screen still changes.
        List<Login> posUsers = new ArrayList<>();
        List<MenuCategory> menuCategories = new ArrayList<>();
        HashMap<String, List<MenuItem>> categoryWiseMenuItems = new HashMap<>();
        try {
            menuCategories = LoadContext.getMenuCategoryDao().getAllCategories();
            for (MenuCategory mc : menuCategories) {
                List<MenuItem> mis = LoadContext.getMenuItemDao().getMenuItemsByCategory(mc.getName());
                System.out.println("Comming>>>>>>>>");
                // Categories without items are left out of the map. If no category has items,
                // setCategoryWiseItems is never called.
                if (mis != null && mis.size() > 0) {
                    for (MenuItem mi : mis) {
                        System.out.println("ItemCategory>>>>" + mc.getName() + "  ItemName>>>>>>>>" + mi.getPrimaryItemName());
                    }
                    categoryWiseMenuItems.put(mc.getName(), mis);
                    DeviceUtil.setCategoryWiseItems(categoryWiseMenuItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saves the entered user name so the next launch pre-fills it in onCreate.
        Constants.setLogin(context, email);
        hideProgressDialog();
        Intent intent = new Intent(LoginScreen.this, ThemeActivity.class);
        context.startActivity(intent);
        // Finishes the login screen so Back from ThemeActivity does not return here.
        finish();
    }

    /**
     * Attempts to sign in with the credentials entered in the login form.
     * If a field is empty, the error is presented and no actual login
     * attempt is made.
     */
    private void attemptLogin() {


        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        email = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;
        if (password.isEmpty()) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }
        // The user field is checked after the password field, so when both are empty, focus goes
        // to the user field as the first error.
        if (email.isEmpty()) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }


        if (cancel) {

            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // When the tenant is null, it is filled only after onLoginAction has run. Any
            // LoginTask created there has already captured the old tenant, and a missing device
            // record throws here, which is caught and printed.
            onLoginAction();
            try {
                if (DeviceUtil.getInstance().getTenant() == null)
                    DeviceUtil.getInstance().setTenant(((List<Device>) LoadContext.getDeviceDao().findAllDevices()).get(0).getTenant());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whole days from startDate to endDate, using truncating integer division of the millisecond
     * difference. For example, 36 hours gives 1 and minus 36 hours gives -1.
     */
    public int daysBetween(java.util.Date startDate, java.util.Date endDate) {
        int daysBetween = 0;
        long timeDiff = endDate.getTime() - startDate.getTime();

        daysBetween = (int) (timeDiff / (1000 * 60 * 60 * 24));
        return daysBetween;
    }

    /**
     * Returns today's date, or yesterday's date while the current hour is before DeviceUtil's
     * critical hour. With a critical hour of 4, a call at 02:30 gives the previous day. The result
     * must parse with yyyy/MM/dd once isValidLicense replaces dashes with slashes.
     */
    private String getBusinessDate() {
        int CRITICAL_HOUR = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendarForDate = Calendar.getInstance();
        calendarForDate.setTime(new Date());

        // before the critical hour the business day is still the previous day
        if (calendarForDate.get(Calendar.HOUR_OF_DAY) < CRITICAL_HOUR) {
            // Sets the 12-hour HOUR field, then rolls the calendar back one day. Only the date
            // part is used after formatting.
            calendarForDate.set(Calendar.HOUR, 0);
            calendarForDate.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(calendarForDate.getTime());
    }


    /**
     * Empties both fields. LoginTask also calls this through message 1 once a server login starts,
     * after the values have already been copied into email and password.
     */
    private void clearFields() {
        mEmailView.setText("");
        mPasswordView.setText("");
        mPasswordView.setFocusable(true);
        return;
    }

    /**
     * Fills both fields with fixed credentials and runs the normal login path, including all
     * tenant and license checks.
     */
    public void trailLogin() {
        mEmailView.setText("11");
        mPasswordView.setText("11");
        attemptLogin();
    }

    /**
     * Logs in with the stored POS user's id and password. If no user is stored, or the lookup
     * throws, the form is left as it is.
     */
    public void autoLoginwithPosUser() {
        try {
            Login posUser = LoadContext.getLoginDao().getPosUser();
            if (posUser != null) {
                mEmailView.setText(posUser.getUserId());
                mPasswordView.setText(posUser.getPassword());
                attemptLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the login path. An inactive tenant or an invalid license shows a dialog that cannot
     * be dismissed and leads to ExitActivity. Fewer than 15 remaining days shows a warning that
     * continues only on OK. Otherwise a stored login is checked first and the server is used when
     * one is needed. Any exception, including a null tenant record, is printed and the attempt
     * does nothing more.
     */
    private void onLoginAction() {

        try {
            if (posTenantDao == null)
                posTenantDao = LoadContext.getPosTenantDao().getTenantDetails();
            // The expiry refresh is asynchronous, so the checks below use the expiry already
            // cached. A newer expiry only takes effect on a later attempt, once parseJsonData has
            // stored it.
            if (CheckConnectivity.isConnectingToInternet())
                getExpiryDatebyTenant((DeviceUtil.getInstance().getTenant()));
            System.err.println("&&&&&  " + posTenantDao.isActive());
            System.err.println("&&&&&  " + posTenantDao.getExpiryDate());
            System.err.println("&&&&&  " + isValidLicense(posTenantDao.getExpiryDate()));

            // Besides the printed value above, this check and the license check below call
            // isValidLicense, and each call updates reDays before it is read further down.
            if (!posTenantDao.isActive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Tenant is Inactive\nContact Support team!!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent homeIntent = new Intent(context, ExitActivity.class);
                                homeIntent.addFlags(335577088);
                                context.startActivity(homeIntent);
                                finish();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                Toast.makeText(context, "Tenenat is  Inactive", Toast.LENGTH_LONG).show();

            } else if (!isValidLicense(posTenantDao.getExpiryDate())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Your License is Expired\nContact Support team!!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent homeIntent = new Intent(context, ExitActivity.class);
                                homeIntent.addFlags(335577088);
                                context.startActivity(homeIntent);
                                finish();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                Toast.makeText(context, "License Expired", Toast.LENGTH_LONG).show();
            } else {
                // This branch is reached only with a valid license, which means reDays is at least
                // 1. For example, 10 remaining days shows the warning and 20 skips straight to the
                // login steps.
                if (reDays < 15) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Your License Will Expire in " + reDays + " Days " + "...\nContact Support team!!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // After the warning: with no stored login matching the
                                        // entered user and password, a server LoginTask starts
                                        // when online, and a "Connect To Internet" toast shows
                                        // when offline. A matching stored login proceeds straight
                                        // to the orders screen. This path does not check how old
                                        // the stored login is.
                                        Login l = LoadContext.getLoginDao().getLoginByUserNPassword(email, password);
                                        if (l == null) {
                                            if (CheckConnectivity.isConnectingToInternet()) {
                                                Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
                                                LoginTask login = new LoginTask(email, password, DeviceUtil.getInstance().getShift(), DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getTerminal(), DeviceUtil.getInstance().getBranchCode());
                                                new Thread(login).start();
                                            } else {
                                                if (l != null) {
                                                    DeviceUtil.getInstance().setCashierCode(email);
                                                    System.err.println("from 2");
                                                    showOrdersScreen(context);
                                                    Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, "Connect To Internet", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } else {
                                            System.out.println(l.getLogin_dtt_time() + "       details from database ->> " + l.getUserId());
                                            DeviceUtil.getInstance().setCashierCode(email);
                                            showOrdersScreen(context);
                                            System.err.println("from 3");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
//            if there is no stored user, log in through the api
                    try {
                        // A stored login that matches the user and password lets the app work
                        // offline. With no match, the server must confirm the credentials.
                        Login l = LoadContext.getLoginDao().getLoginByUserNPassword(email, password);
                        if (l == null) {
                            if (CheckConnectivity.isConnectingToInternet()) {
                                Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
                                LoginTask login = new LoginTask(email, password, DeviceUtil.getInstance().getShift(), DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getTerminal(), DeviceUtil.getInstance().getBranchCode());
                                new Thread(login).start();

                            } else {
                                if (l != null) {
                                    DeviceUtil.getInstance().setCashierCode(email);
                                    System.err.println("from 4");
                                    showOrdersScreen(context);
                                    Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, "Connect To Internet", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            System.out.println(l.getLogin_dtt_time() + "      details from database ->> " + l.getUserId());
                            System.err.println("DAYS BETWEEN LAST LOGIN" + daysBetween(l.getLogin_dtt_time(), new Date()));
                            // A stored login older than 15 days is deleted and the user is told
                            // the session has expired. The attempt then ends, and the next attempt
                            // needs the server.
                            if (daysBetween(l.getLogin_dtt_time(), new Date()) > 15) {

                                LoadContext.getLoginDao().delete(l);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Your Session has Expired\nplease  login again")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else if (CheckConnectivity.isConnectingToInternet()) {
                                try {
                                    LoginTask login = new LoginTask(email, password, DeviceUtil.getInstance().getShift(), DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getTerminal(), DeviceUtil.getInstance().getBranchCode());
                                    new Thread(login).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DeviceUtil.getInstance().setCashierCode(email);
                                    showOrdersScreen(context);
                                    System.err.println("from 5");
                                }
                            } else {
                                // Offline with a stored login that is recent enough: the cashier
                                // is set from the entered user name and the orders screen opens
                                // without contacting the server.
                                DeviceUtil.getInstance().setCashierCode(email);
                                showOrdersScreen(context);
                                System.err.println("from 5");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Background server login. It checks that this device is registered and active, then sends the
     * credentials. Results go to the handler, and any exception falls back to a stored login.
     */
    class LoginTask implements Runnable {
        String user, pwd, branch, terminal, shift, tenant;

        /**
         * The argument order is uid, pwd, shift, tenant, terminal, branch, which differs from the
         * field order. Callers pass DeviceUtil's shift, tenant, terminal and branch in this order.
         */
        public LoginTask(String uid, String pwd, String shift, String tenant, String terminal, String branch) {
            this.user = uid;
            this.pwd = pwd;
            this.branch = branch;
            this.terminal = terminal;
            this.shift = shift;
            this.tenant = tenant;
        }

        public void run() {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is shown on the UI thread. Messages 3 and the error
                        // path hide it, and message 2 hides it through showOrdersScreen.
                        showProgressDialog();
                    }
                });
                handler.sendEmptyMessage(1);
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                System.out.println(("Connecting to Server...."));

                String imei = DeviceUtil.getDeviceIMEI(context);
                // Device status is checked with this device's IMEI and the current branch and
                // tenant. A network or parse failure here jumps to the fallback in the catch
                // block.
                resp = inventoryService.check_device_status(imei, DeviceUtil.getInstance().getBranchCode(), DeviceUtil.getInstance().getTenant());
                System.err.println((resp));


                System.err.println("check_device_status from login --->  " + resp);
                // The plain reply "FAIL: NOT REGISTERED" counts as inactive. Any other reply must
                // be JSON with an "active" field, or the parse throws into the catch block.
                String active = resp.equalsIgnoreCase("FAIL: NOT REGISTERED") ? "false" : new JSONObject(resp).getString("active");

                if (active.equalsIgnoreCase("false") || resp.equalsIgnoreCase("FAIL: NOT REGISTERED")){

                    // The blocking device dialog is posted to the main looper after one second,
                    // because this code runs on a worker thread. Its OK button leads to
                    // ExitActivity.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String imei = DeviceUtil.getDeviceIMEI(context);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Device Blocked\ncontact support team\n" + imei)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent homeIntent = new Intent(context, ExitActivity.class);
                                        homeIntent.addFlags(335577088);
                                        context.startActivity(homeIntent);
                                        finish();
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    }, 1000);
                }else if (active.equalsIgnoreCase("true")) {

                // Credentials are sent with the shift, tenant, terminal and branch captured when
                // the task was created. The exact reply "OK", in any letter case, counts as
                // success; any other reply is shown to the user through message 3.
                String aResponse = inventoryService.doLogin(user, pwd, shift, tenant, terminal, branch);
                System.out.println(aResponse + "   for Login");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                if (aResponse.equalsIgnoreCase("OK")) {
                    handler.sendEmptyMessage(2);
                } else {
                    bundle.putString("message", aResponse);
                    message.setData(bundle);
                    message.what = 3;
                    handler.sendMessage(message);
                }
                }

            } catch (Exception e) {
                try {
                    // The fallback uses the activity's current email and password fields, not this
                    // task's copies. A matching stored login opens the orders screen directly from
                    // this worker thread.
                    Login posUser = LoadContext.getLoginDao().getLoginByUserNPassword(email, password);
                    if (posUser != null) {
                        DeviceUtil.getInstance().setCashierCode(email);
                        System.err.println("from handler");
                        showOrdersScreen(context);
                        return;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // With no usable stored login, the progress dialog is hidden and an error toast is
                // shown on the main looper after one second.
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(context, "ERROR AUTH LOGIN", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);

                e.printStackTrace();
            }
        }
    }


    /**
     * On a new thread, reads this device's status as JSON. An active device continues with
     * onLoginAction, and an inactive one builds the blocked-device dialog. A reply that is not
     * JSON, or lacks "active" or "deviceId", is caught and printed.
     */
    public void isRegisteredDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String imei = DeviceUtil.getDeviceIMEI(context);
                    resp = inventoryService.check_device_status(imei, DeviceUtil.getInstance().getBranchCode(), DeviceUtil.getInstance().getTenant());
                    JSONObject jsonObject = new JSONObject(resp);
                    String active = jsonObject.getString("active");
                    String deviceId = jsonObject.getString("deviceId");
                    if (active.equalsIgnoreCase("true")) {
                        onLoginAction();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Device Blocked\ncontact support team\n" + imei)
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent homeIntent = new Intent(context, ExitActivity.class);
                                        homeIntent.addFlags(335577088);
                                        context.startActivity(homeIntent);
                                        finish();
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    System.err.println(active + " 2    isRegisteredDevice         " + deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Asks the tenant endpoint for this tenant's record and passes the reply to parseJsonData,
     * which may update the cached expiry. A failed request is ignored, so the stored expiry stays
     * as it is.
     */
    public void getExpiryDatebyTenant(String tenant) {
        String url = ResourceLoader.pos_tenant + "?tenant=" + tenant;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setDate(parseJsonData(response).toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Takes the date part before "T" from the "expiryDate" field. When it differs from the cached
     * expiry, the tenant record is updated and read back from the DAO. Returns the date part, or
     * an empty string if the reply cannot be parsed.
     */
    public String parseJsonData(String response) {
        String strExpiryDate = "";

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            strExpiryDate = String.valueOf(jsonObject.get("expiryDate").toString());
            String[] strArray = strExpiryDate.split("T");
            strExpiryDate = strArray[0].toString();

            System.err.println("QWERTYUIO    " + strExpiryDate);
            // The comparison ignores letter case. After the update the record is loaded again, so
            // posTenantDao reflects the stored row rather than the edited object.
            if (!posTenantDao.getExpiryDate().equalsIgnoreCase(strArray[0].toString())) {
                posTenantDao.setExpiryDate(strArray[0].toString());
                LoadContext.getPosTenantDao().update(posTenantDao);
                posTenantDao = null;
                posTenantDao = LoadContext.getPosTenantDao().getTenantDetails();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return strExpiryDate;
    }

    /**
     * Returns true only when the business date is before the expiry date and at least one whole
     * day remains. It also stores that day count in reDays. A parse failure returns false and
     * leaves reDays unchanged, and a null argument throws to the caller.
     */
    public boolean isValidLicense(String d) {
        boolean retVal = false;
        int length = d.length();
        // Strings longer than 9 characters are treated as date-time values and cut at "T". In both
        // cases dashes become slashes, so the value fits the yyyy/MM/dd pattern.
        if (length > 9) {
            d = d.split("T")[0];
            d = d.replaceAll("-", "/");
        } else {
            d = d.replaceAll("-", "/");
        }
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date licDate;
        Date bnsDate;
        try {
            licDate = sdf.parse(d.replaceAll("-", "/"));
            bnsDate = sdf.parse(getBusinessDate().replaceAll("-", "/"));
            // reDays counts from the business date to the license date, so it is positive while
            // the license is still ahead.
            reDays = daysBetween(bnsDate, licDate);


            System.err.println(licDate + "   ******");
            System.err.println(bnsDate + "   ******");
            System.err.println(reDays + "   ******");
            System.err.println(retVal + "   ******");

            // For example, with expiry ten days after the business date, reDays is 10 and the
            // result is true. With expiry on the business date itself, the dates are equal and the
            // result is false.
            if (bnsDate.before(licDate)) {
                if (reDays > 0)
                    retVal = true;
            }
            System.err.println(retVal + " s  ******");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * Posts a notification giving the number of sales still to upload. Tapping it opens
     * StartupActivity with its parent stack. Nothing is posted below API 16, and the fixed id 0
     * means each call replaces the previous notification.
     */
    public void showNotification(int orders, Context context) {
        try {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle("Hello...." + orders + " sales to be uploaded to server");
            mBuilder.setContentText("Connect to Internet & login to application");

            Intent resultIntent = new Intent(context, StartupActivity.class);
            if (Build.VERSION.SDK_INT >= 16) {
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(StartupActivity.class);
                stackBuilder.addNextIntent(resultIntent);

                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(0, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
