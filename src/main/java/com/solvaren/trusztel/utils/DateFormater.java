/*
 * Holds two shared static formatters: a year-month-day date pattern and that pattern followed by
 * 24-hour time.
 */
package com.solvaren.trusztel.utils;

import java.text.SimpleDateFormat;

public class DateFormater {
    public static SimpleDateFormat dateFormat_US = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateTimeFormat_US = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
