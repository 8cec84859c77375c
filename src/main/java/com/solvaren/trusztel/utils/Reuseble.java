package com.solvaren.trusztel.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Small UI helpers shared by screens.
 */
public class Reuseble {

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
