/*
 * Shows a transaction response received as the "vo" extra as pretty-printed JSON and lets the user
 * look up its details by reference number. A radio choice sets paymentMode, the button sends the
 * reference number and that mode through PaymentInitialization, and handler opens PaymentDetails
 * with the first returned transaction or shows the error text.
 */
package com.solvaren.trusztel.paynear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.solvaren.trusztel.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class TransactionDetails extends Activity implements
		PaymentTransactionConstants {
	private RadioGroup radiodevice;
	private Button details;
	private String paymentMode;
	private TextView response_txn;
	private RadioGroup radioComm;
	/**
	 * Read once in onCreate; the JSON view and the lookup both use it, so the lookup needs the
	 * "vo" extra.
	 */
	private ICCTransactionResponse iccTransactionResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_details);
		radiodevice = (RadioGroup) findViewById(R.id.radiodevice);
		details = (Button) findViewById(R.id.details);
		response_txn = (TextView) findViewById(R.id.response_txn);
		iccTransactionResponse=(ICCTransactionResponse) getIntent().getSerializableExtra("vo");
		// On any serialization error json stays empty, so the view shows nothing and the screen
		// still opens.
		String json = "";
		ObjectMapper mapper = new ObjectMapper();
		try {
			json = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(
					iccTransactionResponse);

		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		response_txn.setText(json);
		details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					PaymentInitialization initialization = new PaymentInitialization(
							TransactionDetails.this);
					// paymentMode is null until a radio button is chosen, and it is passed on as
					// it is.
					initialization.initiateTransactionDetails(handler,
							iccTransactionResponse.getReferenceNumber(), null,
							paymentMode, null);

				} catch (RuntimeException e) {
					e.printStackTrace();
					Toast.makeText(TransactionDetails.this, "Unable to fetch transaction details", Toast.LENGTH_LONG).show();
				}

			}
		});
		

		radiodevice
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only these four ids set a mode; any other id leaves the previous mode
						// unchanged.
						if (checkedId == R.id.sale) {
							paymentMode = "Sale";

						} else if (checkedId == R.id.cashpos) {
							paymentMode = "CashAtPOS";

						} else if (checkedId == R.id.balanceEnquiry) {
							paymentMode = "BalanceEnquiry";

						} else if (checkedId == R.id.matm) {
							paymentMode = "MICROATM";

						}
					}
				});
	}

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// Only the first transaction of the returned list is forwarded to PaymentDetails under
			// "txnResponse".
			if (msg.what == 1018) {

				List<ICCTransactionResponse> verifiedTransactions = (List<ICCTransactionResponse>) msg.obj;

				Intent intent = new Intent(TransactionDetails.this,
						PaymentDetails.class);
				intent.putExtra("txnResponse", (Serializable) verifiedTransactions.get(0));
				startActivity(intent);

			}
			// 1018 is tested apart from this chain; 1019 and -1 only show the text payload and
			// keep the screen open.
			if (msg.what == 1019) {
				Toast.makeText(TransactionDetails.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			} else if (msg.what == -1) {
				Toast.makeText(TransactionDetails.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			}

		}
	};
}
