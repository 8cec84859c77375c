// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the library's host screen state and message texts.
package com.rennetix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/** getHashmap gives the text of a message code; the stand-in knows no texts and answers with the code. */
public class Rennetix {

    public static View container;
    public static SharedPreferences sharedpreferences;

    public Rennetix(Context context) {
        sharedpreferences = context.getSharedPreferences("com.rennetix.mpos", Context.MODE_PRIVATE);
        container = new View(context);
    }

    public static String getHashmap(String code) {
        return code;
    }

    public void createList(Object items) {
    }
}
