/*
 * Shows the sales of one business date in a list and lets the user reprint, reopen, split or void
 * the selected one. onCreate first fills the shared sales list from the local sale store.
 * FetchSales then calls DeviceList, which reads the branch's terminal names from Firebase and runs
 * fetchSales for the parked sales of every other terminal. FbSaleToSale turns each FB_Sale into a
 * Sale, and the list is replaced in place. A row tap sets selectedSale, which every button reads.
 * Voiding needs a manager login through SecLoginDailog, after which VoidSalesTask cancels on a
 * worker thread and reports back through messageHandler.
 */
package com.solvaren.trusztel;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.solvaren.trusztel.adapter.OpenTicketsAdapter;
import com.solvaren.trusztel.dialog.NistDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.CancelSale;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.FB_DiningTable;
import com.solvaren.trusztel.domain.FB_Sale;
import com.solvaren.trusztel.domain.FB_SaleItems;
import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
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

public class CloudSalesActivity extends BaseActivity {


    /**
     * Request code for the manager login started by the void button; onActivityResult acts only on
     * this code.
     */
    private static final int RESULT = 9;
    TextView back_button_split;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TransparentProgressDialog tp;
    /**
     * Display size in pixels, taken in onCreate; the split popup is made exactly this size, so it
     * covers the screen.
     */
    int width, height;
    PopupWindow pw;
    /**
     * Buffer of raw cloud sales: fetchSales clears it on each call and its listeners append to it,
     * and both fetchSales and FetchSales.onPostExecute convert its whole content into sales.
     */
    List<FB_Sale> fb_saleList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler for uncaught exceptions on every thread of the process, not only on
        // this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both branches load the same layout; when DeviceUtil reports portrait, the orientation is
        // also locked to portrait.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_openticket_dialog);
        } else {
            setContentView(R.layout.activity_openticket_dialog);
        }
        context = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;
        progressDialog = new TransparentProgressDialog(context, R.drawable.spinner);
        selectedDate = (ImageView)findViewById(R.id.txn_select_date);
        date_text = (TextView) findViewById(R.id.date_text);
        date_text.setText(getBusinessDate());
        Button reprintButton = (Button) findViewById(R.id.reprint_button);
        Button unparkButton = (Button) findViewById(R.id.unpark_button);
        Button splitButton = (Button) findViewById(R.id.split_button);
        ImageView btnBack = (ImageView) findViewById(R.id.back_button);

        try {
            // Local sales for the current business date fill the list first, and the cloud fetch
            // started next replaces them when its wait ends. If the lookup throws, the fetch is
            // not started either and sales stays null.
            sales = LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate());
            new FetchSales("").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter is built on the sales list object; later code changes that same object with
        // clear and addAll instead of assigning a new list, then calls notifyDataSetChanged.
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
                splitSale(selectedSale,v);
            }
        });

        // A tap only records the sale at that position; selectedSale keeps pointing at that object
        // even after a refresh replaces the list contents. Long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                selectedSale= sales.get(position);


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        Button voidButton = (Button) findViewById(R.id.void_button);



        ImageView imageView = (ImageView) findViewById(R.id.refresh);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        // Setting the refresh color
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);

        // Setting the listener
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe and the refresh icon both return to the current business date, dropping
                // any date picked earlier.
                refresh(getBusinessDate());
                // The spinner is turned off at once because refresh only starts the fetch;
                // FetchSales shows its own progress dialog while it waits.
                mSwipeRefreshLayout.setRefreshing(false);  // Disabling the animation
            }
        });

        // mYear, mMonth and mDay hold the date the pickers open on; they start at today's calendar
        // date and follow each picked date.
        final Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        // This overwrites the text set from getBusinessDate: the label shows today's calendar date
        // as yyyy-MM-dd, which differs from the business date before the critical hour, while the
        // first fetch still queries getBusinessDate.
        date_text.setText(bdf.format(cal.getTime()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_text.setText(getBusinessDate());
                refresh(getBusinessDate());
                Snackbar.make(v, "Refresh Done", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudSalesActivity.this.finish();
            }
        });


        selectedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A picked date is written as yyyy-MM-dd, adding one to the zero-based month and
                // padding to two digits, so month index 0 and day 5 give -01-05, and that text is
                // passed to refresh.
                final DatePickerDialog datePickerDialog =new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                        date_text.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
                        refresh(date_text.getText().toString());
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                // Dates after the current moment cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
            }
        });
        // Tapping the date label opens the same kind of picker as the calendar icon, with the same
        // effect.
        date_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                        date_text.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
                        refresh(date_text.getText().toString());

                    }

                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        reprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rePrintSale(selectedSale);
            }
        });

        unparkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unparkSale(selectedSale,v);
            }
        });


        voidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen sale is not passed to the login screen, so onActivityResult voids
                // whatever selectedSale is when the login returns.
                Intent intent = new Intent(CloudSalesActivity.this.getApplicationContext(), SecLoginDailog.class);
                intent.putExtra("userName", "");
                intent.putExtra("disableUser", false);
                intent.putExtra("check_manager", true);
                startActivityForResult(intent, RESULT);
            }
        });
        // Created on the main thread, so messages sent from VoidSalesTask's worker thread are
        // handled on the main thread: 1 shows the progress dialog, 2 reports success, 3 reports
        // failure, and anything else only closes the dialog.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        System.err.println(" in case 1");
                        progressDialog.show();
                        break;

                    case 2:
                        progressDialog.dismiss();
                        System.err.println(" in case 2");
                        Toast.makeText(getApplicationContext(), "Ticket deleted Successfully", Toast.LENGTH_SHORT).show();
                        try {
                            // Marks the current selectedSale as cancelled in the local sale store
                            // and reloads; this relies on the selection not having changed since
                            // the void began.
                            selectedSale.setCancelled(true);
                            if(DeviceUtil.getInstance().isAllowNitsApp()){
                                selectedSale.setComments("NistApp Sale Void");
                            }

                            LoadContext.getSaleDao().update(selectedSale);
                            refresh(getBusinessDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Ticket Cancel failed", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        progressDialog.dismiss();
                        System.err.println(" in case 4");
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Reads tenant/branch/Terminals once. Each child value is a terminal name, and every name
     * except ter, compared ignoring case, is queried for its Parked sales. A failed read is
     * ignored, leaving the list as it was.
     */
    public void DeviceList(String ter){
        DatabaseReference ref=FirebaseDatabase.getInstance().getReference().child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals");
        // Also attaches a child listener to the same node; it only logs and is removed in
        // onDestroy.
        attachDatabaseReadListener(ref);


        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot data:dataSnapshot.getChildren()){
                   if(!data.getValue().toString().equalsIgnoreCase(ter)) {
                       fetchSales(data.getValue().toString(), "Parked");
                   }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private ChildEventListener childEventListener;
    private DatabaseReference childEventRef;

    /**
     * Each call replaces the listener added by the previous call, and the last one is removed in
     * onDestroy. The notification builder is created but not used.
     */
    private void attachDatabaseReadListener(DatabaseReference ref){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        if (childEventListener != null) {
            // An old listener must be removed from the reference it was added to, which is why
            // that reference is kept in childEventRef.
            childEventRef.removeEventListener(childEventListener);
        }
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                System.err.println("IM FROM ADDED");

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                System.err.println("IM FROM CHANGED");

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                System.err.println("IM FROM REMOVED");

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                System.err.println("IM FROM MOVED");

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                System.err.println("IM FROM CANCELLED");

            }
        };
        childEventRef = ref;
        ref.addChildEventListener(childEventListener);
    }


    /**
     * Converts in order, one Sale per FB_Sale, and logs each park code and receipt number.
     */
    public List<Sale> FbSaleToSale(List<FB_Sale> saleList){
        List<Sale> sales=new ArrayList<>();;
        for(FB_Sale sale:saleList){
            Sale sale1=FbSaleToSale(sale);
            sales.add(sale1);
            System.err.println( "^^^^  "+sale1.getParkCode()+"  "+ sale1.getReceiptNo() );
        }
        return sales;
    }
    /**
     * Builds a new Sale by copying fields one by one. Taxes and dining tables are set only when at
     * least one exists, so an empty or null list on the FB_Sale leaves the Sale's own default in
     * place.
     */
    public Sale FbSaleToSale(FB_Sale sale){
        List<PosSaleTax> posSaleTaxes=new ArrayList<>();
        if(sale.getPosSaleTaxes()!=null){
            if(sale.getPosSaleTaxes().size()>0){
                for(PosSaleTax posSaleTax:sale.getPosSaleTaxes()){
                    // Clears the back reference to a PosSales on each tax object; these are the
                    // FB_Sale's own objects, so the source sale is changed too.
                    posSaleTax.setPosSales(null);
                    posSaleTaxes.add(posSaleTax);
                }
            }

        }
        List<SaleItems> saleItems=new ArrayList<>();
        // Sale items are always copied, with their sub items and customizations passed through the
        // setters as they are.
        for(FB_SaleItems saleItemList:sale.getSaleItems()){
            SaleItems saleItem=new SaleItems();
            saleItem.setAmount(saleItemList.getAmount());
            saleItem.setCategory(saleItemList.getCategory());
            saleItem.setCustomizations(saleItemList.getCustomizations());
            saleItem.setId(saleItemList.getId());
            saleItem.setDiscount(saleItemList.getDiscount());
            saleItem.setItemCode(saleItemList.getItemCode());
            saleItem.setItemName(saleItemList.getItemName());
            saleItem.setNotes(saleItemList.getNotes());
            saleItem.setPricingType(saleItemList.getPricingType());
            saleItem.setPrinted(saleItemList.isPrinted());
            saleItem.setQty(saleItemList.getQty());
            saleItem.setSubItems(saleItemList.getSubItems());
            saleItem.setUnitPrice(saleItemList.getUnitPrice());
            saleItem.setUom(saleItemList.getUom());
            saleItem.setTaxInclusive(saleItemList.isTaxInclusive());
            saleItems.add(saleItem);
        }
        List<DiningTable> d=new ArrayList<>();
        if(sale.getDiningTables()!=null){
            for(FB_DiningTable diningTables:sale.getDiningTables()){
                // Only floor name, id, table name and the reserved flag are carried over to each
                // DiningTable.
                DiningTable diningTable=new DiningTable();
                diningTable.setFloorName(diningTables.getFloorName());
                diningTable.setId(diningTables.getId());
                diningTable.setTableName(diningTables.getTableName());
                diningTable.setIsReserved(diningTables.getIsReserved());
                d.add(diningTable);
            }
        }
        Sale sale_ob=new Sale();
        sale_ob.setTaxAmount(sale.getTaxAmount());
        sale_ob.setDateCreated(sale.getDateCreated());
        sale_ob.setBusinessDate(sale.getBusinessDate());
        sale_ob.setMobileNo(sale.getMobileNo());
        if(posSaleTaxes.size()>0){
            sale_ob.setPosSaleTaxes(posSaleTaxes);
        }
        sale_ob.setCashierCode(sale.getCashierCode());
        sale_ob.setSaleItems(saleItems);
        if(d.size()>0){
            sale_ob.setDiningTables(d);
        }
        sale_ob.setForeignCurrency(sale.getForeignCurrency());
        sale_ob.setAddress(sale.getAddress());
        sale_ob.setCashierCode(sale.getCashierCode());
        sale_ob.setBranch_code(sale.getBranch_code());
        sale_ob.setCancelled(sale.isCancelled());
        sale_ob.setParkCode(sale.getParkCode());
        sale_ob.setCustomerCode(sale.getCustomerCode());
        sale_ob.setParkOrder(sale.isParkOrder());
        sale_ob.setReceiptNo(sale.getReceiptNo());
        sale_ob.setPaymentMode(sale.getPaymentMode());
        sale_ob.setNetAmount(sale.getNetAmount());
        sale_ob.setTaxAmount(sale.getTaxAmount());
        sale_ob.setFcyAmount(sale.getFcyAmount());
        sale_ob.setVoucherAmount(sale.getVoucherAmount());
        sale_ob.setUserPayAmount(sale.getUserPayAmount());
        sale_ob.setTotalAmount(sale.getTotalAmount());
        sale_ob.setProfitCenter(sale.getProfitCenter());
        return sale_ob;
    }

    /**
     * Queries one terminal's sales of the given status, once, under the date chosen as the
     * existing comment describes.
     */
    private void fetchSales(String terminal,String status){
FirebaseDatabase database=FirebaseDatabase.getInstance();
        DatabaseReference database_ref=database.getReference();

        // The shared buffer is cleared each time this method is called, before the query is sent.
        fb_saleList.clear();
  // The path is tenant / branch / "Transactions" / business date / terminal / status, ordered by
  // "id". The date is the one set by the last refresh, or getBusinessDate() before any refresh.
  final Query queryRef = database_ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child(fetchDate != null ? fetchDate : getBusinessDate()).child(terminal).child(status).orderByChild("id");

        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node, such as a terminal with no sales of that status on that date,
                // changes nothing.
                if(dataSnapshot.exists()) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    System.err.println(snapshot.getValue());
                    // The Firebase client maps each child onto FB_Sale.
                    FB_Sale fb_sale = snapshot.getValue(FB_Sale.class);
                        fb_saleList.add(fb_sale);
                    System.err.println(fb_saleList.size()+" size");
                }
                // The list is rebuilt from the whole buffer, so it shows every sale appended since
                // the last clear, not only this terminal's.
                sales.clear();
                sales.addAll(FbSaleToSale(fb_saleList));
                mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Returns the date a trading day belongs to, counting times before the device's critical hour
     * as the previous day. With a critical hour of 4, 02:30 yields yesterday and 04:00 yields
     * today; with 0 the current day is always used.
     */
    private String getBusinessDate() {
        int criticalHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < criticalHour) {
            // Setting the 12-hour field to 0 moves the time within the same day, so only the
            // following subtraction changes the date.
            cal.set(Calendar.HOUR, 0);
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        return DateFormater.dateFormat_US.format(cal.getTime());
    }

    /**
     * Loads the cloud sales in the background: it shows the progress dialog, registers the
     * Firebase reads through DeviceList, waits, then copies the buffer into the list on the main
     * thread.
     */
    class FetchSales extends AsyncTask<String, String, String> {

        private String tenant=null;

        FetchSales(String tenant) {
           this.tenant=tenant;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {

            try {
                // doInBackground runs off the main thread, so the dialog has to be shown through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                DeviceList(DeviceUtil.getInstance().getTerminal());
                System.err.println(" SIZE  "+fb_saleList.size());

                // DeviceList only registers Firebase listeners, and their results arrive later on
                // the main thread. The three-second pause gives them a window to fill
                // fb_saleList before onPostExecute copies it; a terminal that answers after
                // that updates the list itself in fetchSales.
                Thread.sleep(3000);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String fileUrl) {
            super.onPostExecute(fileUrl);
            // onPostExecute already runs on the main thread, so this runnable runs at once. If no
            // terminal answered during the pause, the list is emptied, including the local sales
            // loaded in onCreate.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    sales.clear();
                    System.err.println(fb_saleList.size() + " !@#$%^&*(");
                    sales.addAll(FbSaleToSale(fb_saleList));
                    mAdapter.notifyDataSetChanged();
                }});

        }

        protected void onCancelled(String fileUrl) {
            super.onCancelled(fileUrl);
        }
    }


    /**
     * Only sales that are not parked can be reprinted, and a null selection gets the same
     * park-state message. With reprint-all enabled, the receipt goes through
     * PaymentActivity.print; otherwise it goes to a printer chosen by the device name. Any
     * exception becomes an error toast with its message.
     */
    private void rePrintSale(Sale sale) {

        if (sale != null && !sale.isParkOrder()) {
            try {
                if(DeviceUtil.getInstance().isPrefAllowReprintAll()){
                    // A new PaymentActivity is created only if the field was set to null.
                    if(paymentActivity == null)
                        paymentActivity = new PaymentActivity();
                    paymentActivity.print(sale, sale.isParkOrder(), false);
                }else {
                    if (DeviceUtil.getInstance().getDeviceName().contains("Newland"))
                        DeviceUtil.getTabPrinter().printNewlandSale(sale, this);
                    else
                        DeviceUtil.getPosPrinter().printSaleOrder(sale);
                }
            } catch (Exception ex) {
                PosToast.getObject().showErrorToast(ex.getMessage());
            }
        } else {

            PosToast.getObject().showErrorToast("Order in park state!!!");
        }
    }

    Button submit_split;
    Context context;
    TextView date_text;
    /**
     * Same pattern as the text the date pickers write, so the label looks alike whichever way it
     * was set.
     */
    private SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd");
    private int mYear, mMonth, mDay;
    /**
     * Date used by fetchSales; null until the first refresh, after which every fetch uses the last
     * date passed to refresh.
     */
    private String fetchDate;
    private OpenTicketsAdapter mAdapter;
    private RecyclerView recyclerView;
    AppCompatSpinner split_spinner;
    NumberPicker numberPicker;
    ImageView selectedDate;
    /**
     * Opens a full-screen, focusable popup with a split-mode spinner and a count from 1 to 10 that
     * wraps around. Any exception while building it is only printed.
     */
    private void initiatePopupWindow(final View v, final Sale sale) {

        System.err.println("in split window");
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.split_options,
                    (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);



            split_spinner = (AppCompatSpinner)layout.findViewById(R.id.split_spinner);

            numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
            back_button_split=(TextView)layout.findViewById(R.id.back_button_split);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(10);
            numberPicker.setWrapSelectorWheel(true);
            submit_split = (Button)layout.findViewById(R.id.submit_split);

            submit_split.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    System.err.println("QQQQ   "+split_spinner.getSelectedItem().toString()+"     "+numberPicker.getValue());


                    int val = numberPicker.getValue();
                    // A non-empty mode starts SplitBillActivity with the mode and count. The sale
                    // is then posted as a sticky event so that activity can still receive it after
                    // it registers, and the popup closes.
                    if (split_spinner.getSelectedItem().toString() != null && !split_spinner.getSelectedItem().toString().isEmpty()) {
                        Intent mainIntent = new Intent(CloudSalesActivity.this, SplitBillActivity.class);
                        mainIntent.putExtra("mode", split_spinner.getSelectedItem().toString());
                        mainIntent.putExtra("size", numberPicker.getValue());
                        CloudSalesActivity.this.startActivity(mainIntent);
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
     * Splitting is offered only for parked sales that carry a park code; anything else, including
     * no selection, shows a snackbar.
     */
    public void splitSale(Sale sale, View v) {


        if (sale != null && sale.isParkOrder() && !sale.getParkCode().isEmpty()) {
           initiatePopupWindow(v, sale);
        } else {

            Snackbar.make(v, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

    }
    /**
     * Only parked sales with a park code can be reopened. The screen closes and OrdersActivity
     * starts after the OpenPark is built. The OpenPark is posted as a sticky event so the new
     * activity can still read it after it is created.
     */
    private void unparkSale(Sale sale,View v){

        if (sale != null && sale.isParkOrder() && !sale.getParkCode().isEmpty()) {
            OpenPark op = new OpenPark();

            List<MenuItem> menuItems = new ArrayList<MenuItem>();
            op.setParkCode(sale.getParkCode());
            op.setProfitCenter(sale.getProfitCenter());
            Collection<DiningTable> tables = sale.getDiningTables();
            if (tables != null) {
                // Each table overwrites the floor, so with tables on two floors the floor of the
                // last one in the collection wins.
                for (DiningTable dTable : tables) {
                    op.setDiningFloor(dTable.getDiningFloor());
                }
            }

            op.setDiningTables(tables);
            if (sale.getSaleItems() != null) {
                for (SaleItems saleItems : sale.getSaleItems()) {
                    try {
                        MenuItem menuItem = null;
                        // Edits below go to the clone, not to the object the DAO returned.
                        MenuItem mItem = LoadContext.getMenuItemDao().getMenuItemByCode(saleItems.getItemCode());
                        if (mItem != null)
                            menuItem = (MenuItem) mItem.clone();
                        // An item whose code has no local menu item ends the whole method here,
                        // before the screen changes, so no OpenPark is posted for this sale.
                        if (menuItem == null) {
                            PosToast.getObject().showErrorToast("Item not found: " + saleItems.getItemCode());
                            return;
                        }
                        // The sale's values replace the menu defaults: price becomes the line
                        // amount and unit price the recorded unit price, along with discount,
                        // quantity, notes and unit of measure.
                        menuItem.setUnitPrice(saleItems.getUnitPrice());
                        menuItem.setPrice(saleItems.getAmount());
                        menuItem.setDiscountAmount(saleItems.getDiscount());
                        menuItem.setQuantity(saleItems.getQty());
                        menuItem.setNotes(saleItems.getNotes());
                        System.out.println("  SALE ITEM  " + saleItems.getUom());

                        menuItem.setUom(saleItems.getUom());
                        // Each sub item becomes a MenuOption whose item code and menu item code
                        // are both the sub item's code, and whose add-on price and unit price are
                        // both its unit price.
                        if (saleItems.getSubItems() != null && saleItems.getSubItems().size() > 0) {
                            List<MenuOption> menuOptions = new ArrayList<>();
                            for (SaleSubItems items : saleItems.getSubItems()) {
                                MenuOption menuOption = new MenuOption();
                                menuOption.setAddOnPrice(items.getUnitPrice());
                                menuOption.setItemCode(items.getItemCode());
                                menuOption.setItemName(items.getItemName());
                                menuOption.setMenuItemCode(items.getItemCode());
                                menuOption.setQuantity(items.getQty());
                                menuOption.setType(items.getType());
                                menuOption.setUnitPrice(items.getUnitPrice());
                                menuOptions.add(menuOption);
                            }
                            menuItem.setMenuOptions(menuOptions);
                        }
                        // Customizations keep only their modifier text, stored as the description.
                        if (saleItems.getCustomizations() != null) {
                            List<CustomMenuModifier> modifierList = new ArrayList<>();
                            for (ItemModifier itemModifier : saleItems.getCustomizations()) {
                                CustomMenuModifier customMenuModifier = new CustomMenuModifier();
                                customMenuModifier.setDescription(itemModifier.getModifier());
                                modifierList.add(customMenuModifier);
                            }
                            menuItem.setCustomMenuModifiers(modifierList);
                        }
                        menuItems.add(menuItem);
                    } catch (Exception e) {
                        // Any other failure for one item is printed and that item is left out,
                        // while the rest of the order still opens.
                        e.printStackTrace();
                    }
                }
                // With a null item list this block is skipped, so the screen stays open with no
                // message. Otherwise the screen closes and OrdersActivity starts with POS_TYPE
                // POS, POS_CLEAR N and an empty COUNTER.
                finish();
                Intent in = new Intent(this, OrdersActivity.class);
                Bundle b = new Bundle();
                b.putString("POS_TYPE", "POS");
                b.putString("POS_CLEAR", "N");
                b.putString("COUNTER", "");
                in.putExtras(b);
                startActivity(in);
                op.setMenuItems(menuItems);
                EventBus.getDefault().postSticky(op);
            }
        } else {
            Snackbar.make(v, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

    }
    /**
     * Voids only a sale that is not parked and has an empty park code; other sales get a toast.
     * The CancelSale carries the branch, the sale's date, cashier and receipt number, a fixed
     * description and the validating manager. It is sent on a new thread because VoidSalesTask
     * waits for the service's answer.
     */
    private void voidSales(Sale sale,String user) {

        if (sale != null && sale.getParkCode().isEmpty() && !sale.isParkOrder()) {
            CancelSale cancelSale = new CancelSale();
            cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
            cancelSale.setBusinessDate(sale.getBusinessDate());
            cancelSale.setCashier(sale.getCashierCode());
            System.err.println("in void sales");
            if(DeviceUtil.getInstance().isAllowNitsApp()){
                cancelSale.setComments("Nistapp Void Sale");
            }

            cancelSale.setDescription("WRONG ORDER");
            cancelSale.setReceiptNo(sale.getReceiptNo());
            cancelSale.setValidatedBy(user);
            new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(),
                    DeviceUtil.getInstance().getBranchCode())).start();
        } else {
            System.err.println("out of void sales");
            Toast.makeText(context, "You Cant Void Parked items", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Whenever this window loses focus, including to its own date picker or split popup, the
     * broadcast asking system dialogs to close is sent.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }










    private TableLayout listView;
    /**
     * Rows shown by the adapter; both the local and the cloud loads write into this one list
     * object.
     */
    List<Sale> sales = null;
    TextView oldReceipt = null;
    View oldSelection = null;
    TableRow oldRow = null;
    /**
     * Sale tapped last; read by the reprint, unpark, split and void actions, and by message 2 of
     * messageHandler.
     */
    Sale selectedSale = null;
    private Handler messageHandler;
    InventoryService inventoryService;
    NistDialog nistDialog;
    private TransparentProgressDialog progressDialog;
    List<TableRow> selectedTR = null;
    PaymentActivity paymentActivity = new PaymentActivity();
    /**
     * Restores the default background and text colours on the previously marked receipt view, if
     * there is one.
     */
    private void cleatSelection() {
        if (oldReceipt != null) {
            oldReceipt.setBackgroundColor(Color.parseColor("#BDC3C7"));
            oldReceipt.setTextColor(Color.parseColor("#000000"));
        }

    }

    /**
     * Runs the cancel on a worker thread and reports to messageHandler: 1 before the call, 2 after
     * a successful cancel and local update, and 3 when the service returns false or anything
     * throws.
     */
    class VoidSalesTask implements Runnable {
        private CancelSale cancelSale;
        private String tenant;
        private String branch;

        VoidSalesTask(CancelSale cancelSale, String tenant, String branch) {
            this.cancelSale = cancelSale;
            this.tenant = tenant;
            this.branch = branch;
        }

        public void run() {
            messageHandler.sendEmptyMessage(1);
            // The service is created on first use and kept for later voids.
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                boolean status = inventoryService.cancelSales(cancelSale, tenant, branch);
                if (status) {
                    // After the service accepts the cancel, the matching local PosSales row is
                    // marked cancelled. It is also sent through nistDialog when that option is on
                    // and the device is online. An exception in this part also sends 3, although
                    // the service has already accepted the cancel.
                    PosSales ps = LoadContext.getPosSalesDao().getSalesByReceiptNo(cancelSale.getReceiptNo());
                    if (DeviceUtil.getInstance().isAllowNitsApp()&& CheckConnectivity.isConnectingToInternet()) {
                        nistDialog.sendJson4voidSale(ps);
                    }
                    ps.setIsCanceled(true);
                    LoadContext.getPosSalesDao().update(ps);
                    messageHandler.sendEmptyMessage(2);
                } else {
                    messageHandler.sendEmptyMessage(3);
                }
            } catch (Exception ce) {
                ce.printStackTrace();
                messageHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the last Terminals child listener so it stops receiving events once the activity
        // is gone.
        if (childEventListener != null) {
            childEventRef.removeEventListener(childEventListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the manager login leads to a void, and a cancelled login does
        // nothing. The validating user comes from the user extra.
        switch (requestCode) {
            case RESULT:
                if (resultCode == RESULT_OK) {
                    String selectedUser = data.getStringExtra("user");
                    voidSales(selectedSale, selectedUser);
                }
                break;
        }
    }

    /**
     * Empties the list at once, then starts a new cloud fetch for the given date.
     */
    public void refresh(String businessDate) {
        sales.clear();
        // fetchDate is set before the task starts so the fetchSales calls it triggers query this
        // date. The empty list stays on screen until FetchSales finishes its wait.
        fetchDate = businessDate;

        try {
            new FetchSales("").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_text.setText(businessDate);
        mAdapter.notifyDataSetChanged();
    }
}
