/*
 * Runs one card-payment session on Android. It holds the state of the current transaction (amount,
 * PIN, transaction map, device type, signature bytes) and opens the card reader, either through a
 * direct RFCOMM socket driven by EMVTransactionManager or through QPOSService over Bluetooth or
 * USB. It hands server posts to ConnectionManager. Decrypted replies pass through handleDecrypt or
 * handleResponse, which route on the current post type to handleSuccess or handleFailure. From
 * there results go to the registered MosResponseListener, or become a ResultData delivered on the
 * handler thread as message 1013. One shared instance is kept in the static instance field, and
 * checkHandShake chooses between a key handshake and a sign-in.
 */
package com.rennetix.lib;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.dspread.xpos.QPOSService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog callbacks so that button presses during a reader transaction are forwarded
 * to EMVTransactionManager or QPOSService, depending on the device type recorded for the session.
 */
public class Controller implements MTransactionDialogListener {

	/**
	 * Preferences file opened in initiallize. It stores userID, sessionID, the login timestamp
	 * under "time", tgName and acquirerName, so these values outlive the process.
	 */
	protected SharedPreferences sharedpreferences;
	private TelephonyManager telephonyManager;

	private Context activeActivity;

	protected boolean isBTConnected;
	protected final static int REQUEST_ENABLE_BT = 1;

	private String sId;
	private int _id;
	StringBuilder reqMsg;
	Set list;
	/**
	 * Fixed service UUID used to create RFCOMM sockets, both in initializeBluetoothSocket and in
	 * the QPOSService Bluetooth branch of listItemClick.
	 */
	private final String BLUETOOTH_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * Shared singleton set by initInstance or getInstance. writeJunoLog reads it statically and
	 * returns early while it is still null.
	 */
	protected static Controller instance;
	private BluetoothSocket bluetoothSocket;
	/**
	 * Key used by getEncryptedSignature to encrypt the signature image. It stays null until
	 * setSignatureKey is called.
	 */
	private SecretKey signatureKey = null;

	/**
	 * Static flag. While it is true, setTranscationMap ignores the map it is given and stores only
	 * tcResult "1". Receipt successes, handleUPDATE_TC and clearTransactionData set it back to
	 * false.
	 */
	protected static boolean isSignature;
	protected static boolean isApi;

	private Button chargeButton;
	private EditText etAmount;

	private String clientParam;
	private String pin;
	private String newPin;
	private String userName;
	private String description;
	private String customerEmail ="NA";
	private String customerMobile = "NA";
	private String requestCode;
	private String merchantRef1 ="NA";

	private BluetoothAdapter btAdapter;
	private String blueTootchAddress;
	private ReaderListener readerListener;

	/**
	 * Latest message text from the server or reader. handleUpdateTC sends it as the decline
	 * message, except when the response code is 3030.
	 */
	private String respMsg = "NA";

	private CardTransactionActivity cardTransactionActivity;

	/**
	 * listItemClick compares this with "usb" ignoring case to pick the USB path. Any other value,
	 * including the default "NA" and the null that clearTransactionData sets, takes the Bluetooth
	 * path.
	 */
	private String communicationMode = "NA";
	private ActiveActivity active_Activity;
	private BackStackActivity backStackActivity;
	private POS_TYPE posType = POS_TYPE.BLUETOOTH;
	private boolean isSuccess = false;
	private boolean isOTG = false;
	private UsbDevice usbDevice;
	private JSONObject jsonResponseString;

	private MyPosListener listener;

	private String serverVersion = "NA";
	private String aquirer = "NA";
	private String maxAmount = "10";
	String tgName = "NA";
	/**
	 * QPOSService instance, created by listItemClick or open. It stays null until a reader of that
	 * type is chosen, which is why posReset checks it before resetting.
	 */
	private QPOSService pos;
	private Float latitude = 10.00f;
	private Float longitude = 10.00f;
	private String amount = "0.00";
	private String transactionType;
	private String transactionId = "00";
	/**
	 * A null value means no signature, and getSignature then returns an empty string.
	 * setSignatureByteArray never stores null: it substitutes the bytes of "NA".
	 */
	private byte[] signatureByteArray = null;
	private StringBuilder request = new StringBuilder();
	private StringBuilder payLoad = new StringBuilder();
	/**
	 * Reused by junoCallUpdateTc, which empties both builders with setLength(0) at the start of
	 * each call so payloads never accumulate across calls.
	 */
	private StringBuilder requestUpdateTc = new StringBuilder();
	private StringBuilder payLoadUpdateTc = new StringBuilder();

	/**
	 * One buffer shared by both reply paths. sendResponse and sendResponseUpdatetc each write it
	 * and read it back inside a single main-looper task, so one reply cannot overwrite the other
	 * in between.
	 */
	String strResp;
	String sResp;
	private String url = "";

	KeyManager keyManager;
	/**
	 * Last successful ResponseType, stored by handleSuccess. showSignature and handleUPDATE_TC
	 * read its JSON later to build the listener payload.
	 */
	private ResponseType type;

	protected static boolean enableTip;

	private ProgressDialog progressDialog;
	Dialog dialog;

	private ConnectionManager.PostType _postType;
	ConnectionManager connectionManager;

	private final String APPLICATION_ID = "2";
	private final String TRANSACTION_MODE_KEY = "transactionMode";

	protected static SharedPreferences sharedpreferencesJson;

	String deviceType;
	boolean status = false;

	protected static final String TRANSACTION_TYPE_SALE = "sale";

	protected MosResponseListener mosResponseListener;
	protected ConnectionManager.PostType defaultPost;

	Activity activityForJUNO;
	private String checkLogin;

	private String cpid;
	private String pType;
	private String pSubType;
	/**
	 * Key-value data for the card transaction in progress. It is replaced as a whole by
	 * setTranscationMap and read for keys such as maskedPAN, transactionMode, tcResult and the
	 * card data tags used by showSignature.
	 */
	private Map<String, String> transcationMap;
	Thread transactionThread;

	protected EMVTransactionManager emvTransactionManager;

	private String emvMsg;

	protected String textmessage;

	protected String textErrormessage;
	protected static final String MyPREFERENCES = "MyPrefs";
	protected static final String KEY_ACTION_TYPE = "action";
	protected static final String KEY_TRANSACTION_TYPE = "typeTransaction";
	protected static final String LIST_TYPE_HISTORY = "history";

	private static Context context;

	private HashMap<String, String> dataMap;

	private boolean isCardTransactionActivity;

	private boolean ispinVerified;

	private HashMap<String, Bitmap> resourcesMap;

	private String phoneNumber;

	private boolean isActiveScreenDisplayed;
	private String email;
	private String colorForButtons = "000000";

	private String tipAmount;

	/**
	 * Static callback that setCommand and message 1013 call directly. It must be registered
	 * through setTransactionResult or resultSuccListener before a reader runs.
	 */
	protected static TransactionResult resultInterface;

	private String cvm = "NA";

	private String responseCode;
	private String invoiceNo;
	private String invoiceDt;
	private String jsonObject;
	private boolean invoiceCheckValue;
	private String cashAmount = "0.00";
	private String transactionCount;
	ResultData resultData;
	ResponseListener responseListener;
	private boolean isSignatureRequired;
    private String nameCheque;
    private String nameCash;
	private String retrivalReferenceNo;
	private String stan;
	private String response;
	private Set set;
	protected String customVar;
	protected String error;
	Handler actHandler;

	private HashMap<String, String> requestMsgJuno = new HashMap<String, String>();
	private String responseMessage = "";
	private String resMsg = "";
	private int time = 120;
	int counter = 0;
	Handler mHandle = new Handler();

