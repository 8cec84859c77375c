/*
 * Answers whether an active network is connected, using either a passed context or the static
 * context field, which must be set beforehand for the no-argument form. A null context, a missing
 * ConnectivityManager or no active network each give false rather than an exception.
 */
package com.solvaren.trusztel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check against a given context, or the one a launching screen stores in {@link #context}.
 */
public class CheckConnectivity {

    public static Context context;

    public static boolean isConnectingToInternet() {
        return isConnectingToInternet(context);
    }

    public static boolean isConnectingToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
