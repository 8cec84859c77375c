// Stand-in for the Payswiff SDK's settings helper; only constructed by the app.
package com.raltevan.sdk.util;

import android.content.Context;

/** Holds the SDK's settings; the app calls no member. */
public class SharedPreferenceDataUtil {

    public SharedPreferenceDataUtil(Context context) {
    }
}
