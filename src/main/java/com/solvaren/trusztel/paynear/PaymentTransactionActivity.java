/*
 * Runs one payment-terminal operation chosen by the paymentType intent extra and reports its
 * outcome. onCreate reads the extras. onStart asks for Bluetooth when the adapter is off. onResume
 * calls initiateConnection once bluetoothOnFlag is true. deviceConnection then creates a
 * PaymentInitialization and starts the matching SDK call, with handler as the callback. handler
 * turns each SDK message code into a toast, an alert, an application list, a signature screen or a
 * result with code 22, and finishes the activity for most codes. checkFlag is shared by these
 * steps so that onStart and onResume do not start the connection again once it has begun.
 */
package com.solvaren.trusztel.paynear;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.raltevan.sdk.vo.DeviceInformation;
import com.raltevan.sdk.vo.request.EMI;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;

import java.util.ArrayList;

/**
 * This class is for payment process
 *
 */

public class PaymentTransactionActivity extends Activity implements
		PaymentTransactionConstants {
	/**
	 * Created anew by each branch of deviceConnection; the EMV list click in handler reads it and
	 * does nothing while it is still null.
	 */
	private PaymentInitialization initialization;
	/**
	 * Set to 0 in onCreate and passed unchanged to each SDK call that takes a communication mode.
	 */
	private int deviceCommMode;
	private String deviceName;
	private String paymentType;
	private BluetoothAdapter mBtAdapter;
	public static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Set to an empty string in onCreate and not reassigned in this class, so the connection calls
	 * receive an empty address.
	 */
	private String deviceMACAddress;
	private static String MAC_ADDRESS = "macAddress";
	private static String DEVICE_TYPE = "devicetype";
	private static String DEVICE_NAME = "devicename";
	private static String DEVICE_COMMUNICATION_MODE = "transactionmode";
	private ListView emvList;
	private String merchantRefNo;
	/**
	 * Turns true when deviceConnection starts or when any handler message arrives; while true,
	 * onStart skips the Bluetooth check and onResume skips connecting, so coming back to this
	 * screen does not start a second operation.
	 */
	private boolean checkFlag;
	private boolean bluetoothOnFlag;
	/**
	 * Replaced in onCreate by the amount extra, which may be null, so this default is not what the
	 * SDK receives.
	 */
	private String amount = "11.00";
	private String cashBackAmount = null;
	private String paymentoptioncode;
	private EMI emivo;
	private String deviceSerial;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(
				this));

		deviceCommMode = 0;
		deviceMACAddress = "";
		// Later code calls equalsIgnoreCase on paymentType without a null check, so the caller
		// must supply this extra.
		paymentType = getIntent().getStringExtra("paymentType");
		// Fixed to N910, which makes initiateConnection take its deviceConnection branch.
		deviceName = "N910";
		amount = getIntent().getStringExtra("amount");
		cashBackAmount = getIntent().getStringExtra("cashBackAmount");
		merchantRefNo = getIntent().getStringExtra("referanceno");
		// A missing extra, an empty one or the literal text "null" all fall back to the current
		// time in milliseconds as a string, e.g. 1234567890123 becomes "1234567890123".
		if (merchantRefNo == null || merchantRefNo.equalsIgnoreCase("null")
				|| merchantRefNo.equalsIgnoreCase("")) {

			merchantRefNo = String.valueOf(System.currentTimeMillis());
		}
		if (paymentType.equalsIgnoreCase("EMI")) {

			// Read only for EMI; deviceConnection compares paymentoptioncode with "emilist"
			// without a null check, so an EMI launch also needs the paymentcode extra.
			emivo = (EMI) getIntent().getSerializableExtra("vo");
			paymentoptioncode = getIntent().getStringExtra("paymentcode");

		}
		// Null on devices without Bluetooth; onStart then leaves bluetoothOnFlag false and
		// onResume never connects.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// After the user answers the enable-Bluetooth prompt, onActivityResult sets
		// bluetoothOnFlag. bluetoothOnFlag therefore turns true only once the radio is on.
		if (!checkFlag)
			try {
				if (mBtAdapter != null) {
					// The system enable prompt answers through onActivityResult, which Android
					// delivers before the onResume that follows it.
					mBtAdapter.cancelDiscovery();
					if (!mBtAdapter.isEnabled()) {
						bluetoothOnFlag = false;
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					} else {
						bluetoothOnFlag = true;
					}
				}
			} catch (Exception e) {
				// A failure here is only logged and leaves bluetoothOnFlag as it was, so no
				// connection starts.
				e.printStackTrace();
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refused prompt leaves bluetoothOnFlag false, so the screen stays open without
		// connecting.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			bluetoothOnFlag = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!checkFlag) {
			if (bluetoothOnFlag) {
				this.initiateConnection();
			}
		}
	}

	private void initiateConnection() {
		// The other branch asks the user to check the card reader, and that dialog's Yes button
		// calls deviceConnection.
		if (deviceName.equalsIgnoreCase("N910"))
			deviceConnection(deviceMACAddress);
		else
			isDeviceON(getString(R.string.pls_chk_cardreader_availble));

	}

	/**
	 * this method is for device connection
	 * 
	 * @param deviceAddress
	 */
	public void deviceConnection(String deviceAddress) {
		// Set first so that any later onResume cannot call this method again.
		checkFlag = true;
		if (paymentType.equalsIgnoreCase("EMI")) {
			// With the "emilist" code, the EMI object from the intent goes to initiateTransaction;
			// any other code is sent itself through initiateEMITransactionWithPaymentOptionCode.
			if (paymentoptioncode.equalsIgnoreCase("emilist")) {
				initialization = new PaymentInitialization(this);

				initialization.initiateTransaction(this.handler, deviceName,
						deviceMACAddress, amount, paymentType, "Credit", null,
						null, 71.000001d, 17.000001d, merchantRefNo, null,
						emivo, deviceCommMode, merchantRefNo, null,null);


			} else {
				initialization = new PaymentInitialization(this);

				initialization
						.initiateEMITransactionWithPaymentOptionCode(
								this.handler, deviceName, deviceMACAddress,
								amount, paymentType, "Credit", null, null,
								71.000001d, 17.000001d, merchantRefNo, null,
								paymentoptioncode, deviceCommMode);
			}
		} else if (paymentType.equalsIgnoreCase("devicestatus")) {
			// Only this branch and the final one catch exceptions, log them and show an
			// alert. Elsewhere a RuntimeException reaches the handler installed in onCreate.
			try {
				this.initialization = new PaymentInitialization(this);
				this.initialization.isQPOSCardReaderAvailable(this.handler,
						deviceCommMode, deviceAddress);
			} catch (RuntimeException e) {
				e.printStackTrace();
				alertMessage(e.toString());
			}
		} else if (paymentType.equalsIgnoreCase("Sale with cash back")) {
			initialization = new PaymentInitialization(this);
			// Only this branch passes cashBackAmount; the other initiateTransaction calls pass
			// null in that slot.
			initialization.initiateTransaction(this.handler,deviceName, deviceAddress,
					amount, paymentType, null, null, null, 0.00, 0.00,
					merchantRefNo, cashBackAmount, deviceCommMode,
					merchantRefNo, "", "");
		} else if (paymentType.equalsIgnoreCase("Cash")) {
			initialization = new PaymentInitialization(this);
			// Cash takes no device name, address or communication mode, unlike the card branches.
			initialization.initiateCashTransaction(this.handler, amount,
					paymentType, "POS", null, null, 71.000001d, 17.000001d,
					merchantRefNo, "", "");
		} else if (paymentType.equalsIgnoreCase("vasSale")) {
			initialization = new PaymentInitialization(this);
			initialization.initiateTransaction(this.handler, deviceName,
					deviceAddress, amount, paymentType, "POS", null,
					null, 71.000001d, 17.000001d, merchantRefNo, null,
					deviceCommMode, merchantRefNo, "", "");
		} else if (paymentType.equalsIgnoreCase("deviceinfo")) {
			this.initialization = new PaymentInitialization(this);
			initialization.getDeviceInfo(this.handler, deviceName,
					deviceCommMode, deviceAddress);
		} else if (paymentType.equalsIgnoreCase("appUpdate")) {
			this.initialization = new PaymentInitialization(this);
			// appUpdate receives the activity itself in addition to the handler.
			initialization.appUpdate(this.handler, this, deviceName);
		} else if (paymentType.equalsIgnoreCase("MICROATM")) {
			initialization = new PaymentInitialization(this);
			// Passes the literal "MICROATM" instead of paymentType, so "microatm" or any other
			// letter case of the extra yields the same request.
			initialization.initiateTransaction(this.handler, deviceName,
					deviceAddress, amount, "MICROATM", "POS", null, null,
					71.000001d, 17.000001d, merchantRefNo, null,
					deviceCommMode, merchantRefNo, null, null);
		} else {
			// Any paymentType not matched above, e.g. "Sale", goes through this generic call with
			// "CHEFDESK" in the second-to-last slot; the printouts go to standard error.
			try {
				initialization = new PaymentInitialization(this);
				System.err.println("deviceName "+deviceName);
				System.err.println("amount "+amount);
				System.err.println("paymentType "+paymentType);
				System.err.println("merchantRefNo "+merchantRefNo);
				System.err.println("deviceCommMode "+deviceCommMode);

				initialization.initiateTransaction(this.handler, deviceName,deviceAddress, amount
						, paymentType, "POS", null, null, 71.000001, 17.000001, merchantRefNo, null, deviceCommMode, merchantRefNo, "CHEFDESK", "");


			} catch (Exception e) {
				e.printStackTrace();
				alertMessage(e.toString());
			}
		}
	}

	/**
	 * A Handler built without a Looper uses the creating thread's one, here the main thread, so
	 * this code can touch views and finish directly. Code 1008 is tested apart from the chain
	 * below and matches none of its branches, so it only shows an alert.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			checkFlag = true;
			System.err.println("msg.what "+msg.what);

			if (msg.what == 1008) {
				alertMessage((String) msg.obj);
			}
			if (msg.what == 2050) {
				Toast.makeText(PaymentTransactionActivity.this,
						(String) msg.obj, Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 2051) {
				DeviceInformation deviceInfo = (DeviceInformation) msg.obj;
				Toast.makeText(
						PaymentTransactionActivity.this,
						"Device Serail number: " + deviceInfo.getSerialNumer()
								+ "\nModel number:"
								+ deviceInfo.getModelNumber(),
						Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 1001 || msg.what == 1003) {
				ICCTransactionResponse vo = (ICCTransactionResponse) msg.obj;
				// When a signature is needed, the response and paymentType move to
				// SignatureCaptureActivity and no result is set here; otherwise the caller gets
				// result code 22 with the response under "vo".
				if (vo.isSignatureRequired()) {
					Intent intent = new Intent(PaymentTransactionActivity.this,
							SignatureCaptureActivity.class);
					intent.putExtra("vo", vo);
					intent.putExtra("paymentType", paymentType);
					finish();
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("vo", vo);
					intent.putExtra("paymentType", paymentType);
					setResult(22, intent);
					finish();

				}
			} else if (msg.what == 1002 || msg.what == 1004) {
				// Codes 1002 and 1004 always return code 22 with the response and also show its
				// code and message.
				ICCTransactionResponse vo = (ICCTransactionResponse) msg.obj;

				Intent intent = new Intent();
				intent.putExtra("vo", vo);
				intent.putExtra("paymentType", paymentType);
				setResult(22, intent);

				Toast.makeText(
						PaymentTransactionActivity.this,
						"Transaction Status : " + vo.getResponseCode() + ":"
								+ vo.getResponseMessage(), Toast.LENGTH_LONG)
						.show();
				finish();
			} else if (msg.what == 1033) {
				alertMessage((String) msg.obj);
			} else if (msg.what == 1032) {
				// The payload may be a response or something else; anything else, even null, is
				// shown as text through String.valueOf. Only EMI returns code 22 with the
				// response, while other types just show the status and finish without a result.
				ICCTransactionResponse vo = null;
				if (msg.obj instanceof ICCTransactionResponse) {
					vo = (ICCTransactionResponse) msg.obj;
				}
				if (vo == null) {
					alertMessage(String.valueOf(msg.obj));
				} else if (paymentType.equalsIgnoreCase("EMI")) {
					Intent intent = new Intent();
					intent.putExtra("vo", vo);
					intent.putExtra("paymentType", paymentType);
					setResult(22, intent);
					Toast.makeText(
							PaymentTransactionActivity.this,
							"Transaction Status : " + vo.getResponseCode() + ":"
									+ vo.getResponseMessage(), Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					Toast.makeText(
							PaymentTransactionActivity.this,
							"Transaction Status : " + vo.getResponseCode() + ":"
									+ vo.getResponseMessage(), Toast.LENGTH_LONG)
							.show();
					finish();
				}
			} else if (msg.what == 1012) {
				// Codes 1012 and -2 only show a toast and leave the activity open for further
				// messages.
				Toast.makeText(PaymentTransactionActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG).show();

			} else if (msg.what == -1) {

				// A response payload is shown and ends the activity; a text payload goes to
				// alertMessage, which ends the activity once the user confirms.
				if (msg.obj instanceof ICCTransactionResponse) {
					ICCTransactionResponse tansactionResponse = (ICCTransactionResponse) msg.obj;
					Toast.makeText(
							PaymentTransactionActivity.this,
							tansactionResponse.getResponseCode() + ":"
									+ tansactionResponse.getResponseMessage(),
							Toast.LENGTH_LONG).show();
					finish();
				} else {

					alertMessage((String) msg.obj);
				}
			} else if (msg.what == 1034) {
				// The text is joined to "Pending status" with no separator, e.g. "abc" shows
				// "abcPending status".
				Toast.makeText(PaymentTransactionActivity.this,
						(String) msg.obj + "Pending status", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else if (msg.what == -2) {

				Toast.makeText(PaymentTransactionActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2048) {
				// The clicked position is handed back to the SDK listener as an index, so it
				// refers to the list in the order the SDK sent it; the list hides only after a
				// choice made while initialization exists.
				ArrayList applications = (ArrayList) msg.obj;
				emvList = (ListView) findViewById(R.id.application_list);
				emvList.setVisibility(View.VISIBLE);
				ArrayAdapter adapter = new ArrayAdapter<>(
						PaymentTransactionActivity.this,
						android.R.layout.simple_list_item_1, applications);
				emvList.setAdapter(adapter);
				emvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> l, View v,
							int position, long id) {
						if (initialization != null) {
							initialization.getQposListener()
									.executeSelectedEMVApplication(position);
							emvList.setVisibility(View.GONE);
						}
					}
				});
			} else if (msg.what == 1018) {
				Toast.makeText(PaymentTransactionActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();
				// Returns result 22 with an empty intent, so the caller gets no response object
				// for this code.
				Intent intent = new Intent();
				setResult(22, intent);
				finish();
			}
		}
	};

	/**
	 * this methos for alertMessage
	 * 
	 * @param msg
	 */

	public void alertMessage(String msg) {
		// The dialog cannot be cancelled, so its only button, which finishes the activity, is the
		// way out; API 21 and later use the Material alert theme.
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 21) {
			builder = new AlertDialog.Builder(PaymentTransactionActivity.this,
					android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(PaymentTransactionActivity.this);
		}
		builder.setTitle("Alert")
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
	}

	/**
	 * this method for alert message
	 * 
	 * @param msg
	 */

	public void isDeviceON(String msg) {
		// No finishes the activity; Yes calls deviceConnection with the stored address, which
		// creates a new PaymentInitialization.
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 21) {
			builder = new AlertDialog.Builder(PaymentTransactionActivity.this,
					android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(PaymentTransactionActivity.this);
		}
		builder.setTitle("Alert")
				.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deviceConnection(deviceMACAddress);
							}
						}).show();
	}
}
