/*
 * Lets the user pick a business date and print that day's sales summary. The date text field holds
 * the chosen date and is the only input: submit passes its text to the sales lookup. If a DaySale
 * comes back, it goes to one of three printers. When a network printer is enabled with an IP, a
 * background thread prints either through the tablet printer (device name containing "Newland") or
 * over KotTcp. Otherwise the POS printer is called on the UI thread. Failures are logged and shown
 * as a toast.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.peripherals.hardwareImpl.KotTcp;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.Calendar;

public class SalesReportActivity extends Activity {
	private Context context;
	private Spinner spinner;
    /**
     * The date the picker opens on, set once in onCreate to today, with the month zero-based as
     * Calendar gives it; onDateSet does not update these, so each dialog opens on today's date.
     */
    private int mYear;
    private int mMonth;
    private int mDay ;
    private TextView fromTf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sales_report);
		context=SalesReportActivity.this;
		spinner=(Spinner) findViewById(R.id.sales_report_spinner);
		ImageView reportFromBtn=(ImageView) findViewById(R.id.report_from_btn);
		ImageView backButton=(ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesReportActivity.this.finish();
			}
		});
		fromTf=(TextView) findViewById(R.id.report_fromdate_tf);
		fromTf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mYear, mMonth and mDay are assigned later in onCreate, but always before any
				// click can reach this listener, so the dialog never opens on zeros.
				DatePickerDialog dpd = new DatePickerDialog(context,
	                    new DatePickerDialog.OnDateSetListener() {
	 
	                        @Override
	                        public void onDateSet(DatePicker view, int year,
	                                int monthOfYear, int dayOfMonth) {
	 
	                           
	                        	// monthOfYear is zero-based, hence the +1, and %02d pads to two
	                        	// digits, so monthOfYear 2 and dayOfMonth 7 give "-03-07" after
	                        	// the year.
	                        	fromTf.setText(year + "-"
	                                    + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth));
	 
	                        }
	                    }, mYear, mMonth, mDay);
	            dpd.show();
			}
		});
		Button submit=(Button) findViewById(R.id.report_submit);
		Button close=(Button) findViewById(R.id.report_close);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The field's text is used unchanged as the business-date key; a null result
					// prints nothing and shows no message.
					final DaySale daySale=LoadContext.getPosSalesDao().getSalesByBusinessDate(fromTf.getText().toString());
					if (daySale!=null) {

						// The network path is taken only when the printer flag is on and an IP is
						// set; any other case falls through to the POS printer.
						if (DeviceUtil.getInstance().isEnablePrinter()&&!DeviceUtil.getInstance().getPrinterIp().isEmpty()) {
							// Printing here runs on a new thread so the click handler returns at
							// once; exceptions thrown inside it are not reached by the outer
							// catch.
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									// The KotTcp object is built before the device check but is
									// used only in the non-Newland branch.
									KotTcp kotTcp = new KotTcp(DeviceUtil.getInstance().getPrinterIp(), DeviceUtil.getInstance().getPrinterPort(), context);
									if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
										try {
											DeviceUtil.getTabPrinter().printNewlandSaleForSaleReport(daySale,context);
										} catch (Exception e) {
											e.printStackTrace();
											// Toasts must be shown from the UI thread, so the
											// failure message is posted back with runOnUiThread.
											SalesReportActivity.this.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(context, "Sales report could not be printed", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}else {
										kotTcp.printReport(daySale);
									}
								}
							});
							thread.start();
						}  else {
							// This printer call runs on the UI thread, so its exceptions are
							// caught below and reported with a toast.
							DeviceUtil.getPosPrinter().printReport(daySale);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Sales report could not be printed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesReportActivity.this.finish();

			}
		});
		// Today's date both seeds the picker fields and fills the date field, so submit works
		// without opening the picker.
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
       fromTf.setText(DateFormater.dateFormat_US.format(c.getTime()));
       reportFromBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 DatePickerDialog dpd = new DatePickerDialog(context,
		                    new DatePickerDialog.OnDateSetListener() {
		 
		                        @Override
		                        public void onDateSet(DatePicker view, int year,
		                                int monthOfYear, int dayOfMonth) {
		 
		                           
		                        	fromTf.setText(year + "-"
		                                    + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth));
		 
		                        }
		                    }, mYear, mMonth, mDay);
		            dpd.show();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only focus loss triggers the broadcast; regaining focus just passes through to the
		// superclass.
		if (!hasFocus) {
			// Close every kind of system dialog
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}
}
