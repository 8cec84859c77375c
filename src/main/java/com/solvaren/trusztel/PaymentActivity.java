/*
 * Runs checkout for one order that arrives as a sticky Sale event. onEvent lists the order's
 * items, picks a receipt number and fills the gross, discount, tax and to-pay text views, and
 * later steps parse those views back as numbers. Keypad, denomination, discount, voucher and card
 * controls adjust those views. Settle opens a payment-mode, seat or reference popup or an external
 * payment dialog, chosen by DeviceUtil flags. doTransaction builds a new PosSales from the views,
 * aligns the held Sale, stores both through LoadContext DAOs and prints, then finishActivity
 * returns a result. Park instead stores the Sale as PENDING under a park code and prints kitchen
 * tickets.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.pos.controller.restful.server.WebServiceController;
import com.raltevan.sdk.auth.AccountValidator;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.solvaren.trusztel.adapter.PaymentListAdapter;
import com.solvaren.trusztel.dialog.DiscountDialog;
import com.solvaren.trusztel.dialog.NistDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.RennetixDialog;
import com.solvaren.trusztel.dialog.StoreCreditDialog;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.dialog.TrupayDialog;
import com.solvaren.trusztel.dialog.VoucherDialog;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.DiscountCategory;
import com.solvaren.trusztel.domain.Epos_DebitCard;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosPark;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.PosTax;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.paynear.ActivationActivity;
import com.solvaren.trusztel.paynear.PaymentTransactionActivity;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterUtil;
import com.solvaren.trusztel.peripherals.hardwareImpl.TcpKotPrinterRunnable;
import com.solvaren.trusztel.peripherals.hardwareImpl.TcpKotPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.UsbKotPrinterService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;
import de.greenrobot.event.EventBus;
import org.json.JSONObject;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Payment screen for a Sale. It offers a keypad and denomination keys for tendered cash, card,
 * voucher, discount and store credit entry, along with settle and park actions.
 *
 * Checkout screen for one sale. It offers payment modes in popup windows, shows a UPI QR code,
 * applies a discount category, and returns result 3 with MESSAGE "SUCCESS" when the sale is
 * finished.
 *
 * Screen that prints kitchen order tickets, customer receipts and void tickets for a sale, and
 * settles the payment.
 *
 * Settles the current order. Two records are kept in step: "sale" (PosSales), built fresh in
 * doTransaction, and the "sales" field (Sale), the order being paid. Many values are copied
 * between them in both directions.
 *
 * Screen state for a payment: the current sale and the per-tax totals that applyItemLevelTax
 * appends to pos_taxs.
 */
public class PaymentActivity extends BaseActivity {
    /**
     * Set by doTransaction on the payswiff path, just before PaymentTransactionActivity is
     * started. onActivityResult and insertandPrint read it back when the terminal answers. While
     * it is still null, an approved response only produces the Sale not found toast.
     */
    public PosSales final_PosSales = null;
    /**
     * The Sale paired with final_PosSales on the same path. insertandPrint stores and prints only
     * when both are non-null and both carry the receipt number that came back from the terminal
     * flow.
     */
    public Sale final_Sale = null;
    /**
     * Read by insertandPrint before it prints the customer receipt. doTransaction sets it to true
     * each time it hands a sale to the terminal activity, so the receipt prints unless
     * settle-without-print is on.
     */
    public boolean is_print_receipt = true;
    /**
     * Name of the mode last picked in the pay_modes spinner of the split-payment popup. The add
     * handler reads it and refuses a row while it equals Select, whatever the amount.
     */
    String selectedItem = "";
    /**
     * Label text of the radio button checked in the seat popup, starting as CARD. The visibility
     * listener only tests the space-prefixed label ' CARD'. The ok handler accepts both CARD and '
     * CARD' as card and treats any other label as cash.
     */
    String payment_mode = "CARD";
    /**
     * Walkthrough step number. showWalkThrough resets it to 1 and the showcase click listener
     * increments it after every click. Only the values 1, 3 and 4 change what the overlay shows.
     */
    int counter = 1;
    /**
     * Rows of the split-payment popup, each holding a mode, a reference and an amount.
     * doTransaction with payment type OTHER sums them per mode into the cash, card, cheque, credit
     * and voucher fields of the PosSales and attaches them. resetData and each opening of the
     * popup empty it.
     */
    List<PaymentDetails> paymentDetailsList = new ArrayList<>();
    ArrayAdapter<String> dataAdapter;
    /**
     * Shows the list field in tableListView. onEvent appends one PaymentListDataProvider per sale
     * item and then notifies the adapter, so the adapter and onEvent must keep sharing the same
     * list object.
     */
    private PaymentListAdapter paymentListAdapter;
    /**
     * The order being paid, assigned only in onEvent. Settle, park, discount, the popups and the
     * background tasks all read or change it, so it must be non-null before any of them runs. The
     * settle path rewrites its receipt number, park code, totals, flags and comments before
     * storing it.
     */
    private Sale sales;
    private ListView tableListView;
    /**
     * On-screen totals that also serve as working state. Discount, voucher, settle, park and the
     * popups parse them back with Double.parseDouble, so each must always hold a plain number such
     * as 0.00. amountValueTxt is the gross, discValueTxt the discount, deliveryValueTxt the tax
     * and toPayValueTxt the amount due.
     */
    private TextView tenderedValueTxt, changeValueTxt, cashValueTxt, cardValueTxt, voucValueTxt, discValueTxt, deliveryValueTxt, toPayValueTxt,
            amountValueTxt;
    private Context context;
    /**
     * bDone routes to a settle popup or dialog, bDiscount opens DiscountDialog, voucherPayButton
     * opens VoucherDialog and bCard settles by card at once. bPoint, bBack and bClear edit the
     * keypad buffer.
     */
    private Button bCash,
            bCard,
            bDiscount,
            voucherPayButton,
            bPoint,
            bDone,
            bBack,
            bClear;
    /**
     * b0 to b9 append digits to buffer. Each bc key adds its own fixed value to the buffered
     * amount, as its listener shows. parkButton parks the order, or opens the seat popup instead
     * in seat-selection mode.
     */
    private Button b0,
            b1,
            b2,
            b3,
            b4,
            b5,
            b6,
            b7,
            b8,
            b9,
            bc1,
            bc10,
            bc100,
            bc1000,
            bc2,
            bc5,
            bc50,
            bc500,
            parkButton;
    /**
     * Back icon that calls finish() without setting a result, so the caller sees the default
     * cancelled result rather than the success result that finishActivity returns.
     */
    private ImageView bClose;
    /**
     * Header views. pay_date gets both the date and the time. pay_time is written only when the
     * Sale has a customer code, and then shows the code and the customer name.
     */
    private TextView pay_date, pay_time, pay_receipt_no, pay_profitCenter;
    /**
     * Filled in onCreate from the default display. width and height are copied from it and size
     * most of the popups.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Message handler built on the main thread at the end of onCreate, so codes sent from any
     * thread by SendParkOrder are handled on the UI thread. Only code 2 touches stored data.
     */
    private Handler h;
    /**
     * Text typed on the keypad. Every key rewrites editText from it, which fires the tendered
     * watcher. The denomination keys parse it as a double, add their value and write the sum back
     * as the new buffer.
     */
    private StringBuffer buffer;
    private RadioButton radioButton;
    RadioGroup radioGroup;
    RadioButton radioSexButton;
    /**
     * Discount category name set by setDiscountPCT. Settle copies it into both records, and
     * resetData clears it to null.
     */
    String disCategory;
    /**
     * Bill discount percentage set by setDiscountPCT, and 0 after resetData. The record builders
     * first store it as the discount and then overwrite that with the discount amount.
     */
    double disPct;
    /**
     * Copied into the city field of both records during settle, after the customer's city was
     * already copied there.
     */
    private String tableName = "";
    /**
     * Receipt number of this checkout, chosen in onEvent. Settle stores it as both the receipt
     * number and the park code. The QR popup and PaytmPaymentCall send it as the order reference,
     * and createCardSale puts it on the debit card Sale.
     */
    String receiptNo;
    /**
     * Item rows behind tableListView; onEvent only ever appends to it.
     */
    List<PaymentListDataProvider> list = new ArrayList<>();
    private String[] headers = {"table", "service"};
    private int[] values = {R.id.pay_table, R.id.pay_serviceby};
    /**
     * Filled by parkSales when re-parking. It starts with all the new items, is then cut down to
     * the lines that changed, and finally becomes the Sale's item list for the kitchen ticket.
     */
    List<SaleItems> printedSaleItems = new ArrayList<>();
    /**
     * Stored items whose codes are missing from the new order, found by getDeletedSaleItems and
     * printed by printVoid. It stays empty on a first park.
     */
    List<SaleItems> deletedSaleItems = new ArrayList<>();
    /**
     * Copy of the stored park's items, taken before parkSales replaces them; the diff against the
     * new items reads it.
     */
    List<SaleItems> tempSaleItems = new ArrayList<>();
    /**
     * Per-tax totals for the sale. taxCalculator1 clears and refills it, and applyItemLevelTax
     * rebuilds it after each item. Settle and park attach it to both records as their tax lines.
     */
    List<PosSaleTax> pos_taxs = new ArrayList<>();
    /**
     * Maps a menu category name to its TaxByMenuCategory rows, loaded once in onCreate.
     * taxCalculator1 reads it for category taxes. For Custom items it changes the rows and
     * replaces a category's entries with a single row, so such a change lasts for the rest of this
     * screen.
     */
    Multimap<String, TaxByMenuCategory> taxMultiMap_1 = ArrayListMultimap.create();
    /**
     * Last matching Custom row in taxCalculator1. It is reset to null per item and per key, so a
     * row from an earlier match is never written back.
     */
    TaxByMenuCategory taxByMC;
    /**
     * Format of dateCreated on every Sale and PosSales stored here, and of the new date written
     * when a stored park is updated.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Twelve digits of date and time, two per field, appended to a terminal code or key to form a
     * new park code.
     */
    SimpleDateFormat parkFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    Set<String> branch = new HashSet<>();
    /**
     * One summary map per onEvent call, holding order number, profit center, date, time and
     * newline-joined quantity, name and price columns. onEvent clears it first, so it holds at
     * most one map.
     */
    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    Customer customer = null;
    /**
     * Copied into the customer of the PosSales and the customerId of the Sale during settle;
     * resetData sets it to 0.
     */
    long customerId = 0;
    /**
     * Overlay built by showWalkThrough; its click listener moves it between targets using counter.
     */
    ShowcaseView showcaseView = null;
	/**
	 * Kitchen-ticket routing built by printKot and printVoid, keyed by printer mapping serial
	 * number, then by mapping group id, down to the items for that group. The linked maps keep
	 * first-seen order, which is the order in which printers and tickets are processed. Both
	 * methods clear it before filling it.
	 */
	LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap = new LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>>();
    private TextView customer_details;
    /**
     * Main-looper handler that nistAppSale posts to.
     */
    Handler handler;
    private RadioGroup payment_group;
    /**
     * tendered and change are written by the seat-popup watcher, and amount by the denomination
     * keys. doTransaction copies a non-zero change into both records, overriding the change view.
     */
    private double change = 0, tendered = 0, amount = 0;
    /**
     * Each dialog is created on first use and reused, so any state it keeps lasts across repeated
     * clicks on this screen.
     */
    private RennetixDialog rennetixDialog;
    private StoreCreditDialog storeCreditDialog;
    private VoucherDialog voucherDialog;
    private TrupayDialog trupayDialog;
    private NistDialog nistDialog;
    private DiscountDialog discountDialog;
    /**
     * The single popup slot. Each window method replaces it, so the dismiss calls in every handler
     * close whichever popup was opened last.
     */
    private PopupWindow pw;
    /**
     * Tendered and change area of the seat popup, hidden when card is chosen.
     */
    LinearLayout cash_fields;
    /**
     * Table of split rows, emptied and redrawn by loadGroupIds.
     */
    TableLayout mapsView;
    /**
     * Tendered-amount field fed from buffer; its watcher recomputes cash, tendered and change.
     */
    private EditText editText;
    /**
     * Holds the currency codes from the currency DAO, filled by loadCurrencyCodes.
     */
    private Spinner currencyCodeSpinner;
    TextView amountE;
    EditText seat;
    TransparentProgressDialog dialog;
    String categoryForTax;
    /**
     * Voucher amount from setVoucherDetails. It is subtracted from the to-pay view and copied to
     * both records at settle.
     */
    double voucherAmount;
    /**
     * Per-item scratch value in taxCalculator1. It is reset to 0 for each item and stored on the
     * item after the item's non-inclusive-category rows.
     */
    double inclusiveTaxAmount = 0;
    /**
     * Pre-tax base of the last tax row processed in taxCalculator1. applyItemLevelTax also reads
     * the value left here when it sets an inclusive item's tax.
     */
    double itemPriceForTax = 0;
    TextView orderIdE,
            datecreatedE,
            close;
    String voucherCode;
    int screenWidth;
    /**
     * Order token. doTransaction sets it from getCurrentToken, publishes it to DeviceUtil, and
     * copies DeviceUtil's token into both records.
     */
    private long token;
    /**
     * total_amount and pending belong to the split popup, net_amount and change_amount to the seat
     * popup, and upicode to the QR popup. pending holds the remaining amount as text, and both the
     * Add limit and the Submit check parse it.
     */
    TextView total_amount,
            net_amount,
            change_amount,
            upicode,
            pending;
    Button card,
            cash;
    Button creditButton,
            pay1;
    ImageButton payswiff,
            upi,
            paytm,
            rennetix;
    /**
     * Reference entered in the reference popup, or the code of a code-based payment. doTransaction
     * makes it the Sale comments and appends it to the PosSales comments after ' $ '.
     */
    public String refNumber;
    /**
     * Seat or reference text from the seat and reference popups. When it is set, doTransaction
     * stores it as the foreignCurrency of both records instead of the card type.
     */
    public String seatNumber;
    /**
     * Split-popup buttons: add records a row, and submit settles once pending reaches 0.
     */
    Button add,
            submit;
    /**
     * Screen choice in the seat popup; SELECT SCREEN counts as no choice.
     */
    Spinner spinner;
    Button otherMode;
    Spinner pay_modes;
    EditText ref_text;
    LinearLayout linearLayout;
    /**
     * Default shared preferences. Each payment-mode key, such as cash, card, upi or paytm, hides
     * its button when true; a missing key leaves the button shown.
     */
    SharedPreferences sp;
    EditText tendered_amount;
    /**
     * Printer list in the status popup.
     */
    Spinner printers;
    /**
     * Jackson mapper for the PosSales and park JSON and for reading the debit card; created once
     * in onCreate.
     */
    ObjectMapper mapper;
    /**
     * Display size read in onCreate; most popups are created at exactly this size.
     */
    int width,
            height;
    ImageView imageView;
    /**
     * Split amount input; its watcher compares it with pending.
     */
    EditText amt_field;
    ImageView back_button,
            back_button_2;
    View layout;
    /**
     * Created lazily by whichever background task runs first, then shared by both.
     */
    InventoryServiceImpl inventoryService;

    public PosSales getFinal_PosSales() {
        return final_PosSales;
    }

    public void setFinal_PosSales(PosSales final_PosSales) {
        this.final_PosSales = final_PosSales;
    }

    public Sale getFinal_Sale() {
        return final_Sale;
    }

    public void setFinal_Sale(Sale final_Sale) {
        this.final_Sale = final_Sale;
    }

    /**
     * Returns length spaces by right-aligning an empty string; for example, 2 gives two spaces. A
     * length of 0 makes the format string invalid and throws. A negative length left-aligns
     * instead and gives the same number of spaces.
     */
    public static String applyWhiteSpace(int length) {
        return String.format("%" + length + "s", "");
    }

