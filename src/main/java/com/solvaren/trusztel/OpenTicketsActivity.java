/*
 * Lists one business date's sales, with cancelled sales appended after open ones, and lets the
 * user filter them by profit center, pick another date, reprint, unpark, split or void the sale
 * selected by tapping a row. The single `sales` list backs the RecyclerView adapter; every reload
 * clears and refills that same list and then calls notifyDataSetChanged. A void goes through a
 * manager login started for a result, then onActivityResult and voidSales. From there it goes
 * either to a PAYSWIFF void whose reply arrives in voidHandler, or straight to a VoidSalesTask
 * thread. That thread reports progress to the UI thread through numbered messages on the handler
 * `h`.
 */
package com.solvaren.trusztel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.raltevan.sdk.vo.response.TransactionResponse;
import com.solvaren.trusztel.adapter.OpenTicketsAdapter;
import com.solvaren.trusztel.dialog.NistDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.CancelSale;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OpenTicketsActivity extends BaseActivity {

    /**
     * Request code for the manager login screen; onActivityResult starts a void only when a result
     * comes back with this code and RESULT_OK.
     */
    private static final int RESULT = 9;
    Context context;
    TextView date_text, back_button_split;
    private RecyclerView recyclerView;
    private TableLayout listView;
    Button voidButton, submit_split;
    Spinner pc_spinner;
    AppCompatSpinner split_spinner;
    NumberPicker numberPicker;
    PopupWindow pw;
    SwipeRefreshLayout mSwipeRefreshLayout;
    int height;
    int width;
    ImageView selectedDate;
    /**
     * Passed to OpenTicketsAdapter in onCreate. refresh and resetData clear and refill this same
     * object rather than assigning a new list, so the adapter's list is the one that changes
     * before notifyDataSetChanged.
     */
    List<Sale> sales = null;
    TextView oldReceipt = null;
    View oldSelection = null;
    TableRow oldRow = null;
    private TransparentProgressDialog pd;
    /**
     * Set by tapping a row and read by the split, unpark, reprint and void actions. voidHandler
     * also reads it after a PAYSWIFF void, and message 2 clears it after a successful void.
     */
    Sale selectedSale = null;
    /**
     * Built at the end of onCreate on the main thread, so messages sent from VoidSalesTask's
     * worker thread run their toasts and progress dialog changes on the UI thread.
     */
    private Handler h;
    TransparentProgressDialog tp;
    NistDialog nistDialog;
    InventoryService inventoryService;
    List<TableRow> selectedTR = null;
    /**
     * Only used as a holder of the print and printKot methods in rePrintSale; it is never started
     * as an activity here.
     */
    PaymentActivity paymentActivity = new PaymentActivity();
    /**
     * Last date chosen in a picker (month is zero-based, as Calendar uses), seeded with today in
     * onCreate so each picker opens on the previous choice.
     */
    private int mYear, mMonth, mDay;
    private SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * After loading, index 0 holds a synthetic ProfitCenter named "All" that resetData treats as
     * "no filter".
     */
    private List<ProfitCenter> profitCenterList = new ArrayList<ProfitCenter>();

    private OpenTicketsAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uncaught exception on any thread from here on goes to AndroidExceptionHandler for
        // this activity.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both branches load the same layout; only portrait devices also lock the orientation.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_openticket_dialog);
        } else {
            setContentView(R.layout.activity_openticket_dialog);
        }

        context = this;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Screen size in pixels, kept so the split popup in initiatePopupWindow can be made as
        // large as the display.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        pd = new TransparentProgressDialog(context, R.drawable.spinner);

        selectedDate = (ImageView) findViewById(R.id.txn_select_date);
        date_text = (TextView) findViewById(R.id.date_text);

        // Later in onCreate this text is replaced by today's calendar date in bdf's yyyy-MM-dd
        // form.
        date_text.setText(getBusinessDate());

        Button reprintButton = (Button) findViewById(R.id.reprint_button);
        Button unparkButton = (Button) findViewById(R.id.unpark_button);
        Button splitButton = (Button) findViewById(R.id.split_button);

        ImageView backButton = (ImageView) findViewById(R.id.back_button);

        try {
            // A failure to load profit centers ends the process with exit code 1 instead of
            // showing a screen without the filter.
            profitCenterList = LoadContext.getProfitCenterService().findAllProfitCenters();
            ProfitCenter pc = new ProfitCenter();
            pc.setName("All");
            profitCenterList.add(0, pc);

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        ArrayAdapter<ProfitCenter> profitCenterArrayAdapter = new ArrayAdapter<ProfitCenter>(this, android.R.layout.simple_spinner_item, profitCenterList);
        profitCenterArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pc_spinner = (Spinner) findViewById(R.id.pc_spinner);
        pc_spinner.setAdapter(profitCenterArrayAdapter);
        pc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The filter uses the selected item's text, so picking the "All" entry reloads
                // everything and any other entry filters by name match.
                String profitCenterName = pc_spinner.getSelectedItem().toString();
                resetData(profitCenterName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // The unpark action is available regardless of what the layout declares.
        unparkButton.setVisibility(View.VISIBLE);

        try {

            // The first load uses the business date, which can be yesterday before the critical
            // hour. Any exception here restarts the whole app process through ProcessPhoenix.
            sales = LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate());
            for (Sale sale : sales) {
                System.err.println(sale.getParkCode());

                System.err.println(sale.getDiscCategory() + " DISC CHECK");
                System.err.println(sale.getDiscount() + " DISC CHECK");
                System.err.println(sale.getDiscPct() + " DISC CHECK");

                System.err.println(sale.getParkCode() + " ------------------------------------");
            }
            List<Sale> cancelledSales = LoadContext.getSaleDao().findCancelledSalesByBusinessDate(getBusinessDate());
            if (cancelledSales != null && cancelledSales.size() > 0) {
                // Cancelled sales are appended to the end of the list, so they always follow the
                // open sales for the date.
                sales.addAll(cancelledSales);
            }
        } catch (Exception e) {
            ProcessPhoenix.triggerRebirth(this);
            e.printStackTrace();
        }



        // The adapter gets the `sales` list itself, which is why every later reload mutates the
        // list instead of replacing it.
        mAdapter = new OpenTicketsAdapter(sales);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        if (nistDialog == null) {
            nistDialog = new NistDialog(context);
        }

        splitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.err.println("SPLIT CLICK");
                splitSale(selectedSale, v);

            }
        });

        // A tap only records which sale is selected; the position indexes straight into `sales`,
        // which holds the same order the adapter shows. Long presses are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                if (sales != null && position >= 0) {
                    selectedSale = sales.get(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        voidButton = (Button) findViewById(R.id.void_button);


        ImageView refreshButton = (ImageView) findViewById(R.id.refresh);

        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
        // refresh reloads synchronously, so the spinner can be stopped right after it returns.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(getBusinessDate());
                mSwipeRefreshLayout.setRefreshing(false);
            }


        });

        // Today's calendar date, not the business date, seeds the pickers and the date label.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        date_text.setText(bdf.format(c.getTime()));

        // Resets the view to the business date and reloads it, which also makes the void button
        // visible again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_text.setText(getBusinessDate());
                refresh(getBusinessDate());
                Snackbar.make(view, "Refresh Done", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Month values from the picker are zero-based, so 1 is added before padding. For
                // example, month 2 and day 5 give "03" and "05". The resulting text is passed to
                // refresh, which shows the void button only if the text equals getBusinessDate's
                // string.
                DatePickerDialog attendancePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        date_text.setText(year + "-" + (String.format("%02d", (monthOfYear + 1))) + "-" + String.format("%02d", dayOfMonth));
                        refresh(date_text.getText().toString());
                    }
                }, mYear, mMonth, mDay);
                attendancePicker.updateDate(mYear, mMonth, mDay);
                // The picker cannot go past the current moment, so no future dates can be chosen.
                attendancePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                attendancePicker.show();
            }
        });

        // Same picker as the calendar icon, so tapping the date text or the icon behaves
        // identically.
        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog attendancePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        date_text.setText(year + "-" + (String.format("%02d", (monthOfYear + 1))) + "-" + String.format("%02d", dayOfMonth));
                        refresh(date_text.getText().toString());
                    }
                }, mYear, mMonth, mDay);
                attendancePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                attendancePicker.updateDate(mYear, mMonth, mDay);
                attendancePicker.show();
            }
        });

        reprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The sale is read again by receipt number, so reprint uses the stored copy
                    // rather than the row's object.
                    Sale rePrintSale = LoadContext.getSaleDao().getSaleByReceipt(selectedSale.getReceiptNo());
                    rePrintSale(rePrintSale);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        unparkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unparkSale(selectedSale, view);
            }
        });

        voidButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button is disabled while the checks run and enabled again afterwards;
                // startActivityForResult returns at once, so it is re-enabled before the login
                // screen answers.
                try {
                    voidButton.setEnabled(false);
                    // A sale already cancelled is stopped before the upload check, with message
                    // 18.
                    if (selectedSale != null && selectedSale.isCancelled()) {
                        h.sendEmptyMessage(18);
                        voidButton.setEnabled(true);
                        return;
                    }
                    // A missing selection or an empty receipt number gets message 8, the same
                    // message as a sale that has not been uploaded.
                    if (selectedSale == null || selectedSale.getReceiptNo() == null || selectedSale.getReceiptNo().isEmpty()) {
                        h.sendEmptyMessage(8);
                    } else {
                        PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(selectedSale.getReceiptNo());
                        // Only sales already uploaded to the server can be voided; a manager has to confirm
                        if (posSales != null && posSales.getFlag().equalsIgnoreCase("Y")) {
                            Intent secLogin = new Intent(getApplicationContext(), SecLoginDailog.class);
                            // check_manager asks the login screen for a manager; the name it
                            // returns in the "user" extra becomes the validatedBy value of the
                            // void.
                            secLogin.putExtra("userName", "");
                            secLogin.putExtra("disableUser", false);
                            secLogin.putExtra("check_manager", true);
                            secLogin.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(secLogin, RESULT);
                        } else {
                            h.sendEmptyMessage(8);
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                voidButton.setEnabled(true);
            }
        });


        // Message codes: 1 shows the progress dialog, and 2 reports a finished void, reloads the
        // business date and clears the selection. 3 is a failed void, 4 and 5 are membership
        // credit success and failure, and 7, 8 and 18 are selection and upload messages. Any other
        // code only dismisses the dialog.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        System.err.println(" in case 1");
                        pd.show();
                        break;
                    case 2:
                        pd.dismiss();
                        System.err.println(" in case 2");
                        Toast.makeText(getApplicationContext(), "Ticket deleted Successfully", Toast.LENGTH_SHORT).show();
                        try {
                            // The refresh below reloads rows from the DAO, where the voided sale
                            // was already saved as cancelled.
                            refresh(getBusinessDate());
                            selectedSale = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Ticket Cancel failed", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "RETURNS SUCCESS", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "RETURNS FAILED", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Select Sale to void", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Sale is not uploaded to server ", Toast.LENGTH_SHORT).show();
                        break;
                    case 18:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Sale is already cancelled ", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        pd.dismiss();
                        System.err.println(" in case 4");
                }
                return false;
            }
        });

    }

    /**
     * Always queries the business date, not the date currently shown. On an exception it returns
     * what was collected so far, possibly an empty list.
     */
    public List<Sale> getAllSales() {

        List<Sale> sales1 = new ArrayList<Sale>();
        try {
            sales1.addAll(LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate()));
            List<Sale> cancelledSales = LoadContext.getSaleDao().findCancelledSalesByBusinessDate(getBusinessDate());
            if (cancelledSales != null && cancelledSales.size() > 0) {
                sales1.addAll(cancelledSales);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sales1;
    }

    /**
     * Builds a case-insensitive "contains" match on the sale's profit center. For example, "Bar"
     * becomes "(?i:.*Bar.*)", which matches "Main bar" and also "Barista". The name is placed into
     * the pattern as given.
     */
    Predicate<Sale> nameEqualsTo(String name) {
        final String regex = "(?i:.*" + name + ".*)";
        return new Predicate<Sale>() {
            @Override
            public boolean apply(Sale s) {
                if (s.getProfitCenter().matches(regex)) {
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * Filtering always starts from the business date's sales from getAllSales, even when another
     * date was picked. Any exception falls back to a plain refresh of the business date.
     */
    public void resetData(String profitCenterName) {
        try {
            if (profitCenterName.equalsIgnoreCase("All")) {

                if (sales != null) {
                    sales.clear();
                    sales.addAll(getAllSales());
                    System.err.println(sales.size() + " size");
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                // Collections2.filter gives a view whose predicate runs as it is iterated; addAll
                // below copies the matches into `sales`.
                Collection<Sale> tableItems = Collections2.filter(getAllSales(), nameEqualsTo(profitCenterName));

                if (tableItems != null) {
                    sales.clear();
                    sales.addAll(tableItems);
                    System.err.println(tableItems.size() + " tableItems");
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            refresh(getBusinessDate());
            e.printStackTrace();
        }
    }


    // Before the critical hour the business date is still the previous day
    private String getBusinessDate() {
        // Example: with a critical hour of 4, a sale viewed at 02:30 belongs to the previous day's
        // date, and from 04:00 on it belongs to today.
        int criticalHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        if (c.get(Calendar.HOUR_OF_DAY) < criticalHour) {
            c.set(Calendar.HOUR, 0);
            c.add(Calendar.DATE, -1);
        }
        String date = DateFormater.dateFormat_US.format(c.getTime());
        return date;
    }

    /**
     * Parked orders cannot be reprinted. A null sale shows the same parked-order message. Printer
     * errors are shown as a toast with the exception message.
     */
    private void rePrintSale(Sale rePrintSale) {
        if (rePrintSale != null) {
            if (rePrintSale.isParkOrder()) {
                PosToast.getObject().showErrorToast("Order in park state!!!");
                return;
            }

            try {
                // With the reprint-all preference set, the receipt and kitchen order are both
                // printed through PaymentActivity. Otherwise only the sale order is printed, on
                // the tab printer for device names containing Alps, Newland, newland or N910, and
                // on the POS printer for the rest.
                if (DeviceUtil.getInstance().isPrefAllowReprintAll()) {
                    if (paymentActivity == null) {
                        paymentActivity = new PaymentActivity();
                    }
                    // isParkOrder is always false here because parked orders returned above.
                    paymentActivity.print(rePrintSale, rePrintSale.isParkOrder(), false);
                    paymentActivity.printKot(rePrintSale, rePrintSale.isParkOrder(), false);
                } else {
                    System.err.println(DeviceUtil.getPosPrinter().getClass() + "    REPRINT");
                    if (DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                        DeviceUtil.getTabPrinter().printSaleOrder(rePrintSale);
                    } else {
                        DeviceUtil.getPosPrinter().printSaleOrder(rePrintSale);
                    }

                }

            } catch (Exception e) {
                PosToast.getObject().showErrorToast(e.getMessage());
            }

        } else {
            PosToast.getObject().showErrorToast("Order in park state!!!");
        }

    }

    /**
     * Shows the split options as a focusable popup the size of the screen, with a split-mode
     * spinner and a part count from 1 to 10 that wraps around. Submit needs a non-empty mode and
     * hands the mode, the count and the sale to SplitBillActivity.
     */
    private void initiatePopupWindow(View v, final Sale sale) {
        System.err.println("in split window");

        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewToLoad = inflater.inflate(R.layout.split_options, (ViewGroup) findViewById(R.id.views));
            // The popup is focusable, so it takes touches and key input until dismissed.
            pw = new PopupWindow(viewToLoad, width, height, true);
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);

            split_spinner = (AppCompatSpinner) viewToLoad.findViewById(R.id.split_spinner);
            numberPicker = (NumberPicker) viewToLoad.findViewById(R.id.numberPicker);
            back_button_split = (TextView) viewToLoad.findViewById(R.id.back_button_split);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(10);
            numberPicker.setWrapSelectorWheel(true);


            submit_split = (Button) viewToLoad.findViewById(R.id.submit_split);

            submit_split.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.err.println("QQQQ   " + split_spinner.getSelectedItem().toString() + "     " + numberPicker.getValue());
                    int count = numberPicker.getValue();
                    if (split_spinner.getSelectedItem().toString() != null && !split_spinner.getSelectedItem().toString().isEmpty()) {
                        Intent splitActi = new Intent(OpenTicketsActivity.this, SplitBillActivity.class);
                        splitActi.putExtra("mode", split_spinner.getSelectedItem().toString());
                        splitActi.putExtra("size", numberPicker.getValue());
                        startActivity(splitActi);
                        // The sale is posted sticky so SplitBillActivity, which registers only
                        // after it starts, can still receive it.
                        EventBus.getDefault().postSticky(sale);
                        pw.dismiss();
                    }
                }
            });

            back_button_split.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a parked sale with a non-empty park code can be split; anything else, including no
     * selection, gets a Snackbar.
     */
    public void splitSale(Sale splitSale, View v) {


        if (splitSale == null || !splitSale.isParkOrder() || splitSale.getParkCode().isEmpty()) {
            Snackbar.make(v, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }
        initiatePopupWindow(v, splitSale);
    }

    /**
     * Rebuilds a parked sale as an OpenPark for OrdersActivity. This screen is finished and
     * OrdersActivity started first. Each sale line is then converted into a MenuItem copy with its
     * options and modifiers, and the OpenPark is posted sticky only after all lines are converted.
     * If the sale has no item collection, neither this screen nor OrdersActivity changes.
     */
    private void unparkSale(Sale orderedSale, View view) {

        if (orderedSale == null || !orderedSale.isParkOrder() || orderedSale.getParkCode().isEmpty()) {
            Snackbar.make(view, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        List<MenuItem> menuItems = new ArrayList<MenuItem>();

        OpenPark openPark = new OpenPark();
        openPark.setParkCode(orderedSale.getParkCode());
        openPark.setProfitCenter(orderedSale.getProfitCenter());

        Collection<DiningTable> diningTables = orderedSale.getDiningTables();
        if (diningTables != null) {
            // The floor is overwritten for each table, so the last table's floor is the one kept.
            for (DiningTable table : diningTables) {
                openPark.setDiningFloor(table.getDiningFloor());
            }
        }
        openPark.setDiningTables(diningTables);

        MenuItem menuItemClone = null;
        if (orderedSale.getSaleItems() != null) {
            // finish only marks the activity for closing; the rest of this method still runs.
            finish();

            Intent ordrIntent = new Intent(this, OrdersActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("POS_TYPE", "POS");
            bundle.putString("POS_CLEAR", "N");
            bundle.putString("COUNTER", "");
            // The sale's discount travels in the intent, while the items travel in the sticky
            // OpenPark.
            bundle.putDouble("DISCOUNT", orderedSale.getDiscount());


            ordrIntent.putExtras(bundle);
            startActivity(ordrIntent);

            for (SaleItems saleItem : orderedSale.getSaleItems()) {
                try {
                    MenuItem menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(saleItem.getItemCode());
                    menuItemClone = null;
                    if (menuItem != null) {
                        // Price, amount, discount, quantity, notes and UOM from the sale line are
                        // set on the clone, so the parked values replace the menu item's defaults.
                        menuItemClone = (MenuItem) menuItem.clone();
                    }
                    if (menuItemClone == null) {
                        // An item code with no menu item ends the method here, before the OpenPark
                        // is posted; the order stays parked and the user is told why.
                        PosToast.getObject().showErrorToast("Item not found: " + saleItem.getItemCode());
                        return;
                    }

                    menuItemClone.setUnitPrice(saleItem.getUnitPrice());
                    menuItemClone.setPrice(saleItem.getAmount());
                    menuItemClone.setDiscountAmount(saleItem.getDiscount());
                    menuItemClone.setQuantity(saleItem.getQty());
                    menuItemClone.setNotes(saleItem.getNotes());
                    System.out.println("  SALE ITEM  " + saleItem.getUom());
                    menuItemClone.setUom(saleItem.getUom());

                    // Each sub item becomes a MenuOption whose item code is used both as its own
                    // code and as its menu item code, with the sub item's unit price as both
                    // add-on and unit price.
                    if (saleItem.getSubItems() != null && saleItem.getSubItems().size() > 0) {
                        List<MenuOption> menuOptions = new ArrayList<MenuOption>();
                        MenuOption menuOption;
                        for (SaleSubItems subItem : saleItem.getSubItems()) {
                            menuOption = new MenuOption();
                            menuOption.setAddOnPrice(subItem.getUnitPrice());
                            menuOption.setItemCode(subItem.getItemCode());
                            menuOption.setItemName(subItem.getItemName());
                            menuOption.setMenuItemCode(subItem.getItemCode());
                            menuOption.setQuantity(subItem.getQty());
                            menuOption.setType(subItem.getType());
                            menuOption.setUnitPrice(subItem.getUnitPrice());
                            menuOptions.add(menuOption);
                        }
                        menuItemClone.setMenuOptions(menuOptions);
                    }

                    // Only the modifier text is carried over, as each CustomMenuModifier's
                    // description.
                    if (saleItem.getCustomizations() != null) {
                        List<CustomMenuModifier> custModifier = new ArrayList<CustomMenuModifier>();
                        CustomMenuModifier cmm = null;
                        for (ItemModifier itemModifier : saleItem.getCustomizations()) {
                            cmm = new CustomMenuModifier();
                            cmm.setDescription(itemModifier.getModifier());
                            custModifier.add(cmm);
                        }
                        menuItemClone.setCustomMenuModifiers(custModifier);
                    }


                    menuItems.add(menuItemClone);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            openPark.setMenuItems(menuItems);

            // Posted sticky so OrdersActivity can receive the order after it registers.
            EventBus.getDefault().postSticky(openPark);

        }
    }

    /**
     * Refuses null, park-coded or parked sales. A PAYSWIFF sale whose card number holds an RRN,
     * with refunds allowed, needs a confirmation and a device void first. Everything else is
     * cancelled at once by a VoidSalesTask on a new thread, with "WRONG ORDER" as the description.
     */
    private void voidSales(Sale voidSale, String validatedBy) {
        try {
            if ((voidSale == null) || !(voidSale.getParkCode().isEmpty()) || voidSale.isParkOrder()) {
                System.err.println("out of void sales");
                Toast.makeText(context, "You Cant Void Parked items", Toast.LENGTH_SHORT).show();
                return;
            }

            if (voidSale.getCardType().equalsIgnoreCase("PAYSWIFF") && voidSale.getCardNo().contains("RRN") && DeviceUtil.getInstance().isAllowPaySwiffRefund()) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage("Do you want to proceed refund for payswiff transaction");
                builder1.setCancelable(false);

                builder1.setPositiveButton(
                        "Okay",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    PaymentInitialization paymentInitialization = new PaymentInitialization(getApplicationContext());
                                    // The transaction number is the card number without its "RRN :
                                    // " prefix; for example "RRN : 123456" gives "123456".
                                    String transactionNumber = voidSale.getCardNo().replace("RRN : ", "");
                                    // The manager's name is kept in the selected sale's
                                    // foreignCurrency field, where voidHandler reads it back as
                                    // validatedBy once the device void returns.
                                    selectedSale.setForeignCurrency(validatedBy);
                                    System.err.println("PAYSWIFF VOID " + voidSale.getReceiptNo() + "  " + transactionNumber + "  " + voidSale.getNetAmount());
                                    // voidHandler receives the SDK's replies, including code 1018
                                    // with the TransactionResponse.
                                    paymentInitialization.initiateVoidTransaction(voidHandler, transactionNumber, "CHEFDESK", "");
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                builder1.setNegativeButton(
                        "Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

            } else {
                CancelSale cancelSale = new CancelSale();
                cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
                cancelSale.setBusinessDate(voidSale.getBusinessDate());
                cancelSale.setCashier(voidSale.getCashierCode());
                System.err.println("in void sales");
                if (DeviceUtil.getInstance().isAllowNitsApp()) {
                    cancelSale.setComments("Nistapp Void Sale");
                }
                cancelSale.setDescription("WRONG ORDER");
                cancelSale.setReceiptNo(voidSale.getReceiptNo());
                cancelSale.setValidatedBy(validatedBy);

                // The server cancel runs off the UI thread; VoidSalesTask reports back through
                // `h`.
                Thread voidThread = new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode()));
                voidThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field on the main thread, so SDK replies run there. Code 1018 carries the
     * TransactionResponse; the void is only sent to the server when the status is Approved and the
     * amount equals the sale's net amount exactly. Codes 1019 and -1 carry a message string that
     * is shown as a toast.
     */
    Handler voidHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1018) {
                try {
                    final TransactionResponse transactionResponse = (TransactionResponse) msg.obj;
                    if (transactionResponse != null && transactionResponse.getTransactionStatus().equalsIgnoreCase("Approved")) {

                        // Amounts are compared with ==, so the refunded amount must match the
                        // stored net amount exactly, or the mismatch toast shows both values.
                        if (transactionResponse.getAmount() == selectedSale.getNetAmount()) {
                            CancelSale cancelSale = new CancelSale();
                            cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
                            cancelSale.setBusinessDate(selectedSale.getBusinessDate());
                            cancelSale.setCashier(selectedSale.getCashierCode());
                            cancelSale.setDescription("WRONG ORDER");
                            cancelSale.setReceiptNo(selectedSale.getReceiptNo());
                            cancelSale.setValidatedBy(selectedSale.getForeignCurrency());
                            cancelSale.setComments(transactionResponse.getRrn());
                            // The reference number replaces the description set above, so this
                            // CancelSale carries it rather than WRONG ORDER. The RRN goes into
                            // comments, which voidSaleCall later uses as the printed card number.
                            cancelSale.setDescription(transactionResponse.getReferenceNumber());
                            Thread voidThread = new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode()));
                            voidThread.start();
                        } else {
                            Toast.makeText(OpenTicketsActivity.this, "PAYSWIFF REFUND AMOUNT NOT MATCHED " + transactionResponse.getAmount() + "/" + selectedSale.getNetAmount(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(OpenTicketsActivity.this, "PAYSWIFF REFUND FAILED", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == 1019) {
                Toast.makeText(OpenTicketsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            } else if (msg.what == -1) {
                Toast.makeText(OpenTicketsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Runs one void on a worker thread. It shows the progress dialog with message 1 and reloads
     * the sale by receipt number. Membership sales are credited back first and the rest go
     * straight to voidSaleCall. The InventoryService field is created here the first time any task
     * needs it.
     */
    class VoidSalesTask implements Runnable {
        private CancelSale cancelSale;
        private String tenant;
        private String branch;

        VoidSalesTask(CancelSale voidSale, String tenant, String branch) {
            this.cancelSale = voidSale;
            this.tenant = tenant;
            this.branch = branch;
        }

        @Override
        public void run() {
            h.sendEmptyMessage(1);
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                Sale sale = LoadContext.getSaleDao().getSaleByReceipt(cancelSale.getReceiptNo());
                // Membership payments are credited back to the member account before the sale is voided
                if (sale.getCardType().equalsIgnoreCase("Membership") && (sale.getCardNo().contains("/") || sale.getCardNo().length() > 10)) {
                    String[] cardparts = sale.getCardNo().split("/");
                    sale.setTenant(DeviceUtil.getInstance().getTenant());
                    sale.setBranch_code(DeviceUtil.getInstance().getBranchCode());
                    String response = inventoryService.creditTransaction(cardparts[0], sale);
                    System.err.println(response + "   response for credit");
                    JsonObject json = (JsonObject) new JsonParser().parse(response);
                    if (json != null) {
                        // JsonElement.toString returns JSON text with its quotes, so the quotes
                        // are stripped before comparing and before building the new card number.
                        if (json.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("success")) {
                            // For example, a card number "M100/77" with a transRef of T9 becomes
                            // "M100/T9". The returned balance is stored as the sale's credit
                            // before the sale is saved.
                            sale.setCardNo(cardparts[0] + "/" + json.get("transRef").toString().replaceAll("\"", ""));
                            sale.setCredit(Double.parseDouble(json.get("balance").toString()));
                            LoadContext.getSaleDao().update(sale);
                            // Message 4 reports the credit; the void itself still follows, and its
                            // result arrives as message 2 or 3.
                            h.sendEmptyMessage(4);
                            voidSaleCall(sale);

                        } else {
                            h.sendEmptyMessage(5);
                        }
                    }
                } else {
                    voidSaleCall(sale);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the credit, including a missing sale or unparsable JSON,
                // ends as message 5 and no void is sent.
                h.sendEmptyMessage(5);
            }
        }

        /**
         * Only after the server accepts the cancel are the local PosSales and Sale marked
         * cancelled. NistApp is told only if allowed and online. After message 2, a void slip is
         * printed with the same device-name rule as reprint. A rejected cancel or any exception
         * gives message 3.
         */
        public void voidSaleCall(Sale voidSale) {
            try {
                if (inventoryService.cancelSales(cancelSale, tenant, branch)) {
                    PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(cancelSale.getReceiptNo());
                    if (DeviceUtil.getInstance().isAllowNitsApp() && CheckConnectivity.isConnectingToInternet()) {
                        nistDialog.sendJson4voidSale(posSales);
                    }
                    posSales.setIsCanceled(true);
                    LoadContext.getPosSalesDao().update(posSales);
                    voidSale.setCancelled(true);
                    if (DeviceUtil.getInstance().isAllowNitsApp()) {
                        voidSale.setComments("NistApp Sale Void");
                    }
                    LoadContext.getSaleDao().update(voidSale);
                    // Message 2 reloads the list on the UI thread, so it is sent only after both
                    // local updates.
                    h.sendEmptyMessage(2);
                    // For PAYSWIFF voids the RRN kept in the CancelSale comments replaces the card
                    // number on the void slip.
                    if (voidSale.getCardType().equalsIgnoreCase("PAYSWIFF") && posSales.getCardNumber().contains("RRN")) {
                        voidSale.setCardNo(cancelSale.getComments());
                    }
                    if (DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                        DeviceUtil.getTabPrinter().printSaleOrder(voidSale);
                    } else {
                        DeviceUtil.getPosPrinter().printSaleOrder(voidSale);
                    }

                } else {

                    h.sendEmptyMessage(3);
                }
            } catch (Exception e) {

                e.printStackTrace();
                h.sendEmptyMessage(3);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Restores the grey background and black text on the TextView held in oldReceipt; does nothing
     * while it is null.
     */
    private void cleatSelection() {
        if (oldReceipt != null) {
            oldReceipt.setBackgroundColor(Color.parseColor("#BDC3C7"));
            oldReceipt.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or another request code does nothing. The "user" extra is the manager
        // who approved the void.
        if (requestCode == RESULT && resultCode == RESULT_OK) {
            String userName = data.getStringExtra("user");
            voidSales(selectedSale, userName);
        }
    }

    /**
     * Clears the shared list first and reloads open and then cancelled sales for the given date.
     * The void button stays visible only while the date text equals the business date. On a load
     * exception the list is left empty or partial, and the adapter is still notified.
     */
    public void refresh(String date) {
        sales.clear();
        if (date.equalsIgnoreCase(getBusinessDate())) {
            voidButton.setVisibility(View.VISIBLE);
        } else {
            voidButton.setVisibility(View.INVISIBLE);
        }
        try {
            sales.addAll(LoadContext.getSaleDao().findSalesByBusinessDate(date));
            List<Sale> cancelledSales = LoadContext.getSaleDao().findCancelledSalesByBusinessDate(date);
            if (cancelledSales != null && cancelledSales.size() > 0) {
                sales.addAll(cancelledSales);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_text.setText(date);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Shows a non-cancelable message box; both buttons only close it.
     */
    public void showDialog(String title) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(title);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton(
                "Close",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


}
