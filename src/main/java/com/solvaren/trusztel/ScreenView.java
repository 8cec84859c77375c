/*
 * Shows a grid of seat buttons for the selected dining floor and opens the orders activity, either
 * for one chosen seat or for a parked sale already on a seat. When the floor changes, the grid is
 * cleared and rebuilt from the screen layout loaded under the floor's name. Each seat button is
 * then recoloured and given a click listener from that floor's dining-table records, matched by
 * table name. A click either reopens the parked sale on that table or makes the seat the single
 * pending choice, kept in oldButton and oldTable, which the table-register action passes on. The
 * orders activity is always started with request code 2 and is fed through sticky EventBus posts.
 * A "RELOAD" result or a "RELOAD" string event rebuilds the grid.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.OpenPark;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenLayout;
import com.solvaren.trusztel.domain.SeatMatrix;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.service.LoadContext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenView extends DiningTableSelectionMenuBarLayout {

	private TransparentProgressDialog progressDialog;
	Context context;
	/**
	 * Seat buttons keyed by their shown text, which is the seat id with its first "R" removed.
	 * refreshTableStatus looks buttons up by dining-table name, so a table gets a colour and a
	 * click listener only when its name equals that text.
	 */
	private HashMap<String, Button> chairMap = new HashMap<String, Button>();
	private Handler handler;
	/**
	 * Together with oldTable, this holds the one seat currently marked pending (isReserved "Y").
	 * Both are null when no seat is chosen, and startTableRegister sends oldTable on as the
	 * order's table.
	 */
	private Button oldButton;
	private DiningTable oldTable;
	TableLayout table_layout;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static ScreenView screenView;
	/**
	 * Subscribes only to String events, which arrive in onEvent, and onDestroy unregisters them. A
	 * registration failure is printed and otherwise ignored.
	 */
	private void registerEvents(){
		try{
			EventBus.getDefault().register(this, String.class);
			System.out.println("EVeNTS REGISTERED");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_seats_activity);
		context = this;
		registerEvents();
		screenView=this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		table_layout=(TableLayout)findViewById(R.id.screen_tableLayout);
		
		progressDialog = new TransparentProgressDialog(this,
				R.drawable.spinner);
		// Handler bound to the creating (UI) thread, so background runnables report through
		// message codes. Code 1 shows the spinner, 2 hides it, 3 hides it and asks for seats, and
		// any other code hides it. Returning false lets the Handler's own handleMessage run as
		// well.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressDialog.show();
					break;
				case 2:
					progressDialog.dismiss();
					break;
				case 3:
					progressDialog.dismiss();
					PosToast.getObject().showInfoToast("Select Seats");
					break;
				default:
					progressDialog.dismiss();
				}
				return false;
			}
		});
		}
	private void clearView() {
		if (table_layout != null) {
			table_layout.removeAllViews();
			System.out.println("Table cleared >> Alex..");
        }
	}
	@Override
	public DiningFloor getSelectedDiningFloor() {
		return super.getSelectedDiningFloor();
	}
	@Override
	public void startTableRegister(){
		super.startTableRegister();
		if (getSelectedDiningFloor() != null) {
			setTableToOrder(getSelectedDiningFloor(), oldTable);
		} else {
			PosToast.getObject().showWarningToast("Select Screen");
		}
	}
	@Override
	public void startCashRegister(){
		super.startCashRegister();
		Intent intent = new Intent(this, OrdersActivity.class);
		Bundle b = new Bundle();
		b.putString("POS_TYPE", "POS");
		b.putString("POS_CLEAR","Y");
		intent.putExtras(b);
		startActivityForResult(intent, 2);
		OpenPark parkOrder = new OpenPark();
		EventBus.getDefault().postSticky(parkOrder);
		Table diningTable = new Table();
		EventBus.getDefault().postSticky(diningTable);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				if (i.getStringExtra("MESSAGE").equalsIgnoreCase("RELOAD")) {
					onFloorChanged();
				}
			}
		}
	}

	/**
	 * EventBus delivers String events here; "RELOAD" in any case has the same effect as a reload
	 * result.
	 */
	public void onEvent(String event){
	if(event.equalsIgnoreCase("RELOAD")){
		onFloorChanged();
	}
	}
	@Override
	public void onFloorChanged() {
		super.onFloorChanged();
		clearView();
		if (getSelectedDiningFloor() != null) {
			try {
				if (floors.size() == 1)
					spinner.setSelection(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (floors.size() > 0) {
				generateScreenMatrix(getSelectedDiningFloor()
						.getFloorName());
	}
		} else {
			System.out.println("DINING FLOOR IS EMPTY");
		}
	}
	@Override
	public void closeActivity() {
		super.closeActivity();
		finish();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	public void reloadTables() {
		onFloorChanged();
	}
	
	

	/**
	 * The floor name is used as the screen name. If the lookup fails, screen stays null and the
	 * cleared grid stays empty.
	 */
	public void generateScreenMatrix(String screenTable) {
		Screen screen = null;
		try {
			clearView();
			System.out.println("Layout Cleared.." + screenTable);
			try {
				screen = LoadContext.getScreenDao().getLayoutByScreenName(
						screenTable);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (screen != null) {
				System.out.println("Creating Layout..");
				BuildTable(screen.getRc(), screen.getLayout());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the pending choice first. For each table on the selected floor that has a matching
	 * button, it sets chair_s for isSelected "Y" and chair for "N", and leaves the background
	 * unchanged for any other value.
	 */
	private void refreshTableStatus() {
		oldButton = null;
		oldTable = null;
		try {
			List<DiningTable> diningTables = LoadContext.getDiningTableDao()
					.getDiningTablesByFloor(
							getSelectedDiningFloor().getId());
			for (final DiningTable dt : diningTables) {
				final Button b = chairMap.get(dt.getTableName());
				if (b != null) {
					if (dt.getIsSelected().equalsIgnoreCase("Y"))
						b.setBackgroundResource(R.drawable.chair_s);
					else if (dt.getIsSelected().equalsIgnoreCase("N"))
						b.setBackgroundResource(R.drawable.chair);
					// The listener reads the table's flags at click time. An occupied seat
					// (isSelected "Y") opens its parked sale, and a pending seat is released. Any
					// other seat becomes pending and releases the previous pending seat, so at
					// most one seat is pending: clicking A then B returns A to chair with
					// isReserved "N", and B turns chair_s with "Y".
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dt.getIsSelected().equalsIgnoreCase("Y")) {
								openParkedOrder(dt.getId());
							} else if(dt.getIsReserved().equalsIgnoreCase("Y")){
								b.setBackgroundResource(R.drawable.chair);
								dt.setIsReserved("N");
								oldButton = null;
								oldTable = null;
							} else {
								if (oldButton != null) {
									oldButton.setBackgroundResource(R.drawable.chair);
									oldTable.setIsReserved("N");
								}
								b.setBackgroundResource(R.drawable.chair_s);
								dt.setIsReserved("Y");
								oldButton = b;
								oldTable = dt;
							}
						}
					});
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds menu items from the sale lines. Each item is fetched by its code and overwritten
	 * with the sale's amount, discount, quantity and notes. Sub-items become menu options, and
	 * customizations become custom modifiers carrying only the description text.
	 */
	public void showParkedOrder(Sale order) {
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		OpenPark parkOrder = new OpenPark();
		parkOrder.setProfitCenter(order.getProfitCenter());
		boolean missingItem = false;
		for (SaleItems item : order.getSaleItems()) {
			// Each item has its own try; an item whose menu lookup fails is marked and the order
			// is not opened.
			try {
				MenuItem menuItem = LoadContext.getMenuItemDao()
						.getMenuItemByCode(item.getItemCode());
				menuItem.setPrice(item.getAmount());
				menuItem.setDiscountAmount(item.getDiscount());
				menuItem.setQuantity(item.getQty());
				menuItem.setNotes(item.getNotes());
				if (item.getSubItems() != null
						&& item.getSubItems().size() > 0) {
					List<MenuOption> options = new ArrayList<MenuOption>();
					for (SaleSubItems subItems : item.getSubItems()) {
						MenuOption option = new MenuOption();
						option.setAddOnPrice(subItems.getUnitPrice());
						option.setItemCode(subItems.getItemCode());
						option.setItemName(subItems.getItemName());
						option.setMenuItemCode(subItems.getItemCode());
						option.setQuantity(subItems.getQty());
						option.setType(subItems.getType());
						option.setUnitPrice(subItems.getUnitPrice());
						options.add(option);
					}
					menuItem.setMenuOptions(options);
				}
				if (item.getCustomizations() != null) {
					List<CustomMenuModifier> customMenuModifiers = new ArrayList<CustomMenuModifier>();
					for (ItemModifier customModifier : item
							.getCustomizations()) {
						CustomMenuModifier mMenuModifier = new CustomMenuModifier();
						mMenuModifier.setDescription(customModifier
								.getModifier());
						customMenuModifiers.add(mMenuModifier);
					}
					menuItem.setCustomMenuModifiers(customMenuModifiers);
				}
				menuItems.add(menuItem);
			} catch (Exception e) {
				e.printStackTrace();
				missingItem = true;
			}
		}
		if (missingItem) {
			PosToast.getObject().showWarningToast("Some items of the parked order could not be loaded");
			return;
		}
		// A parked order opens with POS_CLEAR "N". The OpenPark carries the items, park code, sale
		// tables and current floor, and is posted sticky after the activity is started.
		parkOrder.setMenuItems(menuItems);
		parkOrder.setParkCode(order.getParkCode());
		parkOrder.setDiningTables(order.getDiningTables());
		parkOrder.setDiningFloor(getSelectedDiningFloor());
		Intent intent = new Intent(this, OrdersActivity.class);
		Bundle b = new Bundle();
		b.putString("POS_TYPE", "POS");
		b.putString("POS_CLEAR", "N");
		intent.putExtras(b);
		startActivityForResult(intent, 2);
		EventBus.getDefault().postSticky(parkOrder);
	}

	/**
	 * Opens only a sale flagged as a park order. A missing sale, a non-park sale or a lookup
	 * failure produces no visible result.
	 */
	private void openParkedOrder(final long tableId) {
		try {
			Sale order = LoadContext.getSaleTableDao().getSaleByTableId(
					tableId);
			if (order != null) {
				if(order.isParkOrder())
					showParkedOrder(order);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * The stored row and column counts are treated as last indexes, so the loops cover 0..rows and
	 * 0..cols inclusive; for example, getRows 2 gives rows 0, 1 and 2. Each cell is looked up
	 * under a "row,col" key.
	 */
	private void BuildTable(SeatMatrix scrMat, Collection<ScreenLayout> scrLayoutList) {
		chairMap.clear();
		int rows = scrMat.getRows() + 1;
		int cols = scrMat.getCols() + 1;
		Map<String, ScreenLayout> screenSeats = new HashMap<String, ScreenLayout>();
		for (ScreenLayout item : scrLayoutList) {
			screenSeats.put(item.getRow_no() + "," + item.getCol_no(), item);
		}
		for (int i = 0; i < rows; i++) {
			TableRow tr = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			for (int j = 0; j < cols; j++) {
				// A grid position with no layout entry adds no view, so that row holds fewer
				// cells.
				if (screenSeats.get(i + "," + j) != null) {
					ScreenLayout seat = screenSeats.get(i + "," + j);
					// Only entries with both seat_flag "1" and internet_booked "1" get a chair
					// button. Every other entry adds an empty TextView as a spacer cell.
					if (seat.getSeat_flag().equals("1") && seat.getInternet_booked().equals("1")) {
							Button btn = new Button(this);
							btn.setBackgroundResource(R.drawable.chair);
							btn.setPadding(5, 5, 5, 5);
							// replaceFirst removes the first "R" anywhere in the id, so "R12"
							// becomes "12". That text is also the chairMap key.
							btn.setText(seat.getSeat_id().replaceFirst("R", ""));
							btn.setGravity(Gravity.CENTER);
							btn.setTypeface(null, Typeface.BOLD);
							btn.setTextColor(Color.parseColor("#000000"));
							TableRow.LayoutParams params1 = new TableRow.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT);
							tr.addView(btn, params1);
							chairMap.put(btn.getText().toString(),btn);
					} else {
						TextView txt = new TextView(this);
						txt.setPadding(5, 5, 5, 5);
						TableRow.LayoutParams params1 = new TableRow.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);
						tr.addView(txt, params1);
					}

				}
			}
			table_layout.addView(tr, params);
			// refreshTableStatus runs after each row is added, so buttons from earlier rows are
			// recoloured and rewired again, and the pending choice is reset. After the last row,
			// every button has its final state.
			refreshTableStatus();
		}
	}
	/**
	 * Wraps the one chosen table and the floor in a Table, then opens the orders activity in
	 * POS_TABLE mode with a cleared order. An empty OpenPark and the Table are posted sticky, and
	 * a null table only shows the warning.
	 */
	private void setTableToOrder(DiningFloor diningFloor, DiningTable diningTable) {
		if(diningTable != null){
		 Table table = new Table();
		 table.setDiningFloor(diningFloor);
		 List<DiningTable> diningTables = new ArrayList<DiningTable>();
		 diningTables.add(diningTable);
		 table.setDiningTables(diningTables);
		if (table.getDiningTables() != null&& table.getDiningTables().size() > 0) {
			 Intent intent = new Intent(this,OrdersActivity.class);
			 Bundle b = new Bundle();
			b.putString("POS_TYPE", "POS_TABLE");
			b.putString("POS_CLEAR", "Y");
			intent.putExtras(b);
			startActivityForResult(intent, 2);
			OpenPark parkOrder = new OpenPark();
			EventBus.getDefault().postSticky(parkOrder);
			EventBus.getDefault().postSticky(table);
			} else {
				PosToast.getObject().showWarningToast("Select Seat");
			}
		}else {
			PosToast.getObject().showWarningToast("Select Seat");
		}
	}
	
	/**
	 * Background form of setTableToOrder that reports through the handler codes. With a table, it
	 * starts the orders activity by action string, posts the same sticky events, then sends 2.
	 * Without a table, it sends 3.
	 */
	class RunnableActivity implements Runnable {
		private DiningTable diningTable;
		private Context context;
		private DiningFloor diningFloor;

		public RunnableActivity(DiningFloor df, DiningTable dt, Context context) {
			this.diningTable = dt;
			this.context = context;
			this.diningFloor= df;
		}
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			// Need handler for callbacks to the UI thread
			if (diningTable != null) {
				Intent intent = new Intent("com.erpdirect.epos.activity.OrdersActivity");
				Bundle b = new Bundle();
				b.putString("POS_TYPE", "POS_TABLE");
				b.putString("POS_CLEAR", "Y");
				intent.putExtras(b);
				context.startActivity(intent);
				
				Table table = new Table();
				table.setDiningFloor(diningFloor);
				List<DiningTable> diningTables = new ArrayList<DiningTable>();
				diningTables.add(diningTable);
				table.setDiningTables(diningTables);
				OpenPark parkOrder = new OpenPark();
				EventBus.getDefault().postSticky(parkOrder);
				EventBus.getDefault().postSticky(table);
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
	}

}
