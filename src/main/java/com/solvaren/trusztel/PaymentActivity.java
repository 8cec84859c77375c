package com.solvaren.trusztel;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.adapter.PaymentListAdapter;
import com.solvaren.trusztel.dialog.DiscountDialog;
import com.solvaren.trusztel.dialog.RennetixDialog;
import com.solvaren.trusztel.dialog.NistDialog;
import com.solvaren.trusztel.dialog.StoreCreditDialog;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.dialog.TrupayDialog;
import com.solvaren.trusztel.dialog.VoucherDialog;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PaymentActivity extends BaseActivity {
    /**
     * Stays null until setFinal_PosSales is called, and final_Sale likewise, so readers must
     * handle null.
     */
    public PosSales final_PosSales = null;
    public Sale final_Sale = null;
    /**
     * Receipt printing is on unless something clears this flag.
     */
    public boolean is_print_receipt = true;
    String selectedItem = "";
    String payment_mode = "CARD";
    int counter = 1;
    List<PaymentDetails> paymentDetailsList = new ArrayList<>();
    ArrayAdapter<String> dataAdapter;
    private PaymentListAdapter paymentListAdapter;
    private Sale sales;
    private ListView tableListView;
    private TextView tenderedValueTxt, changeValueTxt, cashValueTxt, cardValueTxt, voucValueTxt, discValueTxt, deliveryValueTxt, toPayValueTxt,
            amountValueTxt;
    private Context context;
    private Button bCash,
            bCard,
            bDiscount,
            voucherPayButton,
            bPoint,
            bDone,
            bBack,
            bClear;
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
    private ImageView bClose;
    private TextView pay_date, pay_time, pay_receipt_no, pay_profitCenter;
    DisplayMetrics metrics = new DisplayMetrics();
    private Handler h;
    private StringBuffer buffer;
    private RadioButton radioButton;
    RadioGroup radioGroup;
    RadioButton radioSexButton;
    String disCategory;
    double disPct;
    private String tableName = "";
    String receiptNo;
    List<PaymentListDataProvider> list = new ArrayList<>();
    /**
     * Parallel to values: entry i of headers pairs with entry i of values, so both arrays must
     * keep the same length and order.
     */
    private String[] headers = {"table", "service"};
    private int[] values = {R.id.pay_table, R.id.pay_serviceby};
    List<SaleItems> printedSaleItems = new ArrayList<>();
    List<SaleItems> deletedSaleItems = new ArrayList<>();
    List<SaleItems> tempSaleItems = new ArrayList<>();
    List<PosSaleTax> pos_taxs = new ArrayList<>();
    Multimap<String, TaxByMenuCategory> taxMultiMap_1 = ArrayListMultimap.create();
    TaxByMenuCategory taxByMC;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance and parkFormat must only be
     * used from one thread. This one takes the default locale because no Locale is passed.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Produces a fixed 12-digit string with two digits each for year, month, day, hour, minute and
     * second. Values from the same century therefore sort correctly as plain strings.
     */
    SimpleDateFormat parkFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    Set<String> branch = new HashSet<>();
    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    Customer customer = null;
    long customerId = 0;
    ShowcaseView showcaseView = null;
    LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;
    private TextView customer_details;
    Handler handler;
    private RadioGroup payment_group;
    private double change = 0, tendered = 0, amount = 0;
    private RennetixDialog rennetixDialog;
    private StoreCreditDialog storeCreditDialog;
    private VoucherDialog voucherDialog;
    private TrupayDialog trupayDialog;
    private NistDialog nistDialog;
    private DiscountDialog discountDialog;
    private PopupWindow pw;
    LinearLayout cash_fields;
    TableLayout mapsView;
    private EditText editText;
    private Spinner currencyCodeSpinner;
    TextView amountE;
    EditText seat;
    TransparentProgressDialog dialog;
    String categoryForTax;
    double voucherAmount;
    double inclusiveTaxAmount = 0;
    double itemPriceForTax = 0;
    TextView orderIdE,
            datecreatedE,
            close;

    String voucherCode;

    int screenWidth;
    /**
     * Holds 0 until setToken is called.
     */
    private long token;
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
    public String refNumber;
    public String seatNumber;
    Button add,
            submit;
    Spinner spinner;
    Button otherMode;
    Spinner pay_modes;
    EditText ref_text;
    LinearLayout linearLayout;
    SharedPreferences sp;
    EditText tendered_amount;
    Spinner printers;
    ObjectMapper mapper;
    int width,
            height;
    ImageView imageView;
    EditText amt_field;
    ImageView back_button,
            back_button_2;
    View layout;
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
     * Returns a run of exactly |length| spaces built by Formatter padding, e.g. 5 gives "     ". A
     * negative length such as -3 is read as the left-justify flag and still gives three spaces. A
     * length of 0 yields the pattern "%0s", which Formatter rejects with an exception, so callers
     * must pass a nonzero width.
     */
    public static String applyWhiteSpace(int length) {
        return String.format("%" + length + "s", "");
    }

    /**
     * Each call builds a new ToneGenerator at volume 100, the top of its 0–100 range, on the ring
     * stream, so the device's ring volume decides how loud the beep is. startTone returns at once
     * while the tone runs for 500 ms.
     */
    public static void playBeep() {
        final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_RING, 100);
        tg.startTone(27, 500);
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

}
