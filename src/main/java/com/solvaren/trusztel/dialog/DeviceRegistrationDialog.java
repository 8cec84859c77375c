/*
 * Runs a full-screen, non-cancellable device registration flow. showDialog fills and locks the
 * company code. The branch button runs GetBranchesTask, which fills the branch spinner. The
 * proceed button runs SyncResourcesTask, which clears some local tables and downloads tenant data
 * in a fixed order while reporting "percent,label" progress. It then stores a Device row, checks
 * or registers the device, records "isRegistered" in shared preferences and opens LoginScreen. The
 * view fields, inventoryService and the DeviceUtil singleton are shared by the click handlers,
 * both tasks and the two alert dialogs.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.LoginScreen;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.Device;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

/**
 * Must be built with an Activity as context, because the constructor and showDialog cast it to
 * Activity.
 */
public class DeviceRegistrationDialog extends Dialog {

	private Context context;
	private EditText companyTxt;
	private EditText machineTxt;

	private Spinner branchSpinner;
	Button proceedButton;
	Button branchButton;
	private ProgressBar statusImage;
	private TextView statusTxt;
	private Activity activity;
	SharedPreferences sp;
	/**
	 * Always refers to this instance, so inner tasks can dismiss the registration dialog after a
	 * successful sync.
	 */
	private Dialog dialog;
	private InventoryService inventoryService;
	/**
	 * Replaced with a new adapter each time a branch fetch finishes.
	 */
	ArrayAdapter<Branch> dataAdapter;
	
	/**
	 * Locks the company field to the given code, clears any previous device code and sizes the
	 * window to the full display in pixels, for example 1080 by 1920, before showing it.
	 */
	public void showDialog(String companyCode) {
		companyTxt.setText(companyCode);
		companyTxt.setClickable(false);
		companyTxt.setEnabled(false);
		machineTxt.getText().clear();
		machineTxt.setFocusable(true);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		this.dialog.getWindow().setLayout(width, height);
		this.dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.dialog.show();
	}

