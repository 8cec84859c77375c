/*
 * Shows the expenses recorded for one business date as a list with a running total. The user can
 * pick an earlier date, print that date's expenses, or open ProcessExpensesActivity to add one.
 * The expenses list is created once in onCreate and handed to ExpensesAdapter. refresh clears and
 * refills that same list in place and then notifies the adapter, so the adapter and the total
 * always read the same object. onResume reloads the business date each time the screen becomes
 * visible, so entries added elsewhere show up.
 */
package com.solvaren.trusztel;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaren.trusztel.adapter.ExpensesAdapter;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.peripherals.hardwareImpl.KotTcp;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExpensesActivity extends AppCompatActivity {
    ImageView selectedDate,close;
    TextView date_text,total_sum;
    /**
     * The list the adapter displays. It is assigned only in onCreate, and after that refresh
     * changes its contents instead of replacing it.
     */
    List<ProcessExpense> expenses = null;
    /**
     * The date the picker dialogs open on. The month is zero-based, as in Calendar and DatePicker.
     */
    private int mYear, mMonth, mDay;
    private SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd");
    private RecyclerView recyclerView;
    private ExpensesAdapter mAdapter;
    ImageButton fab;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions, not just the handler for this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.expenses);
        context=this;
        selectedDate = (ImageView) findViewById(R.id.txn_select_date);
        date_text = (TextView) findViewById(R.id.date_text);
        total_sum= (TextView) findViewById(R.id.total_sum);
        date_text.setText(getBusinessDate());
        close=(ImageView)findViewById(R.id.back_button);
        ImageView submit=(ImageView)findViewById(R.id.report_submit);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selectedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int yr, int month, int day) {
                        mYear = yr;
                        mMonth = month;
                        mDay = day;
                        // The picker's month is zero-based, so ++month turns it into the calendar
                        // month for display; month 2 and day 5 become "yr-03-05".
                        date_text.setText(yr + "-"+ String.format("%02d", ++month) + "-"+String.format("%02d", day));
                        // The yyyy-MM-dd text just written is the string the DAO is queried with.
                        refresh(date_text.getText().toString());
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                // Days after today cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        date_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int yr, int month, int day) {
                        mYear = yr;
                        mMonth = month;
                        mDay = day;
                        date_text.setText(yr + "-"+ String.format("%02d", ++month) + "-"+String.format("%02d", day));
                        refresh(date_text.getText().toString());
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.updateDate(mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Printing queries the DAO again for the shown date instead of reusing the
                    // displayed list.
                    final List<ProcessExpense> list=LoadContext.getpProcessExpenseDao().getExpensesByDate(date_text.getText().toString());
                    if(list!=null){
                        System.err.println(list.toString());


                                        // A network printer is used only when printing is enabled
                                        // and an IP is set. Its TCP work runs on a new thread
                                        // because Android forbids network I/O on the main thread.
                                        // Otherwise the device's POS printer prints on the current
                                        // thread.
                                        if (DeviceUtil.getInstance().isEnablePrinter() && !DeviceUtil.getInstance().getPrinterIp().isEmpty()) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    KotTcp printer = new KotTcp(DeviceUtil.getInstance().getPrinterIp(), DeviceUtil.getInstance().getPrinterPort(), context);
                                                    printer.printExpensesReport(list, date_text.getText().toString());
                                                }
                                            }).start();
                                        } else DeviceUtil.getPosPrinter().printExpensesReport(list, date_text.getText().toString());



                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        recyclerView =  findViewById(R.id.recycler_view);

        // If loading fails, expenses starts as an empty list and the adapter is built with it.
        try {
            // The first load uses the business date, which can be yesterday's date before the
            // critical hour.
            expenses = LoadContext.getpProcessExpenseDao().getExpensesByDate(getBusinessDate());
        } catch (Exception e) {
            e.printStackTrace();
            expenses = new ArrayList<ProcessExpense>();
        }
        mAdapter = new ExpensesAdapter(expenses);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        setTotalAmount();
        fab = (ImageButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProcessExpensesActivity.class);
                startActivity(intent);
            }
        });
        // Seeds the picker fields with today's calendar date. The text set here is replaced when
        // onResume runs next and calls refresh(getBusinessDate()).
        Calendar c = Calendar.getInstance();
        mYear=c.get(Calendar.YEAR);
        mMonth=c.get(Calendar.MONTH);
        mDay=c.get( Calendar.DAY_OF_MONTH);
        date_text.setText(bdf.format(c.getTime()));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after ProcessExpensesActivity closes.
        // It also resets any date the user picked back to the business date.
        refresh(getBusinessDate());
    }
    /**
     * Returns the trading day as formatted by DateFormater.dateFormat_US. A clock hour below the
     * critical hour counts as the previous day: with a critical hour of 4, 02:30 gives yesterday's
     * date and 04:00 gives today's.
     */
    private String getBusinessDate() {
        int dayStartTime = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (calendar.get(Calendar.HOUR_OF_DAY) < dayStartTime) {
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            // Losing focus broadcasts a request that closes system dialogs such as the
            // notification shade.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
    /**
     * Clears the shared list first, so if the DAO call throws, the screen shows an empty list and
     * a total of 0.0 for that date.
     */
    public void refresh(String date){
        expenses.clear();
        try {
            expenses.addAll(LoadContext.getpProcessExpenseDao().getExpensesByDate(date));
            System.err.println("IN REFRESH "+date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_text.setText(date);
        mAdapter.notifyDataSetChanged();
        setTotalAmount();
    }
    /**
     * Adds up getPaidTotal over the loaded expenses; an empty list shows "Total Expenses : 0.0".
     */
    public void setTotalAmount(){
        double amount=0.0d;
        for(ProcessExpense expense:expenses){
            amount=amount+expense.getPaidTotal();
        }
        System.err.println("IN setTotalAmount");
        total_sum.setText("Total Expenses : "+amount);
    }
}