	Handler handler1,handler2;
	String sURL;
	Thread mainThread;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds the Controller. sendMsg routes reader commands and results through it by numeric
	 * code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1002:
					// Code 1002 reconnects QPOSService to the last address saved by listItemClick.
					pos.connectBluetoothDevice(true, 25, blueTootchAddress);
					break;
				case 1003:
					pos.doTrade(30);
					break;
				case 1004: {
					String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
					// Code 1004 passes the current local time, formatted as yyyyMMddHHmmss, to
					// getPin.
					pos.getPin(dateTime);
					break;
				}
				case 1005:
					// Codes 1005 and 1006 both start the same PIN prompt for the maskedPAN in
					// transcationMap, so that map must be set before either code is sent.
					pos.getPin(1, 0, 10, "PLS INPUT PIN", getTranscationMap().get("maskedPAN"), "", 30);
					break;
				case 1006:
					pos.getPin(1, 0, 10, "PLS INPUT PIN", getTranscationMap().get("maskedPAN"), "", 30);
					break;
				case 1011:
					setCommand("Sinature Required.");
					// A value of 0 is View.VISIBLE, so code 1011 shows the container view after
					// announcing that a signature is needed.
					Rennetix.container.setVisibility(0);
					break;
				case 1012:
					setCommand("Processing...");
					break;
				case 1013:
					TRACE.i("setObjectOfResultData ::: resultData.getReason*******************"
							+ resultData.getReason());
					// resultData is assigned in setObjectOfResultData just before that method
					// sends 1013. If another call replaces it before the message is handled, this
					// line delivers the newer result.
					resultInterface.onResult(resultData);
					break;
				default:
					break;
			}
		}
	};
 
	protected Controller(Context activeActivity) {

		initiallize(activeActivity);

	}

	/**
	 * Creates the instance on first use. Later calls return the existing one and ignore the
	 * context passed in; only setActiveActivity changes the stored context afterwards.
	 */
	protected static Controller initInstance(Context activeActivity) {

        if (instance == null) {
            instance = new Controller(activeActivity);
        }
        return instance;

    }

	/**
	 * Behaves exactly like initInstance: lazy creation, then the same instance on every later
	 * call.
	 */
	protected static Controller getInstance(Context activeActivity) {

		if (instance == null) {
			instance = new Controller(activeActivity);
		}
		return instance;

	}

	/**
	 * Binds the context, preferences, telephony service, Bluetooth adapter, KeyManager and
	 * database. It also registers this object with the ConnectionManager singleton, which
	 * presumably lets replies reach the methods below.
	 */
	void initiallize(Context activeActivity) {
		this.activeActivity = activeActivity;

		sharedpreferences = activeActivity.getSharedPreferences("com.rennetix.mpos", Context.MODE_PRIVATE);
		telephonyManager = (TelephonyManager) activeActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		connectionManager = ConnectionManager.getConnectionManager();
		connectionManager.setMySingleTon(this);

		btAdapter = BluetoothAdapter.getDefaultAdapter();

		// Initializing KeyManager constructor

		keyManager = new KeyManager(activeActivity);
		resourcesMap = new HashMap<>(2);

		database = new MDataBase(activeActivity);

	}

	/**
	 * Resets per-transaction input before a new sale. setDefaultPost(SALE) also sets
	 * transactionType to "SALE". The signature ends up as the bytes of "NA" rather than null, so
	 * getSignature will encrypt those bytes instead of returning an empty string.
	 */
	protected void clearTransactionData() {
		setUserName(null);
		setPin(null);
		setAmount(null);
		setDefaultPost(ConnectionManager.PostType.SALE);
		setEnableTip(false);
		setCustomerMobile(null);
		setInvoiceNumber(null);
		setInvoiceCheck(false);
		isSignature = false;
		setCustomerEmail(null);
		setMerchantRef1(null);
		setInvoiceDate(null);
		setCommunicationMode(null);
		setCashbackAmount(null);
		setSignatureByteArray(null);
	}

	protected byte[] getSignatureByteArray() {
		return signatureByteArray;
	}

	protected void setSignatureByteArray(byte[] signatureByteArray) {
		this.signatureByteArray = signatureByteArray == null ? "NA".getBytes() : signatureByteArray;
	}

	/**
	 * Entry point of the connect flow. Without a stored main key it first performs the handshake,
	 * whose reply reaches handleHandShakeResponse and then checkLogin. With a key it goes straight
	 * to checkLogin.
	 */
	protected void checkHandShake() {
		if (isKeyAvailable()) {
			checkLogin();
		} else {
			doHandShake();
		}
	}

	/**
	 * KeyManager must prepare its handshake material before the HAND_SHAKE post, because the
	 * request is built from it.
	 */
	protected void doHandShake() {
		keyManager.prepareForHandShake();
		post(ConnectionManager.PostType.HAND_SHAKE, "Connecting&#8230;");
	}

	protected String getuserID() {
		return sharedpreferences.getString("userID", "197");
	}

	protected String getSessionID() {
		return sharedpreferences.getString("sessionID", "SESSION_ID_PLACEHOLDER");
	}

	// the login is considered expired three hours after the last sign in
	protected boolean loginStatus() {
		long h = new Date().getTime() - getLoginTime();
		TRACE.i("LoginStatus::: " + (h > 10800000L));
		return ( ( new Date().getTime() - getLoginTime() ) > 10800000L);
	}

	private void setLogin() {
		sharedpreferences.edit().putLong("time", new Date().getTime()).apply();
		TRACE.i("Set LoginTime::: " + new Date().getTime());
	}

	/**
	 * Returns -1 when no sign-in has been recorded. loginStatus then sees an elapsed time larger
	 * than the limit and reports the login as expired.
	 */
	private long getLoginTime() {
		TRACE.i("Get LoginTime::: " + sharedpreferences.getLong("time", -1));
		return sharedpreferences.getLong("time", -1);
	}

	protected String getStringFromSharedpreferences() {
		return sharedpreferences.getString("loginTime", "");
	}

	/**
	 * loginStatus returning true means the login has expired. Example: a sign-in 4 hours ago gives
	 * 14,400,000 ms, which is over 10,800,000, so doLogin runs unless the stored session ID is
	 * empty. A sign-in 2 hours ago gives 7,200,000 ms, so a synthetic SIGN_IN success with result
	 * DA goes to mosResponseListener. Register that listener with SuccListener first.
	 */
	protected void checkLogin() {
		long currTime = new Date().getTime();

		String oldLoginTime = sharedpreferences.getString("loginTime", "");
		TRACE.i("loginTime::: " + sharedpreferences.getString("loginTime", ""));
		try {
			if (loginStatus()) {
				if (!getSessionID().equalsIgnoreCase("") || getSessionID() == null) {
					doLogin();
				}
			} else {
				checkLogin = "success";
				JSONObject jsonObject = new JSONObject().put("message", "Success");
				jsonObject.put("result", "DA");
				mosResponseListener.onSuccess(jsonObject, ConnectionManager.PostType.SIGN_IN);
			}
		} catch (Exception e) {
			new ReaderException(e.getMessage()+" checklogin",this);
			e.printStackTrace();
		}


	}

    /**
     * Variant of checkLogin that respects the post currently in flight. After expiry it signs in
     * again only when the current post is not HAND_SHAKE. When still valid, it reports the
     * synthetic success as SIGN_IN if a handshake is current, otherwise under the current post
     * type. When expired during a handshake, nothing is reported.
     */
    protected void checkLogin1() {
        long currTime = new Date().getTime();

        String oldLoginTime = sharedpreferences.getString("loginTime", "");
        try {
            if (loginStatus()) {
                if (ConnectionManager.getConnectionManager().getCurrentPostType() != ConnectionManager.PostType.HAND_SHAKE) {
                    doLogin();
                }
            } else {
                if(ConnectionManager.getConnectionManager().getCurrentPostType() == ConnectionManager.PostType.HAND_SHAKE){
                    checkLogin = "success";
                    JSONObject jsonObject = new JSONObject().put("message", "Success");
                    jsonObject.put("result", "DA");
                    mosResponseListener.onSuccess(jsonObject, ConnectionManager.PostType.SIGN_IN);
                }else{
                    checkLogin = "success";
                    JSONObject jsonObject = new JSONObject().put("message", "Success");
                    jsonObject.put("result", "DA");
                    mosResponseListener.onSuccess(jsonObject, ConnectionManager.getConnectionManager().getCurrentPostType());
                }
            }
        } catch (Exception e) {
            new ReaderException(e.getMessage()+" checklogin",this);
            e.printStackTrace();
        }


    }

	/**
	 * Saves userName under "name" in the static preferences, then posts SIGN_IN. The PIN set
	 * through setPin is read when that post succeeds.
	 */
	protected void doLogin() {
		Rennetix.sharedpreferences.edit().putString("name", userName).apply();
		post(ConnectionManager.PostType.SIGN_IN, "Please wait&#8230;");
	}

	protected String getStringFromSharedpreferencesJson() {
		return sharedpreferencesJson.getString("json", "");
	}

	/**
	 * Used by the USB branch of listItemClick. If QPOSService returns no instance, it reports MD38
	 * and returns before registering the listener. Listener callbacks are bound to the current
	 * thread's looper, whereas the Bluetooth branch uses the main looper.
	 */
	private void open(QPOSService.CommunicationMode communicationMode) {
		TRACE.d("open");
		pos = QPOSService.getInstance(communicationMode);
		listener = MyPosListener.getInstance(getActiveActivity(),
				getInstance(getActiveActivity()), pos, getActive_Activity());
		if (pos == null) {
			setObjectOfResultData(false, "MD38", Rennetix.getHashmap("MD38"),
					"", "", null);
			return;
		}
		pos.setConext(getActiveActivity());
		Handler mhandler = new Handler(Looper.myLooper());
		pos.initListener(mhandler, listener);
	}

	/**
	 * Chooses the reader path by device name. Names with the first prefix checked get a direct
	 * RFCOMM socket and an EMVTransactionManager on a new thread. A null device or a name starting
	 * with "MPOS" or "QPOS" goes through QPOSService over USB or Bluetooth. Any other name does
	 * nothing. Exceptions anywhere end as a ReaderException.
	 */
	protected void listItemClick(BluetoothDevice btdev) {
		
		try {
		setRespMessage("");

		if (btdev != null && btdev.getName().startsWith("Rennetix")) {
			// initializeBluetoothSocket connects synchronously, so isConnected below already
			// reflects whether the connection worked. MD19 is reported when it did not.
			initializeBluetoothSocket(btdev);

			if (bluetoothSocket.isConnected()) {
				// The reader session runs on its own thread and receives the socket's streams.
				// Device type, CVM and transaction ID are reset first because later success and
				// failure handling branches on the device type.
				transactionThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							setDeviceType("MIURA");
							setCvm("NA");
							setTransactionId("0");
							emvTransactionManager = new EMVTransactionManager(
									Controller.this,
									bluetoothSocket.getInputStream(),
									bluetoothSocket.getOutputStream());
							emvTransactionManager.intialize();
							emvTransactionManager.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				transactionThread.start();
			} else {
				setObjectOfResultData(false, "MD19", Rennetix.getHashmap("MD19"),
						"", "", null);
			}

		} else if (btdev == null || btdev.getName().startsWith("MPOS")
				|| btdev.getName().startsWith("QPOS")) {
			try {
				// Waits 500 ms on the calling thread before setting up the reader. An interruption
				// is only reported as a ReaderException and the setup continues.
				Thread.sleep(500);
			} catch (Exception e) {
				new ReaderException(e.getMessage()+" BTlistItemClick",this);
			}
			setDeviceType("QPOS");
			if(getCommunicationMode() != null && getCommunicationMode().toLowerCase().equals("usb")){
				ArrayList deviceList = new USBClass().GetUSBDevices(getActiveActivity());
				if (deviceList == null) {
					setObjectOfResultData(false, "MD38", Rennetix.getHashmap("MD38"),
							"", "", null);
					return;
				}
				if (deviceList.size() == 0) {
					setObjectOfResultData(false, "MD39", Rennetix.getHashmap("MD39"),
							"", "", null);
					return;
				} else {
					// When several USB devices are listed, only the first name is used, and it is
					// looked up in the device map held by USBClass.
					CharSequence[] usbArray = (CharSequence[]) deviceList.toArray(new CharSequence[deviceList.size()]);
					String usbDeviceName = (String) usbArray[0];
					usbDevice = (UsbDevice) USBClass.getMdevices().get(usbDeviceName);

					// Marks the session as OTG before opening, then passes the chosen UsbDevice to
					// QPOSService.
					isOTG = true;
					open(QPOSService.CommunicationMode.USB_OTG_CDC_ACM);

					posType = POS_TYPE.OTG;
					pos.openUsb(usbDevice);
				}
			}else{
				blueTootchAddress = btdev.getAddress();

				// The Bluetooth path creates QPOSService in BLUETOOTH_2Mode. Its listener
				// callbacks are posted to the main looper.
				pos = QPOSService
						.getInstance(QPOSService.CommunicationMode.BLUETOOTH_2Mode);

				listener = MyPosListener.getInstance(
						getActiveActivity(), getInstance(getActiveActivity()), pos,
						getActive_Activity());
				if (pos == null) {

					return;
				}

				pos.setConext(getActiveActivity());
				Handler mhandler = new Handler(Looper.getMainLooper());
				pos.initListener(mhandler, listener);

				if (btdev != null) {
					try {
						// Any earlier socket is closed and dropped before a new RFCOMM socket is
						// created, so reconnecting does not leave the old one open.
						if (bluetoothSocket != null) {
							try {
								bluetoothSocket.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							bluetoothSocket = null;
						}
						bluetoothSocket = btdev.createRfcommSocketToServiceRecord(UUID
								.fromString(BLUETOOTH_UUID));
					} catch (Exception e) {
						new ReaderException(e.getMessage()+" listItemClickUSB",this);
					}

				}
				// A reader already reported as connected is reset before connectBluetoothDevice is
				// called for the saved address. The listener is started after that call.
				if (pos.getBluetoothState()) {
					pos.resetQPOS();
				}
				pos.connectBluetoothDevice(true, 25, blueTootchAddress);
				listener.start();
			}
		}}
		catch(Exception e){
			new ReaderException(e.getMessage()+" onclickListener",this);
		}

	}

	public String getBluetoothAddress() {
		return blueTootchAddress;
	}

	private Activity getActive_Activity() {

		return active_Activity;
	}

	protected static Context getContext() {
		return context;
	}

	/**
	 * Records the post type both here and in ConnectionManager before checking the network, so
	 * later reply routing can read it. With no connected network nothing is sent. message must not
	 * be null, because length() is called on it.
	 */
	protected void post(ConnectionManager.PostType postType, String message) {

		setPostType(postType);
		connectionManager.setCurrentPostType(postType);
		if (isConnected()) {
			message.length();
			connectionManager.post(postType);
		}
	}

	public Context getActiveActivity() {
		return activeActivity;
	}

	/**
	 * True only when the system has an active network and that network reports itself connected.
	 */
	protected boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activeActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo != null && activeNetInfo.isConnected();
	}

	/**
	 * Posts a task to the main looper that stores the raw reply and then calls
	 * mHandler1.handleMessage directly with what 2. Parsing therefore runs inside the same
	 * main-thread task and does not go back through the queue.
	 */
	public void sendResponse(final String strVal) {
		mHandler1.post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0x2;
				setResponseFromJuno(strVal);
				mHandler1.handleMessage(msg);
			}});
	}

	/**
	 * Same pattern as sendResponse, for update-TC replies: the reply is stored and then decrypted
	 * through mHandler2 in one main-thread task.
	 */
	public void sendResponseUpdatetc(final String strVal) {

		mHandler2.post(new Runnable() {
			@Override
			public void run() {
				Message msg2 = new Message();
				msg2.what = 0x2;
				setResponseFromJunoUpdateTc(strVal);

				mHandler2.handleMessage(msg2);
			}
		});
	}


	/**
	 * Passes the stored reply to ConnectionManager.handleResponse. A JSONException while parsing
	 * is only printed, so the caller receives no callback.
	 */
	Handler mHandler1 = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x2) {
				try {
					ConnectionManager.getConnectionManager().handleResponse(getResponseFromJuno() );
				} catch (JSONException e) {
                    e.printStackTrace();
            }
        }

        }
    };

	private String getResponseFromJuno() {
		return strResp;
	}

	private void setResponseFromJuno(String strResp) {
		this.strResp = strResp;
	}

	/**
	 * Writes the same strResp buffer as setResponseFromJuno. Each path sets and reads it within
	 * one main-looper task.
	 */
	private void setResponseFromJunoUpdateTc(String strResp) {
		this.strResp = strResp;
	}

	private String getResponseFromJunoUpdatetc() {
		return strResp;
	}

	/**
	 * Decrypts and checks an update-TC reply. handleDecryptResponseUpdateTc returns a boolean, but
	 * nothing here acts on it beyond logging.
	 */
	Handler mHandler2 = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x2) {
				try {
					decryptResponseUpdateTc(getResponseFromJunoUpdatetc());
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		}
	};

	private MDataBase database;
	private HashMap<String, String> hMapUpdateTcData;
	private HashMap<String, String> hMapTemp;


	/**
	 * Rebuilds the stored update-TC request from the row returned by MDataBase.getUpdateTcReq. Its
	 * requestMessage is encrypted with encryptRequest and joined with deviceId and image as
	 * url?key=value&... That payload is written through writeJunoLog. If the row has no id, no
	 * payload is built.
	 */
	public void junoCallUpdateTc() {
		// A Handler created with no arguments needs a Looper on the calling thread, so this method
		// must be called from a looper thread such as the main thread.
		handler2 = new Handler();

		requestUpdateTc.setLength(0);
		payLoadUpdateTc.setLength(0);


		cpid = "083";
		pType = "6";
		pSubType = "1";

		hMapUpdateTcData = new HashMap<String, String>();
		hMapTemp = new HashMap<String, String>();

		database = new MDataBase(activeActivity);
		hMapUpdateTcData = database.getUpdateTcReq();
		TRACE.i(">>Controller hMapUpdateTcData++++++ " + hMapUpdateTcData.toString());

		// parseInt throws NumberFormatException for a non-numeric id, and nothing in this method
		// catches it.
		sId = hMapUpdateTcData.get("id");
		if (sId != null) {
			_id = Integer.parseInt(sId);

			TRACE.i(">>Controller  _id:" + _id);

			hMapTemp.put("requestMessage", encryptRequest(hMapUpdateTcData.get("requestMessage")));
			hMapTemp.put("deviceId", hMapUpdateTcData.get("deviceId"));
			hMapTemp.put("image", hMapUpdateTcData.get("image"));

			// Values are concatenated exactly as stored. Any URL encoding they need must already
			// be present, unlike getPostDataStringUpdateTc, which encodes every pair.
			requestUpdateTc.append("requestMessage" + "=" + encryptRequest(hMapUpdateTcData.get("requestMessage")));
			requestUpdateTc.append("&" + "deviceId" + "=" + hMapUpdateTcData.get("deviceId"));
			requestUpdateTc.append("&" + "image" + "=" + hMapUpdateTcData.get("image"));


			try {
				payLoadUpdateTc.append(hMapUpdateTcData.get("url")).append("?").append(requestUpdateTc);
				writeJunoLog("\nPayLoadUpdateTc: " + payLoadUpdateTc + "\n");
				TRACE.i("PayLoadUpdateTc:" + payLoadUpdateTc);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		Runnable r = new Runnable() {

			@Override
			public void run() {
				handler2.post(new Runnable() {

					@Override
					public void run() {

					}
				});

			}
		};
		Thread thr1 = new Thread(r);
		thr1.start();

	}



	/**
	 * URL-encodes each entry as key=value and joins the pairs with "&", writing null values as
	 * empty strings. Example: deviceId "a b" and image null give deviceId=a+b&image=, in HashMap
	 * iteration order rather than insertion order.
	 */
	private String getPostDataStringUpdateTc(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");


			String key = entry.getKey();
			String value = entry.getValue();

			if (entry.getValue() == null) {
				value = "";
			}

			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(value, "UTF-8"));
		}
		TRACE.i("getPostDataString >>Controller: " + result.toString());
		return result.toString();
	 }

	/**
	 * Decrypts with KeyManager's main key through DES3ede.DD and parses the result as JSON. A
	 * decrypt or parse failure leaves jsonObj null, which the next method reports as false.
	 */
	private boolean decryptResponseUpdateTc(String encryptedData) {

		JSONObject jsonObj = null;
		try {
			String value = DES3ede.DD(keyManager.getEncryptedMainKey(), encryptedData);
			jsonObj = new JSONObject(value);
			TRACE.i(">> UpdateTc Response Juno : "+jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handleDecryptResponseUpdateTc(jsonObj);
	}

	/**
	 * Returns true only when the "result" value maps to SUCCESS or DA. A null object gives false.
	 * The result is only logged and no state changes.
	 */
	private boolean handleDecryptResponseUpdateTc(JSONObject jsonObj) {

		boolean isSuccess =  false;
		if(jsonObj != null) {
			TRACE.i("handleDecryptResponse data >>Controller :" + jsonObj.toString());
			ResponseType responseType = ResponseType.getResponseType(getJsonResponseStringUpdateTc(jsonObj, "result"));
			isSuccess = (responseType == ResponseType.SUCCESS || responseType == ResponseType.DA);

		if (isSuccess) {
			TRACE.i(">>Controller Class: " + responseType);
		} else {
			TRACE.i(">>Controller Class: " + responseType);
		}
	  }
		return isSuccess;

	}

	/**
	 * Returns null when the key is absent, whereas getJsonValue returns "NA" in that case.
	 */
	private String getJsonResponseStringUpdateTc(JSONObject jsonObject, String key) {

		String result = null;
		try {
			result = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	 /**
	  * Appends the current time and the payload to a daily file in a subfolder of the app's
	  * private files directory. Each file is named PayLoad plus the day in dd-MM-yyyy form, so a
	  * new file starts each calendar day. The file is opened in append mode, so earlier entries
	  * from the same day are kept.
	  */
	 public static void writeJunoLog(String strlPayload) {

		Context appContext = instance != null ? instance.getActiveActivity() : null;
		if (appContext == null)
			return;

		Date currDate = new Date();
		SimpleDateFormat lFormat = new SimpleDateFormat("dd-MM-yyyy");
		String dirPath = appContext.getFilesDir().toString()
				+ "/JunoRennetix/";
		// create folders
		File fileJDir = new File(dirPath);
		fileJDir.mkdirs();
		File file = new File(dirPath, "PayLoad"+lFormat.format(currDate)+".txt");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			PrintWriter out = new PrintWriter(new FileWriter(file, true));

			out.append("\n" + currDate + "\n" + strlPayload);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }

	protected void clearNewPin() {
		newPin = "";
		newPin = null;
	}

	/**
	 * Drops the PIN reference. handleSuccess calls this right after SIGN_IN stores the PIN's hash
	 * and the BIN data.
	 */
	protected void clearPin() {

		pin = "";
		pin = null;
	}

	/**
	 * After any handshake reply, the flow continues with checkLogin. None of the three arguments
	 * is inspected.
	 */
	protected void handleHandShakeResponse(JSONObject jsonResponse, ConnectionManager.PostType postType, ResponseType responseType) {

			checkLogin();

	}

	/**
	 * Delegates decryption to KeyManager. The handshake reply has its own method because it is
	 * decrypted separately from ordinary replies.
	 */
	protected JSONObject decryptResponse(String encryptedString) {
		return keyManager.decryptResponse(encryptedString);
	}

	protected JSONObject decryptHandShakeResponse(String encryptedString) {
		return keyManager.decryptHandShakeResponse(encryptedString);
	}

	protected void setDeviceId(String deviceId) {
		keyManager.insertDeviceId(deviceId);
	}

	protected String getDeviceId() {
		return keyManager.getDeviceId();
	}

	protected String getClientParam() {

		return clientParam;
	}

	protected void setClientParam(String clientParam) {
		this.clientParam = clientParam;
	}

	/**
	 * Registers the listener that receives almost every success and failure below. Many paths call
	 * it without checking for null, so register it before posting.
	 */
	protected void SuccListener(MosResponseListener mosResponseListener) {
		this.mosResponseListener = mosResponseListener;
	}

	protected void registerResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	protected void unRegisterResponseListener() {
		this.responseListener = null;
	}

	/**
	 * On failure, a registered ResponseListener receives onFailure and handleFailure is skipped;
	 * handleFailure runs only when no listener is registered. On SUCCESS or DA, the listener is
	 * notified and handleSuccess still runs. A CP response leads to no action here.
	 */
	protected void handleResponse(ResponseType responseType) {
		if (responseType.isFailure()) { // Failure
			if (responseListener != null) {
				responseListener.onFailure(getConnectionManager().getCurrentPostType());
			} else {
				try{
                handleFailure(responseType);
		        } catch(Exception e){
                    new ReaderException(e.getMessage()+" handleResponse isfail",this);
                }
			}
		} else if (responseType == ResponseType.SUCCESS || responseType == ResponseType.DA) { // success
			if (responseListener != null) {
				responseListener.onSuccess(getConnectionManager().getCurrentPostType());
			}
			try {
				handleSuccess(responseType);
			} catch(Exception e){
                new ReaderException(e.getMessage()+" handleResponse issuc",this);
            }
		} else if (responseType == ResponseType.CP) {
		}
	}

	protected void setResponseStatus(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Reports a user decline to mosResponseListener under the INITIALIZATION post type, with
	 * transactionId "NA".
	 */
	protected void sendOnlineFailure() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", "failed");
			jsonObject.put("transactionId", "NA");

			jsonObject = jsonObject.put("message", "Transaction declined by user.");
			mosResponseListener.onFailure(jsonObject, ConnectionManager.PostType.INITIALIZATION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected boolean getResponseStatus() {
		return isSuccess;
	}

	/**
	 * Records the failure and branches on the post type currently in ConnectionManager. Each
	 * branch gives the caller a specific failure message.
	 */
	private void handleFailure(ResponseType responseType) throws JSONException {
		setResponseStatus(false);
		ConnectionManager.PostType postType = getConnectionManager()
				.getCurrentPostType();
		if (postType == ConnectionManager.PostType.SALE
				|| postType == ConnectionManager.PostType.PRE_AUTH
				|| postType == ConnectionManager.PostType.REFUND
				|| postType == ConnectionManager.PostType.PWCB
				|| postType == ConnectionManager.PostType.CBWP) {
			JSONObject jsonResponse = responseType.getJsonObject();
			String message = responseType.getMessage();
			String transMode = getTranscationMap().get("transactionMode");
			TRACE.i("Transaction Mode :-" + transMode + "::" + getDeviceType()
					+ "\n json" + jsonResponse);
			// With transactionMode "1", getDataMapString runs first whenever JSON is present. If
			// the reply carries emvData, that data goes back to the reader and nothing is reported
			// here. MD23 is reported only when there is no JSON or no usable emvData.
			if ("1".equals(transMode)) {
				if (jsonResponse == null || !getDataMapString(responseType)) {
					// The socket reader receives MD23 before its transaction manager is told about
					// the failure. The QPOS reader is reset first.
					if (getDeviceType().equalsIgnoreCase("MIURA")) {
						setObjectOfResultData(false, "MD23", Rennetix.getHashmap("MD23") + "\n" + responseType.getMessage(),
								"", "", null);
						emvTransactionManager
								.handleUnsuccessfulTransaction(responseType);
					} else if (getDeviceType().equalsIgnoreCase("QPOS")) {
                         pos.resetPosStatus();
						setObjectOfResultData(false, "MD23",Rennetix.getHashmap("MD23") + "\n" + responseType.getMessage(),
								"", "", null);

					}
				}
			} else {
				// For any other transactionMode, MD23 is reported for both reader types without
				// aborting the reader.
				if (getDeviceType().equalsIgnoreCase("MIURA")) {

					setObjectOfResultData(false, "MD23",Rennetix.getHashmap("MD23") + "\n" + responseType.getMessage(),
							"", "", null);
				} else if (getDeviceType().equalsIgnoreCase("QPOS")) {
					setObjectOfResultData(false, "MD23",Rennetix.getHashmap("MD23") + "\n" + responseType.getMessage(),
							"", "", null);

				}
			}
		} else if (postType == ConnectionManager.PostType.CHECK_INVOICE) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = jsonObject.put("message", "Error report. Please contact rennetix");
				mosResponseListener.onFailure(jsonObject, postType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (postType == ConnectionManager.PostType.EMAIL) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = jsonObject.put("message", "Sorry, Email not delivered.");
				mosResponseListener.onFailure(jsonObject, postType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (postType == ConnectionManager.PostType.SMS) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = jsonObject.put("message", "Sorry, the sms was not delivered.");
				mosResponseListener.onFailure(jsonObject, postType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject = jsonObject.put("message", "Connection timeout. Please check you internet connection and try again.");
				mosResponseListener.onFailure(jsonObject, postType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks the response as successful, removes the DES3Key entry from the response JSON, and
	 * keeps the ResponseType for showSignature and handleUPDATE_TC. It then routes on the current
	 * post type. Post types not listed, such as RESET_PIN, VOID_LIST or SALE_COMPLETE, produce no
	 * callback.
	 */
	private void handleSuccess(ResponseType responseType) throws JSONException {
		setResponseStatus(true);
		ConnectionManager.PostType postType = getConnectionManager()
				.getCurrentPostType();

		TRACE.i("postType--" + postType);
		TRACE.i("transactionMap-----" + getTranscationMap());
		TRACE.i("responseType--" + responseType + "\n@@@@@@@@@@@@"
				+ responseType.getJsonObject());

		JSONObject jsonObject = responseType.getJsonObject();
		jsonObject.remove("DES3Key");
		setType(responseType);

		if (postType == ConnectionManager.PostType.SIGN_IN) {
			// SIGN_IN stores the PIN through KeyManager before clearPin discards it, so that order
			// must be kept. Saving userID, sessionID and the login time makes later checkLogin
			// calls treat the session as fresh for the next 10,800,000 ms.
			keyManager.insertPinSHA1(getPin());
			setBins(responseType);
			clearPin();
			sharedpreferences.edit().putString("userID", getJsonValue(responseType.getJsonObject(), "userId")).apply();
			sharedpreferences.edit().putString("sessionID", getJsonValue(responseType.getJsonObject(), "sessionId")).apply();

			Date date = new Date();

			int hrs = date.getHours();
			int min = date.getMinutes();
			int sec = date.getSeconds();
			String loginTime = String.valueOf(hrs);

			setLogin();
			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		} else if (postType == ConnectionManager.PostType.REFUND
				|| postType == ConnectionManager.PostType.PWCB
                || postType == ConnectionManager.PostType.CBWP
		) {
			// Refunds and cashback posts record the server transaction ID, then go through the
			// same card-result handling as SALE.
			setTransactionId(getJsonValue(responseType.getJsonObject(), "transactionId"));
            handleTransactionResponse(responseType);
		} else if (postType == ConnectionManager.PostType.VOID) {
			setTransactionId(getJsonValue(responseType.getJsonObject(), "transactionId"));
			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		}else if (postType == ConnectionManager.PostType.SIGANTURE_BLANK ) {
			handleUpdateTC(responseType);
		} else if (postType == ConnectionManager.PostType.SALE
				|| postType == ConnectionManager.PostType.PRE_AUTH) {

			setTransactionId(getJsonValue(responseType.getJsonObject(), "transactionId"));

				handleTransactionResponse(responseType);
		} else if (postType == ConnectionManager.PostType.CAPTURE_SIGNATURE) {
			// The signature is cleared once the server accepts it, so a later getSignature returns
			// an empty string.
			clearSignature();
			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		} else if (postType == ConnectionManager.PostType.UPDATE_TC) {
			handleUpdateTC(responseType);
		} else if (postType == ConnectionManager.PostType.RECEIPT || postType == ConnectionManager.PostType.TRANSACTION_RECEIPT) {

			// Any receipt reply ends the signature phase, so the next setTranscationMap keeps the
			// map it is given.
			isSignature = false;

			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		}  else if (postType == ConnectionManager.PostType.CASH || postType == ConnectionManager.PostType.CHEQUE) {

			setTransactionId(getJsonValue(responseType.getJsonObject(),
					"transactionId"));
			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		} else if (postType == ConnectionManager.PostType.TIP) {
			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		} else if (postType == ConnectionManager.PostType.EMAIL
				|| postType == ConnectionManager.PostType.SMS) {

			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		} else if (postType == ConnectionManager.PostType.CHECK_INVOICE) {

			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);

		} else if (postType == ConnectionManager.PostType.SETTLEMENT) {

			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		} else if (postType == ConnectionManager.PostType.HISTORY) {
			mosResponseListener.onSuccess(responseType.getJsonObject(), postType);
		}
	}

	/**
	 * tcResult "1" means success. On success, if a socket is still held and tvr is not "NA", the
	 * socket reference is dropped and success is reported. A QPOS reader instead posts
	 * TRANSACTION_RECEIPT. Otherwise success is reported directly. Reports use PWCB or CBWP when
	 * the reply's transactionType says so, and SALE otherwise, including when that field is
	 * missing and reads "NA".
	 */
	private void handleUpdateTC(ResponseType responseType) {

		String updateTcResult = getJsonValue(responseType.getJsonObject(), "tcResult");
		String transactionType = getJsonValue(responseType.getJsonObject(), "transactionType");
		TRACE.i("transactionType in handleUpdateTC >>> "+transactionType);
		clearSignature();
		setTransactionId(getJsonValue(responseType.getJsonObject(), "transactionId"));
		if (updateTcResult != null && updateTcResult.equals("1")) {
			if (bluetoothSocket != null && !getJsonValue(responseType.getJsonObject(), "tvr").equalsIgnoreCase("NA")) {
				bluetoothSocket = null;
				try {
					if (transactionType.equalsIgnoreCase("PWCB")) {
						mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);
					}else if (transactionType.equalsIgnoreCase("CBWP")){
						mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);
					}else {
						mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
					}
					TRACE.i("getPostType in updateTcApi:: " + getPostType());
				} catch (Exception e) {
					new ReaderException(e.getMessage() + " handle updatetc", this);
				}
			} else if (getDeviceType()
					.equalsIgnoreCase("QPOS")) {
				if (updateTcResult != null && updateTcResult.equals("1")) {

					clearSignature();

					setTransactionId(getJsonValue(responseType.getJsonObject(), "transactionId"));
					post(ConnectionManager.PostType.TRANSACTION_RECEIPT, "Generating receipt&#8230;");

				} else {
					TRACE.d("Transaction declined");
				}
			} else {
				try {
					if(transactionType.equalsIgnoreCase("PWCB")){
						mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);

					}else if(transactionType.equalsIgnoreCase("CBWP")){
						mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);

					}else {
						mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
					}
				}catch (Exception e){
					new ReaderException(e.getMessage()+" handleupdatetc::",this);
				}
			}
		} else {
			try {

				// On decline, the message is "Transaction declined by card" when responseCode is
				// 3030; otherwise it is the last stored respMsg.
				JSONObject json = responseType.getJsonObject().put("isSignatureRequired", false);
				if ("3030".equals(getResponseCode())) {
					json.put("message", "Transaction declined by card");
				} else {
					json.put("message", getRespMessage());
				}
				if(transactionType.equalsIgnoreCase("PWCB")){
					mosResponseListener.onFailure(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);

				}else if(transactionType.equalsIgnoreCase("CBWP")){
					mosResponseListener.onFailure(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);

				}else {
					mosResponseListener.onFailure(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
				}
			}catch (Exception e){
				new ReaderException(e.getMessage()+" handleupdatetcc",this);
			}
		}
	}

    public String getNameCheque() {
        return nameCheque;
    }

    public void setNameCheque(String nameCheque) {
        this.nameCheque = nameCheque;
    }

    public String getNameCash() {
        return nameCash;
    }

    public void setNameCash(String nameCash) {
        this.nameCash = nameCash;
    }

    /**
     * Builds the caller-facing result from clientParam, which must be JSON text; otherwise a
     * ReaderException is raised and null is returned. Several keys are renamed: terminalId to tid,
     * billNumber to invNumber, approvalCode to authCode, retrievalReferenceNumber to rrn.
     * cardNumber comes from the response string stored in KeyManager, not from this reply. Missing
     * fields become "NA".
     */
    protected JSONObject apiResponse(ResponseType responseType) {
		JSONObject jsonObjNew = null;
		try {
			jsonObjNew = new JSONObject(getClientParam());
			jsonObjNew.put("result", getJsonValue(responseType.getJsonObject(), "result"));
			setRespMessage(getJsonValue(responseType.getJsonObject(), "message"));
			jsonObjNew.put("message", getRespMessage());
			jsonObjNew.put("transactionStatus", getJsonValue(responseType.getJsonObject(), "transactionStatus"));
			jsonObjNew.put("transactionMode", getJsonValue(responseType.getJsonObject(), "transactionMode"));
			jsonObjNew.put("transactionType", getJsonValue(responseType.getJsonObject(), "transactionType"));
			jsonObjNew.put("amount", getJsonValue(responseType.getJsonObject(), "amount"));

			jsonObjNew.put("tipAmount", getJsonValue(responseType.getJsonObject(), "tipAmount"));
			jsonObjNew.put("merchantId", getJsonValue(responseType.getJsonObject(), "merchantId"));
			jsonObjNew.put("tid", getJsonValue(responseType.getJsonObject(), "terminalId"));
			jsonObjNew.put("cardNumber", getJsonValue(getJsonResponseObject(), "cardNumber"));
			jsonObjNew.put("invNumber", getJsonValue(responseType.getJsonObject(), "billNumber"));
			jsonObjNew.put("authCode", getJsonValue(responseType.getJsonObject(), "approvalCode"));
			jsonObjNew.put("cardType", getJsonValue(responseType.getJsonObject(), "cardType"));
			jsonObjNew.put("date", getJsonValue(responseType.getJsonObject(), "date"));
			jsonObjNew.put("time", getJsonValue(responseType.getJsonObject(), "time"));
			jsonObjNew.put("rrn", getJsonValue(responseType.getJsonObject(), "retrievalReferenceNumber"));
			jsonObjNew.put("tvr", getJsonValue(responseType.getJsonObject(), "tvr"));
			jsonObjNew.put("tsi", getJsonValue(responseType.getJsonObject(), "tsi"));
			jsonObjNew.put("cardHolderName", getJsonValue(responseType.getJsonObject(), "cardHolderName"));
			jsonObjNew.put("transactionId", getJsonValue(responseType.getJsonObject(), "transactionId"));
			jsonObjNew.put("batchNumber", getJsonValue(responseType.getJsonObject(), "batchNumber"));
			jsonObjNew.put("receiptLink", getJsonValue(responseType.getJsonObject(), "receiptLink"));


		}  catch (Exception e) {
			new ReaderException(e.getMessage(),this);
		}
		return jsonObjNew;
	}
	protected void setRespMessage(String message) {
		respMsg = message;
	}

	protected String getRespMessage() {
		return respMsg;
	}

	/**
	 * Parses the response string stored in KeyManager. It returns null when that string is not
	 * valid JSON.
	 */
	protected JSONObject getJsonResponseObject() {
		JSONObject jsonObjectResp = null;
		try {
			jsonObjectResp = new JSONObject(keyManager.getResponseJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObjectResp;
	}

	protected void setTransactionId(String getTransID) {
		transactionId = getTransID;
	}

	protected void clearSignature() {
		signatureByteArray = new byte[0];
		signatureByteArray = null;
	}

	/**
	 * Adds one key to the object and then stores the whole object as a string through KeyManager.
	 * Later reads parse that stored string again.
	 */
	protected void setJsonResponseObject(JSONObject jsonObjectResp, String key,
                                         String value) {
		try {
			jsonObjectResp.put(key, value);
			setJsonResponseObject(jsonObjectResp);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}


	protected void setJsonResponseObject(JSONObject jsonObjectResp) {
		keyManager.insertResponseJsonString(jsonObjectResp.toString());
	}

	/**
	 * The value goes to preferences as well as the field, and getTgName reads the preferences, so
	 * it survives restarts. The getter falls back to "NA".
	 */
	public void setTgName(String tgNameParam) {
		sharedpreferences.edit().putString("tgName", tgNameParam).apply();
		tgName = tgNameParam;
	}

	public String getTgName() {
		return sharedpreferences.getString("tgName", "NA");
	}

	protected String getAquirer() {
		String aquirer = sharedpreferences.getString("acquirerName", "NA");
		return aquirer;
	}

	protected void setAquirer(String aquirerParam) {
		sharedpreferences.edit().putString("acquirerName", aquirerParam).apply();
		aquirer = aquirerParam;
	}

	/**
	 * Applies the sign-in configuration, using defaults for missing keys ("NA", or "10" for the
	 * amount digits). If "cardRange" is absent, the JSONException is caught after the four values
	 * are already saved. An empty range array leaves the previously stored BINs unchanged.
	 */
	protected void setBins(ResponseType responseType) {
		JSONObject jsonObj = responseType.getJsonObject();
		try {
			setAquirer(jsonObj.has("acquirerName") ? getJsonValue(
					jsonObj, "acquirerName") : "NA");
			setTgName(jsonObj.has("tgName") ? getJsonValue(jsonObj,
					"tgName") : "NA");
			setMaxAmount(jsonObj.has("currencyDigits") ? getJsonValue(
					jsonObj, "currencyDigits") : "10");
			setServerVersion(jsonObj.has("appVersion") ? getJsonValue(
					jsonObj, "appVersion") : "NA");
			JSONArray cardJsonArray = jsonObj.getJSONArray("cardRange");

			if (cardJsonArray.length() < 1) {
				return;
			}
			keyManager.insertBins(cardJsonArray.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	protected String getServerVersion() {
		return serverVersion;
	}

	protected void setServerVersion(String serverVersionParam) {
		serverVersion = serverVersionParam;
	}

	/**
	 * Returns the amount-digit setting from sign-in only when the stored acquirer name equals the
	 * single literal checked. Any other acquirer, or "NA", gets "10".
	 */
	protected String getMaxAmount() {

		return getAquirer().equals("HDFC") ? maxAmount : "10";
	}

	protected void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * Returns "NA" when the key is missing or cannot be read as a string. jsonObject must not be
	 * null, because only JSONException is caught.
	 */
	protected String getJsonValue(JSONObject jsonObject, String key) {

		try {
			if (jsonObject.has(key)) {
				return jsonObject.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "NA";
	}

	protected boolean isSignatureRequired() {
		return isSignatureRequired;

	}

	protected void setSignatureRequired(boolean isSignatureRequiredParam) {
		this.isSignatureRequired = isSignatureRequiredParam;
	}

	/**
	 * Copies the reply's emvData entries into an ordered map and passes it to the reader to
	 * continue the card dialogue. If reading fails partway, whatever was collected, possibly
	 * nothing, is still passed on.
	 */
	private void continueTransaction(ResponseType responseType) {
		Map<String, String> emvMapData = new LinkedHashMap<String, String>();
		try {
			JSONObject emvData = responseType.getJsonObject()
					.getJSONObject("emvData");
			Iterator<String> iterator = emvData.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				emvMapData.put(key, emvData.getString(key));
			}
			
		} catch (Exception e) {
			new ReaderException(e.getMessage()+" Continue transaction",this);
		}
		setEmvMsg(responseType.getMessage());
		emvTransactionManager.handleContinueTransaction(emvMapData);
	}

	/**
	 * Returns true only when the reply has a non-empty emvData object; in that case the 8A value
	 * is stored as the response code. A missing 8A entry throws inside the try, which is reported
	 * and gives false.
	 */
	private boolean isEmvResponse(ResponseType responseType) {
		JSONObject jsonObject = responseType.getJsonObject();
		if (jsonObject != null) {
			setRespMessage(getJsonValue(jsonObject, "message"));
		}
		setTransactionId(getJsonValue(jsonObject, "transactionId"));
		
		try{
		if (jsonObject != null
			&&jsonObject.has("emvData")) {
			JSONObject emvJsonData = jsonObject
					.getJSONObject("emvData");
			if(jsonObject.getJSONObject("emvData").length() > 0){
				setResponseCode(emvJsonData.get("8A").toString());
				return true;
			}
		}
		}catch(Exception e){
			new ReaderException(e.getMessage()+" is evm response",this);
		}
		return false;
	}

	protected Set showPairedDeviceListDialog() {
		return list = showListDialog(getBondedEMVDevices());
	}

	/**
	 * Keeps only paired devices whose name starts with the prefix followed by a space.
	 * listItemClick checks the same prefix without the trailing space.
	 */
	protected Set<BluetoothDevice> getBondedEMVDevices() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		Set<BluetoothDevice> qposDevices = new HashSet<BluetoothDevice>();
		for (BluetoothDevice device : pairedDevices) {
			if (device.getName().startsWith("Rennetix ")) {
				qposDevices.add(device);
			}
		}
		return qposDevices;
	}

	protected boolean isActiveScreenDisplayed() {
		return isActiveScreenDisplayed;
	}

	protected void setActiveScreenDisplayed(boolean isActiveScreenDisplayed) {
		this.isActiveScreenDisplayed = isActiveScreenDisplayed;
	}

	protected ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	protected Float getLatitude() {
		return 19.103075f;
	}

	protected void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	protected Float getLongitude() {
		return 72.88628f;
	}

	protected void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	protected String getAmount() {
		return amount;
	}

	protected void setAmount(String amount) {
		this.amount = amount;
	}

	protected String getDescription() {
		return description;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	protected String getTipAmount() {
		return tipAmount;
	}

	protected void setTipAmount(String tipAmount) {
		this.tipAmount = tipAmount;
	}

	protected void setUserName(String userName) {
		this.userName = userName;

	}

	protected String getEmail() {
		return email;
	}

	protected void setEmail(String email) {
		this.email = email;
	}

	protected String getPhoneNumber() {
		return phoneNumber;
	}

	protected void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	protected String getTransactionId() {
		return transactionId;
	}

	protected String getBaseUrl() {
		return CommonStrings.URL;
	}

	protected String getOsId() {
		return Settings.Secure.getString(activeActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	protected String getMake() {
		String make = Build.MANUFACTURER;
		return make;
	}

	protected String getModel() {
		String model = Build.MODEL;
		return model;
	}

	/**
	 * Returns an empty string when no signature is held; otherwise the bytes are encrypted with
	 * signatureKey through KeyManager.
	 */
	protected String getSignature() {

		return signatureByteArray == null ? ""
				: getEncryptedSignature(signatureByteArray);

	}

	protected String getEncryptedSignature(byte[] signatureByteArray) {

		return keyManager.encryptImage(signatureByteArray, getSignatureKey());
	}

	protected String getImeiNumber() {
		String imeiNumber = telephonyManager.getDeviceId();
		return imeiNumber;
	}

	protected String getSimNumber() {
		String imeiNumber = telephonyManager.getSimSerialNumber();
		return imeiNumber;
	}

	protected String getEncryptedPublicKey() {
		return keyManager.getEncryptedPublicKey();
	}

	protected String getEncryptedExponent() {
		return keyManager.getEncryptedExponent();
	}

	/**
	 * Returns a fixed version literal when the package lookup succeeds, and "na" when the package
	 * is not found. The installed versionName is not read.
	 */
	protected String getAppVersion() {
		String version = "na";
		try {
			activeActivity.getPackageManager().getPackageInfo(
					activeActivity.getPackageName(), 0);
			version = "1.1.0.0006";
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}

	protected String getAndroidVersion() {
		String androidVersion = Build.VERSION.RELEASE;
		return androidVersion;
	}

	protected String getUserName() {

		return userName;
	}

	protected String isBinAvailable() {
		return keyManager.isBinAvailable() ? "1" : "0";
	}

	/**
	 * Turns each pair of hex digits into one character. For example, "4142" gives "AB". A null
	 * value gives an empty string. An odd-length input makes substring throw on the last pair.
	 */
	protected String getStringForHex(String value) {
		String stringValue = "";
		StringBuilder sb = new StringBuilder();
		sb.append(stringValue);
		if (value != null) {
			for (int i = 0; i < value.length(); i += 2) {
				String str = value.substring(i, i + 2);
				sb.append((char) Integer.parseInt(str, 16));
			}
		}
		return sb.toString();
	}

	protected String encryptRequest(String password) {
		return keyManager.encryptRequest(password);
	}

	protected String getPin() {
		return pin;
	}

	protected void setPin(String pin) {
		this.pin = pin;
	}

	protected String getTransactionType() {
		return transactionType;
	}

	protected void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	protected void setActiveActivity(Context activeActivity) {
		this.activeActivity = activeActivity;
	}

	/**
	 * Whether KeyManager already holds the main key from a handshake. checkHandShake uses it to
	 * skip the handshake.
	 */
	protected boolean isKeyAvailable() {
		return keyManager.isMainKeyAvailable();
	}

	/**
	 * Returns null when no class with that name exists, so callers must check the result before
	 * starting the Intent.
	 */
	protected Intent getIntent(String clsName) {

		Intent returnIntent = null;
		try {
			Class<?> classObj = Class.forName(clsName);
			returnIntent = new Intent(activeActivity, classObj);
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return returnIntent;
	}


	protected String getCustomerEmail() {
		return customerEmail;
	}

	protected void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	protected String getCustomerMobile() {
		return customerMobile;
	}

	protected void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	/**
	 * Throws NumberFormatException when requestCode is null or not numeric, so setRequestCode must
	 * receive digits first.
	 */
	protected int getRequestCode() {
		return Integer.parseInt(requestCode);
	}

	protected void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}


	protected String getMerchantRef1() {
		return merchantRef1;
	}

	protected void setMerchantRef1(String merchantRef1) {
		this.merchantRef1 = merchantRef1;
	}

	protected String getCommunicationMode() {
		return communicationMode;
	}

	protected void setCommunicationMode(String communicationMode) {
		this.communicationMode = communicationMode;
	}

	private String result;

	protected void setResult(String data) {
		result = data;
	}

	protected String getResult() {
		return result;
	}

	protected void setJsonObject(JSONObject jsonResponse) {
		jsonResponseString = null;
		jsonResponseString = jsonResponse;
	}

	protected JSONObject getJsonObject() {

		return jsonResponseString;

	}

	/**
	 * Routes a decrypted reply. On failure a ResponseListener is notified and routing continues,
	 * unlike in handleResponse. SALE, REFUND and PRE_AUTH go to handleFailure, SI sends the
	 * original data under SI, and other posts send the reply JSON. Failures route on the postType
	 * argument, but handleSuccess reads ConnectionManager's current post type. A CP response
	 * reports MD21.
	 */
	protected void handleDecrypt(JSONObject data, ConnectionManager.PostType postType, ResponseType responseType) throws JSONException {
		try {
		    if (responseType.isFailure()) { // Failure
			if (responseListener != null) {
				responseListener.onFailure(getConnectionManager()
						.getCurrentPostType());
			}

			if (postType == ConnectionManager.PostType.SALE
					|| postType == ConnectionManager.PostType.REFUND
					|| postType == ConnectionManager.PostType.PRE_AUTH) {
			handleFailure(responseType);
            } else {
			if (responseType.equals(ResponseType.SI)) {
				mosResponseListener.onFailure(data,
						ConnectionManager.PostType.SI);
			} else {
				mosResponseListener.onFailure(
						responseType.getJsonObject(), postType);
			}
		}
		    } else if (responseType == ResponseType.SUCCESS || responseType == ResponseType.DA) { // success
				handleSuccess(responseType);

		    } else if (responseType == ResponseType.CP) {
			setObjectOfResultData(false, "MD21", Rennetix.getHashmap("MD21"), "", "", null);
		}
	  } catch(Exception e){
		new ReaderException(e.getMessage()+" handle decrypt",this);
	  }
	}

	/**
	 * Normal case: the entries are copied into a new map and transactionTypeId "1" is added. While
	 * isSignature is set, or when the argument is null, the map becomes just {tcResult=1}.
	 * Example: passing {transactionMode=1} during a signature gives {tcResult=1} and discards the
	 * mode.
	 */
	protected void setTranscationMap(Map<String, String> transcationMap) {
		TRACE.i("$$$$$$$$$$$$$$$$$$");
		if (getTranscationMap() != null)
			TRACE.i("%%%%%%% At start--getTrMap:"
					+ getTranscationMap().get("transactionMode"));
		if(transcationMap != null && !isSignature){
			this.transcationMap = new HashMap<>();
			this.transcationMap.putAll(transcationMap);
			this.transcationMap.put("transactionTypeId", "1");
		}else if(isSignature || transcationMap == null){
			this.transcationMap = new HashMap<>();
			this.transcationMap.put("tcResult", "1");
		}
		TRACE.i("%%%%%%% At end-getTrMap:"
				+ getTranscationMap().get("transactionMode"));
	}

	/**
	 * Posts whatever setDefaultPost last chose; clearTransactionData sets it to SALE.
	 */
	protected void handleTransaction() {
		post(getDefaultPost());
	}

	private void post(ConnectionManager.PostType postType) {
		post(postType, "");
	}

	public void setPostType(ConnectionManager.PostType postType) {
		TRACE.i("PostType" + postType);
		this._postType = postType;
	}

	public ConnectionManager.PostType getPostType() {
		return this._postType;
	}

	public void setUpdateTcCall(Boolean status1) {
		status = status1;
	}

	public boolean getUpdateTcCall() {
		return status;
	}

	/**
	 * Maps each listed ActivityType to the post type with the same name. Any other value gives
	 * null.
	 */
	private ConnectionManager.PostType getActiveActivityPostType(ActivityType currentActivity) {

		ConnectionManager.PostType postType = null;
		switch (currentActivity) {
			case HAND_SHAKE:
				postType = ConnectionManager.PostType.HAND_SHAKE;
				break;
			case LOGIN:
				postType = ConnectionManager.PostType.SIGN_IN;
				break;
			case SALE:
				postType = ConnectionManager.PostType.SALE;
				break;
			case CAPTURE_SIGNATURE:
				postType = ConnectionManager.PostType.CAPTURE_SIGNATURE;
				break;
			case EMAIL:
				postType = ConnectionManager.PostType.EMAIL;
				break;
			case RECEIPT:
				postType = ConnectionManager.PostType.RECEIPT;
				break;
			case TRANSACTION_RECEIPT:
				postType = ConnectionManager.PostType.TRANSACTION_RECEIPT;
				break;
			case PRE_AUTH:
				postType = ConnectionManager.PostType.PRE_AUTH;
				break;
			case SALE_COMPLETE_LIST:
				postType = ConnectionManager.PostType.SALE_COMPLETE_LIST;
				break;
			case SALE_COMPLETE:
				postType = ConnectionManager.PostType.SALE_COMPLETE;
				break;
			case SMS:
				postType = ConnectionManager.PostType.SMS;
				break;
			case REFUND:
				postType = ConnectionManager.PostType.REFUND;
				break;
			case RESET_PIN:
				postType = ConnectionManager.PostType.RESET_PIN;
				break;
			case VOID_LIST:
				postType = ConnectionManager.PostType.VOID_LIST;
				break;
			case VOID:
				postType = ConnectionManager.PostType.VOID;
				break;
			case SETTLEMENT:
				postType = ConnectionManager.PostType.SETTLEMENT;
				break;
			case HISTORY:
				postType = ConnectionManager.PostType.HISTORY;
				break;
				case PWCB:
					postType = ConnectionManager.PostType.PWCB;
					break;
				case CBWP:
					postType = ConnectionManager.PostType.CBWP;
					break;

			default:
				break;
		}
		return postType;

	}

	protected void handleTransaction(ConnectionManager.PostType postType) {
		post(postType);
	}

	/**
	 * Copies each entry as a string value. A JSONException on one key skips only that key.
	 */
	private JSONObject convertToJson(Map<String, String> body) {
		JSONObject jsonObject = new JSONObject();
		for (String key : body.keySet()) {
			try {
				jsonObject.put(key, body.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * With mod "MSR" and a verified PIN, success is reported without a signature, using the stored
	 * response's JSON. Any other case stores the transaction-map JSON with isSignatureRequired
	 * true in KeyManager and reports it, so the caller collects a signature. transactionType must
	 * be non-null, because equalsIgnoreCase is called on it.
	 */
	protected void showSignature(String mod) {

		JSONObject jsonResponse = convertToJson(getTranscationMap());

		try {
			jsonResponse.put("result", "Success");
			jsonResponse.put("message", "NA");
			jsonResponse.put(KEY_TRANSACTION_TYPE, TRANSACTION_TYPE_SALE);
			jsonResponse.put("tcResult", "1");


			if ("MSR".equals(mod) && getIspinVerified()) {
				TRACE.i("inside if------");
				jsonResponse.put("isSignatureRequired", false);
				if(transactionType.equalsIgnoreCase("PWCB")){
					mosResponseListener.onSuccess(type.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);

				}else if(transactionType.equalsIgnoreCase("CBWP")){
					mosResponseListener.onSuccess(type.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);

				}else {
					mosResponseListener.onSuccess(type.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
				}
			} else {
				TRACE.i("inside else------");
				jsonResponse.put("isSignatureRequired", true);
				setJsonResponseObject(jsonResponse);
				if(transactionType.equalsIgnoreCase("PWCB")){
					mosResponseListener.onSuccess(jsonResponse, ConnectionManager.PostType.PWCB);

				}else if(transactionType.equalsIgnoreCase("CBWP")){
					mosResponseListener.onSuccess(jsonResponse, ConnectionManager.PostType.CBWP);

				}else {
					mosResponseListener.onSuccess(jsonResponse, ConnectionManager.PostType.SALE);
				}
			}

		} catch (Exception e) {
			new ReaderException(e.getMessage()+" show signature",this);
		}

    }

	protected String getCvm() {
		return cvm;
	}

	protected void setCvm(String cvm) {
		this.cvm = cvm;
	}

	/**
	 * Classifies the card by its first digit only: a leading "4" gives VISA and anything else
	 * gives MASTERCARD.
	 */
	private JSONObject getSignatureDetails(Map<String, String> transcationMap) {
		JSONObject jsonObject = new JSONObject();
		String cardNumber = transcationMap.get("DFAE5A");
		String cardType = cardNumber.startsWith("4") ? "VISA" : "MASTERCARD";
		try {
			jsonObject.put("cardType", cardType);
			jsonObject.put("cardNumber", cardNumber);
			jsonObject.put("amount", getAmount());
			jsonObject.put("cardHolderName",
					getStringForHex(transcationMap.get("5F20")));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Decodes the hex label and matches substrings without regard to case. For example, a label
	 * that decodes to "Visa Debit" gives VISA. A null label decodes to "", which gives "NA".
	 */
	private String getCardType(String cardTypeHexFormat) {

		String cardType = getStringForHex(cardTypeHexFormat);
		if (cardType != null) {
			if (cardType.toLowerCase().contains("visa")) {
				return "VISA";
			} else if (cardType.toLowerCase().contains("master")) {
				return "MASTERCARD";
			} else if (cardType.toLowerCase().contains("american")) {
				return "AMEX";
			} else if (cardType.toLowerCase().contains("maestro")) {
				return "MAESTRO";
			} else if (cardType.toLowerCase().contains("diner")) {
				return "DINERS";
			}
		}
		return "NA";
	}

	/**
	 * Drops one trailing F, then turns each remaining F into x. For example, "123456FFFFFF3456F"
	 * gives "123456xxxxxx3456". A null or empty input returns sixteen X characters.
	 */
	private String getMaskedCardNumber(String cardnumber) {
		String value = "XXXXXXXXXXXXXXXX";
		try {
			if(cardnumber != null && !"".equals(cardnumber)) {
			String value1 = cardnumber.endsWith("F") ? cardnumber.substring(0, cardnumber.length() - 1) : cardnumber;
			value = value1.replaceAll("F", "x");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	protected String getResponseCode() {
		return responseCode;
	}

	protected void setResponseCode(String emvData) {
		this.responseCode = emvData;
	}

	protected void setEmvMsg(String message) {
		this.emvMsg = message;
	}

	protected void setMap(Map<String, String> transcationDataMap) {
		this.dataMap = new HashMap<>(transcationDataMap.size() * 2);
		this.dataMap.putAll(transcationDataMap);
	}

	/**
	 * Checks the first six card digits against each BIN range in stored order and stops at the
	 * first match. For example, a range from "400000..." to "499999..." with cardNumber "411111"
	 * matches, and entries 3 and 6 equal to "1" set pinPrompt and AccSelection. The comparison is
	 * between whole strings, so cardNumber should hold exactly six digits.
	 */
	protected Map<String, Boolean> checkTipBisStatus(String cardNumber) {
		Map<String, Boolean> checkStatus = new HashMap<String, Boolean>();
		checkStatus.put("pinPrompt", false);
		checkStatus.put("AccSelection", false);
		int len = 0;

		try {
			if (getBins() == null) {
				return checkStatus;
			}
			JSONArray jsonData = new JSONArray(getBins());
			if (jsonData.length() < 1) {
				return checkStatus;
			}
			len = jsonData.length();

			for (int i = 0; i < len; i++) {
				Object object = jsonData.get(i);

				JSONArray jsonObjectData = new JSONArray(object.toString());
				// the card prefix falls within this bin range
				if (jsonObjectData.get(0).toString().substring(0, 6)
						.compareTo(cardNumber) <= 0
						&& jsonObjectData.get(1).toString().substring(0, 6)
								.compareTo(cardNumber) >= 0) {
					if (jsonObjectData.get(3).toString().equalsIgnoreCase("1")) {
						checkStatus.put("pinPrompt", true);
					} else {
						checkStatus.put("pinPrompt", false);
					}
					if (jsonObjectData.get(6).toString().equalsIgnoreCase("1")) {
						checkStatus.put("AccSelection", true);
					} else {
						checkStatus.put("AccSelection", false);
					}

					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return checkStatus;

	}

	protected String getBins() {
		return keyManager.getBins();
	}

	protected void setIspinVerified(boolean isVeridfied) {

		this.ispinVerified = isVeridfied;
	}

	protected boolean getIspinVerified() {
		return ispinVerified;
	}

	/**
	 * Appends each character's hex code without zero padding. For example, "AB" gives "4142", but
	 * a newline gives just "a", so the output cannot always be split back into pairs.
	 */
	protected String getHexForString(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(Integer.toHexString(str.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Recycles every cached bitmap before clearing the map, so no entry keeps a recycled bitmap.
	 */
	protected void clearResourceMap() {
		HashMap<String, Bitmap> map = resourcesMap;
		if (map == null) {
			return;
		}
		for (String key : map.keySet()) {
			Bitmap bitmap = resourcesMap.get(key);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		resourcesMap.clear();

	}

	protected void registerReaderListener(ReaderListener readerListener) {
		this.readerListener = readerListener;
	}

	protected void registerCardTranscationActivity(
			CardTransactionActivity cardTransactionActivity) {
		this.cardTransactionActivity = cardTransactionActivity;
	}

	protected void setChargeButton(Button chargeButton) {
		this.chargeButton = chargeButton;
	}

	protected void setEtAmount(EditText etAmount) {
		this.etAmount = etAmount;
	}

	protected void setBackStackActivity(BackStackActivity backStackActivity) {
		this.backStackActivity = backStackActivity;
	}

	protected BluetoothSocket getBluetoothSocket() {
		return bluetoothSocket;
	}

	protected void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
		this.bluetoothSocket = bluetoothSocket;
	}

	/**
	 * Creates and connects the socket on the calling thread, which blocks until the connection
	 * succeeds or fails. On failure the socket is closed and the transaction manager is asked to
	 * abort; errors from that abort, for example when no manager exists yet, are only printed.
	 */
	private void initializeBluetoothSocket(BluetoothDevice device) {
		try {
			bluetoothSocket = device.createRfcommSocketToServiceRecord(UUID
					.fromString(BLUETOOTH_UUID));
			bluetoothSocket.connect();
		} catch (IOException e) {
			try {
				if (bluetoothSocket != null) {
					bluetoothSocket.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				emvTransactionManager.handleUserAbort();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the reply carries emvData that can be read. A QPOS reader receives it
	 * through scriptUpdate, with respMsg updated first. The socket reader stores the 8A value and
	 * continues its dialogue with the ordered tag map. A third device type string gets no action
	 * but still returns true.
	 */
	private boolean getDataMapString(ResponseType responseType) {
		TRACE.i("INside getDataMapString---------------------");
		JSONObject jsonObject = responseType.getJsonObject();
		setTransactionId(getJsonValue(jsonObject, "transactionId"));
		if (jsonObject != null) {// getting emv data
			if(jsonObject.has("emvData")){
				try {
					JSONObject jsonEmvData = jsonObject.getJSONObject("emvData");
					if (getDeviceType().equals("PAX")) {
						
					} else if (getDeviceType().equals("QPOS")) {
						setRespMessage(responseType.getMessage());
						listener.scriptUpdate(jsonEmvData);
					} else if(getDeviceType().equals("MIURA")) {
						setResponseCode(jsonEmvData.get("8A").toString());
						Map<String, String> emvMapData = new LinkedHashMap<String, String>();
						try {
							Iterator<String> iterator = jsonEmvData.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								emvMapData.put(key, jsonEmvData.getString(key));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						emvTransactionManager.handleContinueTransaction(emvMapData);
					}
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	protected TransactionResult getTransactionResult() {
		return resultInterface;
	}

	protected void setTransactionResult(TransactionResult transactionResult) {
		Controller.resultInterface = transactionResult;
	}

	protected String getDeviceType() {
		return deviceType;
	}

	protected void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	protected Map<String, String> getTranscationMap() {
		return transcationMap;
	}

	/**
	 * Maps the server's "NA" to an empty string. emvMsg must have been set, or equalsIgnoreCase
	 * throws.
	 */
	protected String getEmvMsg() {

		return emvMsg.equalsIgnoreCase("NA") ? "" : emvMsg;
	}

	/**
	 * When the reply carries no EMV continuation, tcResult "1" is recorded. An unverified PIN then
	 * goes to signature capture; a verified one reports success without a signature, and a QPOS
	 * reader is also reset. For the socket reader, EMV data instead resumes the card dialogue
	 * through continueTransaction.
	 */
	protected void handleTransactionResponse(ResponseType responseType) {

		try {
			if (getDeviceType().equalsIgnoreCase("QPOS")) {
				if (!getDataMapString(responseType)) {
					transcationMap.put("tcResult", "1");
					if (!isIspinVerified()) {
						showSignature("MSR");
					} else {
						if(transactionType.equalsIgnoreCase("PWCB")){
							mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);
						}else if(transactionType.equalsIgnoreCase("CBWP")){
							mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);
						}else {
							mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
						}
						posReset();
					}
				}

			} else {
				if (!isEmvResponse(responseType)) {
					transcationMap.put("tcResult", "1");
					if (!isIspinVerified()) {
						showSignature("MSR");
					} else {
						if(transactionType.equalsIgnoreCase("PWCB")){
							mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);
						}else if(transactionType.equalsIgnoreCase("CBWP")){
							mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);
						}else {
							mosResponseListener.onSuccess(responseType.getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
						}
					}
				} else {
					continueTransaction(responseType);
				}
			}
		}catch (Exception e){
			new ReaderException(e.getMessage()+" handleTransactionResponse",this);
		}
	}

	protected boolean isIspinVerified() {
		return ispinVerified;
	}

	/**
	 * The dialog's abort button stops the socket reader through its manager and resets a QPOS or
	 * MPOS reader.
	 */
	@Override
	public void handleButtonAction() {

		if (getDeviceType().equalsIgnoreCase("MIURA")) {
			emvTransactionManager.handleUserAbort();
		} else if (getDeviceType().equalsIgnoreCase("QPOS")
				|| getDeviceType().equalsIgnoreCase("MPOS")) {
			pos.resetQPOS();
		}
	}

	@Override
	public void handleOk() {

	}

	/**
	 * The integer argument picks the kind of prompt being answered and the string carries the
	 * choice. getMap returns null if setMap was never called.
	 */
	@Override
	public void handleButtonYes() {
		emvTransactionManager.handleCardStatus(getMap(), 1, "1");
	}

	@Override
	public void handleNuttonNo() {
		emvTransactionManager.handleCardStatus(getMap(), 1, "2");
	}

	protected Map<String, String> getMap() {
		return dataMap == null ? null : Collections.checkedMap(dataMap,
				String.class, String.class);
	}

	@Override
	public void handleButtonSaving() {
		emvTransactionManager.handleCardStatus(getMap(), 2, "saving");
	}

	@Override
	public void handleButtonCurrent() {
		emvTransactionManager.handleCardStatus(getMap(), 2, "current");
	}

	@Override
	public void handleButtonChecking() {
		emvTransactionManager.handleCardStatus(getMap(), 2, "checking");
	}

	protected OnAutoLockListener getAutoLockTimer(int time) {
		return AutoLockTimer.getAutoLockTimer(time);
	}

	protected void setMessage(String string) {
		this.textmessage = string;
	}

	protected String getMessage() {
		return textmessage;
	}

	protected void setErrorMessage(String string) {
		this.textErrormessage = string;
	}

	protected String getErrorMessage() {
		return textErrormessage;
	}

	/**
	 * transactionType takes the enum's name, for example "PWCB". The equalsIgnoreCase checks
	 * elsewhere then report the outcome under that same post type.
	 */
	protected void setDefaultPost(ConnectionManager.PostType defaultPost) {
		setTransactionType(defaultPost.toString());
		this.defaultPost = defaultPost;
	}

	protected ConnectionManager.PostType getDefaultPost() {
		return defaultPost;
	}

	protected void setEnableTip(boolean enableTip) {
		Controller.enableTip = enableTip;
	}

	protected static boolean getEnableTip() {
		return enableTip;
	}

	protected void setActivity(Context activity) {
		this.aCtivity = activity;
	} 

	protected Context getActivity() {
		return aCtivity;
	}

	protected Context aCtivity;

	protected void setInvoiceNumber(String invoiceNumber) {
		invoiceNo = invoiceNumber;
	}

	protected String getInvoiceNumber() {
		return invoiceNo;
	}

	protected void setInvoiceDate(String date) {
		this.invoiceDt = date;
	}

	protected String getInvoiceDate() {
		return invoiceDt;
	}

	protected void setJSONObject(String jsonObject2) {
		this.jsonObject = jsonObject2;
	}

	public String getJSONObject() {
		return jsonObject;
	}

	protected void setInvoiceCheck(boolean invoiceCheckValue) {
		this.invoiceCheckValue = invoiceCheckValue;
	}

	protected boolean getInvoiceCheck() {
		return invoiceCheckValue;
	}

	protected void setCashbackAmount(String cashbackAmount) {
		this.cashAmount = cashbackAmount;
	}

	protected String getCashbackAmount() {
		return cashAmount;
	}

	protected void setId(String Id) {
		this.transactionCount = Id;
	}

	protected String getId() {
		return transactionCount;
	}

	protected void handleUserAbort() {
		if (getDeviceType().equals("MIURA")) {
			emvTransactionManager.handleUserAbort();
		} else if (getDeviceType().equals("QPOS")) {
			posReset();
		}

	}

	protected void resultSuccListener(TransactionResult result) {
		Controller.resultInterface = result;
	}

	protected void setSignatureKey(SecretKey secretKey) {
		signatureKey = secretKey;
	}

	protected SecretKey getSignatureKey() {
		return signatureKey;
	}

	protected void handleBackgroundThread(String name) {

			Thread postThread = new Thread(new PostTask(null, name));
			postThread.start();

	}

	/**
	 * Packs the outcome, adds the default post type as "transType" inside the transaction JSON,
	 * stores it in resultData and sends message 1013. TransactionResult receives it when the
	 * handler processes that message.
	 */
	protected void setObjectOfResultData(Boolean result, String reasonCode,
                                         String reason, String transactionId, String requestAmount,
                                         JSONObject transactionData) {
		resultData = new ResultData();
		resultData.setResult(result);
		resultData.setReasonCode(reasonCode);
		resultData.setReason(reason);
		resultData.setTransactionId(transactionId);
		resultData.setAmount(requestAmount);
		try {
			if (transactionData == null) {
				transactionData = new JSONObject();
			}
			transactionData.put("transType", getDefaultPost());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultData.setTransactionData("" + transactionData);
		sendMsg(1013);
	}

	protected void set_Active_Activity(ActiveActivity iActivity) {
		this._activeActivity = iActivity;
	}

	protected ActivityType getActivityType() {
		return get_Active_Activity().getType();
	}

	private ActiveActivity get_Active_Activity() {
		return this._activeActivity;
	}

	private enum POS_TYPE {
		BLUETOOTH, AUDIO, UART, USB, OTG, BLUETOOTH_BLE
	}
	
	private ActiveActivity _activeActivity;

	/**
	 * The map copied here comes from a new, empty Properties object, so it stays empty. The method
	 * ends by posting the default post type through handleTransaction.
	 */
	public void handlevalidTranscation(Map<String, String> transcationMap) {
		Properties threadProp = new Properties();
		Map<String, String> transcationMap_NEW = new HashMap<String, String>();
		Set<String> keys = threadProp.stringPropertyNames();
		for (String key : keys) {
			transcationMap_NEW.put(key, threadProp.getProperty(key));
		}
		handleTransaction();
	}

	protected void posReset() {
		if (pos != null) {
			pos.resetQPOS();
			TRACE.i("Pos Reset========");
		}	
	}

	protected void accountView() {
		Rennetix rennetix = new Rennetix(activeActivity);
		rennetix.createList(null);
	}

	/**
	 * Queues the code on mHandler, so the action runs on the looper that handler was created on
	 * rather than on the caller's thread.
	 */
	protected void sendMsg(int i) {
		try {
			Message msg = new Message();
			msg.what = i;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			new ReaderException(e.getMessage() ,this);
		}
	}

	protected void handleCardTransaction(String type) {
		emvTransactionManager.handleCardStatus(getMap(), 2, type);
	}

	protected void handleTransaction(Hashtable<String, String> decodeData) {
		emvTransactionManager.handleTransaction(decodeData);
	}

	protected void clearTransactionMap() {
		transcationMap.clear();
	}

	/**
	 * Forwards the status text straight to TransactionResult.onCommand on the calling thread. The
	 * callback must already be registered.
	 */
	public void setCommand(String cmd) {
		TRACE.i("setCommand************" + cmd);
		resultInterface.onCommand(cmd);
	}

	/**
	 * Builds the card summary shown on the signature screen. The socket reader masks the DFAE5A
	 * value by stripping F characters; other readers mask the 5A value with maskCardNumber. The
	 * summary is stored in KeyManager, then showSignature("QPOS") runs, and since that mode is
	 * never "MSR", the signature-required branch is always taken.
	 */
	protected void showSignature() {

		try {
			JSONObject jsonObject = new JSONObject();
			if(getDeviceType().equals("MIURA")) {
				String cardNo = null;
				try {
					cardNo = getMaskedCardNumber(transcationMap.get("DFAE5A"));
					jsonObject.put("cardNumber", cardNo);
					jsonObject.put("cardType", getCardType(transcationMap.get("50")));
					jsonObject.put("amount", getAmount());
					jsonObject.put("cardHolderName", getStringForHex(transcationMap.get("5F20")));
					jsonObject.put("typeTransaction", "sale");
					jsonObject.put("tcResult", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				try {
					String cardNo = maskCardNumber(transcationMap.get("5A"));

					jsonObject.put("cardNumber", cardNo);
					jsonObject.put("cardType", getCardType(transcationMap.get("50")));
					jsonObject.put("amount", getAmount());
					jsonObject.put("cardHolderName", getStringForHex(transcationMap.get("5F20")));
					jsonObject.put("typeTransaction", "sale");
					jsonObject.put("tcResult", "1");
					TRACE.i("signatureData" + jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			setJsonResponseObject(jsonObject);
			showSignature("QPOS");
		}catch(Exception e){
			new ReaderException(e.getMessage()+" Show signatureeee",this);
		}
	}

	// keeps the first six and last four digits, masking the rest with "x"
	private String maskCardNumber(String cardNumber) {
		// For example, "1234567890123456" gives "123456xxxxxx3456". A 10-digit number keeps all
		// ten digits, because the middle part is empty. Null or anything up to nine characters
		// returns "xxxx".
		if (cardNumber != null && cardNumber.length() > 9) {
			StringBuilder stringBuilder = new StringBuilder();
			int length = cardNumber.length();
			stringBuilder.append(cardNumber.substring(0, 6));
			String s = cardNumber.substring(6, length - 4);
			for (int i = 0; i < s.length(); i++) {
				stringBuilder.append("x");
			}
			return stringBuilder.append(cardNumber.substring(length - 4, length)).toString();
		}
		return "xxxx";
	}

	protected void setSleepTime(int sleepTime){
		this.time = sleepTime;
	}

	public int getSleepTime(){
		return this.time;
	}

	public void setColorForButton(String colorCode){
		this.colorForButtons = colorCode;
	}

	public String getColorForButton(){
		return colorForButtons;
	}

	public void setUrl (String url) {
		this.url = url;
	}

	public String getUrl (){
		return this.url;
	}

	public void setActivityForJUNO(Activity activity){
		activityForJUNO = activity;
	}

	public Activity getActivityForJUNO(){
		return  activityForJUNO;
	}

    /**
     * Builds a pipe-separated request such as
     * userId=..|sessionId=..|latitude=..|...|signatureKey=..|, creating a new signature key on
     * every call. If the transaction map has entries, transactionType and tcResult are added and
     * RequestHandler converts the builder. Otherwise the raw text is returned.
     */
    public String getReqMsg(){

        reqMsg = new StringBuilder();
        RequestHandler requestHandler = new RequestHandler(connectionManager);

        reqMsg.append("userId=" + getuserID()).append("|");

        reqMsg.append("sessionId=" + getSessionID())
                          .append("|");
		reqMsg.append("latitude=" + getLatitude())
				 .append("|");
		reqMsg.append("longitude=" + getLongitude())
				 .append("|");

		reqMsg.append("transactionId=" + getTransactionId())
				    .append("|");
		reqMsg.append("signatureKey=" + requestHandler.generateSignatureKey())
				   .append("|");

		if (getTranscationMap() != null && getTranscationMap().size() > 0) {
			reqMsg.append("transactionType=" + getTranscationMap().get("transactionTypeId"))
					       .append("|");
			reqMsg.append("tcResult=" + getTranscationMap().get("tcResult")).append("|");
			reqMsg = requestHandler.getStringRequestFor(reqMsg);
		}
		return reqMsg.toString();
	}

	/**
	 * Queues an update-TC request in MDataBase only when the acquirer is neither of the two names
	 * listed, tcResult is "1", and the stored reply's responseCode is "00". It then ends the
	 * signature phase, reports success under the post type matching transactionType, and resets
	 * the QPOS reader. getType must already hold a successful response.
	 */
	public void handleUPDATE_TC(ConnectionManager.PostType postType){
        connectionManager = ConnectionManager.getConnectionManager();
        RequestHandler requestHandler = new RequestHandler(connectionManager);
        final String url = requestHandler.getUrl(postType);

        String aquirer = getAquirer();
        String updateTcResult = getTranscationMap().get("tcResult");
        String responseCode = getJsonValue(getType().getJsonObject(), "responseCode");
        TRACE.i("\ninside handleUPDATE_TC:: \n Aquirer:: "+aquirer+"\ntcResult:: "+updateTcResult+"\nResponseCode:: "+responseCode);
        if (!("HDFC".equalsIgnoreCase(aquirer) || "ATOS".equalsIgnoreCase(aquirer)) && "1".equalsIgnoreCase(updateTcResult) && "00".equalsIgnoreCase(responseCode)) {
            database.insertUpdateTcReq(url, getReqMsg(), getDeviceId(), getSignature());
			String log = ">>>>>>>>>>>>>>>>>"+aquirer + "-------- Update Tc call related data has been inserted";
			TRACE.i(log);
        }
        isSignature = false;
		try {
			if(transactionType.equalsIgnoreCase("PWCB")){
				mosResponseListener.onSuccess(getType().getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.PWCB);

			}else if(transactionType.equalsIgnoreCase("CBWP")){
				mosResponseListener.onSuccess(getType().getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.CBWP);

			}else {
				TRACE.i("################insile HandleUpdateTC SALE");
				mosResponseListener.onSuccess(getType().getJsonObject().put("isSignatureRequired", false), ConnectionManager.PostType.SALE);
			}
			posReset();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


	/**
	 * Starts ServiceClass only when MDataBase holds at least one queued update-TC row. With no
	 * rows, nothing starts.
	 */
	public void fireUpdateTc() {

		TRACE.i("Update_TC Table size:::::::" + database.getDataCount());
		if (database.getDataCount() > 0) {
			TRACE.i(">>Service Intialize:");
			Intent intent = new Intent(activeActivity, ServiceClass.class);
			activeActivity.startService(intent);
		}

	}

	private void setType(ResponseType responseType) {

		this.type = responseType;
	}

	ResponseType getType() {
		return type;
	}

	public void setThread(Thread mainThread) {

		this.mainThread = mainThread;
	}

	 protected String getApplicationId(){
        return APPLICATION_ID;
    }


	/**
	 * Returns the set unchanged; no dialog is shown here.
	 */
	protected Set showListDialog(Set<BluetoothDevice> bondedEMVDevices) {
		return bondedEMVDevices;
	}

	protected void startReader() {

	}
 }
