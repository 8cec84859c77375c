/*
 * Turns an uncaught exception into a report screen: the handler prints the throwable's stack trace
 * into a string, starts ExceptionDetailActivity in a new, cleared task with that trace and the
 * device maker and model as extras, then kills its own process.
 */
package com.solvaren.trusztel.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler that opens ExceptionDetailActivity with the stack trace ("error") and
 * the device model ("data"), then ends the process.
 */
public class AndroidExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public AndroidExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));

        Intent intent = new Intent();
        intent.setClassName(activity, "com.solvaren.trusztel.ExceptionDetailActivity");
        intent.putExtra("error", stackTrace.toString());
        intent.putExtra("data", Build.MANUFACTURER + " " + Build.MODEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        // The intent is handed to the system before the kill, so the crashed process ends instead
        // of running on.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
