package com.solvaren.trusztel;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.adapter.PaymentListAdapter;
import com.solvaren.trusztel.dialog.DiscountDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.StoreCreditDialog;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.dialog.VoucherDialog;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import de.greenrobot.event.EventBus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Payment screen for a Sale. It offers a keypad and denomination keys for tendered cash, card,
 * voucher, discount and store credit entry, along with settle and park actions.
 */
public class PaymentActivity extends BaseActivity {
	private Button bDiscount, voucherPayButton, bCard, bCash, bDone,parkButton;
	Button creditButton;
	private Button b1;
	private Button b2;
	private Button b3;
	private Button b4;
	private Button b5;
	private Button b6;
	private Button b7;
	private Button b8;
	private Button b9;
	private Button b0;
	private Button bPoint;
	private Button bBack;
	private Button bClear;

	private Button bc1;
	private Button bc2;
	private Button bc5;
	private Button bc10;
	private Button bc50;
	private Button bc100;
	private Button bc500;
	private Button bc1000;
	private ImageView bClose;
	ImageView back_button;
	private StringBuffer buffer;
	private Spinner currencyCodeSpinner;
	private TextView amountValueTxt, deliveryValueTxt, discValueTxt,
			toPayValueTxt, cashValueTxt, cardValueTxt, voucValueTxt,
			tenderedValueTxt, changeValueTxt,customer_details;
	private EditText editText;
	private Context context;
	private Sale sales;
	private Handler h;
	TransparentProgressDialog dialog;
	private ListView tableListView;
	private PaymentListAdapter paymentListAdapter;
	private TextView pay_receipt_no,pay_date,pay_time,pay_profitCenter;
	LinearLayout linearLayout;
	private StoreCreditDialog storeCreditDialog;
	private VoucherDialog voucherDialog;
	private DiscountDialog discountDialog;
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap = new LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>>();
	List<PaymentListDataProvider> list = new ArrayList<PaymentListDataProvider>();
	Handler handler;
	View layout;
	SharedPreferences sp;
	ObjectMapper mapper;
	private double amount = 0;
	int screenWidth;
	int height;
	int width;
	DisplayMetrics metrics = new DisplayMetrics();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getPackageManager().addPackageToPreferred(this.getPackageName());
		// Keeps the display on for as long as this payment screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both branches load the portrait layout; only the portrait case also locks the
		// orientation.
		if (DeviceUtil.getInstance().isPortrait()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_payment_portrait);
		} else {
			setContentView(R.layout.activity_payment_portrait);
		}
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		context = this;
		getAllTaxMenuCategories();
		buffer = new StringBuffer();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		editText = (EditText) findViewById(R.id.editText1);
		tableListView = (ListView) findViewById(R.id.saleTableData);
		customer_details = (TextView) findViewById(R.id.customer_details);
		
		pay_profitCenter = (TextView) findViewById(R.id.pay_profitcenter);
		pay_receipt_no = (TextView) findViewById(R.id.pay_receipt_no);
		pay_date = (TextView) findViewById(R.id.pay_date);
		pay_time = (TextView) findViewById(R.id.pay_time);
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		linearLayout=(LinearLayout)findViewById(R.id.desc);
		paymentListAdapter = new PaymentListAdapter(this, R.layout.activity_payment_order_list, list);
		if(mapper==null)
		{
			mapper = new ObjectMapper();
		}
		// New rows added to the order list always scroll it to the bottom.
		tableListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		tableListView.setAdapter(paymentListAdapter);
		paymentListAdapter.notifyDataSetChanged();
		b1 = (Button) findViewById(R.id.keypad_1);
		b2 = (Button) findViewById(R.id.keypad_2);
		b3 = (Button) findViewById(R.id.keypad_3);
		b4 = (Button) findViewById(R.id.keypad_4);
		b5 = (Button) findViewById(R.id.keypad_5);
		b6 = (Button) findViewById(R.id.keypad_6);
		b7 = (Button) findViewById(R.id.keypad_7);
		b8 = (Button) findViewById(R.id.keypad_8);
		b9 = (Button) findViewById(R.id.keypad_9);
		b0 = (Button) findViewById(R.id.keypad_0);
		bPoint = (Button) findViewById(R.id.keypad_point);
		bBack = (Button) findViewById(R.id.keypad_back);
		bClear = (Button) findViewById(R.id.keypad_c);
		bc1 = (Button) findViewById(R.id.button18);
		bc2 = (Button) findViewById(R.id.button19);
		bc5 = (Button) findViewById(R.id.button20);
		bc10 = (Button) findViewById(R.id.button21);
		bc50 = (Button) findViewById(R.id.button14);
		bc100 = (Button) findViewById(R.id.button15);
		bc500 = (Button) findViewById(R.id.button16);
		bc1000 = (Button) findViewById(R.id.button17);
		bCash = (Button) findViewById(R.id.keypad_cash);
		bCard = (Button) findViewById(R.id.keypad_card);
		bDiscount = (Button) findViewById(R.id.keypad_disc);
		voucherPayButton = (Button) findViewById(R.id.keypad_other);
		bDone = (Button) findViewById(R.id.done_button);
		bClose = (ImageView) findViewById(R.id.back_button);
		creditButton= (Button) findViewById(R.id.keypad_void);
		handler = new Handler(Looper.getMainLooper());
		parkButton= (Button)findViewById(R.id.park_button);
		if (DeviceUtil.getInstance().isSeatselection()) {
			parkButton.setText("SEAT");
		}
		// INVISIBLE rather than GONE keeps the button's space in the layout when parking is not
		// allowed.
		if (DeviceUtil.getInstance().isAllowPark()) {
			parkButton.setEnabled(true);
		} else {
			parkButton.setVisibility(View.INVISIBLE);
		}
		currencyCodeSpinner = (Spinner) findViewById(R.id.spinner_curr_code);
		amountValueTxt = (TextView) findViewById(R.id.mode_amount_value);
		deliveryValueTxt = (TextView) findViewById(R.id.mode_delivery_value);
		discValueTxt = (TextView) findViewById(R.id.mode_dis_value);
		toPayValueTxt = (TextView) findViewById(R.id.mode_topay_value);
		cashValueTxt = (TextView) findViewById(R.id.mode_cash_value);
		cardValueTxt = (TextView) findViewById(R.id.mode_card_value);
		voucValueTxt = (TextView) findViewById(R.id.mode_vouc_value);
		tenderedValueTxt = (TextView) findViewById(R.id.mode_tendered_value);
		changeValueTxt = (TextView) findViewById(R.id.mode_change_value);
		resetData();
		loadCurrencyCodes();
		// Registering for sticky Sale events delivers the last posted Sale straight away, so every
		// view and the adapter must already be looked up before this call. Moving it earlier would
		// let a delivered Sale reach views that are still null.
		EventBus.getDefault().registerSticky(this, Sale.class);
		System.out.println(bCash.getBackground());

		creditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each dialog is created on first use and then reused for later taps.
				if(storeCreditDialog==null){
					storeCreditDialog =new StoreCreditDialog(PaymentActivity.this);
				}
				storeCreditDialog.showDialog(PaymentActivity.this);

			}
		});
		bDiscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(discountDialog==null)
				{
					discountDialog=new DiscountDialog(PaymentActivity.this);
				}
				discountDialog.showDialog(PaymentActivity.this);
			}
		});

		voucherPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(voucherDialog==null){
					voucherDialog=new VoucherDialog(PaymentActivity.this);
				}
				voucherDialog.showDialog(PaymentActivity.this);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the field, including setText from the keypad, lands here. Empty
				// text resets cash, tendered and change to 0.00.
				if(editText.getText().toString().length()>0){
					double tendered= 0.0,changeAmt = 0.0;
					tendered = Double.parseDouble(editText.getText().toString());
					// toPayValueTxt must always hold a plain number, or this parse throws inside
					// the watcher.
					changeAmt = tendered - Double.parseDouble(toPayValueTxt.getText().toString());
					cashValueTxt.setText(String.format("%.2f",tendered));
					tenderedValueTxt.setText(String.format("%.2f",tendered));
					// Change is never shown negative. For example, tendered 100 against 62.50 to
					// pay shows 37.50, while tendered 50 shows 0.00.
					if(changeAmt > 0)
					{
						changeValueTxt.setText(String.format("%.2f",changeAmt));
					}
					else
					{
						changeValueTxt.setText("0.00");
					}
				}
				else
				{
					cashValueTxt.setText("0.00");
					tenderedValueTxt.setText("0.00");
					changeValueTxt.setText("0.00");

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Digit keys append to the buffer and mirror it into the field; the buffer, not the field,
		// is the source for later keypad edits.
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(1);
				editText.setText(buffer.toString());

			}
		});


		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(2);
				editText.setText(buffer.toString());
			}

		});

		b3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(3);
				editText.setText(buffer.toString());
			}
		});

		b4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(4);
				editText.setText(buffer.toString());
			}
		});

		b5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(5);
				editText.setText(buffer.toString());
			}
		});

		b6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(6);
				editText.setText(buffer.toString());
			}
		});

		b7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(7);
				editText.setText(buffer.toString());
			}
		});

		b8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(8);
				editText.setText(buffer.toString());
			}
		});

		b9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(9);
				editText.setText(buffer.toString());
			}
		});

		b0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.append(0);
				editText.setText(buffer.toString());
			}
		});

		bPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appending ".0" instead of a bare point keeps the text parseable by
				// afterTextChanged. The contains check allows only one point per entry.
				if(!buffer.toString().contains("."))
				{
					buffer.append(".0");
					editText.setText(buffer.toString());
				}
			}
		});

		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(buffer.length()>0){
					// Deleting from "12.0" leaves "12.", which Double.parseDouble still accepts.
					// Because a point is still present, the point key then appends nothing, so the
					// next digit gives for example "12.5".
					buffer.deleteCharAt(buffer.length() - 1);
					editText.setText(buffer.toString());
				}
			}
		});

		bClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing sets empty text, which makes the watcher reset the cash, tendered and
				// change values.
				buffer.delete(0, buffer.length());
				editText.setText(buffer.toString());
			}
		});

		bClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any Throwable from finish is swallowed so that tapping close never crashes the
				// screen.
				try {
					finish();
				} catch (Throwable e) {
					/* eat the exception */
				}

			}
		});
		bc50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Denomination keys add to the value typed so far, and the buffer is rewritten
				// with the double's string form. For example, "12" plus 50 becomes "62.0". With an
				// empty buffer, the buffer holds "50" while the field shows "50.0"; both parse to
				// the same value.
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+50.0;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=50.0;
					buffer.append(50);
					editText.setText("" + amount);
				}
			}
		});


		bc100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+100.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=100.0;
					buffer.append(100);
					editText.setText("" + amount);
				}
			}
		});
		bc500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+500.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=500.0;
					buffer.append(500);
					editText.setText("" + amount);
				}
			}
		});
		bc1000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+1000.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=1000.0;
					buffer.append(1000);
					editText.setText("" + amount);
				}
			}
		});
		bc1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+1.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=1.0;
					buffer.append(1);
					editText.setText("" + amount);
				}
			}
		});

		bc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+2.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=2.0;
					buffer.append(2);
					editText.setText("" + amount);
				}
			}
		});

		bc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+5.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=5.0;
					buffer.append(5);
					editText.setText("" + amount);
				}
			}
		});
		bc10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buffer.length()!=0){
					amount=Double.parseDouble(buffer.toString());
					amount=amount+10.0;

					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText("" + amount);
				}else{
					amount=10.0;
					buffer.append(10);
					editText.setText("" + amount);
				}
			}
		});

		bCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCardDetails("CARD", "CARD NUMBER");
			}
		});

		bDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				System.err.println("IM FROM SETTLE : " + sales.getProfitCenter());
				// Routing order matters: the NitsApp flow takes precedence over seat selection,
				// which takes precedence over the online reference dialog. sales is dereferenced
				// here without a null check, so a Sale must have been received first.
				if (DeviceUtil.getInstance().isAllowNitsApp()) {
					doNitsTransaction();
				} else {
					if (DeviceUtil.getInstance().isSeatselection()) {
						initiateSeatWindow(view);
				} else {
						// Both spellings of the online profit centre are accepted, compared
						// without regard to case.
						if (sales.getProfitCenter().equalsIgnoreCase("ONLINE")
								|| sales.getProfitCenter().equalsIgnoreCase("ON LINE")) {
							if(DeviceUtil.getInstance().showRefDialog){
								initiateRefWindow(view, "Ref");
							}
							else
							{
								initiatePopupWindow(view);
							}
						} else {
							initiatePopupWindow(view);
						}
				}
				}
			}
		});

		parkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				System.err.println( "Park Clicked "+
						"DeviceUtil.getInstance().isSeatselection()--> " +
						" "+
						DeviceUtil.getInstance()
								.isSeatselection());
					// With seat selection enabled this button is labelled SEAT and opens the seat
					// window instead of parking. The Snackbar is shown before parkSales runs,
					// whatever its outcome.
					if (!DeviceUtil.getInstance().isSeatselection()) {
						Snackbar.make(getWindow().getDecorView().getRootView(), "Park Success", Snackbar.LENGTH_LONG).show();
						parkSales();
					} else {
						initiateSeatWindow(view);
					}

			}
		});

		dialog = new TransparentProgressDialog(context,0);
		// This handler is created in onCreate on the main thread, so its cases run there and may
		// touch views directly. Message codes: 1 shows the progress dialog, 2 parks the sale, 4
		// and 6 show an error, and every other code just dismisses the dialog.
		h = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dialog.show();
					break;

				case 2:
					try {
						boolean parkCodeExists = false;
						// A non-empty park code means the sale was parked before, so the stored
						// copy is updated instead of inserting a second one.
						if(sales.getParkCode()!=null && !sales.getParkCode().isEmpty())
						{
							parkCodeExists = true;
						}
						System.err.println("-->> >>  tables");
						if(sales.getDiningTables() != null && sales.getDiningTables().size()>0)
						{
							for(DiningTable tab : sales.getDiningTables()) {
								System.err.println("-->> >>  " + tab.getTableName());
							}
						}

						if(parkCodeExists == false)
						{
							sales.setStatusFlag("PENDING");
							System.err.println("Insert 3");
							LoadContext.getSaleDao().insert(sales);
							PosToast.getObject().showSuccessToast("Park success");
						}
						else
						{
							// If no stored sale matches the park code, the branch below falls back
							// to inserting the current sale as a new PENDING one.
							Sale s = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
							if(s != null)
							{
								s.setStatusFlag("PENDING");
								// The stored item list is cleared and refilled from the current
								// sale, so items removed since the last park do not remain.
								s.getSaleItems().clear();
								s.setDateCreated(dateTimeFormat.format(new Date()));
								// The stored total is taken from the displayed amount text, so
								// that view must hold a parseable number at this point.
								s.setTotalAmount(Double.parseDouble(amountValueTxt.getText()
										.toString()));

								s.getSaleItems().addAll(sales.getSaleItems());
								System.err.println("update 1");
								LoadContext.getSaleDao().update(s);
								PosToast.getObject().showSuccessToast("Park Update success1");
								System.out.println(sales.getDiningTables());
							}
							else
							{
								sales.setStatusFlag("PENDING");

								System.err.println("-->> >>  tables-----");
								if(sales.getDiningTables() != null && sales.getDiningTables().size()>0)
								{
									for(DiningTable tab : sales.getDiningTables()) {
										System.err.println("-->> >>  " + tab.getTableName());
									}
								}
								System.err.println("Insert 4");
								LoadContext.getSaleDao().insert(sales);

								PosToast.getObject().showSuccessToast("Park success");
							}

						}
						// The activity closes only after the insert or update succeeds. On an
						// exception it stays open and the dialog is dismissed.
						finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}
					dialog.dismiss();
					break;

				case 3:
					dialog.dismiss();
					break;

				case 4:
					PosToast.getObject().showErrorToast("Got null response....");
					dialog.dismiss();
					break;

				case 6:
					dialog.dismiss();
					PosToast.getObject()
							.showErrorToast(
									"No Connection to server\n please check network connection");
					break;
				default:
					dialog.dismiss();
					break;
				}

				// Returning false lets the Handler's own handleMessage run as well after this
				// callback.
				return false;
			}
		});

	}


}
