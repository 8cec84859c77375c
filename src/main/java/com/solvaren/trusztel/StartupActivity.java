/*
 * Acts as the launch screen that decides where the app goes next. onCreate sets up crash handling
 * and static helpers, then either opens WelcomeActivity on a first run (Lollipop and later) or
 * calls startapp after a SPLASH_TIME_OUT delay. startapp requires automatic time and time zone; if
 * either is off it sets startAPP and shows a settings dialog, and onResume re-runs startapp while
 * that flag is set. With a stored tenant it opens that tenant's database and routes to device
 * registration or login. The trial helpers compare a stored trial date against the business date
 * derived from the device's critical hour.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TenantSelectionDialog;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StartupActivity extends Activity {


    /**
     * Set to this activity in onCreate so the anonymous runnables and static helpers can use it.
     */
    Context context;
    /**
     * Assigned only inside startapp once the time checks pass; isTrailVersion and is_trail_valid
     * read it and need startapp to have run first.
     */
    SharedPreferences sp;
    public String tenant;
    TextView trail;
    TenantSelectionDialog dialog = null;
    /**
     * Delay in milliseconds, used both for the splash and for the extra wait before
     * SignUpActivity.
     */
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Becomes true when the time check fails so that returning from the date settings screen
     * re-runs startapp; nothing here clears it.
     */
    boolean startAPP = false;
    AlertDialog alert11 = null;


    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }


    /**
     * Reads Settings.Global on API 17 and later, Settings.System before; a missing setting
     * defaults to 0 and counts as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1 :
                Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Installed before the layout is inflated so failures during the rest of setup also reach
        // this handler.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        setContentView(R.layout.activity_startup);
        trail = (TextView) findViewById(R.id.trail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getPackageManager().addPackageToPreferred(getPackageName());
        // Static helpers are initialised here, before any delayed navigation can run.
        CheckConnectivity.context = this;
        ResourceLoader.init(this);
        PosToast.init(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The key is the Class's toString, i.e. "class " followed by the fully qualified
            // WelcomeActivity name.
            if (Constants.isFirstTime(WelcomeActivity.class + "", context)) {
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.putExtra("from", "startup");
                startActivity(intent);
                finish();
            } else {
                // Created on the main thread, so startapp runs on the UI thread after 2000 ms.
                new Handler().postDelayed(new Runnable() {


                    public void run() {

                        System.err.println("FROM START APP 1");
                        startapp();

                    }

                }, SPLASH_TIME_OUT);
            }
        } else {
            new Handler().postDelayed(new Runnable() {


                public void run() {

                    System.err.println("FROM START APP 2");
                    startapp();

                }

            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch; Login opens LoginScreen with login
     * set to "trial" and leaves this activity alive.
     */
    public void showLoginDilaog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("App user details");
        builder.setMessage("\n" +
                "\n" +
                "1. User Name : 11\n\n2. Password : 11\n\n3. Exit Password : 1515\n\n4. Auth Password : admin");
        builder.setCancelable(false);
        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                Intent intent = new Intent(StartupActivity.this, LoginScreen.class);
                intent.putExtra("login", "trial");
                startActivity(intent);


            }


        });

        alert11 = builder.create();
        alert11.show();

    }


    /**
     * Same API split and default of 0 as isTimeAutomatic, applied to the time zone setting.
     */
    public static boolean isTimeZoneAutomatic(Context c) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1 :
                Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
    }

    public void startapp() {
        System.err.println("in startapp");
        // Both settings must be automatic; the business date and trial checks depend on the device
        // clock.
        if (isTimeAutomatic(context) && isTimeZoneAutomatic(context)) {

            sp = PreferenceManager.getDefaultSharedPreferences(context);
            // No tenant yet means sign-up: a second delay follows, so SignUpActivity appears about
            // 4000 ms after onCreate; return skips the database step.
            if (sp.getString("pos_tenant", "").isEmpty()) {
                new Handler().postDelayed(new Runnable() {


                    public void run() {
                        Intent intent = new Intent(context, SignUpActivity.class);
                        context.startActivity(intent);
                        finish();
                    }

                }, SPLASH_TIME_OUT);
                return;
            }
            setTenant(sp.getString("pos_tenant", ""));
            // Must precede isNewDevice, which reads branches from the database opened here.
            openDatabaseByTenant(getTenant());


            if (isNewDevice()) {
                Intent intent = new Intent(context, DeviceRegistrationActivity.class);
                intent.putExtra("tenant", getTenant());
                context.startActivity(intent);
                finish();
            } else {
                // Diagnostic output only; it does not affect which screen opens.
                System.err.println(sp.getBoolean("allowfbcloud", false));
                System.err.println(DeviceUtil.getInstance().isAllowfbcloud() + " DeviceUtil.getInstance().isAllowfbcloud()");
                Intent intent = new Intent(context, LoginScreen.class);
                intent.putExtra("login", "true");
                context.startActivity(intent);
                finish();
            }
        } else {
            startAPP = true;
            showSetDefaultTime();
        }

    }

    /**
     * True only when is_trail equals "true" ignoring case; a missing key gives "" and so false.
     */
    public boolean isTrailVersion() {
        String isTrail = sp.getString("is_trail", "");
        return isTrail.equalsIgnoreCase("true") ? true : false;

    }

    public int daysBetween(Date d1, Date d2) {
        // Whole days, truncated toward zero: 36 hours apart gives 1, and d2 36 hours before d1
        // gives -1.
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    public boolean is_trail_valid() {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");

        boolean valid = false;
        try {
            // Dashes are turned into slashes so dates stored with either separator parse as
            // yyyy/MM/dd.
            Date trail_date = df.parse(sp.getString("trail_date", "").replaceAll("-", "/"));

            Date business_date = df.parse(getBusinessDate().replaceAll("-", "/"));

            int reDays = daysBetween(business_date, trail_date);
            System.err.println("@@@@  " + trail_date);
            System.err.println("@@@@  " + business_date);
            // Valid only when the business date is strictly earlier and at least one full day
            // remains; a parse failure leaves valid false and the label unchanged.
            if (business_date.before(trail_date) && reDays > 0) {

                valid = true;
            }
            System.err.println("reDays  " + reDays);
            System.err.println("valid  " + valid);
            // The label is updated even when the trial is not valid, so it can show 0 or a
            // negative count.
            trail.setText("Trial Will be Expired in " + reDays + " Days");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, asking system overlays such as the
        // notification shade to close.
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    // Before the critical hour, the business date is still the previous day.
    private String getBusinessDate() {

        int criticalHour = DeviceUtil.getInstance().getCriticalHour();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // With a critical hour of 4, a time of 02:30 gives HOUR_OF_DAY 2, which is below 4, so the
        // previous day is used; at 04:00 the current day is kept.
        if (cal.get(Calendar.HOUR_OF_DAY) < criticalHour) {
            cal.set(Calendar.HOUR, 0);
            cal.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(cal.getTime());
    }

    private String LauncherDefault() {
        final PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // MATCH_DEFAULT_ONLY limits the match to activities that can handle the HOME intent as a
        // default.
        ResolveInfo defaultLauncher = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = defaultLauncher.activityInfo.packageName;
        System.err.println("Current Launcher   " + currentHomePackage);
        return currentHomePackage;
    }

    @Override
    protected void onDestroy() {
        System.err.println(" in DESTRY");

        // Dialogs are dismissed and their references dropped before the window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (alert11 != null && alert11.isShowing()) {
            alert11.dismiss();
            alert11 = null;
        }
        super.onDestroy();
    }

    public void showTenantSelectionDialog(Context context) {
        dialog = new TenantSelectionDialog(context);
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    protected void onResume() {
        System.err.println(" in RESUM");
        super.onResume();


        // Only set after a failed time check, so an ordinary resume does not navigate again.
        if (startAPP) {
            startapp();
        }

    }

    @Override
    protected void onPause() {
        System.err.println(" in PAUSE");
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        System.err.println(" in BCKPRS");
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True when the tenant database holds no branches or returns null; if the lookup throws, the
     * device is treated as known and goes to login.
     */
    private boolean isNewDevice() {
        try {
            List<Branch> branches = LoadContext.getBranchService().findAllBranchs();
            if (branches == null || branches.size() == 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openDatabaseByTenant(String tenant) {
        System.out.println("Opening Database");
        // The database file name is the tenant plus ".sqlite", e.g. tenant shop1 opens
        // shop1.sqlite.
        LoadContext.init(context, tenant + ".sqlite");
        System.out.println("Database opened....");
    }

    public void showTrailExpiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Trial Subscription is Expired");
        builder.setMessage("\tPlease Request Licence for  " +
                " Uninterrupted Services\n\n Thanks for your Interest");
        builder.setCancelable(false);
        // Request Licence opens RequestActivity and finishes this one; Close just finishes.
        builder.setPositiveButton("Request Licence", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                Intent intent = new Intent(StartupActivity.this, RequestActivity.class);
                startActivity(intent);
                finish();

            }


        });
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();

    }

    public void showSetDefaultTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Device Time is Not Automatic!! ");
        builder.setMessage("\tPlease Change The Time Settings\n\n To Automatic Mode ");
        builder.setCancelable(false);
        // Settings opens the system date screen without finishing, so coming back triggers
        // onResume and another startapp check.
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));

            }


        });
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();

    }
}
