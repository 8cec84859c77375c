/*
 * Runs the point-of-sale order screen: items come in from the search box, the scan field, the
 * camera or SUNMI scanner, the category-wise item screen and the custom-item dialog, and those
 * paths end in getSlectedItemInfo, which merges them into the insertion-ordered set hashMenuItems.
 * loadOrderTableData rebuilds the list rows in fillMaps and the total from that set, and the row
 * popup edits a line by its position in the same iteration order. Settling turns the set into a
 * Sale posted as a sticky EventBus event while PaymentActivity is started with request code 3, and
 * a SUCCESS reply clears the order and finishes the screen. Sticky Table and OpenPark events
 * supply dining tables and parked lines. An optional Bluetooth weighing scale streams readings
 * into the custom-item quantity field.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.solvaren.trusztel.adapter.AutoCompleteCustomeMenuAdapter;
import com.solvaren.trusztel.adapter.AutoCompleteCustomerAdapter;
import com.solvaren.trusztel.adapter.ItemAdapter;
import com.solvaren.trusztel.dialog.ActionItem;
import com.solvaren.trusztel.dialog.ChangeQuantityDialog;
import com.solvaren.trusztel.dialog.CustomDiscountDialog;
import com.solvaren.trusztel.dialog.DeliveryBookingDialog;
import com.solvaren.trusztel.dialog.ImagePickerDialog;
import com.solvaren.trusztel.dialog.MenuCustomizationDialog;
import com.solvaren.trusztel.dialog.MultiPricingTypeSelectionDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.Device;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.expandableListView.CategoryWiseItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ProgressBars;
import com.solvaren.trusztel.utils.Reuseble;
import com.solvaren.trusztel.utils.WalkThrough;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.commons.lang.StringUtils;
import org.apache.http.util.TextUtils;

public class OrdersActivity extends Activity implements ZXingScannerView.ResultHandler,GestureDetector.OnGestureListener {

	/**
	 * Request code for the manager login that approves deleting a parked line; onActivityResult
	 * matches it to remove the line held in result.
	 */
	private static final int RESULT = 0;
	/**
	 * Set to the activity in onCreate and handed out by getInstance, so it refers to the most
	 * recently created order screen.
	 */
	private static OrdersActivity instance;
	private static String message;
	private static String newMessage = "";
	public static String qty;
	/**
	 * Static so the Bluetooth listener can reach it; addNewItemDialog points it at that dialog's
	 * quantity box, and each scale reading is written there while it is non-null.
	 */
	public static EditText quantity;
	public static BarcodeScanner scanner;
	public AutoCompleteTextView autoCompleteTextView;
	/**
	 * Rebuilt by loadOrderTableData as a list copy of hashMenuItems in the same order, so index i
	 * here matches row i of the list.
	 */
	public List<MenuItem> addedItms = new ArrayList<>();
	public int itemPosition;
	public Context context;
	public int count = 0;
	EditText dobTf, domTf;
	boolean isfromparked = false;
	/**
	 * One map per order line, filled by loadOrderTableData. Keys listed in headers are bound to
	 * views; the extra "state" key has no entry in headers, so SimpleAdapter does not show it.
	 */
	List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
	MenuItem menuItem = null;
	/**
	 * The current order. Insertion order is display order, so a row position from a list click
	 * indexes into this set; whether two lines count as the same item is decided by MenuItem
	 * equality.
	 */
	LinkedHashSet<MenuItem> hashMenuItems = new LinkedHashSet<MenuItem>();
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;
	/**
	 * Bytes of the scale line being received; readBufferPosition is the next free slot and goes
	 * back to 0 at each newline.
	 */
	byte[] readBuffer;
	int readBufferPosition;
	/**
	 * Step of the walkthrough, reset to 1 by showWalkThrough and advanced on each showcase click.
	 */
	int counter = 1;
	/**
	 * Volatile so that closeBT, run on the UI thread, is seen by the listener thread, whose loop
	 * checks this flag on each pass.
	 */
	volatile boolean stopWorker;
	String selectedItemCode;
	/**
	 * Longest item name shown in a row; loadOrderTableData uses 18 when the setting gives 0.
	 */
	int charLength = 0;
	MenuCustomizationDialog menuCustomizationDialog;
	PopupWindow pw;
	ProgressBars progressBars;
	String subcategories_selected ="";
	/**
	 * Set true once a parked order is loaded, which makes reset ignore SUCCESS;
	 * settleButtonActionPerformed sets it false before starting payment, and an OpenPark event
	 * without a park code also sets it false.
	 */
	boolean doClear = false;
	/**
	 * True when the POS_CLEAR extra is anything but "Y"; with item delete disabled it stops the
	 * Clear button from emptying the order.
	 */
	boolean isParkedOrder = false;
	private TextView totalTextView;
	private ListView tableListView;

	private ItemPopupAction itemPopupAction;
	ImageView scan_button;
	private DeliveryBookingDialog deliveryBookingDialog;
	private Button settleButton;
	private Button parkButton;
	private Button clearButton;
	/**
	 * Row position last tapped; the popup handler walks hashMenuItems to this index to find the
	 * line it acts on.
	 */
	private int selectedItem;
	private CustomDiscountDialog customDiscountDialog;
	/**
	 * Table passed in the "table" intent extra; settlement uses it only when no Table event or
	 * parked order has filled tables.
	 */
	private Table tab;
	/**
	 * Table from a Table event or a parked order; settlement prefers it over tab when it has a
	 * floor and dining tables.
	 */
	private Table tables;
	private MenuItem selectedMenuItem;
	/**
	 * Parked line waiting for manager approval; onActivityResult removes it when the login returns
	 * RESULT_OK under request code RESULT.
	 */
	private MenuItem result = null;
	private int mYear, mMonth, mDay;
	private ZXingScannerView mScannerView;
	private QuickAction subCategoryAction;
	List<MenuSubcategory> subcategories;
	private ItemAdapter itemAdapter;
	private ChangeQuantityDialog changeQuantityDialog;
	/**
	 * Row view highlighted by the last tap, restored to transparent by cleatSelection.
	 */
	View oldSelection = null;
	private ArrayAdapter<MenuItem> menuItemArrayAdapter;
	AutoCompleteCustomeMenuAdapter autoCompleteCustomeMenuAdapter;
	int columns;
	ImageView addItem;
	boolean searchingCode;
	List<String> list = new ArrayList<String>();
	List<Customer> customerList = new ArrayList<Customer>();

	/**
	 * Flipped together with customeTaxExclusive by the custom-item checkbox; the okay handler
	 * reads checkbox.isChecked() directly instead.
	 */
	boolean customeTaxInclusive = true;
	private TextView oldcatergory = null;
	boolean customeTaxExclusive;
	/**
	 * Id of the tax category named GST, found in addNewItemDialog; both tax calculators stamp it
	 * on the TaxItem, so it keeps its earlier value when no such category exists.
	 */
	int taxId;
	private int grid_position = 0;
	ShowcaseView showcaseView = null;
	/**
	 * Paired by index with values: each key of a row map is bound to the view id at the same
	 * position, e.g. "total" to R.id.order_price.
	 */
	private String[] headers = {"qty", "hsn", "item", "total", "subitem", "subprice"};
	private int[] values = {R.id.order_qty, R.id.hsn_code, R.id.order_itemName, R.id.order_price,
			R.id.suborder_itemName, R.id.suborder_amount};

	/**
	 * Parses value with format and reformats the Date; a value is valid only when the round trip
	 * gives the same text. SimpleDateFormat is lenient, so a day or month out of range, or a field
	 * without zero padding, parses but reformats differently and is rejected; unparseable text is
	 * caught and also gives false.
	 */
	public static boolean isValidFormat(String format, String value) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			date = sdf.parse(value);
			if (!value.equals(sdf.format(date))) {
				date = null;
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return date != null;
	}

	/**
	 * Returns the activity stored by onCreate, or null before the first onCreate.
	 */
	public static OrdersActivity getInstance() {
		return instance;
	}

	public List<MenuItem> getAddedItms() {
		return addedItms;
	}

	public void setAddedItms(List<MenuItem> addedItms) {
		this.addedItms = addedItms;
	}

	public MenuItem getSelectedMenuItem() {
		return selectedMenuItem;
	}

	public void setSelectedMenuItem(MenuItem selectedMenuItem) {
		this.selectedMenuItem = selectedMenuItem;
	}

	public LinkedHashSet<MenuItem> getHashMenuItems() {
		return hashMenuItems;
	}

	public void setHashMenuItems(LinkedHashSet<MenuItem> hashMenuItems) {
		this.hashMenuItems = hashMenuItems;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Sticky registration makes EventBus deliver the last posted Table and OpenPark at once to the
	 * matching onEvent methods, so this runs at the end of onCreate when the list, total view and
	 * adapter already exist.
	 */
	private void registerEvents() {
		try {
			EventBus.getDefault().registerSticky(this, Table.class);
			EventBus.getDefault().registerSticky(this, OpenPark.class);
			System.out.println("EVeNTS REGISTERED");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the custom-item dialog. The name, tax rate, quantity, HSN and price typed here become
	 * a new "Custom" MenuItem whose code and default HSN come from the stored item with code 5555,
	 * with one TaxItem computed inclusive or exclusive of tax, and the item is then passed to
	 * getSlectedItemInfo like any picked item.
	 */
	private void addNewItemDialog() {
		try {
			List<MenuItem> menuItems = new ArrayList<MenuItem>();
			Map<String, String> customItems = new HashMap<String, String>();
			// Every tax category is scanned and the last one named GST (any case) sets taxId.
			List<TaxCategory> taxCategories = LoadContext.getTaxCategoryDao()
					.getAllCategories();
			for (TaxCategory taxCategory : taxCategories) {
				if (taxCategory.getTax_category().equalsIgnoreCase("GST")) {
					taxId = taxCategory.getTaxId();
				}
			}
			// The item with code 5555 supplies the code used for every custom line; when it is
			// missing a toast says so and selectedItemCode keeps whatever value it already had.
			MenuItem menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(
					"5555");

			android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater
					.inflate(R.layout.add_new_item_dialoug, null);
			dialogBuilder.setView(dialogView);
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Built once on first use and reused by showCustomerDialog, which makes the same
			// check.
			if (customerArrayAdapter == null) {
				customerArrayAdapter = new AutoCompleteCustomerAdapter(context,
						R.layout.activity_autofill_text, android.R.id.text1,
						getCustomerList());
			}

			final EditText tax = (EditText) dialogView.findViewById(R.id.tax);
			final EditText item_name = (EditText) dialogView
					.findViewById(R.id.item_name);
			// Assigned to the static field rather than a local so scale readings from
			// beginListenForData fill this box while the dialog is open.
			quantity = (EditText) dialogView.findViewById(R.id.quantity);
			final EditText hsn_code = (EditText) dialogView
					.findViewById(R.id.hsn_code);
			final EditText price = (EditText) dialogView
					.findViewById(R.id.price);

			final CheckBox checkbox = (CheckBox) dialogView
					.findViewById(R.id.checkBox1);

			LinearLayout layout = (LinearLayout) dialogView
					.findViewById(R.id.tax_text);
			Button okay = (Button) dialogView.findViewById(R.id.okay);
			Button cancel = (Button) dialogView.findViewById(R.id.cancel);

			if (menuItem != null) {
				selectedItemCode = menuItem.getItemCode();
				hsn_code.setText("" + menuItem.getHsnCode());
			} else {
				Toast.makeText(getApplicationContext(),
						"Item Code 5555 not found in Custom Category",
						Toast.LENGTH_LONG).show();
			}

			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						customeTaxInclusive = true;
						customeTaxExclusive = false;
						System.out.println("customeTaxInclusive:::"
								+ customeTaxInclusive);
						System.out.println("customeTaxExclusive:::"
								+ customeTaxExclusive);
					} else {
						customeTaxInclusive = false;
						customeTaxExclusive = true;
						System.out.println("customeTaxInclusive:::"
								+ customeTaxInclusive);
						System.out.println("customeTaxExclusive:::"
								+ customeTaxExclusive);
					}
				}
			});

			// The dialog is shown before the buttons are wired; clicks are handled on the UI
			// thread only after this method returns, so the listeners are in place by then.
			final android.support.v7.app.AlertDialog alert = dialogBuilder.create();
			alert.show();

			okay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// All six values are required. A non-number in price, quantity or tax
						// throws inside this try, so the user gets the Please Enter Valid Details
						// toast and the dialog stays open.
						if (!item_name.getText().toString().isEmpty()
								&& !selectedItemCode.isEmpty()
								&& !tax.getText().toString().isEmpty()
								&& !quantity.getText().toString().isEmpty()
								&& !hsn_code.getText().toString().isEmpty()
								&& !price.getText().toString().isEmpty()) {

							TaxItem taxItem = null;

							// Checked means the typed price already includes tax. For example
							// price 59 and quantity 2 give 118; at rate 18 the inclusive path
							// splits it into 100 taxable and 18 tax, while the exclusive path
							// would keep 118 taxable and add 21.24 tax.
							if (checkbox.isChecked()) {
								Double price1 = (Double.parseDouble(price
										.getText().toString()) * Double
										.parseDouble(quantity.getText()
												.toString()));
								Double taxableAmount = price1 * (100.0 / (Double.parseDouble(tax.getText().toString()) + 100.0));
								taxItem = taxInclusiveCalculator(tax.getText().toString(),price1);
							} else {
								Double price1 = (Double.parseDouble(price
										.getText().toString()) * Double
										.parseDouble(quantity.getText()
												.toString()));
								taxItem = taxExclusiveCalculator(tax.getText().toString(),price1);
							}
							MenuItem menuItem = new MenuItem();
							menuItem.setCategory("Custom");
							menuItem.setItemCode(selectedItemCode);
							menuItem.setPrimaryItemCode(selectedItemCode);
							menuItem.setPrimaryItemName(item_name.getText().toString());
							menuItem.setAltName(item_name.getText().toString());
							System.out.println("Quantity::::>>>"+ quantity.getText().toString());
							// The line total is set as quantity times unit price and the unit
							// price is kept separately, the same pair other code recomputes after
							// quantity changes.
							menuItem.setQuantity(Double.parseDouble(quantity.getText().toString()));
							menuItem.setHsnCode(hsn_code.getText().toString());
							menuItem.setPrice(Double.parseDouble(quantity.getText().toString()) * Double.parseDouble(price.getText().toString()));
							menuItem.setUnitPrice(Double.parseDouble(price.getText().toString()));
							// This overwrites the alt name set from the typed name above, so the
							// stored alt name is always "Custom".
							menuItem.setAltName("Custom");

							// The shared name-to-tax map is cleared in onCreate, so entries added
							// here last for this screen's lifetime; two custom items with the same
							// name share one key, the later one winning.
							DeviceUtil.getInstance().getCategoryNameWithTaxItemObj().put(menuItem.getPrimaryItemName(), taxItem);
							menuItem.setTaxItems(new HashMap<>());

							// The item's own tax map is keyed by taxId, so it holds exactly this
							// one entry.
							menuItem.getTaxItems().put(taxItem.getTaxId(), taxItem);

							System.out.println("ItemCode::::" + selectedItemCode + "  " + menuItem.getItemCode());
							// Passed as not scanned, so when quantity editing is allowed the
							// quantity dialog opens for it.
							getSlectedItemInfo(menuItem, false);

							alert.dismiss();
						} else {
							Toast.makeText(getApplicationContext(),"Please Fill All Mandatory Details",	Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),"Please Enter Valid Details",	Toast.LENGTH_LONG).show();
					}
				}
			});

			// Cancel in this dialog only closes it.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared customerList and refills it from the DAO; on a DAO failure the list is
	 * returned empty.
	 */
	public List<Customer> getCustomerList() {
		customerList.clear();
		try {

			customerList.addAll(LoadContext.getCustomerDao().getAllCustomers());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customerList;
	}

	/**
	 * Customer chosen or created in showCustomerDialog. It stays set after the dialog closes, so
	 * the next settlement with the customer dialog edits this same customer, and
	 * settleButtonActionPerformed copies its details into the Sale.
	 */
	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customerForOrder) {
		this.customer = customerForOrder;
	}

	/**
	 * Builds the screen: window flags, views, optional scale connection, the popup actions, list
	 * adapter, category bar and all click handlers, then registers for sticky events last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		System.err.println("onCreate");

		setContentView(R.layout.activity_orders_portrait);
		context = this;

		// Local to onCreate; findBT creates the separate progressBars field that openBT dismisses.
		final ProgressBars progressBars = new ProgressBars(context);
		System.out.println("Device Name::::"
				+ DeviceUtil.getInstance().getDeviceName());

		// Empties the name-to-tax map that custom items fill, so entries from an earlier order
		// screen do not carry over.
		DeviceUtil.getInstance().getCategoryNameWithTaxItemObj().clear();

		// Published before any handler runs so other classes reach this activity through
		// getInstance.
		instance = this;
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.order_search_name);
		scanCode = (EditText) findViewById(R.id.scancode);
		addItem = (ImageView) findViewById(R.id.add_item);
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		menu_Button = (ImageView) findViewById(R.id.add_items);
		scan_button = (ImageView) findViewById(R.id.scan_button);
		customer_button = (ImageView) findViewById(R.id.customer_button);
		try {
			// The scale connection is opened only when the weighing scale setting is on, and it is
			// closed again in reset() or onDestroy().
			if (DeviceUtil.getInstance().isEnableWeighingScale()) {
				findBT();
				openBT();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrdersActivity.this.finish();
			}
		});

		context = this;
		customer_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deliveryBookingDialog == null) {
					deliveryBookingDialog = new DeliveryBookingDialog(
							OrdersActivity.this);
				}
				deliveryBookingDialog.showDialog(OrdersActivity.this);
			}
		});

		if (changeQuantityDialog == null) {
			changeQuantityDialog = new ChangeQuantityDialog(this);
		}

		// Receives touch events forwarded by onTouchEvent; only onFling acts on them.
		gestureDetector = new GestureDetector(this, this);

		// When no terminal is configured yet, the first stored Device supplies it; an empty device
		// list throws at get(0) and is caught, leaving the terminal unset.
		if (DeviceUtil.getInstance().getTerminal() == null
				|| DeviceUtil.getInstance().getTerminal().length() == 0) {
			try {
				List<Device> devices = LoadContext.getDeviceDao()
						.findAllDevices();
				Device device = devices.get(0);
				if (device != null && device.getTerminal() != null
						&& !TextUtils.isBlank(device.getTerminal())
						&& !TextUtils.isEmpty(device.getTerminal())) {
					DeviceUtil.getInstance().setTerminal(device.getTerminal());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {

			// Profit center names are collected into list, whose first entry becomes the Sale's
			// profit center. With no profit centers list.get(0) throws and the catch ends the
			// process with System.exit(1).
			profitCenterList = LoadContext.getProfitCenterService()
					.findAllProfitCenters();
			for (ProfitCenter profitCenter : profitCenterList) {
				list.add(profitCenter.getName());
			}
			System.out.println("PROFITcENTERS>>>>>>>>" + list.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		context = this;
		DisplayMetrics displaymetricsInfo = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetricsInfo);
		// Screen size in pixels; the notes dialog is sized to it.
		height = displaymetricsInfo.heightPixels;
		width = displaymetricsInfo.widthPixels;
		Bundle extras = getIntent().getExtras();

		// "Y", the default, marks a fresh order; any other value marks a parked one via
		// isParkedOrder below.
		String clearOrders = extras.getString("POS_CLEAR", "Y");
		extras.getString("COUNTER", "Y");

		tab = (Table) getIntent().getSerializableExtra("table");
		if (tab != null) {
			System.err.println(tab.getDiningFloor() + "    tab.getDining");
		}
		isParkedOrder = "Y".equalsIgnoreCase(clearOrders) ? false : true;

		// The search box uses the shared adapter from DeviceUtil and suggests from the first typed
		// character; request code 20 later swaps in a fresh adapter.
		menuItemArrayAdapter = DeviceUtil.getInstance().getMenuItemArrayAdapter();

		autoCompleteTextView.setAdapter(menuItemArrayAdapter);
		autoCompleteTextView.setThreshold(1);
		menu_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrdersActivity.this,
						CategoryWiseItems.class);
				startActivity(intent);
			}
		});

		// Device name decides the scanner: SUNMI devices launch their built-in scan activity,
		// other devices open ScannerActivity only when the scanner type is MOBILE, and other types
		// do nothing here. Both use request code 1; a launch failure shows the change-scanner-type
		// alert.
		scan_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					System.out.println("BarCode Scanner Type::::"
							+ DeviceUtil.getInstance().getBarcodeScannerType());

					if (DeviceUtil.getInstance().getDeviceName()
							.contains("SUNMI")) {
						try {
							System.out.println("Comming into sunmi");
							// SUNMI built-in scanner activity
							Intent intent = new Intent("com.summi.scan");
							intent.setClassName("com.sunmi.sunmiqrcodescanner",
									"com.sunmi.sunmiqrcodescanner.activity.ScanActivity");
							intent.putExtra("CURRENT_PPI", 3);
							intent.putExtra("PLAY_SOUND", true);
							intent.putExtra("PLAY_VIBRATE", false);
							intent.putExtra("IDENTIFY_INVERSE_QR_CODE", true);
							intent.putExtra("IDENTIFY_MORE_CODE", false);
							intent.putExtra("IS_SHOW_SETTING", true);
							intent.putExtra("IS_SHOW_ALBUM", true);

							startActivityForResult(intent, 1);
						} catch (Exception e) {
							showResultDialog();
							e.printStackTrace();
						}
					} else {
						if (DeviceUtil.getInstance().getBarcodeScannerType().equalsIgnoreCase("MOBILE")) {
							System.out.println("Others");
							Intent intent = new Intent(OrdersActivity.this,ScannerActivity.class);
							startActivityForResult(intent, 1);
						}
					}

				} catch (Exception e) {
					showResultDialog();
					e.printStackTrace();
				}
			}
		});

		subCategoryAction = new QuickAction(this);

		// Row popup; the ids 0 to 4 given to these action items are the actionId values the switch
		// in the listener below handles.
		itemPopupAction = new ItemPopupAction(this, 0);
		ActionItem qtyItem = new ActionItem(0, "Quantity");
		ActionItem deleteItem = new ActionItem(1, "Delete");
		ActionItem notesItem = new ActionItem(2, "Notes");
		ActionItem discItem = new ActionItem(3, "Discount");
		ActionItem priceItem = new ActionItem(4, "Price");

		itemPopupAction.addActionItem(qtyItem);
		itemPopupAction.addActionItem(deleteItem);
		itemPopupAction.addActionItem(notesItem);
		// Discount and Price appear only with item-level discounts enabled, so action ids 3 and 4
		// can come only then.
		if(DeviceUtil.getInstance().isItemLevelDiscount()){
			itemPopupAction.addActionItem(discItem);
			itemPopupAction.addActionItem(priceItem);
		}


		totalTextView = (TextView) findViewById(R.id.total_textview);
		tableListView = (ListView) findViewById(R.id.listview);
		tableListView.setScrollingCacheEnabled(false);

		footerBar = (LinearLayout) findViewById(R.id.footer_bar);

		footerBar.setVisibility(View.VISIBLE);
		settleButton = (Button) findViewById(R.id.settle_button);
		parkButton = (Button) findViewById(R.id.park_button);
		clearButton = (Button) findViewById(R.id.clear_button);

		// With MQ enabled the settle button is only relabelled Park; it still runs the same settle
		// handler.
		if (DeviceUtil.getInstance().isEnableMQ()) {
			settleButton.setText("Park");
		}

		// With an image size set, columns is screen width divided by it, e.g. 1080 / 200 = 5. With
		// 0, 30 pixels are taken off and the rest split in three, e.g. 1080 gives size 350 and 3
		// columns.
		int imageSize = DeviceUtil.getInstance().getImage_size();
		int number = getWindowManager().getDefaultDisplay().getWidth();
		if(imageSize != 0){
			columns = number / DeviceUtil.getInstance().getImage_size();
		}else{
			number = number -30;
			size = number / 3;
			columns = 3;
		}
		System.err.println(size + " size");
		System.err.println(number + " number");
		System.err.println(columns + " columns");

		charLength = DeviceUtil.getInstance().getCharLength();

		// Rows are rendered from fillMaps with headers and values pairing keys to view ids;
		// loadOrderTableData refills fillMaps and then notifies this adapter.
		itemListAdapter = new SimpleAdapter(this, fillMaps,R.layout.activity_selected_order_list_activity, headers, values);
		tableListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		tableListView.setAdapter(itemListAdapter);
		tableListView.setItemsCanFocus(true);
		tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clear();
			}
		});

		// With the customer-for-all setting on, settlement goes through the customer dialog, which
		// itself calls settleButtonActionPerformed once the customer is saved.
		settleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(DeviceUtil.isCustomer4all()) {
					showCustomerDialog();
				} else {
					settleButtonActionPerformed();
				}
			}
		});
		parkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// A synthetic "+ add category" entry is appended last before the bar is built; its click
		// opens category creation instead of loading items.
		try {
			menuCategories = LoadContext.getMenuCategoryDao()
					.findAllCategories();
			menuCategories.add(addCategory());

			initializeMenuCategoryLayout();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tapping a row opens the popup for that line. With item delete disabled, a tap on a
		// parked line does nothing, which keeps parked lines out of every popup action.
		tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
									final int position, long id) {
				// Clears the previous row highlight and category colour before the new row is
				// highlighted below.
				cleatSelection();
				if (DeviceUtil.getInstance().isDisableItemDelete()) {
					MenuItem itemTemp = null;
					int counter = 0;
					// The row position is turned into a line by walking hashMenuItems, whose order
					// matches the rows built by loadOrderTableData.
					for (MenuItem item : hashMenuItems) {
						if (counter == position) {
							itemTemp = item;
							break;
						}
						counter++;
					}
					// parked items cannot be edited when deletion is disabled
					if (itemTemp != null && itemTemp.isParked()) {
						return;
					}
				}

				itemPopupAction.show1(arg1);

				System.err.println("setSelectedItem(position)  " + position);
				// Stored for the popup listener, which looks the line up again by this position
				// when an action is picked.
				setSelectedItem(position);

				arg1.setBackgroundColor(Color.parseColor("#D6EDED"));
				oldSelection = arg1;

			}
		});

		// Finds the line at selectedItem in hashMenuItems and runs the chosen action; when the
		// position is past the end nothing happens.
		itemPopupAction
				.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(ItemPopupAction quickAction,
											int position, int actionId) {

						System.err.println("selectedItem  " + selectedItem);

						int counter = 0;
						MenuItem menu = null;
						for (MenuItem menuItem : getHashMenuItems()) {

							if (counter == selectedItem) {
								menu = menuItem;
								break;
							}
							counter++;
						}
						if (menu != null) {
							switch (actionId) {
								// Quantity: items with several price types go to the price-type
								// dialog in edit mode, the rest to the plain quantity dialog.
								case 0:
									System.out.println(menu.getProductPrices());
									if (menu.getProductPrices() != null
											&& menu.getProductPrices().size() > 0) {
										if (multiPricingTypeSelectionDialog == null) {
											multiPricingTypeSelectionDialog = new MultiPricingTypeSelectionDialog(
													context);
										}
										multiPricingTypeSelectionDialog
												.setOrderItem(menu,
														OrdersActivity.this, true);
									} else {
										System.err.println(menu.getCategory()
												+ "   "
												+ menu.getPrimaryItemName()
												+ "    " + menu.getQuantity());
										changeQuantityDialog.showQtyDialog(menu,
												OrdersActivity.this);
										System.err.println("showQtyDialog ddff  7");
									}

									break;
								// Delete: a parked line needs a manager login first when deletion
								// needs approval, and is removed later in onActivityResult;
								// otherwise the line is reset to quantity 1 and its unit price,
								// removed and the table redrawn.
								case 1:
									result = menu;
									if (menu.isParked()) {
										if (DeviceUtil.getInstance()
												.isAllowDelete()) {
											Intent intent = new Intent(context,
													SecLoginDailog.class);
											intent.putExtra("userName", "");
											intent.putExtra("disableUser", false);
											intent.putExtra("check_manager",
													true);
											startActivityForResult(intent,
													RESULT);
										} else {
											menu.setQuantity(1);
											menu.setPrice(menu.getUnitPrice()
													* menu.getQuantity());
											hashMenuItems.remove(menu);
											loadOrderTableData();
										}

									} else {
										menu.setQuantity(1);
										menu.setPrice(menu.getUnitPrice()
												* menu.getQuantity());
										hashMenuItems.remove(menu);
										loadOrderTableData();
									}

									break;
								// Notes: the prompt starts with the line's current notes, and Add
								// stores the text and redraws, so the notes appear under the item
								// in its row.
								case 2:
									LayoutInflater li = LayoutInflater.from(OrdersActivity.this);
									View promptsView = li.inflate(R.layout.activity_notes_prompt,	null);
									android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(OrdersActivity.this);

									alertDialogBuilder.setView(promptsView);

									final EditText userInput = (EditText) promptsView.findViewById(R.id.edittext);
									Button add = (Button) promptsView.findViewById(R.id.add);
									ImageView cancelBtn = (ImageView) promptsView.findViewById(R.id.cancel_button);

									final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
									userInput.setText(menu.getNotes());
									final MenuItem finalSelectedmenu = menu;
									add.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finalSelectedmenu.setNotes(userInput.getText().toString());
											loadOrderTableData();
											alertDialog.dismiss();

										}
									});
									cancelBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
										}
									});

									// This is set on the builder after create(), so it does not
									// reach alertDialog, which was built before it.
									alertDialogBuilder.setCancelable(false);
									// The dialog window takes the full screen size measured in
									// onCreate, with a transparent background so only the layout's
									// own drawing shows.
									alertDialog.getWindow().setLayout(width,height);
									alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
									alertDialog.show();
									break;
								// Discount is only acted on when item-level discounts are still
								// enabled, matching the condition under which the action was
								// added.
								case 3:
									System.out.println(menu.getProductPrices());
									if(DeviceUtil.getInstance().isItemLevelDiscount()) {
										if(customDiscountDialog ==null) {
											customDiscountDialog = new CustomDiscountDialog(context);
										}
										customDiscountDialog.showDialog(menu, OrdersActivity.this);
									}
									break;
								case 4:
									changeQuantityDialog.showPriceDialog(menu, OrdersActivity.this);
									break;

								default:
									break;
							}
						}
					}
				});

		// Handles Enter in the scan field: the text is looked up as a barcode, then as an item
		// code, optionally with a weight split off the end. A found item is added like a search
		// pick and the field is cleared and refocused for the next scan; a miss opens the
		// create-item alert for that code.
		scanCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int arg1,
										  KeyEvent arg2) {
				InputMethodManager imm = (InputMethodManager) getApplicationContext()	.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				try {
					if (scanCode.getText() != null&& !scanCode.getText().toString().isEmpty()) {

						MenuItem menuItem = null;
						String code = scanCode.getText().toString();
						// Example with weight length 5: code "2000123001250" splits into lookup
						// code "20001230" and weight "01250", which is 1250 grams and becomes
						// quantity 1.25 for a KG item.
						if (DeviceUtil.getInstance().isBarcodeWeights()) {
							// the last digits of the barcode carry the weight in grams
							int barWeightLength = DeviceUtil.getInstance()
									.getWeightLength();
							String weightVal = StringUtils.right(code,
									barWeightLength);
							String code1 = StringUtils.left(code,
									(code.length() - barWeightLength));
							menuItem = LoadContext.getMenuItemDao()
									.getMenuItemByBarCode(code1);

							if (menuItem == null) {
								menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(code1);
							}

							if (menuItem != null) {
								// Only items sold in KG take the weight; other items keep their
								// stored quantity.
								if (menuItem.getUom().equalsIgnoreCase("KG")) {
									double weigh = Double.parseDouble(weightVal)/1000;
									menuItem.setQuantity(weigh);
								}
							}
						} else {
							menuItem = LoadContext.getMenuItemDao()	.getMenuItemByBarCode(scanCode.getText().toString());
							if (menuItem == null) {
								menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(scanCode.getText().toString());
							}
						}

						// These two lookups use the whole text, so when the weight split found
						// nothing, a code that carries no weight still resolves.
						if (menuItem == null) {
							menuItem = LoadContext.getMenuItemDao()	.getMenuItemByBarCode(scanCode.getText().toString());
						}
						if (menuItem == null) {
							menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(scanCode.getText().toString());
						}
						if (menuItem != null) {
							if (scanCode.getText() != null
									&& !scanCode.getText().toString().isEmpty()) {
								// Marks the pick as coming from the scan field.
								searchingCode = true;
								// Passed as not scanned, so this path still opens the quantity
								// dialog when quantity editing is allowed.
								getSlectedItemInfo(menuItem, false);
								scanCode.setText("");
								scanCode.requestFocus();
								scanCode.setCursorVisible(true);
							}
						} else {
							showResultDialog(scanCode.getText().toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true consumes the editor action whether or not an item was found.
				return true;
			}

		});

		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
									int position, long id) {
				System.out.println("SELECTED POSITION  >>. " + position);
				searchingCode = false;

				// The suggestion is only used for its primary item code; the line added is the
				// item the DAO returns for that code.
				MenuItem selectedmenu = menuItemArrayAdapter.getItem(position);
				if (selectedmenu != null) {
					try {

						menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(selectedmenu.getPrimaryItemCode());

						if (menuItem != null) {

							getSlectedItemInfo(menuItem, false);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});

		addItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewItemDialog();
			}
		});

		// Registering last means the sticky Table and OpenPark delivered during registration find
		// the list, adapter and total view ready for loadOrderTableData.
		registerEvents();

		if (progressBars.isShowing()) {
			progressBars.dismiss();
		}

		scanCode.setText("");
		scanCode.requestFocus();
		scanCode.setCursorVisible(true);

	}

	@Override
	protected void onResume() {
		System.err.println("onResume");
		System.out.println("");

		System.err.println("Checking for Count>>>>"+DeviceUtil.getCount());

		System.err.println("Checking for Category>>>>"+DeviceUtil.getSelectedCategory());

		System.err.println("Checking for Items>>>>"+DeviceUtil.getSelectedItem());

		// an item was picked in the category-wise item screen
		if(DeviceUtil.getCount()!=0){

			DeviceUtil.setCount(0);

			List<MenuItem> menuItems;
			try {
				menuItems = LoadContext.getMenuItemDao().getMenuItemsByCategory(DeviceUtil.getSelectedCategory());
				System.err.println("Checking wise Item Found>>>>>>>>>>>");

				// The first item in the category whose primary code matches, ignoring case, is
				// added.
				for(MenuItem item : menuItems){
					 if(item.getPrimaryItemCode().equalsIgnoreCase(DeviceUtil.getSelectedItem())){
						 System.err.println("Checking wise Item Found>>>>>>>>>>>");
						 getSlectedItemInfo(item, false);
						 break;
				   	 }else{
					 System.err.println("Checking wise Item Not Found>>>>>>>>>>>");
				     }
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		itemListAdapter.notifyDataSetChanged();

		// The grid is reloaded with the first category's items on every resume.
		if (menuCategories != null && menuCategories.size() != 0) {
			loadProducts(menuCategories.get(0).getName());
			System.out.println("HERE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>   Images onresume");
		}

		super.onResume();

		scanCode.setText("");
		scanCode.requestFocus();
		scanCode.setCursorVisible(true);
	}

	/**
	 * Adds menuItem as a new line when no equal line exists; otherwise the existing line absorbs
	 * it through addItem. The table is redrawn in both cases.
	 */
	public void setOrder(MenuItem menuItem) {

		List<MenuItem> temp = new ArrayList<MenuItem>(hashMenuItems);

		int indx = temp.indexOf(menuItem);
		System.out.println("IDX FOR MENU ITEM " + indx);
		if (indx < 0) {
			hashMenuItems.add(menuItem);
			loadOrderTableData();
			return;
		}
		MenuItem tmp = temp.get(temp.indexOf(menuItem));
		System.out.println("IDX FOR MENU ITEM " + indx + "  MENU ITEM "
				+ tmp.getPrimaryItemName());
		if (tmp != null)
			tmp.addItem(menuItem);

		loadOrderTableData();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which closes system windows such as
		// the notification shade that took focus.
		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			this.sendBroadcast(closeDialog);
		}
	}

	/**
	 * Does nothing but warn when the order is empty. Otherwise it starts PaymentActivity with
	 * request code 3, builds a Sale from every line with its options, modifiers, notes, prices,
	 * discount and taxes, adds park code, profit center, dining tables and customer, and posts it
	 * sticky.
	 */
	private void settleButtonActionPerformed() {
		if (hashMenuItems.size() > 0) {

			Sale sale;

			// Cleared here so the SUCCESS reply to this payment can reset the screen, even for an
			// order opened from a park.
			doClear = false;
			Intent completePayment = new Intent(this, PaymentActivity.class);
			// The activity starts only after this handler returns, and the Sale is posted sticky
			// below, so a subscriber that registers later still receives it.
			startActivityForResult(completePayment, 3);

			List<SaleItems> saleItems = new ArrayList<SaleItems>();
			for (MenuItem menuItem : hashMenuItems) {
				SaleItems saleItem = new SaleItems();

				// Each chosen option becomes a sub item with its add-on price as amount and no
				// discount.
				if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions().size() > 0) {
					List<SaleSubItems> subItemsList = new ArrayList<SaleSubItems>();
					for (MenuOption option : menuItem.getMenuOptions()) {
						SaleSubItems saleSubItem = new SaleSubItems();
						saleSubItem.setAmount(option.getAddOnPrice());
						saleSubItem.setDiscount(0.0D);
						saleSubItem.setItemCode(option.getItemCode());
						saleSubItem.setItemName(option.getItemName());
						saleSubItem.setUnitPrice(option.getUnitPrice());
						saleSubItem.setQty(option.getQuantity());
						saleSubItem.setType(option.getType());
						subItemsList.add(saleSubItem);
					}
					saleItem.setSubItems(subItemsList);
				}

				// Only the modifier descriptions are carried into the sale line.
				if (menuItem.getCustomMenuModifiers() != null && menuItem.getCustomMenuModifiers().size() > 0) {
					Collection<ItemModifier> itemModifiers = new ArrayList<ItemModifier>();
					for (CustomMenuModifier menuModifier : menuItem.getCustomMenuModifiers()) {
						ItemModifier itemModifier = new ItemModifier();
						itemModifier.setModifier(menuModifier.getDescription());
						itemModifiers.add(itemModifier);
					}
					saleItem.setCustomizations(itemModifiers);
				}

				saleItem.setNotes(menuItem.getNotes());
				saleItem.setUnitPrice(menuItem.getUnitPrice());
				// Amount is the line price held on the item, with the discount passed separately
				// rather than taken off here.
				saleItem.setAmount(menuItem.getPrice());
				saleItem.setDiscount(menuItem.getDiscountAmount());

				saleItem.setItemCode(menuItem.getPrimaryItemCode());
				saleItem.setItemName(menuItem.getPrimaryItemName());
				saleItem.setQty(menuItem.getQuantity());
				saleItem.setCategory(menuItem.getCategory());
				saleItem.setPricingType(menuItem.getPricingType());
				saleItem.setHsnCode(menuItem.getHsnCode());
				saleItem.setUom(menuItem.getUom());

				saleItem.setTaxItemsMap(menuItem.getTaxItems());

				System.out.println("PRICING TYPE FOR "+ menuItem.getPrimaryItemName() + "   >>>>"+ menuItem.getPricingType());

				saleItems.add(saleItem);
			}
			sale = new Sale();
			System.out.println(list.get(0) + " -------------------------------------" + parkCode);
			sale.setParkCode(parkCode);
			// A non-empty park code marks the Sale as a parked order being settled.
			if (parkCode != null && !parkCode.isEmpty()) {
				sale.setParkOrder(true);
			}

			System.out.println("ProfitCenter>>>" + list.get(0));
			// The first profit center loaded in onCreate; onCreate exits the process when there is
			// none, so list has an entry here.
			sale.setProfitCenter(list.get(0));

			sale.setSaleItems(saleItems);
			// Tables from an event or a parked order win over the intent's table. Each dining
			// table is stamped with its floor name before the list is attached.
			if (tables != null&& tables.getDiningFloor() != null&& tables.getDiningTables() != null) {
				System.out.println("++++++++++++++++++++++++++++1 "+ tables.getDiningFloor().getFloorName() + "   "+ tables.getDiningTables().size());
				for (DiningTable dtable : tables.getDiningTables()) {
					dtable.setFloorName(tables.getDiningFloor().getFloorName());
				}
				sale.setDiningTables(null);
				sale.setDiningTables(tables.getDiningTables());
			} else if (tab != null) {

				System.out.println("++++++++++++++++++++++++++++2 "+ tab.getDiningFloor() + "   "+ tab.getDiningTables());
				// In this branch the terminal code is also set, once per dining table, so with no
				// dining tables the Sale gets neither tables nor terminal code from here.
				for (DiningTable dtable : tab.getDiningTables()) {
					dtable.setFloorName(tab.getDiningFloor().getFloorName());
					sale.setDiningTables(null);
					sale.setDiningTables(tab.getDiningTables());
					sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
					System.err.println(DeviceUtil.getInstance().getTerminal()+ "     "+ tab.getDiningFloor().getFloorName()+ "      sale.getDiningTables     "+ sale.getDiningTables());
				}
			}
			try {
				// Details come from the customer chosen in showCustomerDialog, if any.
				if (getCustomer() != null) {
					sale.setCity(getCustomer().getCity());
					sale.setCustomerCode(getCustomer().getCustomerCode());
					sale.setCustomer(getCustomer().getName());
					sale.setAddress(getCustomer().getAddress());
					sale.setMobileNo(getCustomer().getPhoneNumber());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			EventBus.getDefault().postSticky(sale);
		} else {
			PosToast.getObject().showWarningToast(
					"   Select Items to Settle..   ");
		}
	}

	/**
	 * Takes a Table from EventBus only when it has a floor with dining tables; other Table events
	 * leave tables unchanged.
	 */
	public void onEvent(Table table) {

		System.out.println("TABLE EVENT CALLED");

		if (table != null && table.getDiningFloor() != null
				&& table.getDiningFloor().getDiningTables() != null) {
			tables = null;
			tables = table;
			System.out.println(tables.getDiningTables().size()
					+ "   Event Received from TABLE SELECTION LAYOUT "
					+ tables.getDiningFloor().getFloorName());
		}

	}

	/**
	 * Handles every activity reply: the grid is reloaded first, then the request code picks the
	 * action, namely create-category, sub-category or item screens after a manager login (122,
	 * 123, 124), payment (3), approved deletion (RESULT), scanner results (1) and a newly created
	 * item (20).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {

			// RESULT_OK is -1, so the string comparisons with "-1" below test for an OK reply.
			String resultValue = resultCode + "";

			if (menuCategories != null && menuCategories.size() != 0) {
				loadProducts(menuCategories.get(0).getName());
				System.out.println("HERE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>   Images ");
			}

			System.err.println(resultValue + "   result  " + resultCode + "  "+ requestCode);

			if (resultValue.equalsIgnoreCase("-1") && requestCode == 122) {
				Intent category = new Intent(OrdersActivity.this,	CreateCategoryActivity.class);

				startActivity(category);

			} else if (resultValue.equalsIgnoreCase("-1") && requestCode == 123) {
				final Intent subCat = new Intent(OrdersActivity.this,CreateSubCategoryActivity.class);
				subCat.putExtra("category", subcategories_selected);
				System.err.println("%^&*  "
						+ subCat.getExtras().getString("category", ""));
				startActivity(subCat);

			} else if (resultValue.equalsIgnoreCase("-1") && requestCode == 124) {
				final Intent subCat = new Intent(OrdersActivity.this,CreateItemActivity.class);
				// The new item's category comes from the menuItem field last set by a search pick;
				// when the category is a sub category, its parent category goes along too.
				subCat.putExtra("category", menuItem.getCategory());
				if (subcategories != null && subcategories.size() > 0) {
					subCat.putExtra("isParent", false);
					System.err.println(subcategories.contains(menuItem.getCategory()) + menuItem.getCategory());
					System.err.println(subcategories.size()	+ "   menuItem.getCategory()");
					for (MenuSubcategory subs : subcategories) {

						if (subs.getName().equalsIgnoreCase(menuItem.getCategory())) {
							subCat.putExtra("parent_category", subs.getCategory());
						}
					}

				} else {
					subCat.putExtra("isParent", true);
				}
				System.err.println("%^&*item  " + subCat.getExtras().getString("category", ""));
				startActivity(subCat);

			} else {

				System.out.println("HERE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>   "+ resultCode);

				if (requestCode == 3) {
					// Only an OK reply whose MESSAGE is SUCCESS clears the order; any other
					// payment reply leaves it as it was.
					if (resultCode == Activity.RESULT_OK&& data.getStringExtra("MESSAGE").equalsIgnoreCase("SUCCESS")) {
						reset("SUCCESS");
						System.out.println("HERE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					}
				} else if (resultValue.equalsIgnoreCase("-1") && requestCode == RESULT) {

					// manager approved deleting a parked item
					System.out.println(resultValue + "   HERE >>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<< " + requestCode);

					// Same removal as the unparked delete path in the popup, applied to the line
					// saved before the manager login.
					result.setQuantity(1);
					result.setPrice(result.getUnitPrice() * result.getQuantity());
					hashMenuItems.remove(result);
					loadOrderTableData();

				}

				if (requestCode == 1) {

					if (data != null) {

						String message1 = null;

						// SUNMI returns a list of TYPE/VALUE maps; each VALUE overwrites the last,
						// so the last code in the list is used.
						if(DeviceUtil.getInstance().getDeviceName().contains("SUNMI")) {
							ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) data.getExtras().getSerializable("data");
							for (HashMap<String, String> map : list) {
								Log.i("sunmi", map.get("TYPE"));
								Log.i("sunmi", map.get("VALUE"));
								System.out.println("Result Value::::" + map.get("VALUE"));
								message1 = map.get("VALUE");
							}

						}else if(DeviceUtil.getInstance().getBarcodeScannerType().equalsIgnoreCase("MOBILE")){
							message1 = data.getStringExtra("ITEMCODE");
							System.out.println("ITEMCODE:::::" + message1);
						}else{
							if(DeviceUtil.getInstance().getDeviceName().contains("Newland")){
								message1 = data.getStringExtra("ITEMCODE");
								System.out.println("ITEMCODE:::::" + message1);
							}
						}


						MenuItem menuItem = null;

						// Same barcode-weight split and lookups as the scan field, applied to the
						// scanner's code.
						if (DeviceUtil.getInstance().isBarcodeWeights()) {
							int barWeightLength = DeviceUtil.getInstance()
									.getWeightLength();
							String weightVal = StringUtils.right(message1,barWeightLength);
							String code1 = StringUtils.left(message1,(message1.length() - barWeightLength));
							menuItem = LoadContext.getMenuItemDao().getMenuItemByBarCode(code1);

							if (menuItem == null) {
								menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(code1);
							}

							if (menuItem != null) {
								if (menuItem.getUom().equalsIgnoreCase("KG")) {
									double weigh = Double.parseDouble(weightVal)/ 1000;
									menuItem.setQuantity(weigh);
								}
							}
						} else {
							menuItem = LoadContext.getMenuItemDao().getMenuItemByBarCode(message1);
							if (menuItem == null) {
								menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(message1);
							}
						}

						if (menuItem == null) {
							menuItem = LoadContext.getMenuItemDao().getMenuItemByBarCode(message1);
						}
						if (menuItem == null) {
							menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(message1);
						}
						if (menuItem != null) {

							System.out.println("Item Found>>>>>");

								// Passed as scanned, so the quantity dialog is skipped and the
								// table is redrawn at once; a beep and a toast with name, quantity
								// and unit confirm the add.
								getSlectedItemInfo(menuItem, true);
								playBeep();
								Toast.makeText(this, menuItem.getPrimaryItemName() + "( " + menuItem.getQuantity() + " ) " + menuItem.getUom() + " added", Toast.LENGTH_SHORT).show();
								// keep scanning with the camera scanner
								if (DeviceUtil.getInstance().getBarcodeScannerType().equalsIgnoreCase("MOBILE")) {
									Intent intent = new Intent(OrdersActivity.this, ScannerActivity.class);
									startActivityForResult(intent, 1);
								}

						} else {

							System.out.println("Item Not Found>>>>>");

							showResultDialog(message1);

						}
					}else{
						System.err.println("^&^&^& NULL DATA");
					}

				} else if (requestCode == 20) {

					System.out.println("Comming:::::20");

					// A fresh adapter is fetched after an item was created, so the new item is
					// offered in the search box.
					menuItemArrayAdapter = getMenuItems();
					autoCompleteTextView.setAdapter(menuItemArrayAdapter);
					autoCompleteTextView.setThreshold(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Forwards the string to reset, which acts only on SUCCESS.
	 */
	public void onEvent(String result) {
		System.out.println("RESULT EVENT CALLED");
		reset(result);
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

	/**
	 * On SUCCESS with doClear false, empties the order and its rows, zeroes the total, closes the
	 * scale connection when enabled, and finishes with RESULT_OK, result 2 and MESSAGE RELOAD.
	 * Other strings, or doClear true, change nothing.
	 */
	private void reset(String result) {
		try {
			System.out.println("GOT RESULT FROM ACTIVITY " + result);
			if (result.equalsIgnoreCase("SUCCESS") && !doClear) {
				parkCode = "";
				hashMenuItems.clear();
				fillMaps.clear();
				totalTextView.setText("  00.00");
				itemListAdapter.notifyDataSetChanged();
				System.out.println("Data cleared...");
				System.out.println("Data CLEARED....");
				Intent intent = new Intent();
				intent.putExtra("result", 2);
				intent.putExtra("MESSAGE", "RELOAD");
				if(DeviceUtil.getInstance().isEnableWeighingScale()) {
					closeBT();
				}
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synthetic entry for the end of the category bar; its name is matched by text in the bar and
	 * in cleatSelection, so those checks must change with it.
	 */
	public MenuCategory addCategory() {
		MenuCategory menuCategory = new MenuCategory();
		menuCategory.setName("+ add category");
		menuCategory.setActive(true);
		menuCategory.setHide(false);
		return menuCategory;
	}

	/**
	 * With item delete disabled, a fresh order is emptied at once after each line is reset to
	 * quantity 1 and its unit price, and a parked order only gets a warning. Otherwise a
	 * confirmation dialog clears everything, parked lines included.
	 */
	private void clear() {

		if (DeviceUtil.getInstance().isDisableItemDelete()) {
			if (!isParkedOrder) {
				for (MenuItem menuItem : hashMenuItems) {
					menuItem.setQuantity(1);
					menuItem.setPrice(menuItem.getUnitPrice()
							* menuItem.getQuantity());
				}
				hashMenuItems.clear();
				fillMaps.clear();
				totalTextView.setText("  00.00");
				itemListAdapter.notifyDataSetChanged();
				System.out.println("Data cleared...");
			} else {
				PosToast.getObject().showWarningToast(
						"Parked Order cannot be cleared...");
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Clear All....");
			builder.setMessage("Do you want to clear all items????");
			builder.setCancelable(false);
			builder.setPositiveButton("Clear All",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {

							hashMenuItems.clear();
							fillMaps.clear();
							totalTextView.setText("  00.00");
							itemListAdapter.notifyDataSetChanged();
							System.out.println("Data cleared...");

						}
					});

			builder.setNeutralButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog filterAlert = builder.create();

			filterAlert.show();
		}
	}

	/**
	 * Synthetic last entry of the sub-category popup, matched by its name when clicked.
	 */
	public MenuSubcategory addSubCategory(String category) {
		MenuSubcategory menuSubcategory = new MenuSubcategory();
		menuSubcategory.setName("+ add sub category");
		menuSubcategory.setId(785L);
		menuSubcategory.setCategory(category);
		menuSubcategory.setHide(false);
		menuSubcategory.setActive(true);
		return menuSubcategory;
	}


	/**
	 * Loads the category's sub categories, appends the add entry, and fills and shows the popup
	 * under v. Picking the add entry opens sub-category creation, behind a manager login with
	 * request code 123 when menu creation needs it; picking any other entry loads that sub
	 * category's items.
	 */
	private void showSubcategoryMenu(String categoryName, final View v) {

		System.out.println("HAS SUBCATEGORIES");

		try {

			subcategories = LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory(categoryName);
			subcategories.add(addSubCategory(categoryName));
			System.out.println(" SUBCATEGORIES" + subcategories);
			if (subcategories != null && subcategories.size() > 0) {

				System.out.println(" SUBCATEGORIES" + subcategories.size());

				// Earlier entries are removed so the popup lists only this category's sub
				// categories.
				subCategoryAction.removeAllViews();
				for (MenuSubcategory menuSubcategory : subcategories) {
					ActionItem saveItem = new ActionItem(0, "");

					// The add entry is shown in lower case and real sub categories in upper case,
					// each padded with four spaces.
					if (menuSubcategory.getName().equalsIgnoreCase("+ add sub category")) {
						saveItem.setTitle(menuSubcategory.getName().toLowerCase() + "    ");
					} else {
						saveItem.setTitle(menuSubcategory.getName().toUpperCase() + "    ");
					}

					subCategoryAction.addActionItem(saveItem);
				}

				final int[] xy_pos = new int[2];

				v.getLocationOnScreen(xy_pos);
				final int view_pos_x = xy_pos[0];
				final int view_pos_y = xy_pos[1];
				System.err.println("#########   " + view_pos_x + "    ----"
						+ "     " + view_pos_y);
				subCategoryAction.show1(v);

			}

			subCategoryAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos,int actionId) {
					System.out.println(subcategories.get(actionId).getName()+ "  >>>>>>>");

					if (subcategories.get(pos).getName().equalsIgnoreCase("+ add sub category")) {

						if (DeviceUtil.getInstance().isPrefAllowMenuCreate()) {

							// Kept in a field because onActivityResult needs the category once the
							// manager login for request code 123 returns.
							subcategories_selected = subcategories.get(pos).getCategory();
							Intent intent = new Intent(context,
									SecLoginDailog.class);
							intent.putExtra("userName", "");
							intent.putExtra("disableUser", false);
							intent.putExtra("check_manager", true);
							startActivityForResult(intent, 123);

						} else {
							final Intent subCat = new Intent(
									OrdersActivity.this,
									CreateSubCategoryActivity.class);
							subCat.putExtra("category",
									subcategories.get(pos).getCategory());
							System.err.println("%^&*  "
									+ subCat.getExtras().getString("category",
									""));
							startActivity(subCat);
						}
					} else {

						loadProducts(subcategories.get(pos).getName());
					}
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * A new ItemAdapter for the category or sub category name replaces the grid's adapter on each
	 * call.
	 */
	private void loadProducts(String category) {

        itemAdapter = new ItemAdapter(this, category);
        ((android.widget.GridView) findViewById(R.id.item_grid)).setAdapter(itemAdapter);
		AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
	}

	/**
	 * Builds one horizontally scrolling row with a view per category, in DAO order followed by the
	 * add entry. A click highlights the category and then creates a category, opens its
	 * sub-category popup, or loads its items.
	 */
	private void initializeMenuCategoryLayout() {

		int count = menuCategories.size();
		HorizontalScrollView rowCategory = new HorizontalScrollView(this);
		rowCategory.setVerticalScrollBarEnabled(false);
		rowCategory.setHorizontalScrollBarEnabled(false);

		rowCategory.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TableRow row = new TableRow(this);
		ViewGroup.LayoutParams trParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(trParam);

		for (int i = 0; i < count; i++) {
			final MenuCategory menuCategory = menuCategories.get(i);
			final LinearLayout l = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.activity_category, null);

			DeviceUtil.getInstance().getCategoryHeight();
			DeviceUtil.getInstance().getCategoryWidth();

			final TextView textView = (TextView) l
					.findViewById(R.id.category_itemname);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// Names are shown upper case with two trailing spaces; the comparison below and the
			// trim in cleatSelection depend on that padding.
			textView.setText(menuCategory.getName().toUpperCase() + "  ");

			if (menuCategory.getName().equalsIgnoreCase("+ add category")) {
				textView.setTextColor(Color.rgb(233,212,96)); 
				textView.setText(menuCategory.getName().toLowerCase() + "  ");
			}

			if (textView.getText().toString().equalsIgnoreCase(menuCategories.get(0).getName() + "  ")) {
				l.performClick();
			}

			l.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					cleatSelection();
					textView.setTextColor(Color.BLACK);

					// The add entry goes to category creation, behind a manager login with request
					// code 122 when menu creation needs it.
					if (menuCategory.getName().equalsIgnoreCase("+ add category")) {

						if (DeviceUtil.getInstance().isPrefAllowMenuCreate()) {
							Intent intent = new Intent(context,
									SecLoginDailog.class);
							intent.putExtra("userName", "");
							intent.putExtra("disableUser", false);
							intent.putExtra("check_manager", true);
							startActivityForResult(intent, 122);

						} else {
							Intent category = new Intent(OrdersActivity.this,CreateCategoryActivity.class);

							startActivity(category);
						}

					}

					if (menuCategory.isHasSubCategory()) {
						showSubcategoryMenu(menuCategory.getName(), l);
					} else {
						// Sub categories of the previous category are dropped so request code 124
						// does not treat this category as a sub category.
						if (subcategories != null&& subcategories.size() > 0) {
							subcategories.clear();
						}
						loadProducts(menuCategory.getName());
					}

					// Remembered so cleatSelection can restore its colour at the next click.
					oldcatergory = textView;

				}

			});

			row.addView(l, i);
		}

		rowCategory.addView(row);
		((ViewGroup) findViewById(R.id.category_bar)).addView(rowCategory);
	}

	/**
	 * Finds the first line with the same primary item code and copies unit price, price and
	 * quantity from menuItem; when the units differ the unit is replaced too. It does not redraw
	 * the table.
	 */
	public void updateMenuItem(MenuItem menuItem) {
		System.out.println("UPDATABLE ITEM "
				+ menuItem.getPrimaryItemCode() + "   "
				+ menuItem.getUom());
		for (MenuItem mItem : hashMenuItems) {

			System.out.println("IN LIST " + mItem.getPrimaryItemCode()
					+ "    " + mItem.getUom());

			if (mItem.getPrimaryItemCode().equals(menuItem.getPrimaryItemCode())) {

				if (mItem.getUom().equals(menuItem.getUom())) {

					System.out.println("MATCH FOUND.....");
					mItem.setUnitPrice(menuItem.getUnitPrice());
					mItem.setPrice(menuItem.getPrice());
					mItem.setQuantity(menuItem.getQuantity());
				} else {
					mItem.setUom(menuItem.getUom());
					mItem.setUnitPrice(menuItem.getUnitPrice());
					mItem.setPrice(menuItem.getPrice());
					mItem.setQuantity(menuItem.getQuantity());
				}

				break;
			}

		}
	}

	/**
	 * Loads a parked order: lines with the same item code and unit are merged, added to the order
	 * and drawn, doClear is set so a later SUCCESS string does not reset the screen, and the
	 * parked dining tables and floor go into tables for settlement.
	 */
	public void onEvent(OpenPark openPark) {

		isfromparked = true;
		System.out.println("OpenPark EVENT CALLED");

		try {
			if (openPark != null && openPark.getParkCode() != null) {
				if (!openPark.getParkCode().isEmpty()) {
					System.out.println("Got EVENT FROM MENU ACTVITY WITH SALE ID "
							+ openPark.getParkCode() + "  ");
					parkCode = openPark.getParkCode();

					// merge parked lines with the same item code and unit
					Map<String, MenuItem> temp = new HashMap<String, MenuItem>();
					for (MenuItem mItem : openPark.getMenuItems()) {
						if (temp.get(mItem.getPrimaryItemCode() + ","
								+ mItem.getUom()) == null) {
							temp.put(
									mItem.getPrimaryItemCode() + ","
											+ mItem.getUom(), mItem);

						} else {
							MenuItem item = temp.get(mItem
									.getPrimaryItemCode()
									+ ","
									+ mItem.getUom());

							item.setQuantity(item.getQuantity()
									+ mItem.getQuantity());
							item.setPrice(item.getQuantity()
									* item.getUnitPrice());

							temp.put(
									item.getPrimaryItemCode() + ","
											+ item.getUom(), item);

						}
					}

					// Merged lines are added to the existing order rather than replacing it.
					hashMenuItems.addAll(temp.values());

					loadOrderTableData();

					doClear = true;
					if (tables == null) {
						tables = new Table();
					}
					tables.setDiningTables(openPark.getDiningTables());
					tables.setDiningFloor(openPark.getDiningFloor());
				}
			} else {
				// An event without a park code only clears doClear.
				System.out.println("doClear");
				doClear = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		// Sticky Table and OpenPark events are dropped only when dining selection and parking are
		// both enabled; otherwise they stay with EventBus and are delivered again to the next
		// screen that registers for them.
		if (DeviceUtil.getInstance().isAllowDiningSelection()
				&& DeviceUtil.getInstance().isAllowPark()) {
			try {
				EventBus.getDefault().removeStickyEvent(OpenPark.class);
				EventBus.getDefault().removeStickyEvent(Table.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
		System.out.println("ORDERS ACTIVITY STOPPED");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println("ORDERS ACTIVITY DESTROYED");
		// The scale connection is closed here as well as in reset, since reset runs only after a
		// SUCCESS.
		if (DeviceUtil.getInstance().isEnableWeighingScale()) {
			try {
				closeBT();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		EventBus.getDefault().unregister(this);
		// Sticky events are removed under the same two settings.
		if (DeviceUtil.getInstance().isAllowDiningSelection()
				&& DeviceUtil.getInstance().isAllowPark()) {
			try {
				EventBus.getDefault().removeStickyEvent(OpenPark.class);
				EventBus.getDefault().removeStickyEvent(Table.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Undoes the last row highlight and restores the last category's text colour, gold for the add
	 * entry and white for the rest; the text is trimmed because category names carry trailing
	 * spaces.
	 */
	private void cleatSelection() {
		if (oldSelection != null) {

			oldSelection.setBackgroundColor(Color.parseColor("#00000000"));
		}
		if (oldcatergory != null) {
			System.err.println("oldcatergory.getText().toString()  "+oldcatergory.getText().toString());
			if(oldcatergory.getText().toString().trim().equalsIgnoreCase("+ add category")){
				oldcatergory.setTextColor(Color.rgb(233,212,96));
			}else{
				oldcatergory.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Asks whether to change the item's picture and on Yes opens ImagePickerDialog with the item's
	 * image, name, code and unit price; a null image is sent as an empty string.
	 */
	public void showImagePickerDialog(final MenuItem menuItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(menuItem.getPrimaryItemName());
		builder.setMessage("\tDo you want to change image??? ");
		builder.setCancelable(false);
		builder.setNeutralButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.cancel();
					}
				});

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.cancel();
						Intent intent = new Intent(
								OrdersActivity.this,
								ImagePickerDialog.class);
						if (menuItem.getImage() != null) {
							intent.putExtra("image",
									menuItem.getImage());
						} else {
							intent.putExtra("image", "");
						}
						intent.putExtra("name",
								menuItem.getPrimaryItemName());
						intent.putExtra("code",
								menuItem.getPrimaryItemCode());
						intent.putExtra("price", ""
								+ menuItem.getUnitPrice());
						startActivity(intent);
					}
				});

		AlertDialog noAlert = builder.create();
		noAlert.show();
	}


	/**
	 * Rebuilds fillMaps and addedItms from hashMenuItems and shows the total. Each row holds
	 * quantity with unit, code, name cut to charLength, line total after discount, and a sub text
	 * of modifiers, notes and options with their prices.
	 */
	public void loadOrderTableData() {

		if(charLength == 0){
				charLength = 18;
		}
		fillMaps.clear();
		addedItms.clear();
		double total = 0;
		for (MenuItem menuItem : hashMenuItems) {
			addedItms.add(menuItem);
			System.err.println(" im here "+hashMenuItems.size());
			Map<String, String> fillMap = new LinkedHashMap<String, String>();
			if (menuItem.isParked()) {
				fillMap.put("state", "prkd");
			} else {
				fillMap.put("state", "");
			}

			System.out.println("quantity::::"+menuItem.getQuantity());
			// The quantity's decimal text is split at the point: 2.0 gives "2" and "0", so the row
			// shows "2 (KG)", while 1.5 keeps the fraction and shows "1.5 (KG)".
			String value = menuItem.getQuantity()+"";
			String[] qty = value.split("\\.");
			String decimal = qty[0];

			double decimal_value = Double.parseDouble(qty[1]);

			// whole quantities are shown without the fraction
			if (decimal_value == 0) {
				System.err.println("menu.getUom() if " +menuItem.getUom());

				fillMap.put("qty", decimal+ " ("+menuItem.getUom() + ")");
			} else {

				System.err.println("menu.getUom() else " +menuItem.getUom());

				fillMap.put("qty", menuItem.getQuantity()+ " ("+menuItem.getUom() + ")");
			}
			fillMap.put("hsn", menuItem.getPrimaryItemCode() != null ? menuItem
					.getPrimaryItemCode() : "");
			// Names longer than charLength are cut to charLength minus one characters, e.g. a
			// 25-character name with the default 18 shows its first 17.
			fillMap.put("item", menuItem.getPrimaryItemName().length() > charLength
							? menuItem.getPrimaryItemName().substring(0, charLength - 1)
							: menuItem.getPrimaryItemName());
			// The row total is quantity times unit price less the discount, e.g. 3 × 40 less 20
			// shows 100.00; the order total adds the same amount.
			if(menuItem.getDiscountAmount() !=0.0){
				double amount = (menuItem.getQuantity() * menuItem.getUnitPrice()) - menuItem.getDiscountAmount();
				fillMap.put("total", String.format("%.2f", amount));
			}else{
				fillMap.put("total", String.format("%.2f", (menuItem.getQuantity() * menuItem.getUnitPrice())));
			}
			total += (menuItem.getQuantity() * menuItem.getUnitPrice())-menuItem.getDiscountAmount();

			StringBuilder orderItemName = new StringBuilder();
			StringBuilder orderItemPrice = new StringBuilder();

			if (menuItem.getCustomMenuModifiers() != null
					&& menuItem.getCustomMenuModifiers().size() > 0) {
				int counter2 = 0;
				for (CustomMenuModifier menuModifier : menuItem
						.getCustomMenuModifiers()) {
					// Every modifier but the first is preceded by a comma, and each is followed by
					// a newline, so two modifiers read "A\n,B\n".
					if (counter2 > 0
							&& counter2 < menuItem.getCustomMenuModifiers()
							.size()) {
						orderItemName.append(",");
					}
					orderItemName.append(menuModifier.getDescription());
					orderItemPrice.append("");
					orderItemName.append("\n");
					orderItemPrice.append("\n");
					counter2++;
				}
			}

			if (menuItem.getNotes() != null && !menuItem.getNotes().isEmpty()) {
				if (!orderItemName.toString().isEmpty()) {
					orderItemName.append("\n");
					orderItemPrice.append("\n");
				}

				orderItemName.append(menuItem.getNotes());
				orderItemPrice.append("");
			}

			// Each option goes on its own line as "(quantity) name" with its quantity times add-on
			// price in the price column; that amount is added to the order total but not to the
			// row total.
			if (menuItem.getMenuOptions() != null
					&& menuItem.getMenuOptions().size() > 0) {
				for (MenuOption menuModifier : menuItem
						.getMenuOptions()) {
					if (!orderItemName.toString().isEmpty()) {
						orderItemName.append("\n");
						orderItemPrice.append("\n");
					}
					orderItemName.append("(" + menuModifier.getQuantity() + ") "
							+ menuModifier.getItemName());
					orderItemPrice.append(String.format("%.2f", (menuModifier.getQuantity() * menuModifier
							.getAddOnPrice())));
					total += menuModifier.getQuantity()
							* menuModifier.getAddOnPrice();
				}
			}

			// Sub item keys are only set when there is sub text, so rows without it leave those
			// views unbound.
			if(!orderItemName.toString().isEmpty()){
				System.out.println(orderItemName.toString() + " ======= "
						+ orderItemPrice.toString());

				fillMap.put("subitem", orderItemName.toString());
				fillMap.put("subprice", orderItemPrice.toString());
			}

			fillMaps.add(fillMap);

		}
		System.out.println("Refreshing Table  ");
		if (itemListAdapter != null) {

			itemListAdapter.notifyDataSetChanged();
		}

		totalTextView.setText(String.format("%.2f", total));

		for(MenuItem item : hashMenuItems){
			System.err.println("hashMenuItems check 1 "+item.getPrimaryItemName()+"  "+item.getQuantity()+"  "+item.getUom());
		}

	}

	private SimpleAdapter itemListAdapter;
	ShowcaseView sv;

	/**
	 * View.setAlpha exists only from Honeycomb on; older devices keep full opacity.
	 */
	private void setAlpha(float value, View... views) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			for (View v : views) {
				v.setAlpha(value);
			}
		}
	}

	/**
	 * Builds a showcase that walks through item taps, the Clear button and the Settle button; each
	 * click runs the case for counter and then advances it. Case 3 hides the showcase, re-enables
	 * both buttons and calls Constants.isFirstTime.
	 */
	public void showWalkThrough() {
		counter = 1;

		setAlpha(0.1f, clearButton, settleButton);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		int margin = 20;
		lps.setMargins(margin, margin, margin, margin);

		showcaseView = new ShowcaseView.Builder(this)
				.withMaterialShowcase()
				.setStyle(R.style.CustomShowcaseTheme2)
				.setContentTitle("Click on Items to add")
				.setContentText("One quantity for each click")
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						switch (counter) {
							case 1:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(clearButton), true);
								showcaseView.setContentTitle("Click on Clear Button to clear all added items");
								showcaseView.setContentText("check hide button and clear each item manually");
								setAlpha(0.1f, parkButton, settleButton);
								showcaseView.setButtonText("Got It");
								setAlpha(1f, clearButton);
								showcaseView.setHideOnTouchOutside(false);
								clearButton.setEnabled(false);
								showcaseView.setButtonPosition(WalkThrough.setBottom());
								break;

							case 2:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(settleButton), true);
								showcaseView.setContentTitle("Click on Settle Button to go to checkout page");
								setAlpha(1f,clearButton, settleButton);
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Close");
								settleButton.setEnabled(false);
								showcaseView.setButtonPosition(WalkThrough.setBottom());
								break;

							case 3:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setTarget(Target.NONE);
								showcaseView.hide();
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Got It");
								setAlpha(1f, clearButton, settleButton);
								settleButton.setEnabled(true);
								clearButton.setEnabled(true);
								Constants.isFirstTime(context);
								break;

							default:
								break;
						}

						counter++;

					}
				}).build();

		showcaseView.setButtonText(getString(R.string.next));

	}

	/**
	 * Offers to create the missing item; CreateItemActivity gets the code and its reply with
	 * request code 20 refreshes the search adapter.
	 */
	private void showResultDialog(final String itemCode) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert....");
		builder.setMessage("Item Not Found!!!");
		builder.setCancelable(false);
		builder.setPositiveButton("CreateItem",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						final Intent item = new Intent(OrdersActivity.this,CreateItemActivity.class);
						item.putExtra("itemCode", itemCode);
						startActivityForResult(item, 20);
						dialog.cancel();
					}
				});

		builder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog1 = builder.create();
		alertDialog1.show();
	}

	/**
	 * Shown when launching the scanner fails.
	 */
	private void showResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert!!!");
		builder.setMessage("Please Change Scanner Type");
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();
			}

		});
		AlertDialog alertDialog1 = builder.create();
		alertDialog1.show();
	}

	/**
	 * Adds the suggestion at position in the search adapter. Items with side items, drinks or
	 * customization go to the customization dialog, items with several prices to the price-type
	 * dialog, configured custom codes to a name and price prompt, and the rest are merged into the
	 * order, one more unit per pick.
	 */
	public void getSlectedItemInfo(int position) {

		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			final MenuItem finalSelectedmenu = menuItemArrayAdapter.getItem(position);

			System.err.println(finalSelectedmenu.getQuantity()+"  getSlectedItemInfo  "+finalSelectedmenu.getPrimaryItemName());

			if (finalSelectedmenu != null) {
				// Clears whichever box the pick came from.
				if (searchingCode) {
					scanCode.setText("");
				} else {
					autoCompleteTextView.setText("");
				}

				imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

				if (finalSelectedmenu.getNoOfSideItems() > 0 || finalSelectedmenu.getNoOfDrinks() > 0 || finalSelectedmenu.isAllowCustomization()) {

					if (menuCustomizationDialog == null) {
						menuCustomizationDialog = new MenuCustomizationDialog(context);
					}
					menuCustomizationDialog.setMenuItem(finalSelectedmenu, hashMenuItems, this);
					menuCustomizationDialog.show();

				} else {
					System.out.println("Adding items "+ finalSelectedmenu.getPrimaryItemName() + " >>>  "+ finalSelectedmenu.getProductPrices());

					if (finalSelectedmenu.getProductPrices() != null && finalSelectedmenu.getProductPrices().size() > 0) {

						if (multiPricingTypeSelectionDialog == null) {
							multiPricingTypeSelectionDialog = new MultiPricingTypeSelectionDialog(context);
						}
						multiPricingTypeSelectionDialog.setOrderItem(finalSelectedmenu, this, false);
					} else {
						// A configured custom code prompts for a name and a price; a price that is
						// not a number shows a toast and adds nothing.
						if(DeviceUtil.getInstance().isAllowCustomItems() && DeviceUtil.getInstance().getCustomItemCodes().contains(finalSelectedmenu.getPrimaryItemCode())){
							LayoutInflater li = LayoutInflater.from(this);
							final View promptsView = li.inflate(R.layout.activity_custom_item_prompt,	null);
							AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
							alertDialogBuilder.setView(promptsView);
							final EditText itemNameEditText = (EditText) promptsView.findViewById(R.id.itemName);
							final EditText priceEditText = (EditText) promptsView.findViewById(R.id.unitPrice);

							alertDialogBuilder.setCancelable(false).setPositiveButton("Add",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											double unitPrice;
											try {
												unitPrice = Double.parseDouble(priceEditText.getText().toString());
											} catch (NumberFormatException e) {
												Toast.makeText(getApplicationContext(), "Please Enter Valid Price", Toast.LENGTH_LONG).show();
												return;
											}
											finalSelectedmenu.setPrimaryItemName(itemNameEditText.getText().toString());
											finalSelectedmenu.setUnitPrice(unitPrice);
											hashMenuItems.add(finalSelectedmenu);
											if(DeviceUtil.getInstance().isPrefAllowEditQty()) {
												for (final MenuItem item : hashMenuItems) {
													if (item.getPrimaryItemCode().equalsIgnoreCase(finalSelectedmenu.getPrimaryItemCode())) {
														selectedMenuItem = finalSelectedmenu;
														changeQuantityDialog.showQtyDialog(item, OrdersActivity.this);
														System.err.println("showQtyDialog ddff  4");
													}
												}
											}else{
												loadOrderTableData();
											}
										}
									})
									.setNegativeButton("Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id) {
													dialog.cancel();
												}
											});

							android.app.AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}else {
							System.err.println(" im here " + hashMenuItems.size());

							for (MenuItem item : hashMenuItems) {
								System.err.println("hashMenuItems check 2 " + item.getPrimaryItemName() + "  " + item.getQuantity() + "  " + item.getUom());
							}

							// An equal line gains one unit and its price is recomputed; removing
							// and re-adding it moves it to the end of the set, so it shows as the
							// last row.
							if (hashMenuItems.contains(finalSelectedmenu)) {
								List<MenuItem> temp = new ArrayList<MenuItem>(hashMenuItems);

								int idx = temp.indexOf(finalSelectedmenu);
								MenuItem temp1 = temp.get(idx);
								System.err.println(" MATCH FOUND " + finalSelectedmenu.getQuantity() + " temp.getQuantity() " + temp1.getQuantity());
								temp1.setQuantity(temp1.getQuantity() + 1);
								temp1.setPrice(temp1.getQuantity() * temp1.getUnitPrice());
								hashMenuItems.remove(finalSelectedmenu);
								hashMenuItems.add(temp1);
								System.err.println(" MATCH FOUND " + finalSelectedmenu.getQuantity() + " temp.getQuantity() " + temp1.getQuantity());

							} else {
								hashMenuItems.add(finalSelectedmenu);
							}

							System.err.println(" im here " + hashMenuItems.size());

							// With quantity editing allowed, the quantity dialog opens for each
							// line with the same primary code, and the table is not redrawn here.
							if (DeviceUtil.getInstance().isPrefAllowEditQty()) {
								for (final MenuItem item : hashMenuItems) {
									if (item.getPrimaryItemCode().equalsIgnoreCase(finalSelectedmenu.getPrimaryItemCode())) {
										selectedMenuItem = finalSelectedmenu;
										changeQuantityDialog.showQtyDialog(item, OrdersActivity.this);
										System.err.println("showQtyDialog ddff  3");
									}
								}
							} else {
								loadOrderTableData();
							}
						}


					}
				}

			} else {
				PosToast.getObject().showWarningToast("Invalid entry!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same routing as the position-based version for an item already in hand. A merged line gains
	 * the item's own quantity instead of one, and scanned items skip the quantity dialog.
	 */
	public void getSlectedItemInfo(MenuItem menuItem, boolean isScanned) {
		final MenuItem finalSelectedmenu = menuItem;

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (finalSelectedmenu != null) {
			autoCompleteTextView.setText("");
			imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

			if (finalSelectedmenu.getNoOfSideItems() > 0 || finalSelectedmenu.getNoOfDrinks() > 0 || finalSelectedmenu.isAllowCustomization()) {

				if (menuCustomizationDialog == null) {
					menuCustomizationDialog = new MenuCustomizationDialog(context);
				}

				menuCustomizationDialog.setMenuItem(finalSelectedmenu, hashMenuItems, this);
				menuCustomizationDialog.show();

			} else {
				System.out.println("Adding items "+ finalSelectedmenu.getPrimaryItemName() + " >>>  "+ finalSelectedmenu.getProductPrices());

				if (finalSelectedmenu.getProductPrices() != null	&& finalSelectedmenu.getProductPrices().size() > 0) {

					if (multiPricingTypeSelectionDialog == null) {
						multiPricingTypeSelectionDialog = new MultiPricingTypeSelectionDialog(context);
					}
					multiPricingTypeSelectionDialog.setOrderItem(finalSelectedmenu, this, false);

				} else {
					if (DeviceUtil.getInstance().isAllowCustomItems() && DeviceUtil.getInstance().getCustomItemCodes().contains(finalSelectedmenu.getPrimaryItemCode())) {
						LayoutInflater li = LayoutInflater.from(this);
						final View promptsView = li.inflate(R.layout.activity_custom_item_prompt, null);
						AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
						alertDialogBuilder.setView(promptsView);
						final EditText itemNameEditText = (EditText) promptsView.findViewById(R.id.itemName);
						final EditText priceEditText = (EditText) promptsView.findViewById(R.id.unitPrice);

						alertDialogBuilder.setCancelable(false).setPositiveButton("Add",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												double unitPrice;
												try {
													unitPrice = Double.parseDouble(priceEditText.getText().toString());
												} catch (NumberFormatException e) {
													Toast.makeText(getApplicationContext(), "Please Enter Valid Price", Toast.LENGTH_LONG).show();
													return;
												}
												finalSelectedmenu.setPrimaryItemName(itemNameEditText.getText().toString());
												finalSelectedmenu.setUnitPrice(unitPrice);
												hashMenuItems.add(finalSelectedmenu);
												if (DeviceUtil.getInstance().isPrefAllowEditQty()) {
													for (final MenuItem item : hashMenuItems) {
														if (item.getPrimaryItemCode().equalsIgnoreCase(finalSelectedmenu.getPrimaryItemCode())) {
															selectedMenuItem = finalSelectedmenu;
															changeQuantityDialog.showQtyDialog(item, OrdersActivity.this);
															System.err.println("showQtyDialog ddff  4");
														}
													}
												} else {
													loadOrderTableData();
												}
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

						android.app.AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} else {

						System.err.println(" im here "+hashMenuItems.size());
						// For example a line holding 2 plus a scanned item with quantity 1.25
						// becomes 3.25, priced at 3.25 times the unit price; the line then moves
						// to the end of the set.
						if (hashMenuItems.contains(finalSelectedmenu)) {
							List<MenuItem> temp = new ArrayList<MenuItem>(hashMenuItems);

							int idx = temp.indexOf(finalSelectedmenu);
							MenuItem temp1 = temp.get(idx);
							temp1.setQuantity(temp1.getQuantity()	+ finalSelectedmenu.getQuantity());
							temp1.setPrice(temp1.getQuantity()	* temp1.getUnitPrice());
							hashMenuItems.remove(finalSelectedmenu);
							hashMenuItems.add(temp1);
							System.err.println(" MATCH FOUND " + finalSelectedmenu.getQuantity());
						} else {
							hashMenuItems.add(finalSelectedmenu);
						}

						System.err.println(" im here "+hashMenuItems.size());

						// scanned items are added directly without the quantity dialog
						if (!isScanned && DeviceUtil.getInstance().isPrefAllowEditQty()) {
							for (final MenuItem item : hashMenuItems) {
								if (item.getPrimaryItemCode().equalsIgnoreCase(finalSelectedmenu.getPrimaryItemCode())) {
									selectedMenuItem = finalSelectedmenu;
									changeQuantityDialog.showQtyDialog(item,OrdersActivity.this);
									System.err.println("showQtyDialog ddff  3");
								}
							}
						} else {
							loadOrderTableData();
						}
					}
				}
			}

		} else {
			PosToast.getObject().showWarningToast("Invalid entry!!");
		}
	}

	@Override
	public void handleResult(Result rawResult) {

	}

	/**
	 * A new menu item adapter from DeviceUtil, built with this activity as its context.
	 */
	public ArrayAdapter<MenuItem> getMenuItems() {
		return DeviceUtil.getInstance().getMenuItemArrayAdapter(this);
	}

	/**
	 * Writes PBOC_LOCK true to the "setting" preferences on the UI thread; commit saves
	 * synchronously.
	 */
	public void processingLock() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences mSharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("PBOC_LOCK", true);
				editor.commit();
			}
		});

	}

	/**
	 * Reads PBOC_LOCK; when it was never written the answer is true.
	 */
	public boolean processingisLocked() {
		SharedPreferences mSharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
		return mSharedPreferences.getBoolean("PBOC_LOCK", true);
	}

	/**
	 * Writes PBOC_LOCK false on the UI thread.
	 */
	public void processingUnLock() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences mSharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("PBOC_LOCK", false);
				editor.commit();

			}
		});

	}

	/**
	 * Splits a tax-inclusive amount: taxable = amount × 100 / (rate + 100) and tax is the rest.
	 * For 118 at rate 18 the taxable part is 100 and the tax 18.
	 */
	public TaxItem taxInclusiveCalculator(String taxRate, Double amount) {
		// the amount already contains the tax
		Double taxableAmount = amount * (100.0 / (Double.parseDouble(taxRate) + 100.0));
		Double taxAmount = amount - taxableAmount;
		System.out.println("taxableAmount::::" + taxableAmount);
		System.out.println("taxAmount::::" + taxAmount);
		System.out.println("taxInclusive TaxId::::" + taxId);
		TaxItem taxItem = new TaxItem();
		taxItem.setPosItems(null);
		taxItem.setTaxableAmount(taxableAmount);
		taxItem.setTaxAmount(taxAmount);
		taxItem.setTaxRate(Double.parseDouble(taxRate));
		taxItem.setTaxId(taxId);
		taxItem.setTaxInclusive(true);
		return taxItem;
	}

	/**
	 * Adds tax on top of amount: tax = rate / 100 × amount, so 100 at rate 18 gives 18 tax with
	 * 100 taxable.
	 */
	public TaxItem taxExclusiveCalculator(String taxRate, Double amount) {
		Double taxAmount = Double.parseDouble(taxRate) / 100.0 * amount;
		System.out.println("taxAmount::::" + taxAmount);
		Double totalAmount = amount + taxAmount;
		System.out.println("totalAmount::::" + totalAmount);
		System.out.println("taxExclusive TaxId::::" + taxId);
		TaxItem taxItem = new TaxItem();
		taxItem.setPosItems(null);
		taxItem.setTaxableAmount(amount);
		taxItem.setTaxAmount(taxAmount);
		taxItem.setTaxRate(Double.parseDouble(taxRate));
		taxItem.setTaxId(taxId);
		taxItem.setTaxInclusive(false);
		return taxItem;
	}

	/**
	 * Gets the default adapter, asks the user to turn Bluetooth on when it is off, and takes the
	 * first bonded device whose name equals the configured name; mmDevice stays null when none
	 * matches.
	 */
	void findBT() {
		progressBars = new ProgressBars(context);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Reuseble.showSnackBar(scan_button, "No bluetooth adapter available");
		}
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBluetooth, 0);
		}
		// look for the paired weighing scale
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				if (device.getName().equals("APPDS_VNTK@2015")) {
					mmDevice = device;
					break;
				}
			}
		}
		Reuseble.showSnackBar(scan_button, "Bluetooth Device Found");
	}

	/**
	 * Opens an RFCOMM socket to the scale found by findBT, keeps its streams and starts the
	 * listener thread. Any failure, including no device found, is caught and printed.
	 */
	void openBT() throws IOException {
		try {
			UUID.fromString("0000112f-0000-1000-8000-00805f9b34fb");
			mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(
					ParcelUuid.fromString("0000112f-0000-1000-8000-00805f9b34fb").getUuid());
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();
			beginListenForData();
			Reuseble.showSnackBar(scan_button, "Bluetooth Opened");
			progressBars.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a thread that polls the scale's input stream and splits bytes into lines at each
	 * newline byte. Each complete line is posted to the thread that called this method, the UI
	 * thread in onCreate, where it may touch the quantity box. The loop ends on interrupt, on
	 * stopWorker, or on an IOException.
	 */
	void beginListenForData() {
		try {
			final Handler handler = new Handler();
			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];
			workerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop polls available() without blocking, so it keeps running until one
					// of its stop conditions holds.
					while (!Thread.currentThread().isInterrupted() && !stopWorker) {
						try {
							int bytesAvailable = mmInputStream.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									// a newline ends one weight reading
									if (b == 10) {
										// Only the bytes gathered so far are copied, and the
										// position returns to 0 for the next line.
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
										final String data = new String(encodedBytes, StandardCharsets.US_ASCII);
										readBufferPosition = 0;
										handler.post(new Runnable() {
											@Override
											public void run() {
												if (quantity != null) {
													// The first character is dropped and the next eight
													// are read as the weight, e.g. a line "X0001.250"
													// gives "0001.250", shown as 1.25.
													String weight = new StringBuilder(data).deleteCharAt(0).toString().substring(0, 8);
													System.out.println("new Weigth::::" + weight + "   into double::::"
															+ Double.parseDouble(weight));
													quantity.setText("" + Double.parseDouble(weight));
												} else {
													System.out.println("Quantity is null:::>");
												}
											}
										});
									} else {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							stopWorker = true;
						}
					}
				}
			});
			workerThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a 500 ms prompt tone and releases the generator after 500 ms on the main looper, so
	 * the tone can finish before release.
	 */
	public static void playBeep() {
		final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
		toneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT, 500);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toneGenerator.release();
			}
		}, 500);
	}

	/**
	 * Setting stopWorker makes the listener loop exit; the streams and socket are then closed,
	 * each only when it was opened.
	 */
	void closeBT() throws IOException {
		System.out.println("Weighing Machine Closed");
		stopWorker = true;
		if (mmOutputStream != null) {
			mmOutputStream.close();
		}
		if (mmInputStream != null) {
			mmInputStream.close();
		}
		if (mmSocket != null) {
			mmSocket.close();
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// A right-to-left swipe of more than 50 pixels opens the category-wise item screen; the
		// fling is reported as handled in every case.
		if (e1.getX() - e2.getX() > 50)
			startActivity(new Intent(OrdersActivity.this, CategoryWiseItems.class));
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
							float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events reaching the activity go to the gesture detector, which calls onFling.
		return gestureDetector.onTouchEvent(event);
	}

	GestureDetector gestureDetector;
	private List<MenuCategory> menuCategories;

	EditText scanCode;

	ImageView menu_Button;

	private MultiPricingTypeSelectionDialog multiPricingTypeSelectionDialog;

	/**
	 * Collects a customer before settling. Picking from the search fills the fields and sets
	 * customer; Save then updates that customer's changed name, address and city, and otherwise
	 * creates a new customer from the typed fields. After a save it calls
	 * settleButtonActionPerformed.
	 */
	private void showCustomerDialog() {
		android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.activity_delivery_booking, null);
		alertDialogBuilder.setView(dialogView);

		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (customerArrayAdapter == null) {
			customerArrayAdapter = new AutoCompleteCustomerAdapter(context,	R.layout.activity_autofill_text, android.R.id.text1,getCustomerList());
		}

		final EditText mobileTf = (EditText) dialogView.findViewById(R.id.delivery_mobile_textField);
		final EditText nameTf = (EditText) dialogView.findViewById(R.id.delivery_name_textField);
		final EditText GSTIN = (EditText) dialogView.findViewById(R.id.gst_no);
		final EditText addressTf = (EditText) dialogView.findViewById(R.id.delivery_address_textField);
		final EditText cityTf = (EditText) dialogView.findViewById(R.id.delivery_city_textField);
		dobTf = (EditText) dialogView.findViewById(R.id.delivery_dob_textField);
		domTf = (EditText) dialogView.findViewById(R.id.delivery_mrg_textField);

		final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) dialogView.findViewById(R.id.search_customer);
		autoCompleteTextView.setAdapter(customerArrayAdapter);
		autoCompleteTextView.setThreshold(1);

		final Button addButton = (Button) dialogView.findViewById(R.id.delivery_book_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.delivery_cancel_booking_button);

		// Both date pickers start from and write back to the same mYear, mMonth and mDay, so the
		// second picker opens at the date chosen in the first.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);


		final DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				// monthOfYear is zero-based, so 1 is added and month and day are padded to two
				// digits, matching the yyyy-MM-dd pattern checked on save.
				domTf.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-"	+ String.format("%02d", (dayOfMonth)));
			}
		};

		domTf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog dialog = new DatePickerDialog(context,mDateListener, mYear, mMonth, mDay);

				dialog.updateDate(mYear, mMonth, mDay);
				// Dates after the current moment cannot be picked.
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				dialog.show();
			}
		});

		final DatePickerDialog.OnDateSetListener mDateListener2 = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				dobTf.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-"	+ String.format("%02d", (dayOfMonth)));
			}
		};

		dobTf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog dialog = new DatePickerDialog(context,mDateListener2, mYear, mMonth, mDay);

				dialog.updateDate(mYear, mMonth, mDay);
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				dialog.show();
			}
		});

		final android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
		alert.show();

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// A customer chosen earlier, from this dialog or a previous one, is updated in
				// place instead of a new one being added; a failed update shows a toast and leaves
				// the dialog open.
				if ((customer != null)) {

					if(!customer.getCity().equalsIgnoreCase(cityTf.getText().toString())){
						customer.setCity(cityTf.getText().toString());
					}

					if(!customer.getAddress().equalsIgnoreCase(addressTf.getText().toString())){
						customer.setAddress(addressTf.getText().toString());
					}

					if(!customer.getName().equalsIgnoreCase(nameTf.getText().toString())){
						customer.setName(nameTf.getText().toString());
					}

					try {
						System.err.println("Customer size  "+LoadContext.getCustomerDao().getAllCustomers().size());
						LoadContext.getCustomerDao().update(customer);
						System.err.println("Customer UPDATED  ");
						System.err.println("Customer size  "+LoadContext.getCustomerDao().getAllCustomers().size());
					} catch (Exception e) {
						e.printStackTrace();
						PosToast.getObject().showWarningToast("Unable to update customer !!");
						return;
					}

					setCustomer(customer);
					settleButtonActionPerformed();
					alert.dismiss();
				} else {

					// Name and mobile are required; the mobile number also becomes the customer
					// code.
					if (!mobileTf.getText().toString().isEmpty()&& !nameTf.getText().toString().isEmpty()) {
						customer = null;
						customer = new Customer();

						customer.setAddress(addressTf.getText().toString());
						customer.setCity(cityTf.getText().toString());
						customer.setName(nameTf.getText().toString());
						customer.setPhoneNumber(mobileTf.getText().toString());
						customer.setCustomerCode(mobileTf.getText().toString());
						// The date checks only write to the log; both date texts are saved as
						// typed whether valid or not.
						if(isValidFormat("yyyy-MM-dd", domTf.getText().toString())){
							System.err.println("ERTYUIO 1111  ");
						}else{
							System.err.println("$%^&*(1111  ");
						}
						if(isValidFormat("yyyy-MM-dd", dobTf.getText().toString())){
							System.err.println("ERTYUIO 2222  ");
						}else{
							System.err.println("$%^&*(1111  ");
						}
						customer.setDateOfAnniversary(domTf.getText().toString());
						customer.setDateOfBirth(dobTf.getText().toString());
						customer.setFlag("N");
						customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
						customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
						try {
							System.err.println("Customer size  "+LoadContext.getCustomerDao().getAllCustomers().size());
							LoadContext.getCustomerDao().insert(customer);
							System.err.println(new ObjectMapper().writeValueAsString(customer));
							System.err.println("Customer inserted  "+LoadContext.getCustomerDao().getAllCustomers().size());
							// The new customer is added to the shared adapter so later searches
							// offer it.
							customerArrayAdapter.add(customer);
							setCustomer(customer);
							alert.dismiss();
							settleButtonActionPerformed();
						} catch (Exception e) {
							e.printStackTrace();
							PosToast.getObject().showWarningToast("Unable to save customer !!");
						}

					} else {
						Reuseble.showSnackBar(addButton, "Please enter customer name & mobile !!");
						PosToast.getObject().showWarningToast(
								 "Please enter customer name & mobile !!");
					}
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alert.dismiss();
			}
		});

		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,int position, long id) {
				// Sets the activity-level customer, so Save follows the update path for this
				// customer.
				customer = customerArrayAdapter.getItem(position);

				if (customer != null) {
					imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
					mobileTf.setText(customer.getPhoneNumber());
					nameTf.setText(customer.getName());
					addressTf.setText(customer.getAddress());
					cityTf.setText(customer.getCity());
					dobTf.setText(customer.getDateOfBirth());
					domTf.setText(customer.getDateOfAnniversary());
				}
			}
		});
	}

	/**
	 * Park code of the order loaded from a park, copied into the Sale; reset clears it after a
	 * successful payment.
	 */
	String parkCode;
	private ArrayAdapter<Customer> customerArrayAdapter;
	LinearLayout footerBar;

	int height;
	int width;
	int size;
	ImageView customer_button;

	/**
	 * Filled in onCreate; only the names copied into list are used after that.
	 */
	private List<ProfitCenter> profitCenterList = new ArrayList<ProfitCenter>();

}
