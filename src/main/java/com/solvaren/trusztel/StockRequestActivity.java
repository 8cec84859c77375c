/*
 * Activity that only installs the app's uncaught-exception handler on creation; it sets no layout
 * and shows no content of its own.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.os.Bundle;

import com.solvaren.trusztel.utils.AndroidExceptionHandler;

public class StockRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
    }
}
