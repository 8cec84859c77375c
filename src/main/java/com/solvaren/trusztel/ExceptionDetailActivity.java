/*
 * Crash report screen that shows the error text from the intent's "error" extra and lets the user
 * mail it, with the "data" extra and a US-format timestamp in the subject. Losing focus broadcasts
 * a request to close system dialogs, and Back finishes the screen and then calls
 * Constants.triggerRebirth.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DateFormater;

import java.util.Date;

public class ExceptionDetailActivity extends Activity {

    TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler here too, so a crash on this screen also goes through
        // AndroidExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        setContentView(R.layout.activity_exception);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        error = (TextView) findViewById(R.id.error);
        error.setText(getIntent().getStringExtra("error"));
        // Final so the click listener can capture it; if the extra is missing the value is null,
        // and concatenation writes "null" into the subject.
        final String data = getIntent().getStringExtra("data");
        Button btn = (Button) findViewById(R.id.send_email);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);     // it's not ACTION_SEND
                // A bare mailto: URI limits the match to apps that handle email.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-reports@mail.example"});     // recipients
                intent.putExtra(Intent.EXTRA_SUBJECT, data + " POS_EXCEPTION    "+DateFormater.dateTimeFormat_US.format(new Date()));
                intent.putExtra(Intent.EXTRA_TEXT, error.getText().toString());
                // With no matching app, startActivity would throw ActivityNotFoundException; here
                // the click does nothing instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {

            // On losing focus, asks the system to close open system dialogs such as the
            // notification shade.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        // Runs after the activity is told to finish.
        Constants.triggerRebirth(this);
        System.out.println("FINISHED...");
    }
}
