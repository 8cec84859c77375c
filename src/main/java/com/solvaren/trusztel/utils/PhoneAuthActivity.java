/*
 * Starts Firebase phone verification as soon as the screen is created and turns the outcome into
 * an activity result. onCreate reads the number, shows it in the status text and hands it to
 * verifyPhoneNumber with a 60-second timeout bound to this activity. The success and failure
 * callbacks both end in finishWith. The result code is RESULT_OK either way, so callers must read
 * the STATUS string to tell the two outcomes apart.
 */
package com.solvaren.trusztel.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.solvaren.trusztel.R;

import java.util.concurrent.TimeUnit;

/**
 * Verifies the mobile number passed in extra "mobile" and returns it in "MESSAGE" with "STATUS"
 * "true" or "false".
 */
public class PhoneAuthActivity extends AppCompatActivity {

    private String mobile;
    private TextView statusText;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        statusText = findViewById(R.id.phone_auth_status);
        progress = findViewById(R.id.phone_auth_progress);

        mobile = getIntent().getStringExtra("mobile");
        statusText.setText("Verifying " + mobile + " ...");

        // Only onVerificationCompleted and onVerificationFailed are handled, so the screen stays
        // open showing the progress bar until one of them fires.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        finishWith(true);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        progress.setVisibility(View.INVISIBLE);
                        statusText.setText("Verification failed: " + e.getMessage());
                        Toast.makeText(PhoneAuthActivity.this, "Verification failed", Toast.LENGTH_SHORT).show();
                        finishWith(false);
                    }
                });
    }

    private void finishWith(boolean verified) {
        // Keeps a second callback from setting the result again once finish has already begun.
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("MESSAGE", mobile);
        data.putExtra("STATUS", String.valueOf(verified));
        setResult(RESULT_OK, data);
        finish();
    }
}
