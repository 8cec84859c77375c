package com.solvaren.trusztel.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the order screen (open while it connects to the weighing scale).
 */
public class ProgressBars extends ProgressDialog {

    public ProgressBars(Context context) {
        super(context);
    }
}
