/*
 * Holds server endpoint paths and static helpers that share the app's default SharedPreferences: a
 * trial flag, the saved username, and per-key first-run markers. It also parses locale-formatted
 * amounts and restarts the app from the startup screen. The first-run helpers both read and write,
 * so calling one changes the result of the next call with the same key.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Constants {
    public static String CONTENT_TYPE = "application/json";

  public final static String PAYMENT_BASE_URL = "https://pos.trupay.in/";

    public final static String REGISTER_MERCHANT = "pos/api/ver1/reg/merchant";
    public static final String TOKEN_FOR_ACTIVATE_MERCHANT = "oauth/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
    /**
     * Payment and status URLs are absolute, built on the base URL, while the registration and
     * token paths stay relative.
     */
    public static final String TRUPAY_PAYMENT = PAYMENT_BASE_URL + "pos/api/ver1/req/payment/";
    public static final String TRUPAY_STATUS = PAYMENT_BASE_URL + "pos/api/ver1/req/status/";




    ////chk the trail version by keyword
    public static boolean isTrailVersion(Context cxt) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(cxt);

        // Only a stored "true" in any letter case counts; a missing key yields "" and so false.
        return preferences.getString("is_trail", "").equalsIgnoreCase("true") ? true : false;
    }

    // restarts the app from the startup screen and kills the current process
    public static void triggerRebirth(Context context) {
        // The startup activity is requested before the kill, because nothing after killProcess
        // runs in this process.
        Intent intent = new Intent(context, StartupActivity.class);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    public static void setLogin(Context cxt, String user) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", user);
        System.err.println();
        // commit writes synchronously, so a getLogin right after this sees the new name.
        editor.commit();
    }

    public static String getLogin(Context cxt) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(cxt);
        return preferences.getString("username", "");
    }

    /**
     * The key is the activity's class string (e.g. "class com.x.MainActivity"), so each activity
     * class has its own flag. The first call stores "TRUE" and returns true, and later calls
     * return false. cxt must be an Activity or the cast throws.
     */
    public static boolean isFirstTime(Context cxt   ) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor editor = preferences.edit();
        System.err.println("***  "+cxt.getClass() +"  --->  "+preferences.getString(""+((Activity) cxt).getClass(), ""));
        if (preferences.getString("" + ((Activity) cxt).getClass(), "").equalsIgnoreCase("TRUE")) {
            return false;
        } else {
            editor.putString("" + ((Activity) cxt).getClass(), "TRUE");
            editor.commit();
            return true;
        }
    }

    /**
     * Returns true only for a parsed value of at least 1.00: "0.50" gives false and "1" gives
     * true. Because unparsable input comes back as 0, it also gives false.
     */
    static boolean checkAmount(String amount) {

        try {
            double val = Constants.convertStringToDouble(amount);
            if (val >= 1.00)
                return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Uses the device locale's NumberFormat, which reads a leading number and ignores trailing
     * text: "12abc" gives 12. Null or unparsable input is caught and returns 0.
     */
    public static double convertStringToDouble(String cost){
        double price=0;
        try {
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            Number number = format.parse(cost);
             price = number.doubleValue();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return price;
    }


    /**
     * Same first-run check as above, keyed by the given string instead of an activity class, so it
     * needs no cast.
     */
    public static boolean isFirstTime(String cxt,Context mcontext ) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mcontext);
        SharedPreferences.Editor editor = preferences.edit();
        System.err.println("***  "+cxt+"  --->  "+preferences.getString(""+ cxt, ""));
        if (preferences.getString("" + cxt, "").equalsIgnoreCase("TRUE")) {
            return false;
        } else {
            editor.putString("" + cxt, "TRUE");
            editor.commit();
            return true;
        }
    }

}
