/*
 * Shows a table of stock for the device's branch, business date and tenant, loaded on a worker
 * thread and drawn on the UI thread. getCurrentStock starts a CurrentStockRunnable when online.
 * The runnable fills the shared menuItems list with the device's menu items followed by the
 * server's current-stock items, then posts message 2. The handler, bound to the UI thread, clears
 * the loading flag and calls loadCurrentStock to add one row per item under the header row.
 * Refresh clears the table, restores the header and repeats the load.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CurrentStockActivity extends Activity {

	/**
	 * Created in onCreate on the UI thread, so its callback runs there: message 1 shows the
	 * spinner, 2 ends a load and renders the rows, and any other value just hides the spinner.
	 */
	private Handler messageHandler;
	private TableLayout tableLayout;
	/**
	 * The header row is kept here so refresh can put it back after removeAllViews.
	 */
	private TableRow tableRow;
	private TransparentProgressDialog pd;
	private InventoryService inventoryService;
	/**
	 * Shared between the worker thread, which fills it, and the UI thread, which reads it only
	 * when message 2 is handled.
	 */
	List<MenuItem> menuItems=new ArrayList<>();
	/** Read and written on the UI thread only; true while a load is running. */
	private boolean loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Installs a process-wide handler for uncaught exceptions on any thread.
		Thread.setDefaultUncaughtExceptionHandler(new
				AndroidExceptionHandler(this));
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
		
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_current_stock);
		
		pd = new TransparentProgressDialog(this, R.drawable.spinner);

		tableRow = (TableRow)findViewById(R.id.currentstock_table_header);
		
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						pd.show();
						break;
					case 2:
						loading = false;
						pd.dismiss();
						loadCurrentStock();
						break;
					default:
				 		pd.dismiss();
						break;
				}
				return false;
			}
		});
		tableLayout = (TableLayout)findViewById(R.id.currentstock_listview);
		Button refreshButton = (Button)findViewById(R.id.refresh_c_s_button);
		Button closeButton = (Button)findViewById(R.id.close_c_s_button);
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removeAllViews also drops the header, so it is re-added before the rows are
				// reloaded.
				tableLayout.removeAllViews(); 
				tableLayout.addView(tableRow);
				getCurrentStock();
				
				
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getCurrentStock();
	}
	
	private void getCurrentStock(){
		// Offline, only an error toast is shown and no load starts.
		if(CheckConnectivity.isConnectingToInternet()){
			// A refresh tapped during a running load returns here without starting a second
			// thread.
			if(loading)
				return;
			loading = true;
			menuItems.clear();
			Thread thread = new Thread(new CurrentStockRunnable(DeviceUtil.getInstance().getBranchCode(),
					DeviceUtil.getInstance().getBusinessDate(),DeviceUtil.getInstance().getTenant()));
			thread.start();
		}else
			PosToast.getObject().showErrorToast("No Internet Connection!!");
	}
	
	/**
	 * Each item becomes a seven-column row: a running number from 1, item code, name, category,
	 * unit, price and current stock, with the last one centred. A 1-pixel dark grey divider
	 * follows each row.
	 */
	private void loadCurrentStock(){
		int count=0;
		for (MenuItem item : menuItems) {
			TableRow tableRow = null;
			TextView textView = null;
			count++;
			tableRow = new TableRow(this);
			LayoutParams rowParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tableRow.setLayoutParams(rowParams);

			textView = new TextView(this);
			textView.setText(""+count);
			textView.setTextSize(14);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);

			textView = new TextView(this);
			textView.setText(item.getPrimaryItemCode());
			textView.setTextSize(14);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);

			textView = new TextView(this);
			textView.setText(item.getPrimaryItemName());
			textView.setTextSize(14);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);

			textView = new TextView(this);
			textView.setText(item.getCategory());
			textView.setTextSize(14);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);

			textView = new TextView(this);
			textView.setText(item.getUom());
			textView.setTextSize(14);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);

			textView = new TextView(this);
			textView.setText(""+item.getPrice());
			textView.setTextSize(14);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);

			textView = new TextView(this);
			textView.setText(""+item.getCurrentStock());
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(Color.BLACK);
			tableRow.addView(textView);
			tableLayout.addView(tableRow);
			View view = new View(this);
		    view.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		    view.setBackgroundColor(Color.rgb(51, 51, 51));
	        tableLayout.addView(view); 
		}
		
		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}
	
	/** Async update available thread stocks**/
	class CurrentStockRunnable implements Runnable{
		private String branch;
		private String businessDate;
		private String tenant;
	
		
		CurrentStockRunnable(String branch,String businessDate,String tenant){
			this.branch=branch;
			this.businessDate = businessDate;
			this.tenant=tenant;
		}

		@Override
		public void run() {
			// Message 1 makes the UI thread show the progress spinner before any work starts.
			messageHandler.sendEmptyMessage(1);
			inventoryService = new InventoryServiceImpl();
			menuItems.clear();
			// The device's own menu items go into the list first, then any items the server
			// returns are appended after them.
			menuItems.addAll(DeviceUtil.getInstance().getMenuItems());
			try {
				List<MenuItem> menuItems1=inventoryService.getCurrentStock(branch, businessDate, tenant);
				// A null server result is skipped. Message 2 is sent on success and on exception
				// alike, so the loading flag is cleared and whatever the list holds is drawn.
				if(menuItems1!=null)
					menuItems.addAll(menuItems1);
				messageHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(2);
			}
			
			
		}
	}


}
