/*
 * Login dialog activity that checks a username and password and reports the outcome to its caller.
 * The caller supplies userName, disableUser and check_manager extras. In manager mode, the check
 * goes to the server through doSecLogin when a connection is available. Otherwise the local login
 * table is tried first, and the server's doLogin is used only when no local match exists and a
 * connection is available. Server checks run on background threads that report to handler codes: 1
 * shows the spinner, 2 means success, and 3 means invalid. Success returns RESULT_OK with result
 * 9, status VALID and the user name, while a failure keeps the dialog open.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

public class SecLoginDailog extends Activity {

	private EditText userTxt;
	private EditText pwdTxt;

	/**
	 * Value of the "result" extra in both success replies, local and server.
	 */
	private static final int RESULT = 9;
	private String userName = "";
	private boolean disableUser = false;
	private InventoryService inventoryService;
	private TransparentProgressDialog progressDialog;
	private Handler handler;
	private Context context;
	private HomeActivity homeActivity;
	private boolean check_manager = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_login_dialog);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		ImageView cancelBtn = (ImageView) findViewById(R.id.btnCancel);
		TextView loginId = (TextView) findViewById(R.id.loginId);
		progressDialog = new TransparentProgressDialog(this,R.drawable.spinner);
		homeActivity = new HomeActivity();
		Intent i = getIntent();
		context = this;
		// The caller must supply all three extras; the two flags are unboxed from Boolean values.
		userName = (String) i.getExtras().get("userName");
		disableUser = (Boolean) i.getExtras().get("disableUser");
		check_manager = (Boolean) i.getExtras().get("check_manager");
		if (check_manager) {
			loginId.setText("Manager Login");
		} else {
			loginId.setText("Login");
		}
		userTxt = (EditText) findViewById(R.id.txtUsername);

		pwdTxt = (EditText) findViewById(R.id.txtPassword);

		// A prefilled name can be locked when disableUser is set, so only the password is typed.
		if (!userName.equalsIgnoreCase("")) {
			userTxt.setText(userName);
			if (disableUser)
				userTxt.setEnabled(false);
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Empty fields stop the check here, before any database lookup or network call.
				if (userTxt.getText().toString().isEmpty()
						|| pwdTxt.getText().toString().isEmpty()) {
					PosToast.getObject().showWarningToast("Please enter username / password");
					return;
				}
				if (check_manager) {
					try{
					if (CheckConnectivity
							.isConnectingToInternet(getApplicationContext())) {
						Thread syncthread = new Thread(new SecLoginTask(
								userTxt.getText().toString(), pwdTxt.getText()
										.toString(), DeviceUtil.getInstance()
										.getTenant()));
						syncthread.start();
					} else{
						PosToast.getObject().showWarningToast("No Internet Connection");
					}
					}catch(Exception e){
						e.printStackTrace();
					}
				} else {

					Login login;
					try {
						login = LoadContext.getLoginDao()
								.getLoginByUserNPassword(
										userTxt.getText().toString(),
										pwdTxt.getText().toString());
						if (login == null) {
							// not found locally: verify the credentials with the server
								if (CheckConnectivity
									.isConnectingToInternet()) {
								Toast.makeText(context,
										"Verifying details please wait",
										Toast.LENGTH_LONG).show();
								LoginTask runnable = new LoginTask(userTxt
										.getText().toString(), pwdTxt.getText()
										.toString(),
										DeviceUtil.getInstance().getShift(),
										DeviceUtil.getInstance().getTenant(),
										DeviceUtil.getInstance().getTerminal(),
										DeviceUtil.getInstance()
												.getBranchCode());
								Thread l = new Thread(runnable);
								l.start();
							} else {
								PosToast.getObject().showWarningToast("No Internet Connection");

							}
						} else {
							System.out
									.println("details from database ->> "
											+ login.getUserId());
							// A local match records the typed name as the cashier code and returns
							// the same VALID reply as the server path, without starting a thread.
							DeviceUtil.getInstance().setCashierCode(
									userTxt.getText().toString());

							progressDialog.dismiss();
							Intent returnIntent = new Intent();
							returnIntent.putExtra("result", RESULT);
							returnIntent.putExtra("status", "VALID");
							returnIntent.putExtra("user", userTxt.getText()
									.toString());
							setResult(RESULT_OK, returnIntent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		// Cancelling finishes without calling setResult, so the caller receives the default
		// canceled result.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
		// Created inside onCreate, before any click can start a task that posts to it. Code 2
		// builds the success reply from the username field's text at that moment.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressDialog.show();
					break;
				case 2:
					progressDialog.dismiss();
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result", RESULT);
					returnIntent.putExtra("status", "VALID");
					returnIntent.putExtra("user", userTxt.getText().toString());
					setResult(RESULT_OK, returnIntent);
					finish();
					break;
				case 3:
					progressDialog.dismiss();
					PosToast.getObject().showErrorToast("Invalid user!!");
					break;
				default:
					progressDialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * On losing window focus, it broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so open system dialogs are
	 * asked to close.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	/**
	 * Manager check: true from doSecLogin sends code 2, while false or any exception sends code 3.
	 * The service is created lazily on first use and shared with LoginTask through the
	 * inventoryService field.
	 */
	class SecLoginTask implements Runnable {
		private String user;
		private String pwd;
		private String tenant;

		SecLoginTask(String userName, String pwd, String tenant) {
			this.user = userName;
			this.pwd = pwd;
			this.tenant = tenant;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			if (inventoryService == null) {
				inventoryService = new InventoryServiceImpl();
			}
			try {
				System.err.println(user + tenant);
				if (inventoryService.doSecLogin(user, pwd, tenant)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
		}

	}

	/**
	 * Non-manager server check. Only the exact response "OK" counts as success. Any other response
	 * shows a short toast on the UI thread and then sends code 3, and an exception, including a
	 * null response, also sends code 3.
	 */
	class LoginTask implements Runnable {
		String user;
		String pwd;
		String shift;
		String tenant;
		String terminal;
		String branch;

		public LoginTask(String user, String pwd, String shift,
				String tenant, String terminal, String branch) {
			this.user = user;
			this.pwd = pwd;
			this.branch = branch;
			this.terminal = terminal;
			this.shift = shift;
			this.tenant = tenant;
		}

		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(1);
				// Need handler for callbacks to the UI thread
				final Message m = handler.obtainMessage();
				// Create a new Bundle object
				Bundle b = new Bundle();
				if (inventoryService == null) {
					inventoryService = new InventoryServiceImpl();
				}
				System.out.println("Connecting to Server....");
				String response = inventoryService.doLogin(user, pwd, shift,tenant, terminal, branch);
				System.out.println(response + "   for Login");
				if (response.equals("OK")) {
					System.out.println("details from server ->> " + user);

					handler.sendEmptyMessage(2);

				} else {
					System.err.println("RESPSOFNCFD " + response);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "Wrong Credentials",
									Toast.LENGTH_SHORT).show();

						}
					});

					handler.sendEmptyMessage(3);

				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	}
}
