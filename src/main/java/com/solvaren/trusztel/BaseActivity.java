/*
 * One lazily created progress dialog is shared by every subclass. Show and hide post their work to
 * the UI thread, and onDestroy closes the dialog if it is still up.
 */
package com.solvaren.trusztel;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen with one shared progress dialog. Show and hide may be called from any thread.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        showProgressDialog("Loading...");
    }

    public void showProgressDialog(final String msg) {
        // Posting to the UI thread is what lets worker threads call this. The dialog is built once
        // on first use, and later calls only change the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity must not open a new window, so the request is dropped.
                if (isFinishing()) {
                    return;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(BaseActivity.this);
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.setMessage(msg);
                // If the dialog is already up, the call only updates the text rather than showing
                // it a second time.
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away so that its window is not left
        // attached to a destroyed activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
