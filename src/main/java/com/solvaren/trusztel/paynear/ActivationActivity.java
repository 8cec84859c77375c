/*
 * Shows an activation form whose two fields are prefilled from the DeviceUtil singleton. Pressing
 * the button sends the entered values to AccountValidator.accountActivation, together with the
 * handler field. Replies come back as Messages on that handler, which either closes the activity
 * or shows a toast.
 */
package com.solvaren.trusztel.paynear;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raltevan.sdk.auth.AccountValidator;
import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.utils.DeviceUtil;

public class ActivationActivity extends Activity implements PaymentTransactionConstants {

	private EditText merchantKey;
	private EditText partnerKey;
	private Button activation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);

		activation = (Button) findViewById(R.id.activate);
		merchantKey = (EditText) findViewById(R.id.merchantKey);
		partnerKey = (EditText) findViewById(R.id.partnerkey);

		merchantKey.setText(DeviceUtil.getInstance().getPayswiff_merhcantKey());
		partnerKey.setText(DeviceUtil.getInstance().getPayswiff_apiKey());

		activation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String apiKey = merchantKey.getText().toString();
				String hashcode = partnerKey.getText().toString();

				if (apiKey != null && hashcode != null) {

					// Only a first-field value of exactly 12 characters is sent. For example, an
					// 11-character entry shows the toast below and makes no call, and the second
					// field's length is never checked.
					if (apiKey.length() == 12) {
						try {
							new AccountValidator(getApplicationContext())
									.accountActivation(handler, apiKey,
											hashcode);

						} catch (RuntimeException e) {
							// A RuntimeException from the validator is only printed, so the user
							// sees no message.
							e.printStackTrace();
						}

					} else {
						Toast.makeText(ActivationActivity.this,
								"Enter the 12 characters key", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(ActivationActivity.this, "Enter the key",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * This is a field initializer, so the handler exists before onCreate hands it to the
	 * validator.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 1018 closes this screen, code 1019 shows the String in obj as a toast, and any
			// other code is ignored.
			if (msg.what == 1018) {
				finish();
			}
			if (msg.what == 1019) {
				Toast.makeText(ActivationActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

}
