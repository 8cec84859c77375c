/*
 * Shows the device id and checks that the four inputs are filled in. It then writes a User object
 * under a new push key in the Firebase node, confirms with a toast and closes.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvaren.trusztel.utils.DeviceUtil;

/**
 * Licence request form: email, phone, city and cafe name are sent with the device id as a User
 * record under "Licence-Requests".
 */
public class RequestActivity extends Activity {

    EditText emailText, phoneText, cityText, cafeText;
    TextView deviceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        emailText = (EditText) findViewById(R.id.request_email);
        phoneText = (EditText) findViewById(R.id.request_phone);
        cityText = (EditText) findViewById(R.id.request_city);
        cafeText = (EditText) findViewById(R.id.request_cafe);
        deviceText = (TextView) findViewById(R.id.request_device);
        // The id is read once, both to show it and to send it with the request.
        final String deviceId = DeviceUtil.getDeviceIMEI(this);
        deviceText.setText(deviceId);
        Button send = (Button) findViewById(R.id.request_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and only the first blank one gets an error. With
                // email filled and phone blank, only phone is flagged, even if city is blank too.
                EditText[] fields = {emailText, phoneText, cityText, cafeText};
                for (EditText field : fields) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError(getString(R.string.error_field_required));
                        return;
                    }
                }
                // Values are trimmed before being sent, in the order the User constructor takes
                // them.
                User user = new User(emailText.getText().toString().trim(), phoneText.getText().toString().trim(),
                        cityText.getText().toString().trim(), cafeText.getText().toString().trim(), deviceId);
                DatabaseReference requests = FirebaseDatabase.getInstance().getReference("Licence-Requests");
                // push() creates a new unique child key, so each request adds a record rather than
                // replacing an earlier one.
                requests.child(requests.push().getKey()).setValue(user);
                // setValue runs asynchronously, and its result is not checked. The toast and
                // finish happen whether or not the write succeeds.
                Toast.makeText(RequestActivity.this, "Licence request sent", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
