/*
 * Shows the dining floor in selection mode and launches the orders screen for a chosen table, a
 * parked sale or a plain cash register. A DiningView is layered over the layout. It reloads the
 * selected floor on resume, on a floor change, on a "RELOAD" string from EventBus, and on a
 * "RELOAD" message returned by the orders screen under request code 2. Each launch starts
 * OrdersActivity with POS_TYPE and POS_CLEAR extras, then posts sticky OpenPark and Table events
 * for that screen to pick up. EventBus registration is held between onStart and onStop, and the
 * static diningAreaActivity reference lasts from onCreate until this instance is destroyed.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiningTableSelectionActivity extends DiningTableSelectionMenuBarLayout {

	/**
	 * Request code whose RESULT_OK reply makes the dining view show its order; code 2 is used for
	 * the orders screen.
	 */
	private static final int RESULT = 9;
	Context context;
	DiningView diningView;
	/**
	 * Set in onCreate so other code can reach the live instance.
	 */
	public static DiningTableSelectionActivity diningAreaActivity;
	private TransparentProgressDialog pd;

	@Override
	public void onStart() {
		super.onStart();
		registerEvents();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			// Losing focus asks the system to close its dialogs, such as the notification shade.
			sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		}
	}

	
	@Override
	public void onStop() {
	
		super.onStop();
		EventBus.getDefault().unregister(this);
		System.out.println("ORDERS ACTIVITY STOPPED");
	}

	@Override
	public void onDestroy() {
		// Cleared only if it still points here, so a newer instance's reference survives this
		// one's teardown.
		if (diningAreaActivity == this) {
			diningAreaActivity = null;
		}
		super.onDestroy();
	}
	
	private void registerEvents() {
		try {
			// Subscribes only for String events, which arrive at onEvent.
			EventBus.getDefault().register(this,String.class);
			System.out.println("EVeNTS REGISTERED");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		// Both branches load the same layout; portrait devices are additionally locked to
		// portrait.
		if(DeviceUtil.getInstance().isPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			setContentView(R.layout.activity_dining_table_selection);
		}else{
			setContentView(R.layout.activity_dining_table_selection);
		}
		
		context = this;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		diningAreaActivity = this;
		diningView = new DiningView(this);
		diningView.setDiningAreaActivity(this);
		// Design mode off: the view is for choosing tables, not editing them.
		diningView.setDesignMode(false);
		// The dining view fills the parent and is layered on top of the inflated layout.
		addContentView(diningView, new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.MATCH_PARENT,
				 RelativeLayout.LayoutParams.MATCH_PARENT));
		pd=new TransparentProgressDialog(this, R.drawable.spinner);
		// Message 1 shows the progress dialog, while 2 and any other value dismiss it;
		// RunnableActivity wraps its table launch in a 1 then 2 pair.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1://Show
					pd.show();
					break;
				case 2://Hide
					pd.dismiss();
					
					break;
					

				default:
					pd.dismiss();
					break;
				}
				return false;
			}
		}); 
	}
	private Handler	handler;

	@Override
	public void startCashRegister() {
		super.startCashRegister();
		// An empty Table is posted below, so the orders screen opens with no table attached.
		Intent i = new Intent(this,OrdersActivity.class);
		Bundle b = new Bundle();
		b.putString("POS_TYPE", "POS");
		b.putString("POS_CLEAR", "Y");
		i.putExtras(b);
		
		startActivityForResult(i, 2);
		OpenPark openPark = new OpenPark();
		// Sticky posts stay available, so the orders screen receives them even though it is
		// started first.
		EventBus.getDefault().postSticky(openPark);
		Table tbl = new Table();
		EventBus.getDefault().postSticky(tbl);	
	}
	
	public void onEvent(String msg) {
		// Case-insensitive match; any other string is ignored.
		if (msg.equalsIgnoreCase("RELOAD")) {
			onFloorChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode+"  <><><>  "+resultCode+"  <><><>"+data);
		// Only the orders screen's result can trigger a reload, and only when it returns RESULT_OK
		// with MESSAGE "RELOAD".
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				String result=data.getStringExtra("MESSAGE");
				if (result.equalsIgnoreCase("RELOAD")) {
					onFloorChanged();
				}	
			}
		}
		if (requestCode == RESULT) {
			if (resultCode == RESULT_OK) {
				diningView.showOrder();
			}
		}
	} 
	
	@Override
	protected void onResume() {
	super.onResume();
	System.err.println("from on resume");
	onFloorChanged();
	}
	
	@Override
	public void onFloorChanged() {
		System.err.println("from  onFloorChanged");
		super.onFloorChanged();
		if (getSelectedDiningFloor() != null) {
			// Posting to the view runs the load after the current main-thread work, and the
			// selected floor is read again when it runs.
			diningView.post(new Runnable() {
				
				@Override
				public void run() {
					System.err.println(getSelectedDiningFloor() );
					diningView.loadDiningFloorData(getSelectedDiningFloor());
				}
			});
		}
	}

	@Override
	public void closeActivity() {
		super.closeActivity();
		finish();
	}
	
	@Override
	public void startTableRegister() {
		super.startTableRegister();
		setTableToOrder();
	}
	
	 /**
	  * Runs the table launch on v1's message queue, bracketed by show and hide messages to the
	  * progress dialog; with no selected circle it shows a "Select Table" warning instead.
	  */
	 class RunnableActivity implements Runnable{
		private View v1;
		private Context c;
		public RunnableActivity(View _v1, Context _c) {
			this.v1 = _v1;
			this.c = _c;
		}
		@Override
		public void run() {
			v1.post(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					if (diningView.getSelectedCircle() != null) {
						Intent i = new Intent(DiningTableSelectionActivity.this, OrdersActivity.class);
						Bundle b = new Bundle();
						b.putString("POS_TYPE", "POS_TABLE");
						b.putString("POS_CLEAR", "Y");
						i.putExtras(b);
						
						startActivityForResult(i, 2);
						Table tbl=diningView.getSelection();
						System.err.println(tbl.getDiningFloor()+"qwertyuiop"+tbl.getDiningFloor());
						
						OpenPark openPark = new OpenPark();
						EventBus.getDefault().postSticky(openPark);
						EventBus.getDefault().postSticky(tbl);
						handler.sendEmptyMessage(2);
					} else {
						PosToast.getObject().showWarningToast("Select Table");
						handler.sendEmptyMessage(2);
						
					}
					
				}
			});
			
		}
	}
	
	
	public void setTableToOrder() {
		System.err.println("in setTableToOrder()");
			// Needs a selected circle, a non-empty selected table list, and a selection holding at
			// least one dining table; otherwise only a "Select Table" toast appears.
			if (diningView.getSelectedCircle()!=null && !diningView.getSelectedTable().isEmpty()) {
				Table selection = diningView.getSelection();
				if (selection != null && selection.getDiningTables() != null && selection.getDiningTables().size() > 0) {
					Intent i = new Intent(DiningTableSelectionActivity.this, OrdersActivity.class);
					Bundle b = new Bundle();
					b.putString("POS_TYPE", "POS_TABLE");
					b.putString("POS_CLEAR", "Y");
					// The table travels both as the "table" extra and as a sticky event.
					i.putExtra("table", selection);
					i.putExtras(b);
					startActivityForResult(i, 2);
					OpenPark openPark = new OpenPark();
					EventBus.getDefault().postSticky(openPark);
					EventBus.getDefault().postSticky(selection);
				}else{
					Toast.makeText(getApplicationContext(), "Select Table", Toast.LENGTH_SHORT).show();
				}
		} else {
			Toast.makeText(getApplicationContext(), "Select Table", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds menu items from a parked sale, then opens the orders screen with that sale's park
	 * code, tables and floor.
	 */
	public void showParkedOrder(Sale sale, DiningFloor diningFloor) {
		System.err.println(diningFloor.getDiningTables().size()+"     in showParkedOrder      "+sale.getParkCode());
		OpenPark openPark = new OpenPark();
		
		List<MenuItem> items = new ArrayList<MenuItem>();
		
		openPark.setProfitCenter(sale.getProfitCenter());
		boolean missingItem = false;
		// Each sale line is looked up by item code, and the looked-up item is overwritten with the
		// parked price, discount, quantity, notes, unit of measure and name.
		for (SaleItems it : sale.getSaleItems()) {
			try {
				
				// If an item fails to look up or copy, the catch marks it and the order is not opened.
				MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(it.getItemCode());
				
				item.setPrice(it.getAmount());
				item.setDiscountAmount(it.getDiscount());
				item.setQuantity(it.getQty());
				item.setNotes(it.getNotes());
				item.setUom(it.getUom());
				item.setParked(true);
				item.setUnitPrice(it.getUnitPrice());
				item.setPrimaryItemName(it.getItemName());
			
				System.err.println("Items Names    "+it.getItemName().toString());
				if (it.getSubItems() != null && it.getSubItems().size() > 0) {
					List<MenuOption> menuo = new ArrayList<MenuOption>();
					// Each sub-item becomes a menu option whose add-on price and unit price are
					// both the sub-item's unit price.
					for (SaleSubItems sri : it.getSubItems()) {
						
						MenuOption mo = new MenuOption();
						mo.setAddOnPrice(sri.getUnitPrice());
						mo.setItemCode(sri.getItemCode());
						mo.setItemName(sri.getItemName());
						mo.setMenuItemCode(sri.getItemCode());
						mo.setQuantity(sri.getQty());
						mo.setType(sri.getType());
						mo.setUnitPrice(sri.getUnitPrice());
						menuo.add(mo);
						
					}
					item.setMenuOptions(menuo);
				}

				if (it.getCustomizations() != null) {
					List<CustomMenuModifier> cmm = new ArrayList<CustomMenuModifier>();
					// Only each modifier's text is carried over, as the description.
					for (ItemModifier im : it.getCustomizations()) {
						CustomMenuModifier ciitemModifier = new CustomMenuModifier();
						ciitemModifier.setDescription(im.getModifier());
						cmm.add(ciitemModifier);
					}
					item.setCustomMenuModifiers(cmm);
				}

				items.add(item);
			} catch (Exception e) {
				e.printStackTrace();
				missingItem = true;
			}
		}

		// One failed line aborts the whole reopen: a warning shows and no screen or event is
		// started.
		if (missingItem) {
			PosToast.getObject().showWarningToast("Some items of the parked order could not be loaded");
			return;
		}
		openPark.setMenuItems(items);
		openPark.setParkCode(sale.getParkCode());
		openPark.setDiningTables(sale.getDiningTables());
		openPark.setDiningFloor(diningFloor);
		System.err.println(diningFloor+"  diningFloor    "+sale.getDiningTables());
		Intent i = new Intent(DiningTableSelectionActivity.this, OrdersActivity.class);
		Bundle b = new Bundle();
		b.putString("POS_TYPE", "POS");
		// "N" here, where fresh orders send "Y".
		b.putString("POS_CLEAR", "N");
		i.putExtras(b);
		// The view's current selection is reused, with its tables replaced by the sale's tables.
		Table t=diningView.getSelection();
		t.setDiningTables(sale.getDiningTables());
		System.err.println(t.getDiningFloor()+"qwertyuiop123345678  "+t.getDiningTables().size());
		i.putExtra("table", t);
		startActivityForResult(i, 2);
		// Posted after startActivityForResult; sticky delivery lets the orders screen still
		// receive them.
		EventBus.getDefault().postSticky(openPark);
		EventBus.getDefault().postSticky(t);
	}
}