    /**
     * Plays a 500 ms prompt tone at full volume on the ring stream. The ToneGenerator is released
     * from the main looper after the same delay, so it is freed once the tone has ended.
     * finishActivity calls this first.
     */
    public static void playBeep() {
        final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
        tg.startTone(ToneGenerator.TONE_PROP_PROMPT, 500);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tg.release();
            }
        }, 500);
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

	/**
	 * Sets up the window and views, resets the totals, loads currencies and subscribes to the Sale
	 * event. It then wires the keypad, denomination, dialog, settle and park listeners and builds
	 * the park message handler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getPackageManager().addPackageToPreferred(this.getPackageName());
		// Keeps the screen on and hides the status bar for the whole checkout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both branches load the same portrait layout; only devices reported as portrait also lock
		// the orientation.
		if (DeviceUtil.getInstance().isPortrait()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_payment_portrait);
		} else {
			setContentView(R.layout.activity_payment_portrait);
		}
		// Display size is read before any popup is built, since the popups use width and height
		// directly.
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		context = this;
		// Loaded before the Sale arrives, because onEvent runs taxCalculator1, which reads
		// taxMultiMap_1.
		getAllTaxMenuCategories();
		// A fresh buffer per activity, so a tendered amount never carries over from an earlier
		// checkout.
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
		// The adapter shares the list field, so onEvent only needs to append rows and notify.
		paymentListAdapter = new PaymentListAdapter(this, R.layout.activity_payment_order_list, list);
		// mapper is null on every new activity, so one is always created here.
		if(mapper==null)
		{
			mapper = new ObjectMapper();
		}
		// Keeps the newest row in view as onEvent appends items.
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
		// Seat-selection mode relabels Park as SEAT; clicking it then opens the seat popup instead
		// of parking.
		if (DeviceUtil.getInstance().isSeatselection()) {
			parkButton.setText("SEAT");
		}
		// When parking is not allowed, the button is hidden but still takes up its place in the
		// layout.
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
		// Must run before registerSticky. EventBus delivers an already posted sticky Sale during
		// that call, and onEvent then fills the totals, which a later reset would wipe.
		resetData();
		// Fills the spinner from the currency DAO; a failure is only logged.
		loadCurrencyCodes();
		// Later sticky posts of a Sale also reach onEvent until onDestroy unregisters, and each
		// delivery appends its rows to the list.
		EventBus.getDefault().registerSticky(this, Sale.class);
		System.out.println(bCash.getBackground());

		// Store credit, discount and voucher buttons create their dialog on the first click, keep
		// it, and show it again with this activity on later clicks.
		creditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Recomputes cash, tendered and change after every edit. Change is tendered minus the
		// to-pay view, floored at 0. For example, tendering 500 against 420.50 shows 79.50, while
		// tendering 400 shows 0.00. An empty field resets all three to 0.00.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(editText.getText().toString().length()>0){
					double tendered= 0.0,changeAmt = 0.0;
					// editText only receives buffer text, which the keys keep parsable, so this
					// parse normally succeeds.
					tendered = Double.parseDouble(editText.getText().toString());
					changeAmt = tendered - Double.parseDouble(toPayValueTxt.getText().toString());
					cashValueTxt.setText(String.format("%.2f",tendered));
					tenderedValueTxt.setText(String.format("%.2f",tendered));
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

		// Each digit key appends its digit to buffer and rewrites editText from it, which fires
		// the watcher. The keys for 2 through 0 below do the same with their own digit.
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

		// Appends '.0' rather than '.', so the buffer always parses. Pressing 5, point, 2 gives
		// 5.02. Further point presses are ignored while a point is present.
		bPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!buffer.toString().contains("."))
				{
					buffer.append(".0");
					editText.setText(buffer.toString());
				}
			}
		});

		// Removes the last character and leaves an empty buffer alone. Undoing a point press takes
		// two presses, because it added two characters.
		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(buffer.length()>0){
					buffer.deleteCharAt(buffer.length() - 1);
					editText.setText(buffer.toString());
				}
			}
		});

		// Empties the buffer and the field; the watcher then shows 0.00 for cash, tendered and
		// change.
		bClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buffer.delete(0, buffer.length());
				editText.setText(buffer.toString());
			}
		});

		// Leaves without settling. Anything thrown by finish is swallowed.
		bClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Throwable e) {
					/* eat the exception */
				}

			}
		});
		// Adds 50 to the buffered amount, or starts at 50 when the buffer is empty. The sum is
		// written back as a double string, so 20 followed by this key gives 70.0, and a digit
		// pressed next lands after the decimal, giving 70.05. On an empty buffer the buffer holds
		// 50 while the field shows 50.0.
		bc50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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


		// Same steps as the 50 key, using 100. The 500, 1000, 1, 2, 5 and 10 keys below repeat
		// them with their own values.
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

		// Settles the whole bill by card at once, without a popup. setCardDetails passes CARD as
		// the card type and the literal CARD NUMBER as the card number.
		bCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCardDetails("CARD", "CARD NUMBER");
			}
		});

		// Settle routing, where the first match wins. isAllowNitsApp goes to doNitsTransaction,
		// seat selection goes to the seat popup, and an ONLINE or ON LINE profit center goes to
		// the reference popup when showRefDialog is set. Everything else goes to the payment-mode
		// popup. The profit-center log requires sales to be set already.
		bDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				System.err.println("IM FROM SETTLE : " + sales.getProfitCenter());
				if (DeviceUtil.getInstance().isAllowNitsApp()) {
					doNitsTransaction();
				} else {
					if (DeviceUtil.getInstance().isSeatselection()) {
						initiateSeatWindow(view);
				} else {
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

		// Without seat selection, the snackbar is shown before parkSales runs and does not depend
		// on its outcome. With seat selection, the button opens the seat popup, which settles the
		// sale instead of parking it.
		parkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				System.err.println( "Park Clicked "+
						"DeviceUtil.getInstance().isSeatselection()--> " +
						" "+
						DeviceUtil.getInstance()
								.isSeatselection());
					if (!DeviceUtil.getInstance().isSeatselection()) {
						Snackbar.make(getWindow().getDecorView().getRootView(), "Park Success", Snackbar.LENGTH_LONG).show();
						parkSales();
					} else {
						initiateSeatWindow(view);
					}

			}
		});

		// Progress dialog shown for message 1 and dismissed by every other code.
		dialog = new TransparentProgressDialog(context,0);
		h = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Codes come from SendParkOrder: 1 before sending, 2 on an OK reply, 3 on any
				// other reply, 4 on a null reply and 6 on an exception. Code 5 follows each of
				// these and falls through to the default dismiss.
				switch (msg.what) {
				case 1:
					dialog.show();
					break;

				// Stores the park locally after the server accepted it, then finishes with the
				// success result. Any failure is logged, the dialog closes and the screen stays
				// open.
				case 2:
					try {
						boolean parkCodeExists = false;
						// A non-empty park code means the order was parked before, so it is
						// updated rather than inserted.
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

						// First park: the held Sale is inserted as PENDING under whatever park
						// code and receipt number it already has.
						if(parkCodeExists == false)
						{
							sales.setStatusFlag("PENDING");
							System.err.println("Insert 3");
							LoadContext.getSaleDao().insert(sales);
							PosToast.getObject().showSuccessToast("Park success");
						}
						else
						{
							// Re-park: the stored park gets a new date, the gross amount from the
							// view and the current items in place of its old ones. When no stored
							// park has the code, the held Sale is inserted instead.
							Sale s = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
							if(s != null)
							{
								s.setStatusFlag("PENDING");
								s.getSaleItems().clear();
								s.setDateCreated(dateTimeFormat.format(new Date()));
								// The total comes from the gross view rather than the Sale, so
								// item discounts are not subtracted from it.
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
						// Runs only when storing succeeded; an exception skips it.
						finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}
					// Also reached after a failure; dismissing a dialog that is already closed
					// does nothing.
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

				// Returning false also passes the message to the Handler's own handleMessage,
				// which does nothing for a plain Handler.
				return false;
			}
		});

	}

	/**
	 * Builds a PosSales from the on-screen totals and updates sales the same way doTransaction
	 * does, but with an empty payment mode, and stores or prints nothing itself. The pair goes to
	 * TrupayDialog for trupay or RennetixDialog for rennetix, matched ignoring case. Any other
	 * mode shows no dialog.
	 */
	private void createTruPaysale(String paymentMode) {
		
		PosSales posSales = new PosSales();
		posSales.setPendingPaymentFlag(false);
		posSales.setTips(0.0);
		posSales.setChangeGiven(0.0);
		posSales.setIsDelivered("N");
		posSales.setIsSelected(false);
		posSales.setIsDeliveryBoyAssaigned("N");
		posSales.setDeliveryBoy("");
		posSales.setIsCanceled(false);
		posSales.setFlag("N");
	
		posSales.setReceiptNo(receiptNo);
		// Tax, net and gross come from the text views, so they include any discount or voucher
		// already applied on screen.
		posSales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        // The discount percentage set here is overwritten a few lines below by the discount amount
        // from discValueTxt, so only the amount stays on the record.
        posSales.setDiscount(disPct);
		posSales.setTaxItems(pos_taxs);
		sales.setPosSaleTaxes(pos_taxs);
		posSales.setDeliveryBy("");
		
		posSales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
		posSales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
		posSales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
		posSales.setComments("");

		posSales.setCustomer(0l);
		posSales.setCustomerName("");

		/* ALL SALES DATE WILL BE STORED WITH CURRENT DATE & Time */
		posSales.setDateCreated(dateTimeFormat.format(new Date()));
		posSales.setGuests(0);
		posSales.setMembershipNumber("");
		posSales.setMembershipType("");
		posSales.setPaymentMode("");
		
		posSales.setStatus("OPEN");
		// The Sale's tax amount also follows the tax view, so both records agree on tax.
		sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		posSales.setVoucherCode(voucherCode);
		posSales.setVoucherAmount(voucherAmount);
		
		sales.setVoucherCode(voucherCode);
		sales.setVoucherAmount(voucherAmount);
		
		sales.setPaymentMode("");
		sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setBusinessDate(getBusinessDate());
		posSales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
		posSales.setToken(DeviceUtil.getInstance().getToken());
		posSales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		posSales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
		posSales.setShiftCode(DeviceUtil.getInstance().getShift());
		sales.setCardNo(posSales.getCardNumber());
		sales.setCardType(posSales.getCardType());
		sales.setDiscCategory(disCategory);
		posSales.setDiscountCategory(disCategory);
		posSales.setDiscountPct(0.0);
		
		// Change and amount paid are taken from the change and cash views as they stand, for
		// example 79.50 and 500.00 after the tendered example above.
		posSales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
		posSales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));

		posSales.setConversionRate(0.0);
		posSales.setFcyAmount(0.0);
		posSales.setForeignCurrency("");

		sales.setConversionRate(posSales.getConversionRate());
		sales.setFcyAmount(posSales.getFcyAmount());
		sales.setForeignCurrency(posSales.getForeignCurrency());

		// Customer details flow from the Sale to the PosSales, while the customer id flows the
		// other way: from customerId through the PosSales back to the Sale.
		posSales.setCustomerCode(sales.getCustomerCode());
		posSales.setAddress(sales.getAddress());
		posSales.setCity(sales.getCity());
		posSales.setCustomerName(sales.getCustomer());
		posSales.setMobile(sales.getMobileNo());
		posSales.setCustomer(customerId);
		
		sales.setCustomerId(posSales.getCustomer());
		sales.setInvoiced(posSales.isInvoiced()?"Y":"N");
		
		List<PosItems> posItems = new ArrayList<>();
		// Creates one PosItems per sale item, followed by one per sub item, all with sequence 1.
		// Amount is unit price times quantity (3 at 40.00 gives 120.00), and net is the item's own
		// amount. Each line copies the tax entries already in the item's tax map.
		for (SaleItems saleItem : sales.getSaleItems()) {
			PosItems item = new PosItems();
			item.setAmount(saleItem.getUnitPrice() * saleItem.getQty());
			item.setDiscountAmount(saleItem.getDiscount());
			item.setDiscountPct(0.0);
			item.setMenuItemCode(saleItem.getItemCode());
			item.setUom(saleItem.getUom());
			item.setMenuItemSeq(1);
			item.setModifier(false);
			item.setNetAmount(saleItem.getAmount());
			item.setOptionalItem(true);
			item.setSeq(1);
			item.setShowBill(false);
			item.setTaxAmount(0.0);
			item.setUnitPrice(saleItem.getUnitPrice());
			item.setQuantity(saleItem.getQty());
			item.setPricingType(saleItem.getPricingType());

			if (saleItem.getTaxItemsMap() != null
					&& saleItem.getTaxItemsMap().size() > 0)
				item.setTaxItems(new ArrayList<>(saleItem
						.getTaxItemsMap().values()));
			
			
			posItems.add(item);
			// Sub items get a net equal to unit price times quantity, with their discount recorded
			// but not subtracted, and no uom or pricing type.
			if (saleItem.getSubItems() != null)
				for (SaleSubItems subItem : saleItem.getSubItems()) {
					PosItems subMenuItem = new PosItems();
					subMenuItem.setAmount(subItem.getUnitPrice()* subItem.getQty());
					subMenuItem.setDiscountAmount(subItem.getDiscount());
					subMenuItem.setDiscountPct(0.0);
					subMenuItem.setMenuItemCode(subItem.getItemCode());
					subMenuItem.setMenuItemSeq(1);
					subMenuItem.setModifier(false);
					subMenuItem.setNetAmount(subItem.getUnitPrice()* subItem.getQty());
					subMenuItem.setOptionalItem(true);
					subMenuItem.setSeq(1);
					subMenuItem.setShowBill(false);
					subMenuItem.setTaxAmount(0.0);
					subMenuItem.setUnitPrice(subItem.getUnitPrice());
					subMenuItem.setQuantity(subItem.getQty());

					if (subItem.getTaxItemsMap() != null
							&& subItem.getTaxItemsMap().size() > 0)
						subMenuItem.setTaxItems(new ArrayList<>(subItem
								.getTaxItemsMap().values()));

					posItems.add(subMenuItem);
				}
		}
			
		// Lines are attached before the JSON below is written, so the log includes them.
		posSales.setLineItems(posItems);
		
		System.out.println("Line Item Setted");
		
		try {
			// Saves the park code before sales takes receiptNo as its park code below.
			String tempParkCode = sales.getParkCode();
			sales.setReceiptNo(receiptNo);
			sales.setParkCode(receiptNo);
			// Overwrites the empty foreign currency copied above with the receipt number, which is
			// now also the park code.
			sales.setForeignCurrency(sales.getParkCode());
			sales.setBusinessDate(getBusinessDate());
			sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			
			sales.setDateCreated(dateTimeFormat.format(new Date()));
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			// parkOrder and the park code are set here and reset further down, so the dialogs
			// receive a Sale with parkOrder false and an empty park code.
			sales.setParkOrder(true);
			sales.setCancelled(false);
			sales.setDiscount(posSales.getDiscount());
			sales.setNetAmount(posSales.getNetAmount());
			System.out.println(posSales.getNetAmount() + " >>>>>>>>>");
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
			sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
			sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
			
			// Status goes to PENDING and straight on to N, so N is what the dialogs see.
			sales.setStatusFlag("PENDING");
			sales.setStatusFlag("N");
			posSales.setFlag("N");
			posSales.setProfitCenter(sales.getProfitCenter());
			System.out.println("Sales inserted....."+posSales.getProfitCenter()+"   "+sales.getProfitCenter());
			// The JSON only goes to standard output; the dialog receives the objects themselves.
			String posSalesJson = mapper.writeValueAsString(posSales);
			System.out.println("payload   "+ posSalesJson);
			
			System.err.println("Insert 2  "+tableName);
			// City on both records is replaced by tableName after the customer city was copied.
			posSales.setCity(tableName);
			
			System.err.println("parkCode  paym  "+tempParkCode);
			
			sales.setParkOrder(false);
			sales.setParkCode("");
			
			System.err.println("Insert 2  "+sales.getDiningTables());
			sales.setCity(tableName);
			
			// Each dialog is created on first use and kept. An exception inside is only logged,
			// and the screen stays open.
			if (paymentMode.equalsIgnoreCase("trupay")) {
				try {
					if(trupayDialog == null) trupayDialog = new TrupayDialog(context);
					trupayDialog.showTrupayDialog(this, posSales, sales);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(paymentMode.equalsIgnoreCase("rennetix")) {
				try {
					if(rennetixDialog == null) rennetixDialog = new RennetixDialog(context);
					rennetixDialog.showRennetixDialog(this, sales, posSales);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fills the currency spinner with the code of every stored currency. Any exception, such as a
	 * null result from the DAO, skips setAdapter and leaves the spinner without entries.
	 */
	private void loadCurrencyCodes() {
		try {

			List<String> currencyList = LoadContext.getCurrencyDao().findAllCurrency().stream().map(c -> c.getCode()).collect(java.util.stream.Collectors.toList());

			ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
					 android.R.layout.simple_spinner_item , currencyList);

			currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencyCodeSpinner.setAdapter(currencyAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every total view to 0.00 and clears split payments, discount, voucher and customer
	 * selection. The item list and the held Sale are left as they are.
	 */
	public void resetData() {
		DeviceUtil.getInstance().getBaseCurrency();
		
		amountValueTxt.setText("0.00");
		deliveryValueTxt.setText("0.00");
		discValueTxt.setText("0.00");
		toPayValueTxt.setText("0.00");
		cashValueTxt.setText("0.00");
		cardValueTxt.setText("0.00");
		voucValueTxt.setText("0.00");
		tenderedValueTxt.setText("0.00");
		changeValueTxt.setText("0.00");
		
		paymentDetailsList.clear();
		
		disPct = 0;
		disCategory = null;
		
		voucherCode = null;
		voucherAmount = 0;
		
		customer = null;
		customerId = 0l;
	}

    /**
     * Handles the posted Sale. It keeps the Sale as the order, picks the receipt number, appends
     * its rows, builds the printable summary and sets gross, discount, tax and to-pay. Because it
     * may run during registerSticky in onCreate, every view it writes is bound before that call.
     */
    public void onEvent(Sale event) {
		System.err.println("FROM onEvent");
		sales = event;
		sales.setParkCode(event.getParkCode());
		
		// The customer code and name go into the time view; the date view gets both date and time
		// below.
		if(event.getCustomerCode() != null && event.getCustomerCode().isEmpty() == false) pay_time.setText(event.getCustomerCode()+" - "+event.getCustomer());
		
		Date currentDate = new Date();
		List<SaleItems> soList = new ArrayList<SaleItems>();
		soList.addAll(event.getSaleItems());
			
		// A Sale that is a park order with a park code keeps that code as its receipt number, so
		// the settled receipt number equals the park code. Otherwise the number is built from a
		// profit-center key or the terminal code, followed by the current date in the order
		// format.
		if (event != null && event.getParkCode() != null && !event.getParkCode().isEmpty() && event.isParkOrder()) {
			receiptNo = event.getParkCode();
		} else if(DeviceUtil.getInstance().isProfitcenterkeys()) {
			String key = DeviceUtil.getInstance().getProfitCentersKeyMap().get(event.getProfitCenter());
			System.err.println("KEY***************  "+key+"  here   "+DeviceUtil.getInstance().isTerminalcodeinbill());
			if (key != null && !key.isEmpty()) {

				// When isTerminalcodeinbill is true, the terminal code goes between the key and
				// the date.
				if(DeviceUtil.getInstance().isTerminalcodeinbill()){
					receiptNo = key+ DeviceUtil.getInstance().getTerminal() + DeviceUtil.getInstance().getOrderFormat().format(currentDate);
				}else{
					receiptNo = key+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);	
				}
				
			} else {
				// A profit center without a key falls back to the terminal code, giving the same
				// number as when keys are off.
				key = DeviceUtil.getInstance().getTerminal();
				receiptNo = key+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
			}
		} else {
			receiptNo = DeviceUtil.getInstance().getTerminal()+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
		}
		// Only one summary map is kept, rebuilt from this event.
		fillMaps.clear();
		StringBuilder qty = new StringBuilder();
		StringBuilder itemname = new StringBuilder();
		StringBuilder price = new StringBuilder();
		double netAmount = 0;
		double sDiscount = 0;
		
		double netPrice = 0;
		
		// For each item, quantity, name and price go into newline-joined columns. Each modifier
		// gets its own row with a blank quantity and a name such as '(2)  Cheese'. netPrice adds
		// item and modifier amounts, and sDiscount adds their discounts.
		for (SaleItems so : soList) {
			qty.append(so.getQty());
			qty.append("\n");
			itemname.append(so.getItemName());
			itemname.append("\n");
			price.append(String.format("%.2f", so.getAmount()));
			price.append("\n");
			if (so.getSubItems() != null)
				for (SaleSubItems modifierItem : so.getSubItems()) {
					qty.append("");
					qty.append("\n");
					
					itemname.append("(");
					itemname.append(modifierItem.getQty());
					itemname.append(")");
					itemname.append(applyWhiteSpace(2));
					itemname.append(modifierItem.getItemName());
					itemname.append("\n");
					
					price.append(String.format("%.2f", modifierItem.getAmount()));
					price.append("\n");
					
					netPrice = netPrice + modifierItem.getAmount();
					sDiscount = sDiscount + modifierItem.getDiscount();
				}
			
			netPrice = netPrice + so.getAmount();
			sDiscount = sDiscount + so.getDiscount();
			
			// Only main items get a list row; modifiers appear only in the summary columns.
			list.add( new PaymentListDataProvider(so.getQty(),so.getItemName(),so.getUnitPrice(),so.getDiscount(),so.getAmount(),so.getUom()));
		}
		
		// Gross is net plus discount. For example, item amounts of 90.00 and 45.00 with a 15.00
		// discount on the first show a gross of 150.00 and a discount of 15.00.
		netAmount = netPrice + sDiscount;
		amountValueTxt.setText(String.format("%.2f", netAmount));
		discValueTxt.setText(String.format("%.2f", sDiscount));
		
		// An order that already carries item discounts cannot take a bill discount, so the Disc
		// button is disabled.
		if (sDiscount > 0) {
			bDiscount.setEnabled(false);
		} else {
			bDiscount.setEnabled(true);
		}
		
		double taxA = 0;
		System.err.println(event.getProfitCenter() + "*******************************"+ DeviceUtil.getInstance().isAllowTax());
		// Tax applies to the net price only when taxes are enabled, and roundOff may raise it to
		// the next whole unit. For example, 135.00 net with 6.75 tax shows 141.75 to pay, or
		// 142.00 with round-off on. No bill discount is passed here.
		if (DeviceUtil.getInstance().isAllowTax()) {
			taxA = roundOff(taxCalculator1(event.getProfitCenter(), netPrice, 0d));
		}
		
		System.err.println("     **** taxCalculator1-->  taxA--> "+taxA);
		
		deliveryValueTxt.setText(String.format("%.2f", taxA));
		toPayValueTxt.setText(String.format("%.2f", netPrice + taxA));

		// Order number, date and time carry their labels; table and service stay empty.
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("orderNo", "Order No : " + receiptNo);
		pay_receipt_no.setText(receiptNo);
		map.put("profitCenter", event.getProfitCenter());
		pay_profitCenter.setText(event.getProfitCenter());
		map.put("table", "");
		map.put("service", "");
		map.put("date", "Date : "+ DeviceUtil.getInstance().getDateFormat().format(currentDate));
		pay_date.setText(DeviceUtil.getInstance().getDateFormat().format(currentDate)+" "+DeviceUtil.getInstance().getTimeFormat().format(currentDate));
		map.put("time", "Time : " + DeviceUtil.getInstance().getTimeFormat().format(currentDate));
		map.put("qty", qty.toString());
		map.put("itemName", itemname.toString());
		map.put("price", price.toString());
		System.out.println("ItemWisePrice>>>>>>"+price.toString());
		fillMaps.add(map);

		// Notifies after the list grew, so the new rows are shown.
		paymentListAdapter.notifyDataSetChanged();
    }

    /**
     * Used by PaytmPaymentCall when no receipt number exists yet. It follows the onEvent rules
     * without the park-code case. With key K and terminal T1, the result is K, T1 and the
     * formatted date when isTerminalcodeinbill is on, or K and the date otherwise. With no key, or
     * with keys off, it is T1 and the date.
     */
    private String generateReceiptNo(Sale event, Date currentDate) {
    	String generatedReceiptNo;
		if(DeviceUtil.getInstance().isProfitcenterkeys()) {
			String key = DeviceUtil.getInstance().getProfitCentersKeyMap().get(event.getProfitCenter());
			System.err.println("KEY***************  "+key+"  here   "+DeviceUtil.getInstance().isTerminalcodeinbill());
			if (key != null && !key.isEmpty()) {

				if(DeviceUtil.getInstance().isTerminalcodeinbill()){
					generatedReceiptNo = key+ DeviceUtil.getInstance().getTerminal() + DeviceUtil.getInstance().getOrderFormat().format(currentDate);
					System.err.println("KEY***************  "+key+" 11  "+generatedReceiptNo);
				}else{
					generatedReceiptNo = key+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
					System.err.println("KEY***************  "+key+" 22  "+generatedReceiptNo);
				}
				
			} else {
				generatedReceiptNo = DeviceUtil.getInstance().getTerminal()+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
				System.err.println("KEY***************  "+key+" 33  "+generatedReceiptNo);
			}
		} else {
			generatedReceiptNo = DeviceUtil.getInstance().getTerminal()+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
			System.err.println("KEY***************   44  "+generatedReceiptNo);
		}
		return generatedReceiptNo;
	}

	/**
	 * Applies a voucher: the to-pay view drops by the voucher amount, and change is recomputed
	 * against the tendered view, floored at 0. For example, to-pay 250.00, voucher 100.00 and
	 * tendered 200.00 give to-pay 150.00 and change 50.00. Each call subtracts from the current
	 * to-pay view, while the voucher view shows only the latest amount.
	 */
	public void setVoucherDetails(String voucherCode, double voucherAmount) {
		this.voucherCode = voucherCode;
		this.voucherAmount = voucherAmount;
		
		double tendered = Double.parseDouble(tenderedValueTxt.getText().toString());
		double toPay = Double.parseDouble(toPayValueTxt.getText().toString());
		
		voucValueTxt.setText(String.format("%.2f", voucherAmount));
		toPay -= voucherAmount;
		toPayValueTxt.setText(String.format("%.2f", toPay));

		double change = tendered - toPay;
		if (change < 0) change = 0;
		changeValueTxt.setText(String.format("%.2f", change));
	}

    /**
     * Zeroes cash and change, shows the gross view as the card amount and settles as CARD, passing
     * its two arguments on as the card type and the card number.
     */
    public void setCardDetails(String ref, String cardMode) {
        cashValueTxt.setText("0.00");
        changeValueTxt.setText("0.00");
        cardValueTxt.setText(amountValueTxt.getText());
        settleTransaction("CARD", ref, cardMode);
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("Stopping Payment Instance");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Destroying Payment Instance");
        // Stops deliveries to this instance; the sticky Sale itself stays posted on the bus.
        EventBus.getDefault().unregister(this, Sale.class);
    }

    /**
     * Applies a discount category to the whole bill. The discount is the percentage of the gross
     * view (200.00 at 10% gives 20.00), and to-pay becomes 180.00 plus the recalculated tax,
     * rounded by roundOff. Change is recomputed from the tendered view and floored at 0.
     */
    public void setDiscountPCT(DiscountCategory discountPCT) {
        disPct = discountPCT.getDiscountPct();
        disCategory = discountPCT.getName();
        double amount = Double.parseDouble(amountValueTxt.getText().toString());
        double delivery = Double.parseDouble(deliveryValueTxt.getText().toString());
        double tendered = Double.parseDouble(tenderedValueTxt.getText().toString());
        double tax=0;
        double dis = ((amount *disPct) / 100);
        discValueTxt.setText(String.format("%.2f", dis));
        System.err.println("&&&&&&&  disc pct-->  " + discountPCT.getDiscountPct());
        System.err.println("&&&&&&&  update total-->  " + (amount - dis));
        if (DeviceUtil.getInstance().isAllowTax()) {
            // taxCalculator1 receives the percentage as discp. Its item-level path applies it to
            // every item, while the category and profit-center paths use each item's own discount
            // instead.
            tax = taxCalculator1(sales.getProfitCenter(), amount - dis, discountPCT.getDiscountPct());
            tax = roundOff(tax);
        }
        toPayValueTxt.setText(String.format("%.2f", (amount - dis + tax)));
        double change = tendered - (amount - dis + tax);
        if (change < 0) {
            change = 0.00;
        }
        deliveryValueTxt.setText(String.format("%.2f", tax));
        changeValueTxt.setText(String.format("%.2f", change));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Close every kind of system dialog
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * Full-size payment-mode chooser shown at the top of the screen. Each mode button is visible
     * unless its preference key is true; payswiff depends only on the device name. Cash, card and
     * payswiff settle at once, paytm opens the reference popup or settles, upi opens the QR popup,
     * other opens the split popup, and rennetix and trupay hand off to their dialogs.
     */
    private void initiatePopupWindow(View view) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            pw.showAtLocation(view, Gravity.TOP, 0, 0);
            card = (Button) layout.findViewById(R.id.card_mode);
            cash = (Button) layout.findViewById(R.id.cash_mode);
            paytm = (ImageButton) layout.findViewById(R.id.paytm);
            payswiff = (ImageButton) layout.findViewById(R.id.payswiff);
            upi = (ImageButton) layout.findViewById(R.id.upi);
            otherMode = (Button) layout.findViewById(R.id.other_mode);
            rennetix=(ImageButton)layout.findViewById(R.id.rennetix);

            if (!sp.getBoolean("cash",false)){
                cash.setVisibility(View.VISIBLE);
            }else{
                cash.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("card",false)){
                card.setVisibility(View.VISIBLE);
            }else{
                card.setVisibility(View.INVISIBLE);
            }

            sp.getBoolean("zomato",false);

            if (!sp.getBoolean("other_mode",false)){
                otherMode.setVisibility(View.VISIBLE);
            }else{
                otherMode.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("upi",false)){
                upi.setVisibility(View.VISIBLE);
            }else{
                upi.setVisibility(View.INVISIBLE);
            }

            final Button trupay = (Button) layout.findViewById(R.id.trupay);
            if (!sp.getBoolean("paytru",false)){
                trupay.setVisibility(View.VISIBLE);
            }else{
                trupay.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("paytm",false)){
                paytm.setVisibility(View.VISIBLE);
            }else{
                paytm.setVisibility(View.INVISIBLE);
            }

            // payswiff is offered only when the device name contains the same text that print and
            // printReceipt test to choose the tab printer.
            if (DeviceUtil.getInstance().getDeviceName().contains("Newland")){
                payswiff.setVisibility(View.VISIBLE);
            }else{
                payswiff.setVisibility(View.INVISIBLE);

            }


            if(!sp.getBoolean("rennetix",false)){
                rennetix.setVisibility(View.VISIBLE);
            }else{
                rennetix.setVisibility(View.INVISIBLE);
            }

            // Cancel only closes the popup; nothing is settled or reset.
            ImageView cancelView = (ImageView) layout.findViewById(R.id.cancel_button);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });

            // Settles before dismissing; settleTransaction may show its print-options dialog or
            // finish the activity first.
            cash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settleTransaction("CASH", "CASH", "");
                    pw.dismiss();
                }
            });

            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settleTransaction("CARD", "CARD", "");
                    pw.dismiss();
                }
            });


            // With isAllowPaytmPayment set, the payment is collected by code through the reference
            // popup. Otherwise it is recorded at once as a card payment with card type PAYTM.
            paytm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (DeviceUtil.getInstance().isAllowPaytmPayment()) {
                        pw.dismiss();
                        initiateRefWindow(v, "Ref");
                    } else {
                        settleTransaction("CARD", "PAYTM", "");
                        pw.dismiss();
                    }
                }
            });

            payswiff.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settleTransaction("CARD", "PAYSWIFF", "");
                    pw.dismiss();
                }
            });
            // Closes the chooser and opens the QR popup for the to-pay amount with no rewards, so
            // its pay button settles directly.
            upi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    initiateQRCodeWindow(v, receiptNo, Double.parseDouble(toPayValueTxt.getText().toString()), 0.00);
                }
            });
            // Opens the split popup and also shows the Coming soon toast.
            otherMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    addTableWindow(v);
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                }
            });

            // Builds the sale for the rennetix dialog; the trupay button below does the same for
            // its own dialog.
            rennetix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTruPaysale("rennetix");
                    pw.dismiss();
                }
            });
            trupay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    createTruPaysale("trupay");
                    pw.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a UPI QR code for dueAmnt minus rewards. The popup appears one second later through a
     * main-looper handler, while its views are filled now. The pay button settles as card type ERP
     * UPI when rewards is 0. Otherwise nistDialog is created if needed and takes over the
     * transaction.
     */
    public void initiateQRCodeWindow(final View view, String receiptNo, final double dueAmnt, final double rewards) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.activity_upiqrcode_generator_, (ViewGroup) findViewById(R.id.views));

            try {
                pw = new PopupWindow(layout, width, height, true);
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageView = (ImageView) layout.findViewById(R.id.imageView);
            close = (TextView) layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });
            pay1 = (Button) layout.findViewById(R.id.pay1);
            pay1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (rewards == 0) {
                        settleTransaction("CARD", "ERP UPI", "");
                    } else {
                        if (nistDialog == null) {
                            nistDialog = new NistDialog(context);
                        }
                        nistDialog.doTransaction("CARD", "ERP UPI", "");
                    }
                    pw.dismiss();
                }
            });
            upicode = (TextView) layout.findViewById(R.id.upicode);
            datecreatedE = (TextView) layout.findViewById(R.id.datecreatedE);
            amountE = (TextView) layout.findViewById(R.id.amountE);
            orderIdE = (TextView) layout.findViewById(R.id.orderIdE);
            upicode.setText(DeviceUtil.getInstance().getVap_address());
            // The date label uses the current date, not the business date.
            datecreatedE.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString());
            // The amount is shown as Java prints a double, for example 142.0.
            amountE.setText("" + (dueAmnt - rewards));
            orderIdE.setText(receiptNo);
            // The payment URI carries the configured payee address with its @ left unescaped, the
            // payee name, the receipt number as the transaction reference, and the amount as Java
            // prints it, for example 141.75 or 142.0.
            String url = "upi://pay?pa=" + Uri.encode(DeviceUtil.getInstance().getVap_address(), "@") + "&pn=" + Uri.encode(DeviceUtil.getInstance().getVpa_name()) +
                    "&mc=1&tr=" + Uri.encode(receiptNo) + "&tn=pd&am=" + (dueAmnt - rewards) + "&cu=INR";
            System.err.println(url + "  text2QR");
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                // Encoded as a 200 by 200 QR bitmap. An encoding failure leaves the image empty,
                // but the popup still opens.
                BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 200, 200);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                imageView.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant of the chooser for the rewards flow. The same preference keys hide buttons, cancel
     * is hidden so a mode has to be picked, and cash, card and paytm go through
     * nistDialog.doTransaction rather than settleTransaction. upi passes the rewards on, so its QR
     * code asks only for the remainder. nistDialog must already exist, since these handlers do not
     * create it.
     */
    public void initiateWindow(final View view, final double rewards) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pw.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }, 1000);

            card = (Button) layout.findViewById(R.id.card_mode);
            card = (Button) layout.findViewById(R.id.card_mode);
            cash = (Button) layout.findViewById(R.id.cash_mode);
            paytm = (ImageButton) layout.findViewById(R.id.paytm);
            upi = (ImageButton) layout.findViewById(R.id.upi);
            otherMode = (Button) layout.findViewById(R.id.other_mode);
            if (!sp.getBoolean("cash",false)){
                cash.setVisibility(View.VISIBLE);
            }else{
                cash.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("card",false)){
                card.setVisibility(View.VISIBLE);
            }else{
                card.setVisibility(View.INVISIBLE);
            }


            if (!sp.getBoolean("upi",false)){
                upi.setVisibility(View.VISIBLE);
            }else{
                upi.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("other_mode",false)){
                otherMode.setVisibility(View.VISIBLE);
            }else{
                otherMode.setVisibility(View.INVISIBLE);
            }
            if (!sp.getBoolean("paytm",false)){
                paytm.setVisibility(View.VISIBLE);
            }else{
                paytm.setVisibility(View.INVISIBLE);
            }

            ImageView cancelView = (ImageView) layout.findViewById(R.id.cancel_button);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });
            cancelView.setVisibility(View.INVISIBLE);
            cash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nistDialog.doTransaction("CASH", "CASH", "");
                    pw.dismiss();
                }
            });

            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nistDialog.doTransaction("CARD", "CARD", "");
                    pw.dismiss();
                }
            });
            paytm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nistDialog.doTransaction("CARD", "PAYTM", "");
                    pw.dismiss();
                }
            });

            otherMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                }
            });
            upi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    initiateQRCodeWindow(v, receiptNo, Double.parseDouble(toPayValueTxt.getText().toString()), rewards);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a NISTAPP card transaction through nistDialog, which must already exist.
     */
    public void nistAppSale() {
       nistDialog.doTransaction("CARD", "NISTAPP", "");
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);
    }

    /**
     * Opens a TCP socket to ip and port and closes it again. A socket built from a host and port
     * is already connected once the constructor returns, so this either returns true or throws,
     * for example on a refused connection or an unknown host. The status popup only logs such an
     * exception.
     */
    public boolean checkPrinterStatus(String ip, int port) throws Throwable {
        Socket socket = new Socket(ip, port);
        try {
            return socket.isConnected();
        } finally {
            socket.close();
        }
    }

    /**
     * The token is 100 plus the value findSalesSizeByBusinessDate returns for the current business
     * date, so 7 gives 107. If the lookup fails, the token stays at 100.
     */
    public long getCurrentToken() {
        long token = 100;
        long count = 0;
        try {
            count = LoadContext.getSaleDao().findSalesSizeByBusinessDate(getBusinessDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        token = token + count;
        return token;
    }

    /**
     * With round-off on, the value is raised to the next whole unit: 141.20 becomes 142.0, 142.0
     * stays, and -3.5 becomes -3.0. With round-off off, the value passes through unchanged.
     */
    private double roundOff(double totalfinal) {
        if (DeviceUtil.getInstance().isPrefAllowRoundoff()) {
            System.out.println("amnt:::>>>>" + totalfinal);
            System.out.println("After ceil amnt:::>>>>" + Math.ceil(totalfinal));
            totalfinal = Math.ceil(totalfinal);
        }
        return totalfinal;
    }

    /**
     * Ends a completed checkout with a beep and the success result. When Constants.isTrailVersion
     * is true, a non-cancelable dialog comes first. Both of its buttons return the same result;
     * the licence button does so after starting RequestActivity.
     */
    public void finishActivity() {
        playBeep();
        // The SMS step runs only when both the SMS service setting and the customer setting are
        // on.
        if (DeviceUtil.getInstance().isEnableSendSmsService() && DeviceUtil.isCustomer4all()) {
            sendMessage(sales.getMobileNo(), "Dear customer " + sales.getCustomer() + "\n you order places succefully");
        }
        if (Constants.isTrailVersion(context)) {
            final View dialogView = getLayoutInflater().inflate(R.layout.layout_custom_dialog_new, null);
            final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
             alertDialog.setView(dialogView);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("Later",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", 3);
                            returnIntent.putExtra("MESSAGE", "SUCCESS");
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
            alertDialog.setPositiveButton("Request Licence", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, RequestActivity.class);
                    context.startActivity(intent);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", 3);
                    returnIntent.putExtra("MESSAGE", "SUCCESS");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
            alertDialog.create().show();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", 3);
            returnIntent.putExtra("MESSAGE", "SUCCESS");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Seat popup. The screen spinner opens at once, the user enters a seat id and a payment mode,
     * and a tendered amount shows change. OK requires a seat id and a screen other than SELECT
     * SCREEN. It stores 'screen : seat' as the seat number and as the Sale's foreignCurrency, then
     * settles by card, or by cash only when tendered covers the net.
     */
    private void initiateSeatWindow(View view) {

        try {
            pw = new PopupWindow();

            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            final View layout = inflater.inflate(R.layout.seat_selection,
                    (ViewGroup) findViewById(R.id.views));

            //screen resolution
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);


            // create a PopupWindow covering nearly the whole visible frame
            pw = new PopupWindow(layout, (int) (rect.width() * 0.99f), (int) (rect.height() * 0.99f), true);
            // display the popup in the center
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);

            spinner = (Spinner) layout.findViewById(R.id.screens);
            payment_group = (RadioGroup) layout.findViewById(R.id.payment_mode);
            spinner.performClick();
            seat = (EditText) layout.findViewById(R.id.seat_number);

            net_amount = (TextView) layout.findViewById(R.id.net_amount);
            cash_fields = (LinearLayout) layout.findViewById(R.id.cash_fields);
            change_amount = (TextView) layout.findViewById(R.id.change_amount);
            tendered_amount = (EditText) layout.findViewById(R.id.tendered_amount);

            // The net shown is the to-pay view as a double, and netamt reads it back from that
            // text.
            net_amount.setText("" + Double.parseDouble(toPayValueTxt.getText().toString()));
            final double netamt = Double.parseDouble(net_amount.getText().toString());

            tendered_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Change is shown only once tendered reaches the net; 500 against 420.0 shows
                    // 80.0. Clearing the field keeps the last tendered and change values.
                    if (s.length() != 0) {
                        tendered = Double.parseDouble(s.toString());
                        if (tendered >= netamt) {
                            change = (tendered - netamt);
                            change_amount.setText("" + change);
                        } else {
                            change_amount.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Reads the checked button's label. Only the label ' CARD', with its leading space,
            // hides the cash fields.
            payment_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    int id = payment_group.getCheckedRadioButtonId();

                    radioButton = (RadioButton) layout.findViewById(id);

                    payment_mode = radioButton.getText().toString();
                    System.err.println("***** &&& 12 " + payment_mode);
                    if (payment_mode.equalsIgnoreCase(" CARD")) {
                        cash_fields.setVisibility(View.GONE);
                      System.err.println("IM HERE IF");
                    } else {
                        cash_fields.setVisibility(View.VISIBLE);
                        System.err.println("IM HERE else");
                    }
                    System.err.println("***** &&& " + payment_mode);
                }
            });
            Button cancel = (Button) layout.findViewById(R.id.cancel_button);
            Button ok = (Button) layout.findViewById(R.id.ok_button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Requires seat text and a real screen; each failure shows a toast and keeps
                    // the popup open.
                    if (seat.getText().toString() != null && seat.getText().toString().length() != 0) {
                        if (!spinner.getSelectedItem().toString().equalsIgnoreCase("SELECT SCREEN")) {
                            seatNumber = spinner.getSelectedItem().toString() + " : " + seat.getText().toString();
                            setSeatNumber(spinner.getSelectedItem().toString() + " : " + seat.getText().toString());
                            sales.setForeignCurrency(getSeatNumber());
                            // change is the value last set by the tendered watcher, so it is kept
                            // even if card is chosen after an amount was typed.
                            sales.setChange(change);

                            // A short cash tender keeps the popup open with a toast, and the
                            // return skips the dismiss.
                            if (payment_mode.equalsIgnoreCase("CARD") || payment_mode.equalsIgnoreCase(" CARD")) {
                                settleTransaction("CARD", "" + "CARD", "");
                            } else {
                                if (tendered >= netamt) {
                                    settleTransaction("CASH", "" + "CASH", "");
                                } else {
                                    Toast.makeText(getApplicationContext(), "Tendered Amount is Lessthan Bill Value", Toast.LENGTH_SHORT).show();
                                    return;

                                }
                            }
                            pw.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Select Screen", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Seat id", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reference popup; OK requires text. With isAllowPaytmPayment, it fills a zero net from the
     * rounded to-pay view and starts PaytmPaymentCall with the text as the code. Otherwise it
     * appends the reference to the Sale comments and settles as card, using the upper-cased profit
     * center as card type, or CARD when there is none.
     */
    private void initiateRefWindow(View view,String profile_center) {

        try {
            pw = new PopupWindow();

            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.ref_window,
                    (ViewGroup) findViewById(R.id.views));
            //screen resolution
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);

            // create a PopupWindow covering nearly the whole visible frame
            pw = new PopupWindow(layout, (int) (rect.width() * 0.99f), (int) (rect.height() * 0.99f), true);

            // display the popup in the center
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);

            seat = (EditText) layout.findViewById(R.id.seat_number);


            // Restricts input to digits for code payments.
            if(DeviceUtil.getInstance().isAllowPaytmPayment())
            seat.setInputType(InputType.TYPE_CLASS_NUMBER);

            TextView cancel = (TextView) layout.findViewById(R.id.cancel_button);
            Button ok = (Button) layout.findViewById(R.id.ok_button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (seat.getText().toString() != null && seat.getText().toString().length() != 0)
                    {
                        seatNumber = seat.getText().toString();

                        if(DeviceUtil.getInstance().isAllowPaytmPayment())
                        {
                            seat.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // The net is set only while it is still 0, so PaytmPaymentCall sends
                            // the rounded to-pay amount for a fresh order.
                            if (sales.getNetAmount() == 0)
                                sales.setNetAmount(roundOff(Double.parseDouble(toPayValueTxt.getText().toString())));
                            PaytmPaymentCall call=new PaytmPaymentCall(seat.getText().toString());
                            call.execute();
                            pw.dismiss();
                        }
                        else
                        {
                            // Comments 'A' and input 'R' give refNumber 'A$R' and comments
                            // 'A$A$R'. doTransaction later sets the Sale comments to refNumber
                            // alone.
                            String comments = sales.getComments();
                            setRefNumber(comments + "$" + getSeatNumber());
                            sales.setComments(comments + "$" + getRefNumber());

                            pw.dismiss();
                            settleTransaction("CARD", "" + (sales.getProfitCenter()==null?"CARD":sales.getProfitCenter().toUpperCase()), "");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Seat id", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the business day formatted with DateFormater.dateFormat_US. With a critical hour of
     * 4, a sale at 02:30 counts for the previous date and one at 04:00 for today. A critical hour
     * of 0 never steps back.
     */
    private String getBusinessDate() {
        int businessDate = DeviceUtil.getInstance().getCriticalHour();

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());
        // before the critical hour the sale still belongs to the previous day
        if (calendar.get(Calendar.HOUR_OF_DAY) < businessDate) {
            // Changes only the 12-hour field within the same day, so the date is decided by the
            // day step below.
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());

    }

    /**
     * Returns the PosTax rows of the first Tax key whose profit center matches, ignoring case.
     * Returns null when the map is missing or nothing matches. If two keys share a profit center,
     * the multimap's iteration order decides which one is used.
     */
    private Collection<PosTax> getTaxCategory( String profit_code) {


        Multimap<Tax, PosTax> tax_data = DeviceUtil.getInstance().getPosTax();

        if (tax_data != null) {
            for (Tax mainProfit : tax_data.keySet()) {
                if (mainProfit.getProfit_center().equalsIgnoreCase(profit_code)) {
                    return tax_data.get(mainProfit);
                }
            }
        }
        return null;
    }

    /**
     * Applies every profit-center rate to the whole amount (100.00 with rates 2.5 and 2.5 gives
     * 5.00) and records one entry per row in the emptied pos_taxs. Returns 0 when no rows match.
     */
    private double taxCalculator(String profit_code,double amount)
    {
        pos_taxs.clear();
       Collection<PosTax> tax=getTaxCategory( profit_code);

        double tax_amount=0;
       if(tax != null && tax.size()>0)
       {
       for (PosTax pos:tax)
       {
           PosSaleTax posSaleTax=new PosSaleTax();

           double calc=(pos.getTax_value()/100.0)*amount;
           posSaleTax.setTaxAmount(calc);
           posSaleTax.setTaxId(pos.getTax_id());
           System.out.println("TAX ID"+pos.getTax_id());
           tax_amount+=calc;


           pos_taxs.add(posSaleTax);
       }
       }



       return tax_amount;

    }

    /**
     * Split-payment popup that starts with the rounded to-pay amount as both total and pending.
     * Each Add records one PaymentDetails and lowers pending. Submit is enabled once pending
     * reaches exactly 0 and settles as OTHER. Earlier rows are dropped every time the popup opens.
     */
    private void addTableWindow(View layout) {

        paymentDetailsList.clear();

        try{

            pw = new PopupWindow();

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.add_payment_dailog, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(customView, width - 5, height - 10, true);
            pw.showAtLocation(layout, Gravity.CENTER, 0, 0);


            back_button_2 = (ImageView) customView.findViewById(R.id.back_button_2);


            add = (Button) customView.findViewById(R.id.add);

            pay_modes = (Spinner) customView.findViewById(R.id.pay_modes);

            submit = (Button) customView.findViewById(R.id.submit);

            ref_text = (EditText) customView.findViewById(R.id.ref_text);

            amt_field = (EditText) customView.findViewById(R.id.amt_field);

            mapsView = (TableLayout) customView.findViewById(R.id.mapids);

            total_amount = (TextView) customView.findViewById(R.id.total_amount);

            pending = (TextView) customView.findViewById(R.id.pending);

            submit.setEnabled(false);

            back_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.err.println("pw.dismiss");
                    pw.dismiss();

                }
            });


            // Rounded total; 141.75 becomes 142.0 with round-off on.
            double amt = Double.parseDouble(toPayValueTxt.getText().toString());
            Double a = roundOff(amt);
            total_amount.setText(a+"");

            amt_field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    System.err.println("CharSequence "+charSequence);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    System.err.println("onTextChanged "+charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Add is enabled only while the typed amount does not exceed pending; an empty
                    // field leaves the button as it was.
                    if(!(editable==null|| editable.toString().length()==0)){

                        System.err.println("pending.getText().toString() "+pending.getText().toString());
                        System.err.println("Double.parseDouble(s.toString() "+Double.parseDouble(editable.toString()));

                        if (Double.parseDouble(pending.getText().toString()) >= Double.parseDouble(editable.toString())) {
                            add.setEnabled(true);
                        } else {
                            add.setEnabled(false);
                            Toast.makeText(context, "amount should be less than or equal pending amount", Toast.LENGTH_SHORT).show();

                        }

                        System.err.println("afterTextChanged "+editable);
                    }

                }
            });

            pending.setText(a + "");

            pay_modes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                                               long id) {
                                                        selectedItem = parent.getItemAtPosition(position).toString();
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                    }
                                                }

            );

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        double d = 0;

                        if (amt_field.getText().toString() != null && amt_field.getText().toString().length() > 0) {
                            // The amount is parsed as a decimal number, so text such as 12.5 is
                            // accepted; text that is not a number throws and the catch below logs it.
                            d = Double.parseDouble(amt_field.getText().toString());
                        } else {
                            amt_field.setError("Enter Amount");
                            return;
                        }

                        // A zero or negative amount shows the same Select Payment Mode toast as a
                        // missing mode.
                        if (selectedItem.equalsIgnoreCase("Select") || d <= 0) {
                            Toast.makeText(context, "Select Payment Mode", Toast.LENGTH_SHORT).show();
                        } else {

                            PaymentDetails details = new PaymentDetails();



                            // Any other mode is recorded as CARD, with the mode name appended to the reference
                            if(selectedItem.equalsIgnoreCase("CASH") || selectedItem.equalsIgnoreCase("CARD") || selectedItem.equalsIgnoreCase("CHEQUE")){
                                details.setPaymentMode(selectedItem);
                                details.setRefNo(ref_text.getText().toString());
                            }else {
                                details.setPaymentMode("CARD");
                                details.setRefNo(ref_text.getText().toString()+"~"+selectedItem);
                            }
                            details.setAmount(Double.parseDouble(amt_field.getText().toString()));
                            paymentDetailsList.add(details);

                            double total_value = Double.parseDouble(pending.getText().toString());
                            // Pending is rounded to cents so that repeated subtractions can reach
                            // exactly 0. For example, 0.3 minus 0.1 gives 0.2 instead of
                            // 0.19999999999999998.
                            double pending_value = Math.round((total_value - d) * 100) / 100.0;


                            // Clearing the field fires its watcher with empty text, which changes
                            // nothing.
                            amt_field.setText("");
                            pay_modes.setSelection(0);
                            pending.setText("");
                            ref_text.setText("");
                            pending.setText("" + pending_value);
                            // Only an exact 0 unlocks Submit and blocks further rows.
                            if (pending_value == 0) {
                                add.setEnabled(false);
                                submit.setEnabled(true);

                            }
                            // Redraws every row from paymentDetailsList.
                            loadGroupIds();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Settles only when pending is exactly 0. settleTransaction may finish the
                        // activity before the dismiss runs.
                        if (Double.parseDouble(pending.getText().toString()) == 0) {
                            System.err.println(paymentDetailsList.size()+"  paymentDetailsList.size()");
                            settleTransaction("OTHER","OTHER", "");

                            pw.dismiss();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the split table with one row per PaymentDetails. Each row shows the mode next to
     * the amount; for a CARD row whose reference contains '~', it shows the reference without '~'
     * instead, so '123~WALLET' shows '123WALLET'.
     */
    public void loadGroupIds() {

        mapsView.removeAllViews();

        if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
            try {

                for (PaymentDetails details : paymentDetailsList) {


                    View view = getLayoutInflater().inflate(R.layout.grouprow, null);
                    final TableRow tableRow = new TableRow(context);
                    tableRow.setLongClickable(true);
                    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tableRow.setLayoutParams(layoutParams);

                    TextView tvGroupId = (TextView) view.findViewById(R.id.group_id);
                    // A CARD row without '~' was entered as card itself, so it shows CARD.
                    if(details.getPaymentMode().equalsIgnoreCase("CARD") ){
                        if(details.getRefNo().contains("~")){

                            tvGroupId.setText(""+details.getRefNo().replace("~",""));
                        }else {
                            tvGroupId.setText(""+details.getPaymentMode());
                        }
                    }else {
                        tvGroupId.setText(""+details.getPaymentMode());
                    }

                    tvGroupId.setMinHeight(layoutParams.height);
                    tvGroupId.setTextSize(16);
                    tvGroupId.setTextColor(Color.parseColor("#22313F"));
                    tvGroupId.setGravity(Gravity.CENTER);
                    tvGroupId.setPadding(0, 20, 0, 20);


                    TextView tvCategory = (TextView) view.findViewById(R.id.category);

                    tvCategory.setText(""+details.getAmount());
                    tvCategory.setMinHeight(layoutParams.height);
                    tvCategory.setTextSize(16);
                    tvCategory.setTextColor(Color.parseColor("#22313F"));
                    tvCategory.setGravity(Gravity.CENTER);
                    tvCategory.setPadding(0, 20, 0, 20);



                    TableRow.LayoutParams completeLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT, (float) 1);


                    layoutParams.setMargins(0, 1, 0, 1);


                    tableRow.addView(view, completeLayoutParams);


                    mapsView.addView(tableRow, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the records the same way as createTruPaysale, but ends in NistDialog.showNistDialog,
     * creating the dialog on first use. Nothing is stored or printed here.
     */
    private void doNitsTransaction() {




        PosSales posSales = new PosSales();




        posSales.setPendingPaymentFlag(false);
        posSales.setTips(0.0);
        posSales.setChangeGiven(0.0);
        posSales.setIsDelivered("N");
        posSales.setIsSelected(false);
        posSales.setIsDeliveryBoyAssaigned("N");
        posSales.setDeliveryBoy("");
        posSales.setIsCanceled(false);
        posSales.setFlag("N");
        posSales.setReceiptNo(receiptNo);



        // Amounts are taken from the views as they stand at this moment.
        posSales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        posSales.setDiscount(disPct);
        posSales.setTaxItems(pos_taxs);
        sales.setPosSaleTaxes(pos_taxs);

        posSales.setDeliveryBy("");
        posSales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
        posSales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
        posSales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
        posSales.setComments("");

        posSales.setCustomer(0L);
        posSales.setCustomerName("");
        posSales.setDateCreated(dateTimeFormat.format(new Date()));
        posSales.setGuests(0);

        posSales.setMembershipNumber("");
        posSales.setMembershipType("");
        posSales.setPaymentMode("");
        posSales.setStatus("OPEN");
        sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));

        posSales.setVoucherCode(voucherCode);
        posSales.setVoucherAmount(voucherAmount);
        sales.setVoucherCode(voucherCode);
        sales.setVoucherAmount(voucherAmount);
        sales.setPaymentMode("");





        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        posSales.setTerminalCode(DeviceUtil.getInstance().getTerminal());


        posSales.setBusinessDate(getBusinessDate());
        posSales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        posSales.setToken(DeviceUtil.getInstance().getToken());
        posSales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        posSales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        posSales.setShiftCode(DeviceUtil.getInstance().getShift());
        sales.setCardNo(posSales.getCardNumber());
        sales.setCardType(posSales.getCardType());
        sales.setDiscCategory(disCategory);
        posSales.setDiscountCategory(disCategory);

        posSales.setDiscountPct(0.0);

        posSales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));

        posSales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));


        posSales.setConversionRate(0.0);
        posSales.setFcyAmount(0.0);
        posSales.setForeignCurrency("");

        sales.setConversionRate(posSales.getConversionRate());
        sales.setFcyAmount(posSales.getFcyAmount());
        sales.setForeignCurrency(posSales.getForeignCurrency());




        posSales.setCustomerCode(sales.getCustomerCode());
        posSales.setAddress(sales.getAddress());
        posSales.setCity(sales.getCity());

        posSales.setCustomerName(sales.getCustomer());

        posSales.setMobile(sales.getMobileNo());

        posSales.setCustomer(customerId);


        sales.setCustomerId(posSales.getCustomer());

        sales.setInvoiced(posSales.isInvoiced() ? "Y" : "N");

        // Main lines copy the pricing type and uom; sub lines carry neither.
        List<PosItems> posItems =new ArrayList<>();


        for (SaleItems saleItem : sales.getSaleItems()) {
            PosItems  p =new PosItems();
            p.setAmount(saleItem.getUnitPrice()*saleItem.getQty());
            p.setDiscountAmount(saleItem.getDiscount());
            p.setDiscountPct(0.0);
            p.setMenuItemCode(saleItem.getItemCode());
            p.setUom(saleItem.getUom());
            p.setMenuItemSeq(1);
            p.setModifier(false);
            p.setNetAmount(saleItem.getAmount());
            p.setOptionalItem(true);
            p.setSeq(1);
            p.setShowBill(false);
            p.setTaxAmount(0.0);
            p.setUnitPrice(saleItem.getUnitPrice());
            p.setQuantity(saleItem.getQty());
            p.setPricingType(saleItem.getPricingType());
            if (saleItem.getTaxItemsMap() != null && saleItem.getTaxItemsMap().size()>0)
                p.setTaxItems(new ArrayList<>(saleItem.getTaxItemsMap().values()));
            posItems.add(p);


            if (saleItem.getSubItems()!=null){

                for (SaleSubItems S: saleItem.getSubItems()){


                    PosItems  p1 =new PosItems();
                    p1.setAmount(S.getUnitPrice()*S.getQty());
                    p1.setDiscountAmount(S.getDiscount());
                    p1.setDiscountPct(0.0);
                    p1.setMenuItemCode(S.getItemCode());
                    p1.setMenuItemSeq(1);
                    p1.setModifier(false);
                    p1.setNetAmount(S.getUnitPrice()*S.getQty());
                    p1.setOptionalItem(true);
                    p1.setSeq(1);
                    p1.setShowBill(false);
                    p1.setTaxAmount(0.0);
                    p1.setUnitPrice(S.getUnitPrice());
                    p1.setQuantity(S.getQty());
                    if (S.getTaxItemsMap() != null && S.getTaxItemsMap().size()>0)
                        p1.setTaxItems(new ArrayList<>(S.getTaxItemsMap().values()));
                    posItems.add(p1);

                }


            }

        }




        posSales.setLineItems(posItems);
        System.out.println("Line Item Setted");

        try {
            // Saved before the Sale takes receiptNo as its park code; here it is only logged.
            String parkCode = sales.getParkCode();



            sales.setReceiptNo(receiptNo);

            sales.setParkCode(receiptNo);

            sales.setForeignCurrency(sales.getParkCode());

            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());

            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));


            // parkOrder and the park code are reset again before the dialog, as in
            // createTruPaysale.
            sales.setParkOrder(true);
            sales.setCancelled(false);
            sales.setDiscount(posSales.getDiscount());
            sales.setNetAmount(posSales.getNetAmount());
            System.out.println(posSales.getNetAmount()+" >>>>>>>>>");

            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));

            sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
            sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
            sales.setStatusFlag("PENDING");

            // N replaces PENDING before the dialog sees the Sale.
            sales.setStatusFlag("N");
            posSales.setFlag("N");
            posSales.setProfitCenter(sales.getProfitCenter());
            System.out.println("Sales inserted....."+ posSales.getProfitCenter() +"   "+ sales.getProfitCenter());


            // The JSON is only printed.
            String  payload= mapper.writeValueAsString(posSales);
            System.out.println("payload   "+ payload);


            System.err.println("Insert 2  "+tableName);


            posSales.setCity(tableName);


            System.err.println("parkCode  paym  "+parkCode);



            sales.setParkOrder(false);
            sales.setParkCode("");


            System.err.println("Insert 2  "+sales.getDiningTables());



            sales.setCity(tableName);


            // A failure in the dialog is only logged, and the screen stays open.
            try {
                if (nistDialog == null) {
                    nistDialog = new NistDialog(context);
                }
                nistDialog.showNistDialog(this, posSales,sales);
            } catch (Exception e) {
                e.printStackTrace();
            }



        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Prints kitchen tickets for a Sale. Customer details are refreshed when a customer code is
     * set. A parked call uses the park code as the receipt number, and a zero net is taken from
     * the to-pay view. With KOT mapping, items are routed by category to mapped printers.
     * Otherwise the whole Sale goes to the default KOT printer when KOT printing is on.
     */
    public void printKot(Sale sale, boolean isParked, boolean showPrice)
    {
        System.err.println("Customer--> " + " "  + sale.getCustomerCode());
        // Customer lookup failures, including an unknown code, are logged, and printing continues
        // with the old details.
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                sale.setAddress(customer.getAddress());
                sale.setMobileNo(customer.getPhoneNumber());
                sale.setCustomer(customer.getName());
                sale.setCity(customer.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("Customer--> is EMPTY ");
        }
        try {

                if (isParked) {
                    sale.setReceiptNo(sale.getParkCode());
                }

                if (sale.getNetAmount() == 0) {
                    sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
                }

                // KOT mapping takes priority over the plain KOT setting. With mapping on and no
                // mappings or no items, nothing prints.
                if (DeviceUtil.getInstance().isAllowKotMapping()) {

                    List<PrinterMapping> kotList = LoadContext.getMappingService().findAllMappings();
                    if (printerHashMap != null)
                        printerHashMap.clear();
                    if (kotList != null && kotList.size() > 0 && sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
                        // group the items by mapped printer, then by mapping group
                        ArrayList<SaleItems> clone = new ArrayList<SaleItems>(sale.getSaleItems());
                        // Each item is checked against every mapping, so an item can reach several
                        // printers but joins at most one group per printer. Items that match no
                        // category are not printed.
                        for (SaleItems item : clone) {
                            for (PrinterMapping printerMapping : kotList) {

                                for (MappingGroupIDs mappingGroupIDs : printerMapping.getMappingGroupIDs()) {

                                    // The break stops at the first group of this printer whose
                                    // category equals the item's, ignoring case.
                                    if (mappingGroupIDs.getCategory().toString().equalsIgnoreCase(item.getCategory())) {
                                        if (printerHashMap.containsKey(printerMapping.getSno())) {
                                            LinkedHashMap<Long, List<SaleItems>> lhm = printerHashMap.get(printerMapping.getSno());
                                            if (lhm.containsKey(mappingGroupIDs.getGroupId())) {
                                                lhm.get(mappingGroupIDs.getGroupId()).add(item);
                                            } else {
                                                LinkedHashMap<Long, List<SaleItems>> lhm1 = printerHashMap.get(printerMapping.getSno());
                                                List<SaleItems> list = new ArrayList<SaleItems>();
                                                list.add(item);
                                                lhm1.put(mappingGroupIDs.getGroupId(), list);
                                            }
                                        } else {
                                            LinkedHashMap<Long, List<SaleItems>> lhm = new LinkedHashMap<Long, List<SaleItems>>();
                                            List<SaleItems> list = new ArrayList<SaleItems>();
                                            list.add(item);
                                            lhm.put(mappingGroupIDs.getGroupId(), list);
                                            printerHashMap.put(printerMapping.getSno(), lhm);
                                        }
                                        break;
                                    }
                                    System.err.println(" not found");
                                    System.err.println(mappingGroupIDs.getCategory().toString());
                                    System.err.println(item.getCategory());
                                }

                            }
                        }

                        // Produces one ticket batch per printer. Each group becomes its own Sale
                        // carrying the header fields and that group's items.
                        if (printerHashMap != null && printerHashMap.size() > 0) {
                            for (Long l : printerHashMap.keySet()) {
                                // The mapping is looked up again by serial number, and a missing
                                // one is skipped. Printer types other than USB and TCP print
                                // nothing.
                                PrinterMapping printerMapping = LoadContext.getMappingService().getPrinterMappingBySNo(l);
                                if (printerMapping == null)
                                    continue;
                                switch (printerMapping.getPrinterType()) {

                                    case "USB":
                                        Toast.makeText(context, " USB PRINT ", Toast.LENGTH_SHORT).show();
                                        System.err.println("IN USB PRINT TYPE");
                                        UsbKotPrinterService usbKotPrinterService = new UsbKotPrinterService();
                                        // The printer code must parse as an integer. Otherwise the
                                        // whole call ends in the catch and shows its toast.
                                        usbKotPrinterService.init(context, Integer.parseInt(printerMapping.getPrinterCode()), "");
                                        List<Sale> list = new ArrayList<Sale>();
                                        for (Long l1 : printerHashMap.get(l).keySet()) {
                                            Sale sale1 = new Sale();
                                            sale1.setProfitCenter(sale.getProfitCenter());
                                            sale1.setToken(sale.getToken());
                                            sale1.setReceiptNo(sale.getReceiptNo());
                                            sale1.setCashierCode(sale.getCashierCode());
                                            sale1.setBusinessDate(sale.getBusinessDate());
                                            sale1.setDateCreated(sale.getDateCreated());
                                            sale1.setDiningTables(sale.getDiningTables());
                                            sale1.setForeignCurrency(sale.getForeignCurrency());
                                            sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                            list.add(sale1);
                                            System.err.println("IN USB PRINT FOR EACH");
                                        }
                                        // USB batches print through the POS printer with the
                                        // mapping's getNoOfPrints value. TCP batches go to
                                        // DeviceUtil's pool as a TcpKotPrinterRunnable with the
                                        // shared KOT port.
                                        DeviceUtil.getPosPrinter().printKotOrderList(list, printerMapping.getNoOfPrints());
                                        break;

                                    case "TCP":
                                        list = new ArrayList<Sale>();
                                        for (Long l1 : printerHashMap.get(l).keySet()) {
                                            Sale sale1 = new Sale();
                                            sale1.setProfitCenter(sale.getProfitCenter());
                                            sale1.setToken(sale.getToken());
                                            sale1.setReceiptNo(sale.getReceiptNo());
                                            sale1.setCashierCode(sale.getCashierCode());
                                            sale1.setBusinessDate(sale.getBusinessDate());
                                            sale1.setDateCreated(sale.getDateCreated());
                                            sale1.setDiningTables(sale.getDiningTables());
                                            sale1.setForeignCurrency(sale.getForeignCurrency());
                                            sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                            list.add(sale1);
                                        }
                                        System.err.println("print from mapping");
                                        DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(printerMapping.getPrinterCode(), DeviceUtil.getInstance().getKotPrinterPort(), list, printerMapping.getNoOfPrints(), context, sale, showPrice));
                                        System.err.println("print from mapping");
                                        break;
                                }
                            }
                        }
                    }
                } else if (DeviceUtil.getInstance().isPrefAllowKOtPrint())
                {
                    // Both branches make the same call; the class check only changes the log line.
                    if(DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName())) {
                        System.err.println("Print from pd");
                        DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                    } else {
                        System.err.println("Print from pd else");
                        DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }
    }

    /**
     * Prints a customer receipt when printing is enabled. parkSalesWithReceipt calls it with
     * isParked true, so the park code becomes the receipt number.
     */
    public void printReceipt(Sale sale, boolean isParked)
    {

        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                sale.setAddress(customer.getAddress());
                sale.setMobileNo(customer.getPhoneNumber());
                sale.setCustomer(customer.getName());
                sale.setCity(customer.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
                if (isParked) {
                    sale.setReceiptNo(sale.getParkCode());
                }

                if (sale.getNetAmount() == 0) {
                    sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
                }

                // The device-name check picks the tab printer; any other device uses the POS
                // printer.
                if (DeviceUtil.getInstance().isEnablePrinter()) {
                    if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                        DeviceUtil.getTabPrinter().printNewlandSale(sale, this);
                    } else {
                        DeviceUtil.getPosPrinter().printSaleOrder(sale);
                    }
                    System.err.println("Default Receipt ");
                }
        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }

    }

    /**
     * Routes items to kitchen printers like printKot; parkSales uses it for removed items. It
     * skips the customer refresh and the net fallback and does not copy foreignCurrency onto the
     * group Sales. When printing is enabled, the USB branch also prints the full receipt once per
     * USB printer.
     */
    public void printVoid(Sale sale, boolean isParked, boolean showPrice)
    {
        try {
            if (DeviceUtil.getInstance().isAllowKotMapping()) {

                List<PrinterMapping> kotList = LoadContext.getMappingService().findAllMappings();

                if (printerHashMap != null)
                    printerHashMap.clear();
                if (kotList != null && kotList.size() > 0 && sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {

                    // group the items by mapped printer, then by mapping group
                    for (SaleItems item : sale.getSaleItems()) {
                        for (PrinterMapping printerMapping : kotList) {

                            for (MappingGroupIDs mappingGroupIDs : printerMapping.getMappingGroupIDs()) {

                                if (mappingGroupIDs.getCategory().toString().equalsIgnoreCase(item.getCategory())) {
                                    if (printerHashMap.containsKey(printerMapping.getSno())) {
                                        LinkedHashMap<Long, List<SaleItems>> lhm = printerHashMap.get(printerMapping.getSno());
                                        if (lhm.containsKey(mappingGroupIDs.getGroupId())) {
                                            lhm.get(mappingGroupIDs.getGroupId()).add(item);
                                        } else {
                                            LinkedHashMap<Long, List<SaleItems>> lhm1 = printerHashMap.get(printerMapping.getSno());
                                            List<SaleItems> list = new ArrayList<SaleItems>();
                                            list.add(item);
                                            lhm1.put(mappingGroupIDs.getGroupId(), list);
                                        }
                                    } else {
                                        LinkedHashMap<Long, List<SaleItems>> lhm = new LinkedHashMap<Long, List<SaleItems>>();
                                        List<SaleItems> list = new ArrayList<SaleItems>();
                                        list.add(item);
                                        lhm.put(mappingGroupIDs.getGroupId(), list);
                                        printerHashMap.put(printerMapping.getSno(), lhm);
                                    }
                                    break;
                                }
                                System.err.println(" not found");
                                System.err.println(mappingGroupIDs.getCategory().toString());
                                System.err.println(item.getCategory());
                            }

                        }
                    }

                    if (printerHashMap != null && printerHashMap.size() > 0) {
                        for (Long l : printerHashMap.keySet()) {
                            PrinterMapping printerMapping = LoadContext.getMappingService().getPrinterMappingBySNo(l);
                            if (printerMapping == null)
                                continue;
                            switch (printerMapping.getPrinterType()) {

                                case "USB":
                                    UsbKotPrinterService usbKotPrinterService = new UsbKotPrinterService();
                                    usbKotPrinterService.init(context, Integer.parseInt(printerMapping.getPrinterCode()), "");
                                    List<Sale> list = new ArrayList<Sale>();
                                    for (Long l1 : printerHashMap.get(l).keySet()) {
                                        Sale sale1 = new Sale();
                                        sale1.setProfitCenter(sale.getProfitCenter());
                                        sale1.setToken(sale.getToken());
                                        sale1.setReceiptNo(sale.getReceiptNo());
                                        sale1.setCashierCode(sale.getCashierCode());
                                        sale1.setBusinessDate(sale.getBusinessDate());
                                        sale1.setDateCreated(sale.getDateCreated());
                                        sale1.setDiningTables(sale.getDiningTables());
                                        sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                        list.add(sale1);
                                    }
                                    DeviceUtil.getPosPrinter().printKotOrderList(list, printerMapping.getNoOfPrints());


                                    if (DeviceUtil.getInstance().isEnablePrinter()) {
                                        if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                                            DeviceUtil.getTabPrinter().printNewlandSale(sale, this);
                                        } else {
                                            DeviceUtil.getPosPrinter().printSaleOrder(sale);
                                        }
                                        System.err.println("Default Receipt ");
                                    }

                                    break;

                                case "TCP":
                                    list = new ArrayList<Sale>();
                                    for (Long l1 : printerHashMap.get(l).keySet()) {
                                        Sale sale1 = new Sale();
                                        sale1.setProfitCenter(sale.getProfitCenter());
                                        sale1.setToken(sale.getToken());
                                        sale1.setReceiptNo(sale.getReceiptNo());
                                        sale1.setCashierCode(sale.getCashierCode());
                                        sale1.setBusinessDate(sale.getBusinessDate());
                                        sale1.setDateCreated(sale.getDateCreated());
                                        sale1.setDiningTables(sale.getDiningTables());
                                        sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                        list.add(sale1);
                                    }
                                    System.err.println("print from mapping");
                                    DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(printerMapping.getPrinterCode(), DeviceUtil.getInstance().getKotPrinterPort(), list, printerMapping.getNoOfPrints(),context,sale, showPrice));
                                    System.err.println("print from mapping");
                                    break;
                            }
                        }
                    }
                }
            } else if (DeviceUtil.getInstance().isPrefAllowKOtPrint()) {

                if(DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName())) {
                    System.err.println("Print from pd");
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                } else {
                    System.err.println("Print from pd else");
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }

    }

    /**
     * Entry point of every settle; despite its name, transactionAmount carries the payment type,
     * such as CASH, CARD, OTHER or CREDIT. With print options on, every card type except payswiff
     * waits for the choice dialog. Otherwise the sale is stored and printed now and finishActivity
     * runs, except for PAYSWIFF, whose result comes back later through onActivityResult.
     */
    public void settleTransaction(String transactionAmount, String transFlag, String cardNo)
    {
        // payswiff is matched ignoring case here and below, so the terminal flow never goes
        // through the dialog.
        if (DeviceUtil.getInstance().isShowPrintOptionDialog() && !transFlag.equalsIgnoreCase("payswiff")) {
            showPrintOptionsDialog("Select Print Options..", transactionAmount, transFlag, cardNo);
        } else {
            doTransaction(transactionAmount, transFlag, cardNo, "PRINTER");
            if(!transFlag.equalsIgnoreCase("PAYSWIFF")){
                finishActivity();
            }
        }
    }

	/**
	 * Turns the screen totals into a new PosSales, aligns sales with it and stores them. With MQ
	 * on, it publishes a park record, stores only the Sale and returns. Otherwise it removes the
	 * old park and adds split totals for OTHER. It then either inserts both records and prints,
	 * or, for payswiff, keeps both and starts the terminal activity. The WHATSAPP option and the
	 * toast follow.
	 */
	public void doTransaction(String payType, String cardType, String cardNo, String option) {

		PosSales sale = new PosSales();
		sale.setPendingPaymentFlag(false);

		sale.setTips(0.0);
		sale.setChangeGiven(0.0);
		sale.setIsDelivered("N");
		sale.setIsSelected(false);
		sale.setIsDeliveryBoyAssaigned("N");
		sale.setDeliveryBoy("");
		sale.setIsCanceled(false);
		sale.setFlag("N");
		sale.setReceiptNo(receiptNo);

		sale.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		// Overwritten a few lines below by the discount amount, as in the other builders.
		sale.setDiscount(disPct);
		sale.setTaxItems(pos_taxs);

		sales.setPosSaleTaxes(pos_taxs);
		sale.setDeliveryBy("");
		sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
		sale.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
		sale.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
		sale.setComments("");
		sale.setCustomer(0L);
		sale.setCustomerName("");
		sale.setDateCreated(dateTimeFormat.format(new Date()));

		sale.setGuests(0);

		sale.setMembershipNumber("");
		sale.setMembershipType("");
		sale.setPaymentMode(payType);
		sale.setStatus("OPEN");
		// Token order: getCurrentToken counts stored sales, the token field takes the result,
		// DeviceUtil takes the field, and both records read the token back from DeviceUtil.
		setToken(getCurrentToken());

		sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));

		sale.setVoucherCode(voucherCode);
		sale.setVoucherAmount(voucherAmount);

		sales.setVoucherCode(voucherCode);
		sales.setVoucherAmount(voucherAmount);

		sales.setPaymentMode(payType);

		sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		sale.setBusinessDate(getBusinessDate());

		sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());

		DeviceUtil.getInstance().setToken(getToken());

		sale.setToken(DeviceUtil.getInstance().getToken());
		sales.setToken(DeviceUtil.getInstance().getToken());

		sale.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		sale.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());

		sale.setShiftCode(DeviceUtil.getInstance().getShift());

		// Only CARD keeps a card number. Every type keeps its card type, which for cash is a label
		// such as CASH.
		if (payType.equals("CARD")) {
			sale.setCardNumber(cardNo);
			sale.setCardType(cardType);
		} else {
			sale.setCardNumber("");
			sale.setCardType(cardType);
		}

		sales.setCardNo(sale.getCardNumber());
		sales.setCardType(sale.getCardType());

		sales.setDiscCategory(disCategory);
		sale.setDiscountCategory(disCategory);
		sale.setDiscountPct(0.0);

		sale.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
		sale.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));


		sale.setConversionRate(0.0);
		sale.setFcyAmount(0.0);
		sale.setForeignCurrency("");

		sales.setConversionRate(sale.getConversionRate());
		sales.setFcyAmount(sale.getFcyAmount());
		sales.setForeignCurrency(sale.getForeignCurrency());

		sale.setCustomerCode(sales.getCustomerCode());
		sale.setAddress(sales.getAddress());
		sale.setCity(sales.getCity());
		sale.setCustomerName(sales.getCustomer());
		sale.setMobile(sales.getMobileNo());
		sale.setCustomer(customerId);
		sales.setCustomerId(sale.getCustomer());

		// A CREDIT settle marks the PosSales as invoiced with the whole to-pay amount as credit,
		// and forces mode CREDIT and empty comments on both records.
		if (payType.equalsIgnoreCase("CREDIT")) {
			sale.setInvoiced(true);
			sale.setCredit(Double.parseDouble(toPayValueTxt.getText().toString()));
			sale.setPaymentMode("CREDIT");
			sale.setComments("");
			sale.setCustomer(customerId);

			sales.setPaymentMode(sale.getPaymentMode());
			sales.setComments(sale.getComments());
			sales.setCustomerId(sale.getCustomer());
		}

		sales.setInvoiced(sale.isInvoiced() ? "Y" : "N");

		List<PosItems> posItemsList = new ArrayList<>();
		for (SaleItems item : sales.getSaleItems()) {
			PosItems posItems = new PosItems();

			posItems.setAmount(item.getUnitPrice() * item.getQty());
			posItems.setDiscountAmount(item.getDiscount());

			posItems.setDiscountPct(item.getDiscountPct());
			posItems.setMenuItemCode(item.getItemCode());
			posItems.setUom(item.getUom());
			posItems.setMenuItemSeq(1);
			posItems.setModifier(false);

			posItems.setNetAmount(item.getNetAmount());

			posItems.setTaxableAmount(item.getTaxableAmount());
			posItems.setTaxPct1(item.getTaxPct1());
			posItems.setTaxInclusive(item.getTaxInclusive());

			posItems.setOptionalItem(true);
			posItems.setSeq(1);
			posItems.setShowBill(false);
			posItems.setTaxAmount(item.getInclusiveTaxAmount());
			posItems.setUnitPrice(item.getUnitPrice());
			posItems.setQuantity(item.getQty());
			posItems.setPricingType(item.getPricingType());
			if (item.getTaxItemsMap() != null && item.getTaxItemsMap().size() > 0) {
				posItems.setTaxItems(new ArrayList<>(item.getTaxItemsMap().values()));
			}

			posItemsList.add(posItems);

			if (item.getSubItems() != null) {
				for (SaleSubItems subItems : item.getSubItems()) {
					posItems = new PosItems();
					posItems.setAmount(subItems.getUnitPrice() * subItems.getQty());
					posItems.setDiscountAmount(subItems.getDiscount());
					posItems.setDiscountPct(0.0);
					posItems.setMenuItemCode(subItems.getItemCode());
					posItems.setMenuItemSeq(1);
					posItems.setModifier(false);
					posItems.setNetAmount(subItems.getUnitPrice() * subItems.getQty());
					posItems.setOptionalItem(true);
					posItems.setSeq(1);
					posItems.setShowBill(false);
					posItems.setTaxAmount(0.0);
					posItems.setUnitPrice(subItems.getUnitPrice());
					posItems.setQuantity(subItems.getQty());

					if (subItems.getTaxItemsMap() != null && subItems.getTaxItemsMap()
							.size() > 0) {
						posItems.setTaxItems(new ArrayList<>(subItems.getTaxItemsMap().values()));
					}

					posItemsList.add(posItems);
				}
			}
		}

		sale.setLineItems(posItemsList);
		System.out.println("Line Item Setted");
		try {

			String parkCode = sales.getParkCode();

			sales.setReceiptNo(receiptNo);
			sales.setParkCode(receiptNo);
			sales.setBusinessDate(getBusinessDate());
			sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			sales.setDateCreated(dateTimeFormat.format(new Date()));
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setParkOrder(true);

			sales.setCancelled(false);
			sales.setDiscount(sale.getDiscount());

			sales.setNetAmount(roundOff(sale.getNetAmount()));
			System.out.println(sale.getNetAmount() + " >>>>>>>>>");
			sales.setTotalAmount(roundOff(Double.parseDouble(amountValueTxt.getText().toString())));
			sales.setDiscount(roundOff(Double.parseDouble(discValueTxt.getText().toString())));
			sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
			sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
			sales.setStatusFlag("PENDING");

			if (DeviceUtil.getInstance().isEnableMQ()) {
				System.out.println("IN ALLOW TAB POS SYNC");
				try {

					PosPark posPark = new PosPark();
					String jsonString = mapper.writeValueAsString(posPark.getPosPark(sales, true));
					System.out.println(jsonString);
					MessagingServiceHandler.publish(context, jsonString.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					if (parkCode != null && !parkCode.isEmpty())
						LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);

					sales.setParkOrder(false);

					System.err.println("Insert 1");
					LoadContext.getSaleDao().insert(sales);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);

			sales.setStatusFlag("N");
			sale.setFlag("N");
			sale.setProfitCenter(sales.getProfitCenter());
			System.out.println("Sales inserted....." + sale.getProfitCenter() + "   " + sales.getProfitCenter());

			System.err.println("Insert 2  " + tableName);
			sale.setCity(tableName);

			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);

			sales.setParkOrder(false);
			sales.setParkCode("");

			System.err.println("Insert 2  " + sales.getDiningTables());
			sale.setCity(tableName);
			sales.setCity(tableName);

			sales.setForeignCurrency(getSeatNumber() == null ? cardType : getSeatNumber());
			sale.setForeignCurrency(getSeatNumber() == null ? cardType : getSeatNumber());

			sales.setComments(getRefNumber() == null ? "" : getRefNumber());
			sale.setComments(sale.getComments() + (getRefNumber() == null ? "" : " $ " + getRefNumber()));

			if (sales.getDiningTables() != null && sales.getDiningTables().size() > 0) {
				DiningTable table = sales.getDiningTables().iterator().next();
				sale.setAssetCode(table.getTableName());
			}

			System.err.println(change + " change " + "LoadContext.getPosSalesDao().insert(sale);");
			if (change != 0) {
				sales.setChange(change);
				sale.setChangeGiven(change);
			}
			if (payType.equalsIgnoreCase("OTHER")) {
				if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
					double totalCash = 0, totalCard = 0, totalCheque = 0, totalOther = 0, totalCredit = 0;

					for (PaymentDetails pd : paymentDetailsList) {
						System.err.println(" pd.getPaymentMode()  " + pd.getPaymentMode());
						System.err.println(" pd.getId()  " + pd.getId());
						System.err.println(" pd.getAmount()  " + pd.getAmount());
						if (pd.getPaymentMode().equalsIgnoreCase("Cash")) {
							totalCash = totalCash + pd.getAmount();
							System.out.println("CASH " + totalCash);
						} else if (pd.getPaymentMode().equalsIgnoreCase("Card")) {
							totalCard = totalCard + pd.getAmount();
							System.out.println("CARD " + totalCard);
						} else if (pd.getPaymentMode().equalsIgnoreCase("Cheque")) {
							totalCheque = totalCheque + pd.getAmount();
							System.out.println("CHEQUE " + totalCheque);
						} else if (pd.getPaymentMode().equalsIgnoreCase("Credit")) {
							totalCredit = totalCredit + pd.getAmount();
							System.out.println("CREDIT " + totalCredit);
						} else
							totalOther = totalOther + pd.getAmount();
					}
					sale.setPaymentDetails(paymentDetailsList);

					sale.setCashPaid(totalCash);
					sale.setCardPaid(totalCard);
					sale.setChequePaid(totalCheque);
					sale.setCredit(totalCredit);
					sale.setVoucherAmount(totalOther);
				}
			}
			// PAYSWIFF card payments are handed over to the payment terminal activity
			if (!cardType.equalsIgnoreCase("PAYSWIFF")) {
				try {
					sale.setMembershipNumber(sales.getMembershipNumber());
					sale.setMembershipType(sales.getMembershipType());
					System.err.println("  LoadContext.getPosSalesDao().insert(sale);");
					LoadContext.getPosSalesDao().insert(sale);

					PosSales sales2 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());

					for (PosItems posItems : sales2.getLineItems()) {
						for (TaxItem taxItems : posItems.getTaxItems()) {

							taxItems.getTaxAmount();

							System.err.println(posItems.getTaxItems().size() + " ^^^^^^^^^ " + taxItems.getTaxAmount());

						}
					}

					System.err.println("  LoadContext.getSaleDao().insert(sale);");
					LoadContext.getSaleDao().insert(sales);

					if (!DeviceUtil.getInstance().isSettlewithoutprint() && option.equalsIgnoreCase("PRINTER")) {
						print(sales, false, false);
						if (DeviceUtil.getInstance().isSettlewithkot() || !sales.getProfitCenter().equalsIgnoreCase("DINEIN") && !sales.getProfitCenter().equalsIgnoreCase("DINE IN")) {
							System.err.println(sales.getProfitCenter() + "  KOT   IM HERE @@@@@@@@@@@@@");
							printKot(sales, sales.isParkOrder(), false);
						}
						if (DeviceUtil.getInstance().isSeatselection()) {
							System.err.println(sales.getProfitCenter() + "  KOT CINEROYAL  IM HERE @@@@@@@@@@@@@  " + getSeatNumber());
							sales.setForeignCurrency(getSeatNumber());
							printKot(sales, sales.isParkOrder(), false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {

					if (!(new AccountValidator(getApplicationContext())).isAccountActivated()) {
						Intent i = new Intent(this, ActivationActivity.class);
						startActivity(i);
					}
					
					is_print_receipt=true;
					setFinal_PosSales(sale);
					setFinal_Sale(sales);

					if (Constants.checkAmount(sale.getNetAmount() + "")) {
						Intent iii = new Intent(this, PaymentTransactionActivity.class);
						iii.putExtra("paymentType", "Sale");
						iii.putExtra("amount", sale.getNetAmount() + "");
						iii.putExtra("referanceno", sale.getReceiptNo());
						startActivityForResult(iii, 33);
					} else
						Toast.makeText(context, "Amount should be greater than 11/-", Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (option.equalsIgnoreCase("WHATSAPP") && DeviceUtil.getInstance().isEnableWhatsappInvoice()) {

				if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {

					String invoiceText = PrinterUtil.convertSaletoString_whatsApp(sales);
					String mobileNumber = sale.getCustomerCode();

					if (!mobileNumber.startsWith("91"))
						mobileNumber = "91" + sale.getCustomerCode();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://wa.me/" + mobileNumber + "?text=" + Uri.encode(invoiceText.toString())));
					startActivity(intent);
				}

			}

			System.err.println("Normal Sale");
			Toast.makeText(context, "Payment Done By " + cardType, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void showPrintOptionsDialog(String message, final String paymentMode, final String cardType, final String cardNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false).setPositiveButton("Settle With Print", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				doTransaction(paymentMode, cardType, cardNo, "PRINTER");
				finishActivity();
			}
		}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		if (sales.getCustomerCode() != null && !sales.getCustomerCode().isEmpty()) {
			builder.setNeutralButton("Settle With WhatsApp", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					doTransaction(paymentMode, cardType, cardNo, "WHATSAPP");
					finishActivity();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

    private void sendMessage(String title, String smsBody) {  }

    // Returns the items of the given list whose item codes are in tempSaleItems but no longer in printedSaleItems
    public List<SaleItems> getDeletedSaleItems(List<SaleItems> previous, List<SaleItems> current) {
        List<String> q1 = new ArrayList<String>();
        List<String> q2 = new ArrayList<String>();
        List<SaleItems> returnAry = new ArrayList<SaleItems>();
        for (SaleItems items : printedSaleItems) {
            q1.add(items.getItemCode());
        }

        for (SaleItems items : tempSaleItems) {
            q2.add(items.getItemCode());
        }

        for (String str1 : q2) {
            if (q1.contains(str1)) {
                System.err.println("is present");
            } else {
                System.err.println("is deleted" + str1);
                for (SaleItems items : current) {
                    if (items.getItemCode().equalsIgnoreCase(str1)) {
                        returnAry.add(items);
                    }
                }
            }
        }

        System.err.println(returnAry.size());
        return returnAry;
    }

    private void printer_status_dialog(View v) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater)
                    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopupWindow = inflater.inflate(R.layout.check_printer_status, (ViewGroup) findViewById(R.id.views));
            final TextView status_text = (TextView) findViewById(R.id.status_text);
            pw = new PopupWindow(vPopupWindow, width, height, true);
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);
            printers = (Spinner) vPopupWindow.findViewById(R.id.floor_spinner);

            try {
                List<String> list = new ArrayList<>();

                list.add(DeviceUtil.getInstance().getPrinterIp());
                list.add(DeviceUtil.getInstance().getKotPrinterIp());

                List<PrinterMapping> stationsList = LoadContext.getMappingService().findAllMappings();
                for (PrinterMapping floor : stationsList) {
                    list.add(floor.getPrinterCode());
                }


                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                printers.setAdapter(dataAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            final Button deleteButton = (Button) vPopupWindow.findViewById(R.id.delete_button);

            ImageView cancel_button = (ImageView) vPopupWindow.findViewById(R.id.cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!printers.getSelectedItem().toString().equalsIgnoreCase("Select Floor")) {
                        String selectedPrinter = (String) printers.getSelectedItem();
                        try {
                            boolean isPrinter_on = checkPrinterStatus(selectedPrinter, 9100);
                            if (isPrinter_on) {
                                status_text.setText("Connected");

                            } else {
                                status_text.setText(" Not Connected");

                            }
                            System.err.println(selectedPrinter + "  selectedPrinter");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Select Floor", Toast.LENGTH_SHORT).show();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWalkThrough() {

        counter = 1;
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);

        setAlpha(0.1f, parkButton, bDone);
        setAlpha(1.0f, bDiscount);
        bDiscount.setEnabled(false);

        lps.setMargins(20, 20, 20, 20);

        (showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setTarget(new ViewTarget(bDiscount))
                .setContentTitle("Click On Disc Button to add Discounts")
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        switch (counter) {

                            case 1:
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(parkButton), true);
                                showcaseView.setContentTitle("Click on Save button to save order and settle later");
                                showcaseView.setContentText("");
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Got It");
                                setAlpha(0.1f, bDiscount, bDone);
                                setAlpha(1.0f, parkButton);
                                showcaseView.setButtonPosition(lps);
                                parkButton.setEnabled(false);
                                break;

                            case 3:
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(bDone), true);
                                showcaseView.setContentTitle("Click on Settle button to select the payment mode to settle the order");
                                showcaseView.setContentText("Receipt will be generated with respect to selected payment mode on next dialog");
                                setAlpha(0.1f, bDiscount, parkButton);
                                setAlpha(1.0f, bDone);
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Close");
                                showcaseView.setButtonPosition(lps);
                                bDone.setEnabled(false);
                                break;

                            case 4:
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setTarget(Target.NONE);
                                showcaseView.hide();
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Got It");
                                setAlpha(1.0f, bDiscount, parkButton, bDone);
                                showcaseView.setButtonPosition(lps);
                                setAlpha(1.0f, linearLayout);
                                bDiscount.setEnabled(true);
                                parkButton.setEnabled(true);
                                bDone.setEnabled(true);

                                Constants.isFirstTime(context);
                                break;

                        }
                        counter = counter + 1;
                    }

                })

                .build()).setButtonPosition(lps);
        showcaseView.setButtonText(getString(R.string.next));
    }

    private void setAlpha(float alpha, View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views) {
                view.setAlpha(alpha);
            }
        }
    }

    public void showCustomDialog(String title, String message, final String button, final Sale paytmSale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (button.equalsIgnoreCase("Try again")) {
                    Toast.makeText(context, "please try payment again", Toast.LENGTH_LONG).show();
                } else if (button.equalsIgnoreCase("Settle sale")) {
                    settleTransaction("CARD", "PAYTM", paytmSale.getComments());

                }
                dialog.dismiss();
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void insertandPrint(String RRN, String number, String car, String reference_num, String receipt_number) {
        try {
            PosSales posSales = getFinal_PosSales();
            Sale s1 = getFinal_Sale();
            if (posSales != null && s1 != null && receipt_number.equalsIgnoreCase(s1.getReceiptNo())
                    && receipt_number.equalsIgnoreCase(posSales.getReceiptNo())) {
                posSales.setMembershipNumber(car + "@" + reference_num + "@" + RRN);
                posSales.setCardNumber(number);

                s1.setVoucherCode(car + "@" + reference_num + "@" + RRN);
                s1.setCardNo(number);

                System.err.println("  LoadContext.getPosSalesDao().insert(sale);");
                LoadContext.getPosSalesDao().insert(posSales);
                System.err.println("  LoadContext.getSaleDao().insert(sale);");
                LoadContext.getSaleDao().insert(sales);
                if (!DeviceUtil.getInstance().isSettlewithoutprint()) {
                    if (is_print_receipt)
                        print(sales, false, false);

                    if (DeviceUtil.getInstance().isSettlewithkot()) {
                        System.err.println(sales.getProfitCenter() + "  KOT   IM HERE @@@@@@@@@@@@@");
                        printKot(sales, sales.isParkOrder(), false);
                    } else {
                        if (sales.getProfitCenter().equalsIgnoreCase("DINEIN") || sales.getProfitCenter().equalsIgnoreCase("DINE IN")) {
                            if (sales.getCardNo() != null && !sales.getCardNo().isEmpty() && sales.getProfitCenter().equalsIgnoreCase("DINEIN") || sales.getProfitCenter().equalsIgnoreCase("DINE IN"))
                                printKot(sales, sales.isParkOrder(), false);
                        } else {
                            System.err.println(sales.getProfitCenter() + "  KOT   IM HERE @@@@@@@@@@@@@");
                            printKot(sales, sales.isParkOrder(), false);
                        }
                    }

                    if (DeviceUtil.getInstance().isSeatselection()) {
                        System.err.println(sales.getProfitCenter() + "  KOT CINEROYAL  IM HERE @@@@@@@@@@@@@  " + getSeatNumber());
                        sales.setForeignCurrency(getSeatNumber());
                        printKot(sales, sales.isParkOrder(), false);
                    }
                }
                Toast.makeText(context, sales.getCardType() == null ? "Payment Done By CARD" : "Payment Done By " + sales.getCardType().toUpperCase(), Toast.LENGTH_SHORT).show();
                System.err.println("Normal Sale");
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.err.println(resultCode + "" + "  onActivityResult");
        System.err.println(requestCode + "  requestCode");
        System.err.println(resultCode + "  resultCode");

        try {


        if (requestCode == 15) {
            if (data != null) {
                String uniqueId = data.getStringExtra("ITEMCODE");
                System.err.println("onActivityResult " + uniqueId);
                createCardSale(uniqueId);
            } else {
                System.err.println("^&^&^& NULL DATA");
            }
        }
        if (resultCode == 22 && requestCode == 33) {
            ICCTransactionResponse iccTransactionResponse = (ICCTransactionResponse) data.getSerializableExtra("vo");

            System.err.println("iccTransactionResponse is null " + (iccTransactionResponse == null));
            if (iccTransactionResponse != null) {
                System.err.println("iccTransactionResponse getTransactionStatus " + iccTransactionResponse.getTransactionStatus());
                System.err.println("iccTransactionResponse getReferenceNumber " + iccTransactionResponse.getReferenceNumber());
                System.err.println("iccTransactionResponse getResponseCode " + iccTransactionResponse.getResponseCode());
                System.err.println("iccTransactionResponse getAmount " + iccTransactionResponse.getAmount());
                System.err.println("iccTransactionResponse getAmountAuthorized " + iccTransactionResponse.getAmountAuthorized());
                System.err.println("iccTransactionResponse getCardBrand " + iccTransactionResponse.getCardBrand());
                System.err.println("iccTransactionResponse getRrn " + iccTransactionResponse.getRrn());
                System.err.println("iccTransactionResponse getResponseMessage " + iccTransactionResponse.getResponseMessage());
                System.err.println("iccTransactionResponse getDateTime " + iccTransactionResponse.getDateTime());

                if (iccTransactionResponse.getTransactionStatus().equalsIgnoreCase("APPROVED") && iccTransactionResponse.getResponseMessage().equalsIgnoreCase("APPROVED")) {
                    if (iccTransactionResponse.getRrn() == null || iccTransactionResponse.getReferenceNumber() == null) {
                        Toast.makeText(context, "Response : rrn/referenceNumber is null", Toast.LENGTH_LONG).show();
                    } else {
                        PosSales posSales = getFinal_PosSales();
                        if (posSales != null) {
                            if (iccTransactionResponse.getAmount() == posSales.getNetAmount()) {
                                insertandPrint(iccTransactionResponse.getRrn(), "RRN : " + iccTransactionResponse.getRrn(), "", iccTransactionResponse.getReferenceNumber(), posSales.getReceiptNo());
                            } else {
                                Toast.makeText(context, "Response : Sale amount not matched", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "Response : Sale not found", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(context, iccTransactionResponse.getTransactionStatus() + "/" + iccTransactionResponse.getResponseMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Transaction failed", Toast.LENGTH_LONG).show();
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createCardSale(String uniqueId) {
        if (CheckConnectivity.isConnectingToInternet(context)) {
            Sale sale = new Sale();
            sale.setReceiptNo(receiptNo);
            sale.setBusinessDate(getBusinessDate());
            sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sale.setCardNo(uniqueId);
            sale.setCustomer(sales.getCustomer());
            sale.setCustomerCode(sales.getCustomerCode());
            double doubleValue = Double.parseDouble(toPayValueTxt.getText().toString());
            sale.setNetAmount(roundOff(doubleValue));
            sale.setDateCreated(dateTimeFormat.format(new Date()));
            sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
            sale.setTenant(DeviceUtil.getInstance().getTenant());
            sale.setBranch_code(DeviceUtil.getInstance().getBranchCode());

            new DebitCardTransaction(uniqueId, sale, "Card").execute();
        } else {
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void getAllTaxMenuCategories() {
        taxMultiMap_1.clear();
        try {
            List<TaxByMenuCategory> allTaxByMenuCategories = LoadContext.getTaxByMenuCategoryDao().getAlltaxByMenuCategories();
            System.err.println("****&&&& sdsdsdsds size " + allTaxByMenuCategories.size());
            if (allTaxByMenuCategories != null) {
                for (final TaxByMenuCategory taxByMenuCategory : allTaxByMenuCategories) {
                    taxMultiMap_1.put(taxByMenuCategory.getMenuCategory(), taxByMenuCategory);
                    System.err.println("****&&&& sdsdsdsds " + taxByMenuCategory.getMenuCategory());
                    System.err.println("****&&&& sdsdsdsds ad  " + taxByMenuCategory.getTaxGroup());

                }
            }
            System.err.println("****&&&&  " + taxMultiMap_1.keySet().size());
            System.err.println("****&&&&  " + taxMultiMap_1.keySet().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Strips the summed inclusive tax rates from the total.
    private double getTaxableAmount(double total, Collection<TaxByMenuCategory> taxes) {
        double totalPercentage = 0;

        for (TaxByMenuCategory taxByMenuCategory : taxes) {
            totalPercentage += taxByMenuCategory.getTaxRate();
        }

        double taxableAmount = total * (100 / (100 + totalPercentage));

        return taxableAmount;
    }

    private void InsertLineItemTax(SaleSubItems item, int id, double current, long taxableGroup, double taxableAmount, double taxRate) {
        if (item.getTaxItemsMap() == null) {
            item.setTaxItemsMap(new HashMap<>());
        }

        TaxItem taxItem = new TaxItem();

        taxItem.setTaxableGroupId(taxableGroup);
        taxItem.setTaxId(id);
        taxItem.setTaxAmount(current);
        taxItem.setTaxableAmount(taxableAmount);
        taxItem.setTaxRate(taxRate);
        if (item.getTaxItemsMap().containsKey(taxItem.getTaxId())) {
            TaxItem taxItem1 = item.getTaxItemsMap().get(taxItem.getTaxId());

            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            item.getTaxItemsMap().put(taxItem1.getTaxId(), taxItem1);
        } else item.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);
    }

    private void InsertLineItemTax(SaleItems item, int id, double current, long taxableGroup, double taxableAmount, double taxRate) {
        if (item.getTaxItemsMap() == null) {
            item.setTaxItemsMap(new HashMap<>());
        }

        TaxItem taxItem = new TaxItem();

        taxItem.setTaxableGroupId(taxableGroup);
        taxItem.setTaxId(id);
        taxItem.setTaxAmount(current);
        taxItem.setTaxableAmount(taxableAmount);
        taxItem.setTaxRate(taxRate);
        taxItem.setTaxInclusive(item.getTaxInclusive());
        if (item.getTaxItemsMap().containsKey(taxItem.getTaxId())) {
            TaxItem taxItem1 = item.getTaxItemsMap().get(taxItem.getTaxId());

            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            item.getTaxItemsMap().put(taxItem1.getTaxId(), taxItem1);

            System.err.println("%%%%%  in if");
        } else {
            item.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);

            System.err.println("%%%%%  in else");
        }
    }

    private List<TaxItem> getTaxItems(String category) {

        List<TaxItem> taxItems = new ArrayList<>();

        try {
            List<TaxByMenuCategory> taxByMenuCategories = LoadContext.getTaxByMenuCategoryDao().taxByMenuCategories(category);

            if (taxByMenuCategories != null) {
                for (TaxByMenuCategory taxByMenuCategory : taxByMenuCategories) {
                    TaxItem taxItem = new TaxItem();
                    taxItem.setTaxId(taxByMenuCategory.getTaxId());
                    taxItem.setTaxAmount(taxByMenuCategory.getTaxRate());
                    taxItems.add(taxItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taxItems;
    }

    public void parkSalesWithReceipt() {
        boolean isUpdate = false;
        if (sales != null) {
            System.err.println("SALES PARKED  " + sales.getParkCode());
            String parkCode=null;
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()) {
                parkCode = sales.getParkCode();
                isUpdate = true;
            } else {
                if(DeviceUtil.getInstance().isProfitcenterkeys()) {
                    String key = DeviceUtil.getInstance().getProfitCentersKeyMap().get(sales.getProfitCenter());

                    System.err.println("KEY***************  " + key+"  here");
                    if (key != null && !key.isEmpty()){
                        if(DeviceUtil.getInstance().isTerminalcodeinbill()) {
                                parkCode = key + DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());
                        }else{
                            parkCode = key + parkFormat.format(new Date());
                        }
                    }
                    else
                        parkCode = DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());
                }else
                    parkCode = DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());

                System.err.println("Creating Park code");
            }
            sales.setPosSaleTaxes(pos_taxs);
            sales.setParkCode(parkCode);
            sales.setReceiptNo("");
            sales.setNetAmount(0.0);
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);

            try {
                if (!isUpdate) {
                    sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(sales);
                } else {
                    System.err.println("NOt Update " + isUpdate);
                    Sale sales1 = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
                    if (sales1 != null) {

                        sales1.setStatusFlag("PENDING");
                        sales1.getSaleItems().clear();
                        sales1.setDateCreated(dateTimeFormat.format(new Date()));
                        sales1.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
                        sales1.getSaleItems().addAll(sales.getSaleItems());

                        LoadContext.getSaleDao().update(sales1);
                    }
                }

                printReceipt(sales,true);
                System.err.println(sales.getSaleItems().size() + "   Print from 3");
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else
            System.err.println("SALES ARE NULL");

    }

    public void parkSales() {
        boolean isUpdate = false;
        if (sales != null) {
            System.err.println("SALES PARKED  " + sales.getParkCode());
            System.err.println("PARK CLICK " + sales.getParkCode() + " " + sales.getReceiptNo() + " " + sales.getDiningTables());
            String parkCode;
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()) {
                parkCode = sales.getParkCode();
                isUpdate = true;
            } else {
                parkCode = DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());
                System.err.println("Creating Park code");
            }
            sales.setPosSaleTaxes(pos_taxs);
            sales.setParkCode(parkCode);
            sales.setReceiptNo("");
            sales.setNetAmount(0.0);
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);

            for (SaleItems saleItems : sales.getSaleItems()) {
                System.out.println(saleItems.getUom() + "   <><><>><><<<><<>>>>" + saleItems.getUnitPrice() + "    " + saleItems.getItemName());
            }
            try {
                if (!isUpdate) {

                    sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(sales);
                    Toast.makeText(getApplicationContext(), "Park success", Toast.LENGTH_SHORT).show();
                } else {
                    System.err.println("NOt Update " + isUpdate);
                    Sale sales1 = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
                    if (sales1 != null) {

                        sales1.setStatusFlag("PENDING");
                        tempSaleItems.clear();
                        tempSaleItems.addAll(sales1.getSaleItems());
                        sales1.getSaleItems().clear();
                        sales1.setDateCreated(dateTimeFormat.format(new Date()));
                        sales1.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
                        sales1.getSaleItems().addAll(sales.getSaleItems());
                        LoadContext.getSaleDao().update(sales1);

                        System.err.println("tempSaleItems " + tempSaleItems.size());

                        printedSaleItems.clear();
                        printedSaleItems.addAll(sales.getSaleItems());

                        deletedSaleItems = getDeletedSaleItems(printedSaleItems, tempSaleItems);

                        // Keep only new or changed items for the KOT; changed items carry the difference.
                        for (SaleItems printedSaleItem : sales.getSaleItems()) {
                            for (SaleItems tempSaleItem : tempSaleItems) {
                                if (tempSaleItem.getItemCode().equalsIgnoreCase(printedSaleItem.getItemCode()) &&
                                        tempSaleItem.getAmount() == printedSaleItem.getAmount() && tempSaleItem.getQty() == printedSaleItem.getQty()) {
                                    printedSaleItems.remove(printedSaleItem);

                                } else if (tempSaleItem.getItemCode().equalsIgnoreCase(printedSaleItem.getItemCode()) &&
                                        tempSaleItem.getAmount() != printedSaleItem.getAmount() && tempSaleItem.getQty() != printedSaleItem.getQty()) {
                                    if (printedSaleItem.getQty() - tempSaleItem.getQty() < 0) {
                                        printedSaleItem.setQty(printedSaleItem.getQty() - tempSaleItem.getQty());

                                    } else {
                                        printedSaleItem.setQty(printedSaleItem.getQty() - tempSaleItem.getQty());

                                    }


                                    if ((printedSaleItem.getAmount() - tempSaleItem.getAmount()) < 0) {
                                        printedSaleItem.setAmount(printedSaleItem.getAmount());
                                    } else {
                                        printedSaleItem.setAmount(printedSaleItem.getAmount() - tempSaleItem.getAmount());
                                    }
                                    printedSaleItems.remove(printedSaleItem);
                                    printedSaleItems.add(printedSaleItem);
                                }
                            }
                        }

                        System.err.println("update 3  " + deletedSaleItems.size());
                        System.err.println("update 3  " + printedSaleItems.size());
                        Toast.makeText(getApplicationContext(), "Park Update success", Toast.LENGTH_SHORT).show();

                        sales.getSaleItems().clear();
                        sales.setSaleItems(printedSaleItems);
                    } else {
                        sales.setStatusFlag("PENDING");
                        LoadContext.getSaleDao().insert(sales);
                        Toast.makeText(getApplicationContext(), "Park success", Toast.LENGTH_SHORT).show();
                    }
                }
                System.err.println("Print from 1");
                for (SaleItems saleItem : deletedSaleItems) {
                    saleItem.setCategory(LoadContext.getMenuItemDao().getMenuItemByCode(saleItem.getItemCode()).getCategory());
                }

                for (SaleItems saleItem : deletedSaleItems) {
                    System.err.println("Print cg " + saleItem.getCategory());
                }
                printKot(sales, true, false);
                if (deletedSaleItems.size() > 0) {
                    sales.getSaleItems().clear();
                    System.err.println("Print deletedSaleItems " + deletedSaleItems.size());
                    sales.setSaleItems(deletedSaleItems);

                    printVoid(sales, true, true);
                }
                System.err.println("Print from 3");
                finishActivity();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else
            System.err.println("SALES ARE NULL");

    }

    public void print(Sale sales,boolean isParkReceipt,boolean isKot) {

        System.err.println("Customer-->  " + sales.getCustomerCode());
        if (sales.getCustomerCode() != null && !sales.getCustomerCode().isEmpty()) {

            try {
                    Customer customer = LoadContext.getCustomerDao().getCustomer(sales.getCustomerCode());
                    sales.setAddress(customer.getAddress());
                    sales.setMobileNo(customer.getPhoneNumber());
                    sales.setCustomer(customer.getName());
                    sales.setCity(customer.getCity());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("Customer--> is EMPTY ");
        }

        try {
            if (isParkReceipt) {
                sales.setReceiptNo(sales.getParkCode());
            }

            if (sales.getNetAmount() == 0)
                sales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));

            StringBuilder tables = new StringBuilder();
            if (sales.getDiningTables() != null && sales.getDiningTables().size() != 0) {
                tables.append("");
                for (DiningTable diningTable : sales.getDiningTables()) {
                    if (diningTable.getTableName().equalsIgnoreCase(tables.toString())) continue;
                    tables.append(diningTable.getTableName());
                }
            }

            // check if Printer is Enable or not
            if (DeviceUtil.getInstance().isEnablePrinter()) {
                 // Newland devices print through the tab printer
                if (DeviceUtil.getInstance().getDeviceName().contains("Newland"))
                    DeviceUtil.getTabPrinter().printNewlandSale(sales, this);
                else
                    DeviceUtil.getPosPrinter().printSaleOrder(sales);
                System.err.println("Default Receipt delivery print    " + DeviceUtil.getPosPrinter().getClass());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private double taxCalculator1(String posTaxId, final double amount, double discp) {
        double taxAmt = 0;

        pos_taxs.clear();
        final Map<Integer, PosSaleTax> tax_map_list = new HashMap<Integer, PosSaleTax>();

         System.out.println("IN TAX CALCULATOR 1 METHOd...");
         System.err.println(DeviceUtil.getInstance().isItem_level_taxes()  +" DeviceUtil.getInstance().isItem_level_taxes()");

        // item level taxes: the GST categories are applied per item and the total is returned directly
        if(DeviceUtil.getInstance().isItem_level_taxes()){

        	try {
        			pos_taxs.clear();
 	        	  tax_map_list.clear();
		         List<TaxCategory> taxByMenuCategories = LoadContext.getTaxCategoryDao().findByTaxName("GST");

					if(taxByMenuCategories!=null&&taxByMenuCategories.size()>0){

						System.err.println(taxByMenuCategories.size()+" taxByMenuCategories are found");
			    			for (SaleItems orderItem : sales.getSaleItems()) {
							    if(orderItem.getTaxItemsMap()!=null){
							    	orderItem.getTaxItemsMap().clear();
							    }
				                 taxAmt += applyItemLevelTax(orderItem,taxByMenuCategories,tax_map_list,discp);

				                 System.err.println(orderItem.getItemCode()+" total_tax orderItems "+ taxAmt);
			                }
					}
					else{
						System.err.println(taxByMenuCategories.size() +" taxByMenuCategories are empty");
					}

					System.err.println(taxAmt+" applyItemLevelTax total_tax");
					return taxAmt;

			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        Collection<PosTax> tax_category = getTaxCategory(posTaxId);

		 if (tax_category != null && taxMultiMap_1 != null) {
			System.out
			.println("--------------------------- VALUES IN PC -----------------");
			for (PosTax  posTax : tax_category) {
				System.out.println(posTax.getTax_type() +" **&&  "+ posTax.getTax_value());
				System.out.println(posTax.getTaxGroup() +" **&&  "+ posTax.getTaxInclusive());
			}
			System.out.println("-----------------------------------------------------------");

			System.out
			.println("----------------------------VALUES IN CATEGORY-------------");

			System.out.println(taxMultiMap_1.keySet().size()+"    --------     "+ taxMultiMap_1.toString());


			for (String  key : taxMultiMap_1.keySet()) {
				System.out.println("&&**  "+key);
			}
			System.out.println("------------------------------------------------------------");
		} else {
			System.out
					.println("--------------------------- VALUES IN PC NULL -----------------");
		}

		double totalTax = 0;
		for (SaleItems orderItem : sales.getSaleItems()) { // going to every
															// item for tax
															// calculation
			   taxByMC=null;
			   discp = 0;

				if (orderItem.getDiscount() != 0 && orderItem.getDiscountPct() > 0) {
					discp = orderItem.getDiscountPct();
					System.out.println("itemPriceForTax::::: TAX FOUND ITEM LEVEL"+itemPriceForTax + "    discp::::" + discp);
				}

				if (orderItem.getTaxItemsMap() != null) {
					System.out.println("ItemName::::"+orderItem.getItemName() +" ::::::Tax"+ orderItem.getTaxItemsMap().size());
					orderItem.getTaxItemsMap().clear();
				}

				if("Custom".equalsIgnoreCase(orderItem.getCategory())){
					for (String key : DeviceUtil.getInstance().getCategoryNameWithTaxItemObj().keySet()) {
						taxByMC=null;
						if(orderItem.getItemName().equalsIgnoreCase(key)){
							System.out.println("Category Key::::"+ key);
							TaxItem taxItem=DeviceUtil.getInstance().getCategoryNameWithTaxItemObj().get(key);
							System.out.println("taxMultiMap_1.get(orderItem.getCategory())::::"+ taxMultiMap_1.get(orderItem.getCategory()).size());
							for (TaxByMenuCategory temp : taxMultiMap_1.get(orderItem.getCategory())) {

								System.out.println("setTaxInclusive:::"+taxItem.getTaxInclusive() +"  Taxable getTaxRate::::"+ taxItem.getTaxRate());

								temp.setTaxInclusive(taxItem.getTaxInclusive());
								temp.setTaxRate(taxItem.getTaxRate());
								taxByMC=temp;

							}

							if(taxByMC!=null){
								taxMultiMap_1.removeAll(orderItem.getCategory());
								taxMultiMap_1.put(orderItem.getCategory(), taxByMC);
							}

						}else{
							System.out.println("Order Iten Name:::" + orderItem.getItemName() +"  Key name::::"+ key);
						}
					}
				}

                System.err.println("order item --> "
						+ orderItem.getItemName() + " -> "
						+ orderItem.getItemCode() +"     Category:::"+ orderItem.getCategory());

				this.inclusiveTaxAmount=0;
				orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);


				if (orderItem.getCategory() != null) {
					try {
						System.err.println("@@ "+DeviceUtil.getInstance().getInclusiveTaxMap().get(orderItem.getCategory()));

						if(!DeviceUtil.getInstance().getInclusiveTaxMap().get(orderItem.getCategory())){// is not inclusive

							if (taxMultiMap_1.get(orderItem.getCategory())!=null && taxMultiMap_1.get(orderItem.getCategory()).size() > 0) {// category wise tax
								System.out.println("In CATEGORY TAX 1");

								for (TaxByMenuCategory category_tax : taxMultiMap_1.get(orderItem.getCategory())) {
									System.err.println("In CATEGORY TAX -> taxtype -> "+ category_tax.getTaxType());

									PosSaleTax tax_obj = new PosSaleTax();

									if (category_tax.getTaxInclusive()!=null && category_tax.getTaxInclusive()) {
										itemPriceForTax = orderItem.getAmount() * (100 / (100 + category_tax.getTaxRate()));
									} else {
										itemPriceForTax = orderItem.getAmount();
									}

									if(orderItem.getDiscount() != 0 && orderItem.getDiscountPct() > 0){
										discp = orderItem.getDiscountPct();
										System.out.println("itemPriceForTax::::: TAX FOUND ITEM LEVEL"+ itemPriceForTax + "    discp::::" + discp);
									}

									Double taxableAmount = itemPriceForTax- ((itemPriceForTax * discp) / 100);
									System.out.println("taxableAmount:::::" + taxableAmount);
									Double tax = taxableAmount *(category_tax.getTaxRate()/100);
									System.out.println("tax:::::" + tax);
									tax_obj.setTaxId((int) category_tax.getTaxId());
									tax_obj.setTaxAmount(tax);

									InsertLineItemTax(orderItem, tax_obj.getTaxId(),
											tax_obj.getTaxAmount(),
											tax_obj.getTaxableGroupId(),
											taxableAmount,category_tax.getTaxRate());


									if (orderItem.getCategory().equalsIgnoreCase("Custom")) {
										tax_map_list.get(tax_obj.getTaxId());
									}


									if (tax_map_list.get(tax_obj.getTaxId()) != null) {
										tax_obj.setTaxAmount(tax_obj.getTaxAmount()
												+ tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
										tax_map_list.put(tax_obj.getTaxId(), tax_obj);
									} else {
										tax_map_list.put(tax_obj.getTaxId(),tax_obj);
									}

									 if (category_tax.getTaxInclusive()!=null && category_tax.getTaxInclusive()) {
										 inclusiveTaxAmount = inclusiveTaxAmount + (category_tax.getTaxRate()/100)*itemPriceForTax;

										 System.out.println("inclusiveTaxAmount:::::" + inclusiveTaxAmount);
									 }else{
										 totalTax = totalTax + tax;
										 System.out.println("taxAmt:::::" + totalTax);
									 }


								}
								orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);
							} else {// pc wise tax
								System.out.println("IN PC TAX CONDITION 2");

								if (tax_category != null && tax_category.size() > 0) {
									for (PosTax posTax : tax_category) {
										System.out.println("Applying PC tax to category "+ orderItem.getCategory() + " taxtype -> "+ posTax.getTax_type());

										PosSaleTax tax_obj = new PosSaleTax();

										if (posTax.getTaxInclusive()!=null && posTax.getTaxInclusive()) {
											itemPriceForTax = orderItem.getAmount() * (100 / (100 + posTax.getTax_value()));

											System.err.println(orderItem.getAmount()+ "  orderItem.getAmount()");
											System.err.println(posTax.getTax_value()+ "    posTax.getTax_value()");
											System.err.println( "(orderItem.getAmount() * (100 / (100 + posTax.getTax_value())))  "+(orderItem.getAmount() * (100 / (100 + posTax.getTax_value()))));
										} else {
											itemPriceForTax = orderItem.getAmount();
											System.err.println( "itemPriceForTax::::" + itemPriceForTax);
										}

										System.err.println( "Discount perc->" + discp);

										System.err.println( "tax values    ------->>>>  " +posTax.getTax_id() + " -> "+ posTax.getTax_type() + " -> "+ posTax.getTaxGroup())  ;

										Double taxableAmount = itemPriceForTax
												- ((itemPriceForTax * discp) / 100);

										Double tax = ((posTax.getTax_value()/100) * taxableAmount);

										System.err.println( "tax -> " + tax);
										System.err.println( taxableAmount + "  taxableAmount");
										System.err.println( itemPriceForTax + "   itemPriceForTax");
										System.err.println( discp + "   discp");
										tax_obj.setTaxAmount(tax);
										tax_obj.setTaxId(posTax.getTax_id());

										InsertLineItemTax(orderItem,
												tax_obj.getTaxId(),
												tax_obj.getTaxAmount(),
												tax_obj.getTaxableGroupId(),
												taxableAmount,posTax.getTax_value());

										if (tax_map_list.get(tax_obj.getTaxId()) != null) {
											tax_obj.setTaxAmount(tax_obj.getTaxAmount()
													+ tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
											tax_map_list.put(tax_obj.getTaxId(), tax_obj);
										} else {
											tax_map_list.put(tax_obj.getTaxId(),tax_obj);
										}

										if (posTax.getTaxInclusive()!=null && posTax.getTaxInclusive()) {
											inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value()/100)*itemPriceForTax;
											System.out.println("inclusiveTaxAmount:::" + inclusiveTaxAmount);
										}else {

											totalTax = totalTax + tax;
											System.out.println("taxAmt:::" + totalTax);
										}
									}
									orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);
								}
							}
						}else {// is tax inclusive
							System.out.println("ITEM CATEGORY "+ orderItem.getCategory()
									+ "  is TAX_INCLUSIVE") ;

							if (taxMultiMap_1.get(orderItem.getCategory())!=null && taxMultiMap_1.get(orderItem.getCategory()).size() > 0) {// category wise tax
								System.out.println("In CATEGORY TAX ");

								for (TaxByMenuCategory category_tax : taxMultiMap_1.get(orderItem.getCategory())) {
									System.err.println("In CATEGORY TAX -> taxtype 1 -> "+ category_tax.getTaxType());

									PosSaleTax tax_obj = new PosSaleTax();

									Double inputAmount = getTaxableAmount(orderItem.getAmount(), taxMultiMap_1.get(orderItem.getCategory()));
									Double taxableAmount= inputAmount- ((inputAmount * discp) / 100) ;

									System.err.println("Amount:::::  " +orderItem.getAmount());
									System.err.println("itemPriceForTax AMOUNT IN TAX  " + itemPriceForTax);
									System.err.println("discp AMOUNT IN TAX  " + discp);
									System.err.println("TAXABLE AMOUNT IN TAX ITEMS " +taxableAmount);
									Double tax =taxableAmount * (category_tax.getTaxRate() / 100);
									// the inclusive share is taken from the amount before the discount
									inclusiveTaxAmount = inclusiveTaxAmount + (category_tax.getTaxRate() / 100)*inputAmount;

									tax_obj.setTaxId((int) category_tax.getTaxId());
									tax_obj.setTaxAmount(tax);

									System.err.println( "tax:::::  " + tax);
									InsertLineItemTax(orderItem,
											tax_obj.getTaxId(),
											tax_obj.getTaxAmount(),
											tax_obj.getTaxableGroupId(),
											taxableAmount,category_tax.getTaxRate());


									if (tax_map_list.get(tax_obj.getTaxId()) != null) {
										tax_obj.setTaxAmount(tax_obj.getTaxAmount()
												+ tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
										tax_map_list.put(tax_obj.getTaxId(), tax_obj);
									} else {
										tax_map_list.put(tax_obj.getTaxId(),tax_obj);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				/************************* SUB ITEMS ********************************/

				if(orderItem.getSubItems()!=null && orderItem.getSubItems().size()>0){

					 for (SaleSubItems orderSubItem : orderItem.getSubItems()) {

						 if(orderSubItem.getTaxItemsMap()!=null){
							    orderSubItem.getTaxItemsMap().clear();
						 }

						 // no category is resolved for sub items, so the block below does not run
						 categoryForTax = null;
						 if(categoryForTax !=null){

							 try {
								 System.out.println(" TAX FOR CATEGORY "+categoryForTax);

								 if(DeviceUtil.getInstance().getInclusiveTaxMap()!=null &&
									DeviceUtil.getInstance().getInclusiveTaxMap()
						    							.containsKey(categoryForTax)
									&& (!DeviceUtil.getInstance().getInclusiveTaxMap()
						    							.containsKey(categoryForTax)
						    			|| DeviceUtil.getInstance().getInclusiveTaxMap()
						    							.get(categoryForTax))){
									// is tax inclusive

						    			 System.out.println("ITEM CATEGORY " + orderItem.getCategory()
						    					 		+ "  is TAX_INCLUSIVE") ;

						    			if (taxMultiMap_1.get(categoryForTax) != null
						    							&& taxMultiMap_1.get(categoryForTax).size() > 0) {// category wise tax
						    				System.out.println("In CATEGORY TAX ");

						    				for (TaxByMenuCategory category_tax : taxMultiMap_1.get(categoryForTax)) {

						    					 System.err.println("In CATEGORY TAX -> taxtype 2 -> "+ category_tax.getTaxType());
												 PosSaleTax tax_obj=new PosSaleTax();


						    					if (category_tax.getTaxInclusive()!=null && category_tax.getTaxInclusive()) {
						    						itemPriceForTax=orderItem.getAmount()*(100/(100+category_tax.getTaxRate()));
												}else{
													itemPriceForTax=orderItem.getAmount();
												}

						    					getTaxableAmount(orderItem.getAmount(),taxMultiMap_1.get(orderItem.getCategory()));
											   Double taxableAmount=	itemPriceForTax - ((itemPriceForTax * discp)/100);

												Double tax= (category_tax.getTaxRate()/100)*taxableAmount;

												tax_obj.setTaxId((int) category_tax.getTaxId());
												tax_obj.setTaxAmount(tax);


												InsertLineItemTax(orderSubItem,tax_obj.getTaxId(),
												tax_obj.getTaxAmount(),
												tax_obj.getTaxableGroupId(),
												taxableAmount,category_tax.getTaxRate());

												if(tax_map_list.get(tax_obj.getTaxId())!=null){
												 tax_obj.setTaxAmount(tax_obj.getTaxAmount()+tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
												 tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    					}else{
						    								tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}
											 }
						    			}

							       }else
							      	{
						    			if (taxMultiMap_1.get(categoryForTax) != null
						    							&& taxMultiMap_1.get(categoryForTax).size() > 0) {// category wise tax
						    				System.out.println("In CATEGORY TAX ");

						    				for (TaxByMenuCategory category_tax : taxMultiMap_1.get(categoryForTax)) {

						    					 System.err.println("In CATEGORY TAX -> taxtype -> "+ category_tax.getTaxType());
												 PosSaleTax tax_obj=new PosSaleTax();

											   Double taxableAmount= orderSubItem.getAmount() - ((orderSubItem.getAmount() * discp)/100);

												Double tax= (category_tax.getTaxRate()/100)*taxableAmount;

												tax_obj.setTaxId((int) category_tax.getTaxId());
												tax_obj.setTaxAmount(tax);

												InsertLineItemTax(orderSubItem,tax_obj.getTaxId(),
												tax_obj.getTaxAmount(),
												tax_obj.getTaxableGroupId(),
												taxableAmount,category_tax.getTaxRate());

												if(tax_map_list.get(tax_obj.getTaxId())!=null){
												 tax_obj.setTaxAmount(tax_obj.getTaxAmount()+tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
												 tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    					}else{
						    								tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}
												totalTax=totalTax+tax;
											 }
						    			}else{// pc wise tax
						    				System.out.println("IN PC TAX CONDITION 1");

						    				if(tax_category!=null && tax_category.size()>0){
						    					for (PosTax posTax : tax_category) {

						    						System.out.println("Applying PC tax to category "+categoryForTax+" taxtype -> "+ posTax.getTax_type());

						    						PosSaleTax tax_obj = new PosSaleTax();

						    						System.err.println( "Discount perc->" + discp);
						    						System.err.println( "tax values    ------->>>>  " +posTax.getTax_id() + " -> "+ posTax.getTax_type() + " -> "+ posTax.getTaxGroup())  ;

						    						Double taxableAmount = orderSubItem.getAmount()- ((orderSubItem.getAmount() * discp) / 100);

						    						Double tax = (posTax.getTax_value()/100)*taxableAmount;

						    						System.err.println( "tax -> " + tax);
						    						tax_obj.setTaxAmount(tax);
						    						tax_obj.setTaxId(posTax.getTax_id());

						    						InsertLineItemTax(orderSubItem,tax_obj.getTaxId(),
						    						tax_obj.getTaxAmount(),
						    						tax_obj.getTaxableGroupId(),
						    						taxableAmount,posTax.getTax_value());

						    						if(tax_map_list.get(tax_obj.getTaxId())!=null){
						    							tax_obj.setTaxAmount(tax_obj.getTaxAmount()+tax_map_list.get(tax_obj.getTaxId()).getTaxAmount());
						    							tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}else{
						    							tax_map_list.put(tax_obj.getTaxId(), tax_obj);
						    						}

						    						if (posTax.getTaxInclusive()!=null && posTax.getTaxInclusive()) {
						    							inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value()/100)*itemPriceForTax;
						    						}else {
						    							totalTax=totalTax+tax;
						    						}
						    					}
						    				}
						    			}
						    			orderItem.setInclusiveTaxAmount(inclusiveTaxAmount);
						    	}
							 }catch (Exception e) {
								e.printStackTrace();
							}

						 }
			      }
			  }
		}

		System.err.println("TAX BLOCK START");

          	 for (Integer key : tax_map_list.keySet()) {

          		 System.err.println(key);
          		 System.err.println(tax_map_list.get(key));
          		 System.err.println(tax_map_list.size());

          		 pos_taxs.add(tax_map_list.get(key));

          	 }

            System.err.println("TAX BLOCK ENDING");

            return totalTax;
	}

    /**
     * Applies item-level tax to a sale item (or its sub-items), records the taxes per tax id
     * and returns the line tax amount.
     */
    public double applyItemLevelTax(SaleItems salesItems, List<TaxCategory> taxByMenuCategories, Map<Integer, PosSaleTax> posSaletaxMap, double gobalDiscount) {
        double amountLineItemTax = 0;
        //========================FOR TAX AT ITEM LEVEL=====================================================
        if (gobalDiscount != 0) {
            double priceTmp = salesItems.getUnitPrice() * salesItems.getQty();
            salesItems.setDiscountPct(gobalDiscount);
            salesItems.setDiscount(priceTmp * (gobalDiscount / 100));
        }
        try {
            if (salesItems.getSubItems() != null && salesItems.getSubItems().size() != 0) {
                for (SaleSubItems subOrderItem : salesItems.getSubItems()) {
                    MenuItem mtm = LoadContext.getMenuItemDao().getMenuItemByCode(subOrderItem.getItemCode());
                    if (mtm != null && mtm.getTaxPct1() > 0) {
                        if (!mtm.getTaxInclusive()) {
                            double rate21 = 0;

                            rate21 = mtm.getTaxPct1();

                            double priceTmp = subOrderItem.getUnitPrice() * subOrderItem.getQty();
                            double discountPctNontax = subOrderItem.getDiscount() * 100 / (subOrderItem.getUnitPrice() * subOrderItem.getQty());
                            double discountvalueNontax = discountPctNontax * priceTmp / 100;
                            double priceForTaxNontax2 = priceTmp - discountvalueNontax;

                            if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                                for (TaxCategory datas : taxByMenuCategories) {
                                    double tax2 = 0;
                                    tax2 = rate21 / taxByMenuCategories.size();

                                    double taxAmount2 = (tax2 / 100) * priceForTaxNontax2;

                                    amountLineItemTax += taxAmount2;
                                    System.err.println(taxAmount2 + " checking exclusive subOrderItem " + mtm.getPrimaryItemName() +
                                            " checking exclusive subOrderItem " + priceForTaxNontax2);

                                    PosSaleTax posSaleTax1 = new PosSaleTax();
                                    posSaleTax1.setTaxableAmount(priceForTaxNontax2);
                                    posSaleTax1.setTaxAmount(taxAmount2);
                                    posSaleTax1.setTaxId(datas.getTaxId());
                                    posSaleTax1.setTaxName(datas.getTax_category());

                                    subOrderItem.setTaxableAmount(priceForTaxNontax2);
                                    subOrderItem.setNetAmount(priceForTaxNontax2);
                                    subOrderItem.setTaxInclusive(false);
                                    subOrderItem.setTaxPct1(rate21);

                                    InsertLineItemTax(subOrderItem, datas.getTaxId(), taxAmount2, 0, priceForTaxNontax2, tax2);
                                    if (posSaletaxMap.get(posSaleTax1.getTaxId()) != null) {

                                        posSaleTax1.setTaxAmount(posSaleTax1.getTaxAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxAmount());
                                        posSaleTax1.setTaxableAmount(posSaleTax1.getTaxableAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxableAmount());
                                        posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                    } else {
                                        posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                    }
                                }
                            }
                        } else {

                            double rate21 = 0;
                            rate21 = mtm.getTaxPct1();
                            double priceTmp = subOrderItem.getUnitPrice() * subOrderItem.getQty();
                            double discountPctInclusive = subOrderItem.getDiscount() * 100 / (subOrderItem.getUnitPrice() * subOrderItem.getQty());

                            if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                                for (TaxCategory datas : taxByMenuCategories) {
                                    double tax2 = 0;
                                    tax2 = rate21 / taxByMenuCategories.size();
                                    double priceTmp1 = subOrderItem.getUnitPrice() * subOrderItem.getQty();
                                    priceTmp1 = priceTmp1 * (100 / (rate21 + 100));

                                    double discountvalueInclusive = priceTmp1 * discountPctInclusive / 100;
                                    double priceForTax = priceTmp1 - discountvalueInclusive;
                                    double taxAmount_INCLUSIVE = (tax2 / 100) * priceForTax;

                                    subOrderItem.setInclusiveTaxAmount((rate21 / 100) * priceTmp1);

                                    amountLineItemTax += taxAmount_INCLUSIVE;
                                    subOrderItem.setTaxableAmount(priceForTax);
                                    subOrderItem.setNetAmount(priceForTax);
                                    subOrderItem.setTaxInclusive(true);
                                    subOrderItem.setTaxPct1(rate21);

                                    System.err.println(taxAmount_INCLUSIVE + " checking inclusive subOrderItem " + mtm.getPrimaryItemName() +
                                            " checking inclusive subOrderItem " + priceForTax);

                                    PosSaleTax posSaleTax = new PosSaleTax();
                                    posSaleTax.setTaxableAmount(priceForTax);
                                    posSaleTax.setTaxAmount(taxAmount_INCLUSIVE);
                                    posSaleTax.setTaxId(datas.getTaxId());
                                    posSaleTax.setTaxName(datas.getTax_category());

                                    subOrderItem.setTaxableAmount(priceForTax);

                                    InsertLineItemTax(subOrderItem, datas.getTaxId(), taxAmount_INCLUSIVE, 0, priceForTax, tax2);
                                    if (posSaletaxMap.get(posSaleTax.getTaxId()) != null) {

                                        posSaleTax.setTaxAmount(posSaleTax.getTaxAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxAmount());
                                        posSaleTax.setTaxableAmount(posSaleTax.getTaxableAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxableAmount());
                                        posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                    } else {
                                        posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                MenuItem mtm = LoadContext.getMenuItemDao().getMenuItemByCode(salesItems.getItemCode());
                if (mtm != null && mtm.getTaxPct1() != 0 && taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                    if (mtm.getPrimaryItemName().equalsIgnoreCase("VK")) {
                        amountLineItemTax = 0;
                        mtm.setTaxInclusive(false);
                    }

                    double rate2 = 0;
                    System.err.println(taxByMenuCategories.size() + " taxByMenuCategories size");
                    if (!mtm.getTaxInclusive()) {
                        rate2 = mtm.getTaxPct1();
                        double priceTmp = salesItems.getUnitPrice() * salesItems.getQty();
                        salesItems.setDiscountPct(salesItems.getDiscount() * 100 / (salesItems.getUnitPrice() * salesItems.getQty()));
                        double discountvalue = salesItems.getDiscountPct() * priceTmp / 100;

                        double priceForTax = priceTmp - discountvalue;
                        salesItems.setTaxableAmount(priceForTax);
                        if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                            for (TaxCategory datas : taxByMenuCategories) {
                                double tax2 = 0;
                                tax2 = rate2 / taxByMenuCategories.size();
                                double taxAmount2 = (tax2 / 100) * priceForTax;

                                amountLineItemTax += taxAmount2;
                                System.err.println(taxAmount2 + " checking exclusive OrderItem " + mtm.getPrimaryItemName() +
                                        " checking exclusive OrderItem " + priceForTax);

                                PosSaleTax posSaleTax1 = new PosSaleTax();
                                posSaleTax1.setTaxableAmount(priceForTax);
                                posSaleTax1.setTaxAmount(taxAmount2);
                                posSaleTax1.setTaxName(datas.getTax_category());
                                posSaleTax1.setTaxId(datas.getTaxId());

                                salesItems.setTaxableAmount(priceForTax);
                                salesItems.setNetAmount(priceForTax);
                                salesItems.setTaxInclusive(false);
                                salesItems.setTaxPct1(rate2);
                                salesItems.setInclusiveTaxAmount(0);

                                InsertLineItemTax(salesItems, datas.getTaxId(), taxAmount2, 0, priceForTax, tax2);

                                if (posSaletaxMap.get(posSaleTax1.getTaxId()) != null) {

                                    posSaleTax1.setTaxAmount(posSaleTax1.getTaxAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxAmount());
                                    posSaleTax1.setTaxableAmount(posSaleTax1.getTaxableAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxableAmount());
                                    posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                } else {
                                    posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                }
                            }
                        }
                    } else {
                        rate2 = mtm.getTaxPct1();
                        // inclusive tax is part of the price and is not added to the line tax
                        if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                            for (TaxCategory datas : taxByMenuCategories) {
                                double tax2 = 0;
                                tax2 = rate2 / taxByMenuCategories.size();

                                double priceTmp1 = salesItems.getUnitPrice() * salesItems.getQty();

                                priceTmp1 = priceTmp1 * (100 / (rate2 + 100));
                                salesItems.setDiscountPct(salesItems.getDiscount() * 100 / (salesItems.getUnitPrice() * salesItems.getQty()));
                                salesItems.setInclusiveTaxAmount(itemPriceForTax * (tax2 / 100));
                                double discountvalueInclusive = salesItems.getDiscountPct() * priceTmp1 / 100;
                                double priceForTax = priceTmp1 - discountvalueInclusive;
                                double taxAmount_INCLUSIVE = (tax2 / 100) * priceForTax;
                                salesItems.setTaxableAmount(priceForTax);
                                salesItems.setNetAmount(priceForTax);
                                salesItems.setTaxInclusive(true);
                                salesItems.setTaxPct1(rate2);
                                salesItems.setInclusiveTaxAmount(taxAmount_INCLUSIVE);

                                System.err.println(taxAmount_INCLUSIVE + " checking inclusive OrderItem " + mtm.getPrimaryItemName() +
                                        " checking inclusive OrderItem " + priceForTax);

                                PosSaleTax posSaleTax = new PosSaleTax();
                                posSaleTax.setTaxableAmount(priceForTax);
                                posSaleTax.setTaxAmount(taxAmount_INCLUSIVE);
                                posSaleTax.setTaxName(datas.getTax_category() + " ( " + tax2 + "% )");
                                posSaleTax.setTaxId(datas.getTaxId());

                                InsertLineItemTax(salesItems, datas.getTaxId(), taxAmount_INCLUSIVE, 0, priceForTax, tax2);
                                if (posSaletaxMap.get(posSaleTax.getTaxId()) != null) {

                                    posSaleTax.setTaxAmount(posSaleTax.getTaxAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxAmount());
                                    posSaleTax.setTaxableAmount(posSaleTax.getTaxableAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxableAmount());
                                    posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                } else {
                                    posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                }
                            }
                        }
                    }
                } else {
                    // untaxed item: taxable amount is the discounted price
                    if (mtm.getTaxPct1() == 0) {
                        salesItems.setTaxableAmount((salesItems.getUnitPrice() * salesItems.getQty()) - salesItems.getDiscount());
                        salesItems.setAmount((salesItems.getUnitPrice() * salesItems.getQty()) - salesItems.getDiscount());
                        salesItems.setDiscount(salesItems.getDiscount());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The map holds each tax's running total over the items so far, so pos_taxs is replaced
        // by it: after the last item it holds each tax once, with the sale's totals.
        pos_taxs.clear();
        for (Integer data : posSaletaxMap.keySet()) {

            pos_taxs.add(posSaletaxMap.get(data));
        }

        for (SaleItems s : sales.getSaleItems()) {
            if (s.getTaxItemsMap() != null && s.getTaxItemsMap().values() != null) {
                for (TaxItem t : s.getTaxItemsMap().values()) {

                    System.err.println(s.getItemName() + "  (*&^%$#@$%^&*(");
                    System.err.println(t.getTaxName() + "  getTaxName");
                    System.err.println(t.getTaxRate() + "  getTaxRate");
                    System.err.println(t.getTaxableAmount() + "  getTaxableAmount");
                    System.err.println(t.getTaxAmount() + "  getTaxAmount");
                    System.err.println(s.getDiscount() + "  getDiscount");
                    System.err.println(s.getDiscountPct() + "  getDiscountPct");
                    System.err.println(s.getDiscountCategory() + "  getDiscountCategory");
                    System.err.println(s.getAmount() + "  getPrice");

                    System.err.println("_________________________________________________");

                }

            }
        }
        if (gobalDiscount != 0) {
            salesItems.setDiscount(0.0d);
        }
        for (SaleItems s : sales.getSaleItems()) {
            System.err.println(s.getItemName() + " hari  " + s.getAmount() + "   hari " + s.getTaxableAmount() + "    hari   " + s.getDiscount() + "  " +
                    s.getDiscountCategory() + "  " + s.getDiscountPct());
        }

        double taxAmount = new Double(amountLineItemTax);
        if (new Double(taxAmount).isNaN() || new Double(taxAmount).isInfinite()) {
            taxAmount = 0d;
        }
        return taxAmount;
    }

	/**
	 *
	 * Process debit card payment in background
	 *
	 */
	class DebitCardTransaction extends AsyncTask<String, String, String> {

		String cardNumber;
		Sale sale;
		String saleType;
		String txnCard;
		public DebitCardTransaction(String cardNumber, Sale sa, String saleType){
			this.cardNumber = cardNumber;
			this.sale = sa;
			this.saleType = saleType;



		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			System.err.println("response onPostExecute "+result);
			try{
				if(result.equalsIgnoreCase("fail")){
					showDialog("Could not process this card "+cardNumber);
				}else{
					JsonObject json = (JsonObject) new JsonParser().parse(result);
					if(json != null){
						if(json.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("success")){
							txnCard = cardNumber+"/"+json.get("transRef").toString().replaceAll("\"", "");



							sales.setCredit(Double.parseDouble(json.get("balance").toString()));
							String paymentType = null;



								if(json.get("payMode") == null){
									paymentType = "CARD";
								}else{
									paymentType = json.get("payMode").toString().replaceAll("\"", "");
								}

							if(DeviceUtil.getInstance().isCardDetailsOnPrint())
								paymentType = "OTHER";

							System.err.println(sales.getCustomer()+"    "+sales.getCustomerCode()+"    "+sales.getCustomerId());
							if(paymentType.equalsIgnoreCase("null") || paymentType == null){
								paymentType = "Card";
							}

							if(paymentType.equalsIgnoreCase("cash")){
								settleTransaction("CASH", paymentType,txnCard);
							}else if(paymentType.equalsIgnoreCase("card")){
								settleTransaction("CARD", paymentType,txnCard);
							}else{
								settleTransaction("OTHER", paymentType,txnCard);
							}

							System.err.println("IM FROM JSON FOUND");

						}else if(json.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("fail")){
							System.err.println("IM FROM ERROR MESSAGE");
							showDialog(json.get("message").toString());
						}else{
							String res = json.get("status").toString();

							System.err.println(res.replaceAll("\"", "")+"   iwoAHF;ubfe;iufbb");
						}
					}else{
						System.err.println("IM FROM JSON NOT FOUND");
						showDialog("Could not process this card "+cardNumber);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				System.err.println("IM FROM EXCEPTION");
				showDialog("Could not process this card "+cardNumber);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");

		}

		@Override
		protected String doInBackground(String... aurl) {
			if(inventoryService == null){
				inventoryService = new InventoryServiceImpl();
			}
			try{
				String res = inventoryService.debitTransaction(cardNumber,sale);
				if(DeviceUtil.getInstance().isCardDetailsOnPrint()){
					String resCard = inventoryService.searchDebitCard(cardNumber, DeviceUtil.getInstance().getTenant());
					JsonObject json = (JsonObject) new JsonParser().parse(resCard);
					if(json != null){
						Epos_DebitCard debitCard = mapper.readValue(json.get("card").toString(),Epos_DebitCard.class);
						if(debitCard != null){
							sale.setMobileNo(debitCard.getContactNo());
							sales.setMobileNo(debitCard.getContactNo());

							sales.setCustomer(debitCard.getCustomer());
							sales.setCustomerCode(debitCard.getContactNo());

							sale.setCustomer(debitCard.getCustomer());
							sale.setCustomerCode(debitCard.getContactNo());
						}
					}
				}

				return res;
			}catch(Exception e){
				e.printStackTrace();
				return "fail";
			}
		}
	}

	/**
	 *
	 * Process paytm payment in background
	 *
	 */
	class PaytmPaymentCall extends AsyncTask<String, String, String> {

		String pnrCode;
		public PaytmPaymentCall(String pnrCode){
			this.pnrCode = pnrCode;
			System.err.println("PNR CODE "+pnrCode);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			System.err.println("response onPostExecute "+result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject bodyObj = obj.getJSONObject("body");
				System.err.println(bodyObj.getJSONObject("resultInfo").getString("resultStatus"));
				if(bodyObj.getJSONObject("resultInfo").getString("resultStatus").equalsIgnoreCase("SUCCESS")
						&& bodyObj.getJSONObject("transactionDetails").getString("status").equalsIgnoreCase("SUCCESS")
						&& bodyObj.getJSONObject("validationDetails").getString("prnCode").equalsIgnoreCase(pnrCode)){

					String orderid  = bodyObj.getJSONObject("transactionDetails").getString("txnId");

					String paytmData  = bodyObj.getJSONObject("transactionDetails").getString("bankTxnId")+"@"+bodyObj.getJSONObject("transactionDetails").getString("orderId")
							+"@"+bodyObj.getJSONObject("validationDetails").getString("prnCode");

					if(sales.getReceiptNo().equalsIgnoreCase(bodyObj.getJSONObject("validationDetails").getString("merchantPosOrderId"))){
						Double paytmAmount = Double.parseDouble(bodyObj.getJSONObject("transactionDetails").getString("txnAmount"));


						if(paytmAmount > sales.getNetAmount()){
							sales.setMembershipNumber(orderid);
							sales.setMembershipType(paytmData);
							setRefNumber(pnrCode);
							showCustomDialog("Extra amount paid by customer", " please refund amount : "+(paytmAmount - sales.getNetAmount()), "Settle Sale", sales);
						}else if(paytmAmount < sales.getNetAmount()){
							sales.setMembershipNumber(orderid);
							sales.setMembershipType(paytmData);
							setRefNumber(pnrCode);
							showCustomDialog("Less amount paid by customer", " please collect amount : "+(sales.getNetAmount() - paytmAmount), "Settle Sale", sales);
						}else if(paytmAmount == sales.getNetAmount()){
							sales.setMembershipNumber(orderid);
							sales.setMembershipType(paytmData);
							setRefNumber(pnrCode);
							showCustomDialog("Payment Successful", "", "Settle sale", sales);
						}else{
							showCustomDialog("Sale amount ("+amount+")"," and transaction amount ("+paytmAmount+") are not matched..","Try again", sales);
						}

					}else{
						showCustomDialog("Receipt numbers not matched..","","Try again", sales);
					}
				}else{
					showCustomDialog(bodyObj.getJSONObject("resultInfo").getString("resultMsg")+" for PRN :  "+pnrCode,"","Try again", sales);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");

		}

		@Override
		protected String doInBackground(String... aurl) {
			if(inventoryService == null){
				inventoryService = new InventoryServiceImpl();
			}
			try{
				sales.setReceiptNo(receiptNo);
				if((sales.getReceiptNo() == null || sales.getReceiptNo().isEmpty()) &&  (receiptNo.equalsIgnoreCase("") || receiptNo.isEmpty())){
					receiptNo = generateReceiptNo(sales, new Date());
					sales.setReceiptNo(receiptNo);
				}

				return inventoryService.paytmPayment(pnrCode, sales.getNetAmount()+"", sales.getReceiptNo());
			}catch(Exception e){
				e.printStackTrace();
				return "fail";
			}
		}
	}

	/**
	 *
	 * Send park order to server in background
	 *
	 */
	class SendParkOrder implements Runnable
	{
		private String saleObj;

		SendParkOrder(String saleObj)
		{
			this.saleObj = saleObj;
		}

		@Override
		public void run()
		{
			try 
			{
				WebServiceController client = new com.solvaren.pos.controller.restful.server.WebServiceController().getWebServiceControllerImplPort();

				h.sendEmptyMessage(1);

				System.out.println("SENDING OBJ  "+saleObj);
				String response = client.updateTabParkOrder(saleObj);

				if (response != null)
				{
					if ("OK".equalsIgnoreCase(response))
					{
						h.sendEmptyMessage(2);
					}
					else
					{
						h.sendEmptyMessage(3);
					}	
				}
				else
				{
					h.sendEmptyMessage(4);
				}		
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				h.sendEmptyMessage(6);
			}

			h.sendEmptyMessage(5);
		}

	}

}
