// Stand-in for the Rennetix mPOS library (com.rennetix.lib): Base64 text, with or without line breaks.
package com.rennetix.lib;

public class Base64 {

    public static String encodeToString(byte[] data, boolean wrapLines) {
        return android.util.Base64.encodeToString(data, wrapLines ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }
}
