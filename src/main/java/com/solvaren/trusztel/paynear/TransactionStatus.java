/*
 * Looks up a payment transaction by transaction id or reference number and shows the result. The
 * radio group writes the chosen mode into paymentMode. The button click reads both fields and
 * calls initiateTransactionDetails with that mode, using "Sale" if no mode was picked. Replies
 * come back as Messages to handler: code 1018 carries a list of records, and code 1019 carries a
 * text message. A list with more than one record is shown as pretty-printed JSON in the result
 * view. A list with exactly one record is opened in PaymentDetails instead.
 */
package com.solvaren.trusztel.paynear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.raltevan.sdk.util.SharedPreferenceDataUtil;
import com.solvaren.trusztel.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class TransactionStatus extends Activity  implements PaymentTransactionConstants {

	private RadioGroup radiodevice;
	private TextView result;
	private Button status;
	private EditText trxnId;
	private EditText refNo;
	/**
	 * Stays null until a radio button is checked, which is why the click handler falls back to
	 * "Sale".
	 */
	private String paymentMode;

	private SharedPreferenceDataUtil prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_status);

		radiodevice = (RadioGroup)findViewById(R.id.radiodevice);
		status = (Button) findViewById(R.id.status);
		trxnId = (EditText)findViewById(R.id.trxnid); 
		refNo  = (EditText)findViewById(R.id.refno);
		result = (TextView)findViewById(R.id.result);


		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String txnId = trxnId.getText().toString();
				String refno = refNo.getText().toString();

				// A lookup needs at least one key; with both fields blank only a toast is shown
				// and nothing is sent.
				if((txnId==null || txnId.isEmpty()) &&  (refno==null || refno.isEmpty())){
					Toast.makeText(TransactionStatus.this, getString(R.string.enter_txn_id), Toast.LENGTH_SHORT).show();
				} else{

					try {

						PaymentInitialization paymentInitialization = new PaymentInitialization(getApplicationContext());
                        // an empty transaction id is sent as null
                        if(txnId !=null && !txnId.isEmpty()){
                            txnId= txnId;
                        }
                        else {
                            txnId=null;
                        }
						prefs = new SharedPreferenceDataUtil(getApplicationContext());
						// The outcome is delivered to handler rather than returned. An empty
						// reference number is passed on as an empty string, unlike txnId.
						paymentInitialization.initiateTransactionDetails(handler, txnId,refno,paymentMode != null ? paymentMode : "Sale","");

					} catch (NumberFormatException numericException) {
						numericException.printStackTrace();
						Toast.makeText(TransactionStatus.this, getString(R.string.enter_numeric_txn_id), Toast.LENGTH_SHORT).show();
					}catch (RuntimeException e) {
						e.printStackTrace();
					}

				}
			}
		});
		// Maps each radio id to the mode string sent with the lookup; any other id leaves the
		// previous mode in place.
		radiodevice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedID) {
				if(checkedID == R.id.sale){
					paymentMode = "Sale";
				}
				else if(checkedID == R.id.cashpos){
					paymentMode = "CashAtPOS";
				}

				else if(checkedID == R.id.balanceEnquiry){
					paymentMode = "BalanceEnquiry";
				}
				else if(checkedID == R.id.matm){
					paymentMode = "MICROATM";
				} 
			}
		});
	}


	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity and can
	 * update the views directly.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// constructs the result string
			if(msg.what == 1018){
				List<?> responselist = (List<?>)msg.obj;
				ObjectMapper mapper = new ObjectMapper();
				String responseJson = "";
				try {
					// For example, three records become pretty-printed JSON prefixed with "RECORD
					// : 1". An empty list leaves responseJson empty.
					if(responselist.size() > 1 && responselist != null){
						responseJson = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(responselist);
						responseJson = "RECORD : 1\n" + responseJson+"\n";
					}
					else if(responselist.size() == 1 && responselist != null){
						Intent intent=new Intent(TransactionStatus.this,PaymentDetails.class);
						// The single record must be Serializable to travel as the "txnResponse"
						// extra.
						intent.putExtra("txnResponse",(Serializable)responselist.get(0));
						startActivity(intent);
					}
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}      
				Log.d("list",responselist.toString());
				result.setMovementMethod(new ScrollingMovementMethod());
				// Also runs after PaymentDetails is started, so the text view is cleared to the
				// empty string in that case.
				result.setText(responseJson);
			}
			// Checked separately from 1018; any other message code is ignored.
			if(msg.what == 1019) { 
				result.setText(" "+(String)msg.obj);
			}
		}
	};

}
