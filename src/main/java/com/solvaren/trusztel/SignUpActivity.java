/*
 * Asks for a company code and, once a non-empty one is given, saves it in the default shared
 * preferences, opens the database file named after it and hands over to device registration. The
 * trial button leaves this screen for the trial flow instead.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvaren.trusztel.service.LoadContext;

/**
 * Asks for the company (tenant) code, stores it as "pos_tenant", opens that tenant's database and
 * goes on to device registration. The free trial is offered through TrailActivity.
 */
public class SignUpActivity extends Activity {

    EditText tenantText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        tenantText = (EditText) findViewById(R.id.signup_tenant);
        Button next = (Button) findViewById(R.id.signup_next);
        Button trial = (Button) findViewById(R.id.signup_trial);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed first, so input made only of spaces counts as empty and the
                // screen stays open with an error on the field.
                String tenant = tenantText.getText().toString().trim();
                if (tenant.isEmpty()) {
                    tenantText.setError("Enter Company Code");
                    return;
                }
                // commit() writes synchronously, so "pos_tenant" is stored before the database is
                // opened and the next screen starts.
                PreferenceManager.getDefaultSharedPreferences(SignUpActivity.this).edit()
                        .putString("pos_tenant", tenant).commit();
                // The database file is the code plus ".sqlite", so the code "acme" opens
                // "acme.sqlite".
                LoadContext.init(SignUpActivity.this, tenant + ".sqlite");
                Intent intent = new Intent(SignUpActivity.this, DeviceRegistrationActivity.class);
                intent.putExtra("tenant", tenant);
                startActivity(intent);
                // Finishing takes sign-up off the back stack, so Back from registration does not
                // return here.
                finish();
            }
        });
        trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUpActivity.this, TrailActivity.class));
                finish();
            }
        });
    }
}