	/**
	 * setCancelable(false) means back or outside taps never close this dialog; only a successful
	 * sync dismisses it.
	 */
	public DeviceRegistrationDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_device_registration_dialog);
		this.dialog = this;
		this.context = context;
		setCancelable(false);
		inventoryService = new InventoryServiceImpl();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		activity = (Activity) context;
		branchSpinner = (Spinner) findViewById(R.id.spinner_branch);
		proceedButton = (Button) findViewById(R.id.device_next_button);
		branchButton=(Button) findViewById(R.id.device_branch_button);
		companyTxt = (EditText) findViewById(R.id.companycode_text);
		machineTxt = (EditText) findViewById(R.id.devicecode_text);
		statusImage = (ProgressBar) findViewById(R.id.device_status_img);
		statusImage.setVisibility(View.INVISIBLE);
		statusTxt = (TextView) findViewById(R.id.device_status);
		
		branchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isNetworkAvailable()) {
					// The error is placed on the device code field even when only the company
					// field is empty.
					if (companyTxt.getText().toString().isEmpty()
							|| machineTxt.getText().toString().isEmpty()) {
						machineTxt.setError("Enter Device Code");
					} else {
						new GetBranchesTask(companyTxt.getText().toString(),inventoryService).execute();
					}
				} else {
					Toast.makeText(context, "Please Connect to Network",Toast.LENGTH_SHORT).show();
				}
			}
		});
		proceedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isNetworkAvailable()) {
					// Returns silently while the spinner has no selection, which is the case until
					// a branch fetch has filled it.
					if (companyTxt.getText().toString().isEmpty()
							|| machineTxt.getText().toString().isEmpty()
							|| branchSpinner.getSelectedItem() == null
							|| branchSpinner.getSelectedItem().toString().isEmpty()) {
						return;
					} else {
						// The cast holds because the spinner adapter is only ever an
						// ArrayAdapter<Branch>.
						new SyncResourcesTask(companyTxt.getText().toString(),
								machineTxt.getText().toString(),inventoryService,
								((Branch)branchSpinner.getSelectedItem()).getCode()).execute();
					}
				} else {
					Toast.makeText(context, "Please Connect to Network",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Fetches branches off the UI thread; the failed flag carries the outcome to onPostExecute on
	 * the UI thread.
	 */
	class GetBranchesTask extends AsyncTask<Void, Void, Void>{

		private String tenant;
		private InventoryService inventoryService;
		private boolean failed = false;
		GetBranchesTask(String tenant,InventoryService inventoryService) {
			this.tenant = tenant;
			this.inventoryService=inventoryService;
		}
		@Override
		protected Void doInBackground(Void... p) {
			try {
				// The returned value is not used here; the spinner is filled afterwards from
				// LoadContext.getBranchService().findAllBranchs().
				inventoryService.getBranches(tenant);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Even after a failure the adapter is still rebuilt, so branches already held by
				// the branch service stay selectable.
				if (failed) {
					Toast.makeText(context, "Branch download failed", Toast.LENGTH_SHORT).show();
				}
				dataAdapter= new ArrayAdapter<Branch>(context,
						android.R.layout.simple_spinner_item,
						LoadContext.getBranchService().findAllBranchs()
				);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				branchSpinner.setAdapter(dataAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}
	
	/**
	 * The varargs parameters are ignored; everything comes from the constructor, where code is the
	 * selected branch code.
	 */
	class SyncResourcesTask extends AsyncTask<String, String, String> {
		private String tenant;
		private String terminal;
		private boolean isDownloaded = false;
		private boolean isInactive = false;
		private InventoryService inventoryService;
		private String code;
		SyncResourcesTask(String tenant, String terminal,InventoryService inventoryService,String code) {
			this.tenant = tenant;
			this.terminal = terminal;
			this.inventoryService=inventoryService;
			this.code=code;
		}
		/**
		 * Runs on the UI thread before the download and disables every input, so a second sync
		 * cannot start from this dialog while one is running.
		 */
		protected void onPreExecute() {
			super.onPreExecute();

			statusImage.setVisibility(View.VISIBLE);
			companyTxt.setEnabled(false);
			machineTxt.setEnabled(false);
			proceedButton.setEnabled(false);
			branchButton.setEnabled(false);
			branchSpinner.setEnabled(false);
			statusTxt.setText("Data Downloading... Please wait...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An exception here or from any later download lands in the catch with both flags
				// false, which leads onPostExecute to the failure dialog.
				clearData();
				// Tenant and branch are stored in the singleton first, because check_device_status
				// later reads them back from it.
				DeviceUtil.getInstance().setTenant(tenant);
				DeviceUtil.getInstance().setBranchCode(code);
				String code=	this.code;
				// A false result sets isInactive, and no data is downloaded.
				if (inventoryService.getPosTenant(tenant)) {
					// Each message is "percent,label"; here onProgressUpdate sets the bar to 10
					// and shows "Downloading Branches".
					publishProgress("10,Downloading Branches");
					inventoryService.getBranches(tenant);
					
					publishProgress("12,Downloading Shifts");
					inventoryService.getShifts(tenant);
					
					publishProgress("15,Downloading Currencies");
					inventoryService.getCurrencies(tenant);
					
					publishProgress("20,Downloading Currency rates");
					inventoryService.getCurrencyRates(tenant);
					
					publishProgress("25,Downloading custom modifier");
					inventoryService.getCustomModifiers(tenant);
					
					publishProgress("30,Downloading discount category");
					inventoryService.getDiscountCategoryService(tenant);
					
					publishProgress("35,Downloading vouchers");
					inventoryService.getVouchers(tenant);
					
					publishProgress("40,Downloading Cancel categories");
					inventoryService.getCancelCategories(tenant);
					
					publishProgress("45,Downloading Inventory categories");
					inventoryService.getInventorycategories(tenant);
					
					publishProgress("48,Downloading Inventory Items");
					inventoryService.getInventoryItems(tenant);
					
					publishProgress("50,Downloading profit centers");
					inventoryService.getProfitCenters(tenant);
					
					publishProgress("60,Downloading credit customers");
				
					publishProgress("70,Downloading product categories");
					inventoryService.getMenuCategories(tenant);
					
					publishProgress("80,Downloading product items");
					// From here on, several calls also take the branch code, not only the tenant.
					inventoryService.getSubCategories(tenant, code);
					inventoryService.getMenus(tenant);
					
					inventoryService.setProductPrices(code,tenant);
					System.err.println("Product Prices Downloaded");

					inventoryService.setUnitConversionRules(code, tenant);
					System.err.println("UOM Downloaded");


					inventoryService.getVendors(tenant,code);
					System.err.println("Vendors Downloaded");
					inventoryService.getTaxes(tenant,code);
					inventoryService.getExpenseCategories(tenant);
					inventoryService.getTaxByMenuCategory(tenant,code);
					System.out.println("E Categories Downloaded");
					inventoryService.getUoms(tenant,code);
					System.out.println("My UOMS Downloaded");
					inventoryService.getPricingTypes(tenant, code);
					
					publishProgress("93,Downloading Images");
					publishProgress("95,Downloading Images");
					
					
					
					// The device row records tenant, branch and terminal, with the shift fixed to
					// "GENERAL".
					Device device = new Device();
					device.setTenant(tenant);
					device.setBranch(code);
					device.setTerminal(terminal);
					device.setShift("GENERAL");

					LoadContext.getDeviceDao().insert(device);

					String deviceIMEI = DeviceUtil.getDeviceIMEI(context);
					SharedPreferences.Editor editor = sp.edit();
					String status = inventoryService.check_device_status(deviceIMEI, DeviceUtil
							.getInstance().getBranchCode(), DeviceUtil
							.getInstance().getTenant());
					System.err.println("check_device_status --->  " + status);
					// An existing registration is detected by "true" anywhere in the status text;
					// otherwise register_device is called, and only a case-insensitive "OK" stores
					// YES. Neither result changes isDownloaded.
					if (status.contains("true")) {
						editor.putString("isRegistered", "YES");
						editor.apply();
					} else {
						String msg = inventoryService.register_device(deviceIMEI,
								code, "7.0", tenant);
						System.err.println("register_device --->  " + msg);
						System.err.println(msg + "   register_device " + deviceIMEI
								+ "           " +code + "                 "
								+ tenant);
						if (msg.equalsIgnoreCase("OK")) {
							editor.putString("isRegistered", "YES");
							editor.apply();
						} else {
							editor.putString("isRegistered", "NO");
							editor.apply();
						}
					}
					
					
					// Success is set before downloadImages, so an exception thrown by the image
					// download still ends in the LoginScreen path.
					isDownloaded = true;
			inventoryService.downloadImages(tenant);
					
					isDownloaded = true;
				} else {
					isInactive = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The text before the first comma must parse as an int, or parseInt throws on the UI
			// thread; only the part between the first and second comma is shown as the label.
			String msg = values[0].toString();
			String items[] = msg.split(",");
			statusImage.setProgress(Integer.parseInt(items[0]));
			statusTxt.setText(items[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success dismisses this dialog before starting LoginScreen; otherwise an inactive
			// tenant takes precedence over the generic failure dialog.
			if (isDownloaded == true) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent activity = new Intent(context, LoginScreen.class);
				context.startActivity(activity);
			} else if (isInactive) {
				showInActiveDialog();
			} else {
				showFailDialog();
			}

		}
	}

	/**
	 * Deletes all rows from four DAOs before each sync. Its exceptions propagate to
	 * doInBackground.
	 */
	private void clearData() throws Exception {
		LoadContext.getScreenCinemaDao().deleteAll();
		LoadContext.getSeatMatrixDao().deleteAll();
		LoadContext.getScreenLayoutDao().deleteAll();
		LoadContext.getScreenDao().deleteAll();
	}

	/**
	 * Checks only that an active network entry exists, not that it is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Offers a retry that reruns the sync with the current field values and selected branch.
	 */
	public void showFailDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Internet Connection Failure");
		alertDialog.setMessage("Resume  download...");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Resume",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		final AlertDialog dialog = alertDialog.create();
		dialog.show();
		// The click listener is replaced after show(), because getButton returns null before then.
		// Replacing it keeps this alert open when validation fails or no network is found, instead
		// of the default dismiss on click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isNetworkAvailable()) {
							if (companyTxt.getText().toString().isEmpty()
									|| machineTxt.getText().toString()
											.isEmpty()||branchSpinner.getSelectedItem()==null||
											branchSpinner.getSelectedItem().toString().isEmpty()) {
								return;
							} else {
								new SyncResourcesTask(companyTxt.getText().toString(),
										machineTxt.getText().toString(),inventoryService,((Branch)branchSpinner.getSelectedItem()).getCode()).execute();															
								// This alert is dismissed only after a new sync task has been
								// started.
								dialog.dismiss();
							}
						} else {
							Toast.makeText(context,
									"Please Connect to Network",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * Only informs the user; dismissing it leaves the registration dialog open with the inputs
	 * that onPreExecute disabled.
	 */
	public void showInActiveDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Tenant is Not Active...\n\n"
				+ "Contact Support Team");
		alertDialog.setPositiveButton("Okay",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		final AlertDialog dialog = alertDialog.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

	}
}
