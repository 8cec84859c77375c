// Stand-in for the Payswiff SDK's N910 print-script helpers.
package com.raltevan.sdk.util;

import android.graphics.Bitmap;

/** Column layout: the first text left, the last right, any middle one centred, within width. */
public class PrinterUtils {

    public static Bitmap getresizedimage(Bitmap bitmap) {
        return bitmap;
    }

    public static void setSmallfont(StringBuffer sb) {
        sb.append("!asc s\n");
    }

    public static String getfinalString(String left, String right, int width) {
        return columns(width, left, right);
    }

    public static String getfinalString(String left, String middle, String right, int width) {
        return columns(width, left, middle, right);
    }

    public static String getfinalString(String leftHeader, String middleHeader, String rightHeader,
                                        String left, String middle, String right, int width) {
        return columns(width, left, middle, right);
    }

    private static String columns(int width, String... texts) {
        StringBuilder sb = new StringBuilder(texts[0]);
        String last = texts[texts.length - 1];
        if (texts.length == 3) {
            int start = Math.max(sb.length() + 1, (width - texts[1].length()) / 2);
            while (sb.length() < start) {
                sb.append(' ');
            }
            sb.append(texts[1]);
        }
        int start = Math.max(sb.length() + 1, width - last.length());
        while (sb.length() < start) {
            sb.append(' ');
        }
        return sb.append(last).toString();
    }
}
