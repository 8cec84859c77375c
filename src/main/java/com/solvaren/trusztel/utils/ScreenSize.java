package com.solvaren.trusztel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the display in pixels.
 */
public class ScreenSize {

    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
