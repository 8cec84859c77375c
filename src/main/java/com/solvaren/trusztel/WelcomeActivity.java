package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * First-run welcome. Get Started returns to StartupActivity (the first-run flag is now set, so it
 * goes on with its checks); Help opens the help slideshow.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Button start = (Button) findViewById(R.id.welcome_start);
        Button help = (Button) findViewById(R.id.welcome_help);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, StartupActivity.class));
                finish();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, ImageSwitcherActivity.class));
                finish();
            }
        });
    }
}
