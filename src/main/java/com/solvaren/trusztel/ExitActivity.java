package com.solvaren.trusztel;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with a cleared task to close the app: it finishes at once.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
