// Stand-in for the Rennetix mPOS library (com.rennetix.lib): its logger.
package com.rennetix.lib;

import android.util.Log;

public class TRACE {

    public static void i(String message) {
        Log.i("Rennetix", message);
    }

    public static void d(String message) {
        Log.d("Rennetix", message);
    }
}
