/*
 * Shows the point-of-sale home menu as a grid and sends each tapped entry to another screen, a
 * password prompt or the logout dialog. onCreate picks one of two name and icon lists, depending
 * on whether the cinema module is allowed, and pairs them by index into HomeMenu items for
 * HomeGridAdapter. It then optionally starts background sales sync, starts the messaging service
 * and registers message and status receivers. Status broadcasts reach handleStatus, which updates
 * the static connection flag and the online or offline icon. onDestroy removes the receivers,
 * stops the service and shuts down the sync work.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvaren.trusztel.adapter.HomeGridAdapter;
import com.solvaren.trusztel.dialog.LogoutDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.SyncDialog;
import com.solvaren.trusztel.dialog.USBManagerDialog;
import com.solvaren.trusztel.domain.HomeMenu;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.mqttservice.MqttService;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.PeriodicSyncService;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class HomeActivity extends Activity implements MessagingServiceHandler.MessageHandler,MessagingServiceHandler.StatusHandler {

	/**
	 * Menu entry names; the click handler switches on these exact strings, so a renamed entry
	 * falls through to the error toast.
	 */
	private String[] menus;
	private Context context;
	private HomeGridAdapter homeGridAdapter;
	private GridView gridView;
	WindowManager manager = null;
	android.view.WindowManager.LayoutParams localLayoutParams = null;
	private MessagingServiceHandler.MessageReceiver msgReceiver;
	private MessagingServiceHandler.StatusReceiver statusReceiver;
	private PeriodicSyncService periodicSyncService;

	/**
	 * Drawable ids matched to menus by index, so both arrays must have the same length and order.
	 */
	private int[] menuImages;

	private LinkedList<HomeMenu> homeMenus = new LinkedList<>();
	/**
	 * Request code for the manager check; onActivityResult opens CreateDiningTables only for this
	 * code.
	 */
	private static final int RESULT = 0;
	/**
	 * Request code for SettingsActivity; onActivityResult takes no action for it.
	 */
	private static final int RESULT_SETTINGS = 5;
	private ImageView imageView;
	private LogoutDialog logoutDialog;
	private SyncDialog syncDialog;

	/**
	 * Static, so the last connection state reported to any instance can be read through isMQStatus
	 * without a reference to the activity.
	 */
	private static boolean MQStatus;

	public static boolean isMQStatus() {
		return MQStatus;
	}

	public static void setMQStatus(boolean status) {
		MQStatus = status;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keep-screen-on flag is added again in onResume and onPause.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Threads that have no handler of their own send uncaught exceptions to
		// AndroidExceptionHandler from here on.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PackageManager localPackageManager = getPackageManager();
		localPackageManager.addPackageToPreferred(getPackageName());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both branches load the same layout; only the portrait case also locks the orientation.
		if (DeviceUtil.getInstance().isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_menu_portait);
		} else {
		setContentView(R.layout.activity_menu_portait);
		}
		context = HomeActivity.this;
		imageView = (ImageView) findViewById(R.id.mq_status);

		gridView = (GridView) findViewById(R.id.menu_gridview);
		homeMenus.clear();
		// The cinema module gets 5 entries and 5 icons; otherwise there are 13 of each.
		if (DeviceUtil.getInstance().isAllowCinemaModule()) {
			String[] menu = {
					"NEW TICKET",
					"CLOUD SYNC",
					"SETTINGS",
					"DESIGN DINING AREA",
					"LOG OFF"
			};
			menus = menu;
			menuImages = new int[]{R.drawable.menu_new_ticket, R.drawable.menu_cloud_sync, R.drawable.menu_settings, R.drawable.menu_design_floor, R.drawable.menu_log_off};
		} else {
			String[] menu = {
					"NEW TICKET",
					"OPEN TICKETS",
					"CLOUD TICKETS",
					"CLOUD SYNC",
					"SETTINGS",
					"DESIGN FLOOR",
					"REPORTS",
					"DELIVERY",
					"GOODS RECEIPT",
					"CURRENT STOCK",
					"STOCK TRANSFER",
					"USB MANAGER",
					"LOG OFF"
			};
			menus = menu;
			menuImages = new int[]{R.drawable.menu_new_ticket, R.drawable.menu_open_tickets, R.drawable.menu_cloud_tickets, R.drawable.menu_cloud_sync, R.drawable.menu_settings, R.drawable.menu_design_floor, R.drawable.menu_reports, R.drawable.menu_delivery, R.drawable.menu_goods_receipt, R.drawable.menu_current_stock, R.drawable.menu_stock_transfer, R.drawable.menu_usb_manager, R.drawable.menu_log_off};
		}
		// Must run after menus and menuImages are set and before the adapter is built from
		// homeMenus.
		initializeMenu();

		// periodicSyncService stays null when this is off, which is why onDestroy checks it for
		// null.
		if (DeviceUtil.getInstance().isEnableSalesToServer()) {
			periodicSyncService = new PeriodicSyncService(this);
			periodicSyncService.doBackgroundSync();
		}
		homeGridAdapter = new HomeGridAdapter(this, homeMenus);
		gridView.setAdapter(homeGridAdapter);

		// If startService throws, neither receiver is registered; the unbind methods skip null
		// receivers, so onDestroy can still call them.
		try {
			MessagingServiceHandler.startService(this);
			bindMessageReceiver();
			bindStatusReceiver();

		} catch (Exception e) {
			e.printStackTrace();
		}


		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry is read from the adapter at the tapped position; an entry with a null
				// name is ignored.
				String name = ((HomeMenu) homeGridAdapter.getItem(position)).getName();
				if (name == null) {
					return;
				}
				switch (name) {
					// Both labels share one branch: the cinema list uses the first and the full
					// list uses the second.
					case "DESIGN DINING AREA":
					case "DESIGN FLOOR":
						if (DeviceUtil.getInstance().isAllowCinemaModule()) {
							Intent intent2 = new Intent(HomeActivity.this, ScreenActivity.class);
							startActivity(intent2);
						} else {
							// Manager check; its result returns through onActivityResult with
							// request code RESULT.
							Intent intent1 = new Intent(context, SecLoginDailog.class);
							intent1.putExtra("userName", "");
							intent1.putExtra("disableUser", false);
							intent1.putExtra("check_manager", true);
							startActivityForResult(intent1, RESULT);
						}
						break;
					case "NEW TICKET":
						// With dining selection on, cinema mode opens ScreenView, and otherwise
						// the MQ setting picks DiningTableSelectionActivity or LoadDininigTables;
						// with it off, OrdersActivity opens directly.
						if (DeviceUtil.getInstance().isAllowDiningSelection()) {
							if (DeviceUtil.getInstance().isAllowCinemaModule()) {
								Intent intent2 = new Intent(HomeActivity.this, ScreenView.class);
								startActivity(intent2);
							} else {
								Intent intent2 = new Intent(HomeActivity.this, DeviceUtil.getInstance().isEnableMQ() ? DiningTableSelectionActivity.class : LoadDininigTables.class);
								startActivity(intent2);
							}
						} else {
							Intent intent2 = new Intent(HomeActivity.this, OrdersActivity.class);
							Bundle extras = new Bundle();
							extras.putString("POS_TYPE", "POS");
							extras.putString("POS_CLEAR", "Y");
							intent2.putExtras(extras);
							// A RESULT_OK from this request reaches onActivityResult, which ignores
							// it: only the manager check's request opens CreateDiningTables.
							startActivityForResult(intent2, 2);
							// Sticky posts stay stored in the EventBus, so a subscriber that
							// registers later still receives these new empty OpenPark and Table
							// objects.
							OpenPark openPark = new OpenPark();
							EventBus.getDefault().postSticky(openPark);
							Table selectedTable = new Table();
							EventBus.getDefault().postSticky(selectedTable);
						}
						break;
					case "REPORTS":
						// REPORTS, CLOUD SYNC and SETTINGS pass the keys REPORTS, SYNC and
						// SETTINGS, which the switch in showAuthDialog matches.
						showAuthDialog("REPORTS");
						break;
					case "OPEN TICKETS":
						Intent intent = new Intent(HomeActivity.this, OpenTicketsActivity.class);
						startActivity(intent);
						break;
					case "CLOUD TICKETS":
						startActivity(new Intent(HomeActivity.this, CloudSalesActivity.class));
						break;
					case "DELIVERY":
						intent = new Intent(HomeActivity.this, DeliveryActivity.class);
						startActivity(intent);
						break;
					case "GOODS RECEIPT":
						startActivity(new Intent(HomeActivity.this, GoodsReceiptActivity.class));
						break;
					case "CURRENT STOCK":
						startActivity(new Intent(HomeActivity.this, CurrentStockActivity.class));
						break;
					case "STOCK TRANSFER":
						startActivity(new Intent(HomeActivity.this, StockTransferActivity.class));
						break;
					case "USB MANAGER":
						startActivity(new Intent(HomeActivity.this, USBManagerDialog.class));
						break;
					case "CLOUD SYNC":
						showAuthDialog("SYNC");
						break;
					case "SETTINGS":
						showAuthDialog("SETTINGS");
						break;
					case "LOG OFF":
						// The LogoutDialog is created on first use and reused; onDestroy dismisses
						// it.
						if (HomeActivity.this.logoutDialog == null) {
							HomeActivity.this.logoutDialog = new LogoutDialog(HomeActivity.this.context);
						}
						HomeActivity.this.logoutDialog.showLogoutDialog(HomeActivity.this.context);
						break;
					default:
						PosToast.getObject().showErrorToast("No Selector Found...");
						break;
				}
			}
		});

	}

	/**
	 * Called from handleStatus; any status other than ONLINE, ignoring case, shows the offline
	 * icon.
	 */
	public void MQState(String status) {
		System.out.println("MQ CONNECTED....." + status + "  >>>>>>.");
		if (status.equalsIgnoreCase("ONLINE")) {
			imageView.setImageResource(R.drawable.online);
		} else {
			imageView.setImageResource(R.drawable.offline);
		}
	}

	/**
	 * Pairs names and icons by position: in the cinema list, CLOUD SYNC at index 1 gets
	 * menu_cloud_sync, and a shorter menuImages would throw ArrayIndexOutOfBoundsException.
	 */
	private void initializeMenu() {

		int count = 0;

		for (String name : menus) {

			HomeMenu menu = new HomeMenu();
			menu.setImage(menuImages[count]);
			menu.setName(name);

			homeMenus.add(menu);
			count++;
		}
	}

	@Override
	public void handleMessage(String topic, byte[] payload) {
		// Decodes with the platform default charset; messages are only printed.
		String message = new String(payload);
		System.out.println(topic + "      " + message);
	}

	@Override
	public void handleStatus(MqttService.ConnectionStatus status, String info) {
		System.out.println("Status: " + status.toString() + " (" + info + ")");

		// Compares the status text with CONNECTED ignoring case; every other status counts as
		// disconnected, clears the flag, shows the offline icon and plays the notification sound.
		if (status.toString().equalsIgnoreCase("CONNECTED")) {
			setMQStatus(true);
			MQState("ONLINE");
			System.out.println("MQ CONNECTED.....");
		} else {
			setMQStatus(false);
			MQState("OFFLINE");
			ringtone();
			System.out.println("MQ DISCONNECTED.....");
		}
	}


	private void bindMessageReceiver() {
		msgReceiver = new MessagingServiceHandler.MessageReceiver();
		msgReceiver.registerHandler(this);
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it; unbindMessageReceiver undoes this registration.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(msgReceiver, new IntentFilter("com.erpdirect.services.mqtt.MSGRECVD"), Context.RECEIVER_NOT_EXPORTED); else registerReceiver(msgReceiver, new IntentFilter("com.erpdirect.services.mqtt.MSGRECVD"));
	}

	/**
	 * The null check turns a second call, or a call after a failed bind, into a no-op; the handler
	 * is detached before the receiver is unregistered.
	 */
	private void unbindMessageReceiver() {
		if (msgReceiver != null) {
			msgReceiver.unregisterHandler(this);
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}


	/**
	 * Same scheme as bindMessageReceiver, for the status broadcasts that feed handleStatus.
	 */
	private void bindStatusReceiver() {
		statusReceiver = new MessagingServiceHandler.StatusReceiver();
		statusReceiver.registerHandler(this);
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(statusReceiver, new IntentFilter("com.erpdirect.services.mqtt.STATUS"), Context.RECEIVER_NOT_EXPORTED); else registerReceiver(statusReceiver, new IntentFilter("com.erpdirect.services.mqtt.STATUS"));
	}

	private void unbindStatusReceiver() {
		if (statusReceiver != null) {
			statusReceiver.unregisterHandler(this);
			unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}

	/**
	 * Plays the default notification sound; synchronized serialises calls on this activity, and
	 * any exception is printed and swallowed.
	 */
	public synchronized void ringtone() {

		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside tap, so only its buttons close it.
	 */
	protected void showAuthDialog(final String menu) {

		LayoutInflater li = LayoutInflater.from(HomeActivity.this);
		View promptsView = li.inflate(R.layout.activity_prompt_auth_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		final EditText editText = (EditText) promptsView.findViewById(R.id.edittext);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								// OK continues only when the entered text equals one of two fixed
								// words, ignoring case; any other text shows an error toast.
								if (editText.getText().toString().equalsIgnoreCase("erpadmin") || editText.getText().toString().equalsIgnoreCase("admin")) {
									switch (menu) {
										case "SETTINGS":
											Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
											startActivityForResult(intent, RESULT_SETTINGS);
											break;
										case "REPORTS":
											intent = new Intent(HomeActivity.this, SalesReportActivity.class);
											startActivity(intent);
											break;
										case "SYNC": {
											// SYNC asks for a second confirmation; Yes checks
											// connectivity and then shows the shared SyncDialog,
											// which is created on first use.
											AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this.context);
											builder1.setTitle("Cloud Sync");
											builder1.setMessage("Click yes to proceed !");
											builder1.setCancelable(false)
													.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															if (CheckConnectivity.isConnectingToInternet()) {
																if (HomeActivity.this.syncDialog == null) {
																	HomeActivity.this.syncDialog = new SyncDialog(HomeActivity.this);
																}
																HomeActivity.this.syncDialog.showDialog();
															} else {
																PosToast.getObject().showErrorToast("No Network Connectivity!");
															}
														}
													})
													.setNegativeButton("No", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.cancel();
														}
													});
											AlertDialog alert = builder1.create();
											alert.show();
										}
										break;
									}
								}else{
                            			PosToast.getObject().showErrorToast("Invalid password!!");
								}
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();		
		alertDialog.show();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.err.println("KEY PRESSED :  " + event);
		// Back, menu, both volume keys and power return false without reaching super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			return false;
		}else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return false;
		}else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			return false;
		}else if ((keyCode == KeyEvent.KEYCODE_POWER)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume(){
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Left empty, so pressing back does nothing on this screen.
	 */
	@Override
	public void onBackPressed(){
	}

	@Override
	protected void onPause(){
		super.onPause();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	@Override
    protected void onDestroy() {
		// Unregisters both receivers, stops the messaging service, waits for the sync shutdown
		// when sync was started, and dismisses the logout dialog before super.onDestroy.
		unbindMessageReceiver();
		unbindStatusReceiver();
		MessagingServiceHandler.stopService(this);
		if (periodicSyncService != null) {
			periodicSyncService.shutdownAndAwaitTermination();
		}
		System.out.println("HOME ACTIVITY DESTROYED...");
		if (this.logoutDialog != null) {
			this.logoutDialog.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When the window loses focus, broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, asking system
		// dialogs to close.
		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Comparing this string with "-1" gives the same result as comparing resultCode with -1.
		String result_code = resultCode + "";
		System.err.println("result code   " + resultCode + " request code :  " + requestCode + " data :  " + data);
		// -1 is Activity.RESULT_OK. Only an OK from the manager check (request RESULT) opens
		// CreateDiningTables; an OK from orders or settings does not.
		if (requestCode == RESULT && result_code.equalsIgnoreCase("-1")) {
			startActivity(new Intent(HomeActivity.this, CreateDiningTables.class));
		}
	}

}
