/*
 * onCreate builds the receipt text once from the intent's TransactionStatusResponse and keeps it
 * in a field that both button handlers reuse. Each handler checks its own input field, builds an
 * ACTION_SENDTO intent addressed to that input, and passes it to send, which closes the screen
 * only when some app accepted the intent.
 */
package com.solvaren.trusztel.paynear;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.sdk.vo.response.TransactionStatusResponse;
import com.solvaren.trusztel.R;

/**
 * Sends the card transaction in extra "response" to the customer as an SMS or an email, through
 * the device's messaging and mail apps.
 */
public class SendSMSEmail extends Activity {

    private EditText mobile;
    private EditText email;
    /**
     * Empty when the intent has no "response" extra, so the message then goes out with an empty
     * body.
     */
    private String receipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_sms_email);
        mobile = (EditText) findViewById(R.id.sms_mobile);
        email = (EditText) findViewById(R.id.sms_email);
        TextView details = (TextView) findViewById(R.id.sms_receipt);
        Button sms = (Button) findViewById(R.id.send_sms);
        Button mail = (Button) findViewById(R.id.send_email);

        TransactionStatusResponse response = (TransactionStatusResponse) getIntent().getSerializableExtra("response");
        // E.g. reference "123", code "00" and message "Approved" give "Card payment\nReference No
        // : 123\nStatus : 00 Approved".
        receipt = response == null ? "" : "Card payment\nReference No : " + response.getReferenceNumber()
                + "\nStatus : " + response.getResponseCode() + " " + response.getResponseMessage();
        details.setText(receipt);

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobile.getText().toString().trim();
                // Exactly ten digits after trimming: "9876543210" passes, while "+919876543210" or
                // a number with spaces fails and shows the error without sending.
                if (!number.matches("\\d{10}")) {
                    mobile.setError("Enter 10 Digit Mobile Number");
                    return;
                }
                // The smsto: scheme limits the choice to messaging apps, and the receipt is
                // offered to them as the "sms_body" extra.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                intent.putExtra("sms_body", receipt);
                send(intent);
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                // Checked on the trimmed text; on failure the error is shown on the field and
                // nothing is sent.
                if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    email.setError("Enter a valid email");
                    return;
                }
                // The mailto: scheme limits the choice to mail apps; subject and text are passed
                // as the standard extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Card payment receipt");
                intent.putExtra(Intent.EXTRA_TEXT, receipt);
                send(intent);
            }
        });
    }

    /**
     * finish runs only after startActivity returns, so when no app can handle the intent the
     * screen stays open with a toast and the other channel can still be tried.
     */
    private void send(Intent intent) {
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app to send with", Toast.LENGTH_SHORT).show();
        }
    }
}
