package com.solvaren.trusztel;

import android.app.Activity;
import android.os.Bundle;

/**
 * Adds nothing beyond the base onCreate and sets no layout.
 */
public class FakeLauncherActivity extends Activity {
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
