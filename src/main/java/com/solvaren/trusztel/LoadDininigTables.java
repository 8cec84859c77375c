/*
 * Shows the dining tables of one floor at a time in a list and starts order entry for a tapped
 * table. onCreate loads all floors into the static floors list, binds them to a spinner and loads
 * the first floor's tables. Choosing a floor, tapping refresh or resuming the activity reloads the
 * tables for defaultDiningFloor and swaps them into the adapter. A tapped row is stored in
 * selectedTable and an AddOrderDialog opens; addorderAction and unParkAction read selectedTable,
 * build a Table through getSelection, launch OrdersActivity and post OpenPark and Table as sticky
 * EventBus events. On first use, two tap-target prompts run one after the other.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.solvaren.trusztel.adapter.LoadTablesAdapter;
import com.solvaren.trusztel.dialog.ActionItem;
import com.solvaren.trusztel.dialog.AddOrderDialog;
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
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class LoadDininigTables extends AppCompatActivity {
	Spinner spinner;
	ArrayAdapter<DiningFloor> dataAdapter;
	private Context context;
	private RecyclerView recyclerView;
	private LoadTablesAdapter mAdapter;
	private Handler handler;
	private DiningFloor diningFloor;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate clears and refills it,
	 * and the spinner adapter wraps this same list.
	 */
	public static List<DiningFloor> floors = new ArrayList<DiningFloor>();
	/**
	 * The row click handler indexes into this list by position, so it must be the list last handed
	 * to the adapter; getSelection also clears it and reuses it as the one-table list of the Table
	 * it builds.
	 */
	List<DiningTable> diningTablesList = new ArrayList<>();
	Button order;
	ImageView refresh, order_quick, back_button;
	/**
	 * Set by a row tap and reset to null by clear(); getSelection, unParkAction and addorderAction
	 * do nothing useful while it is null.
	 */
	DiningTable selectedTable;
	AddOrderDialog addOrderDialog;
	Table table;
	DiningTableSelectionActivity tableSelectionActivity;
	private DiningFloor defaultDiningFloor;
	List<DiningTable> diningTables;
	ShowcaseView sv,sv2;
	private ItemPopupAction addPopupAction, unparkpopupaction;
	ActionItem addAction, unparkAction;

	DiningView diningView;
	View oldSelection = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs fullscreen and keeps the screen on for as long as this activity is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (DeviceUtil.getInstance().isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.loaddiningtables);
		} else {
			setContentView(R.layout.loaddiningtables);
		}
		// Replaces the default handler for uncaught exceptions on every thread from this point on,
		// not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(
				this));
		spinner = (Spinner) findViewById(R.id.floor_spinner);
		refresh = (ImageView) findViewById(R.id.home_refresh_button);
		order_quick = (ImageView) findViewById(R.id.order_quick);
		back_button=(ImageView)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		order_quick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Quick order with no table: POS_CLEAR "Y" and COUNTER "PICK" in the bundle, plus
				// an empty OpenPark and an empty Table.
				Intent i = new Intent(LoadDininigTables.this, OrdersActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("POS_TYPE", "POS");
				bundle.putString("POS_CLEAR", "Y");
				bundle.putString("COUNTER", "PICK");
				i.putExtras(bundle);

				startActivityForResult(i, 2);

				OpenPark openPark = new OpenPark();
				// Sticky posts stay available after this method returns, so OrdersActivity can
				// still receive them when it registers, although they are posted after
				// startActivityForResult.
				EventBus.getDefault().postSticky(openPark);
				Table table = new Table();
				EventBus.getDefault().postSticky(table);
			}
		});


		addPopupAction = new ItemPopupAction(this, 0);
		unparkpopupaction = new ItemPopupAction(this, 0);
		context = this;
		try {
			 // Cleared first because the list is static; without this, each new onCreate would add
			 // the floors again.
			 floors.clear(); 
			 diningFloor = new DiningFloor();

			 	floors.addAll(LoadContext.getDiningFloorDao().getAllFloors()); 
			 System.err.println("Total Floors size    :" + floors.size());
			 for (DiningFloor df : floors) {
				 
				 System.out.println(">>>>>>>>>  " + df.getFloorName() + " >>>>>>>>>>>> " + df.getProfitCenter() + " <<< " + df.getDiningTables() );
				 System.err.println(floors.size() + "     " + df + "    floor Name");
			 } 
			 dataAdapter = new ArrayAdapter<DiningFloor>(this, android.R.layout.simple_spinner_item, floors);
			  
			 dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 spinner.setAdapter(dataAdapter);
			 spinner.setSelection(0);
			 // With no floors, floors.get(0) throws; the outer catch absorbs it and the recycler,
			 // refresh and spinner setup below is skipped.
			 setDefaultDiningFloor(floors.get(0));
			 setDefaultDiningFloor(diningFloor = floors.get(0)); 
			recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

			try {
				// If this load fails, mAdapter stays null, and later refreshes fail inside their
				// own catch blocks.
				diningTablesList = LoadContext.getDiningTableDao().getDiningTablesByFloor(getDefaultDiningFloor().getId());

				mAdapter = new LoadTablesAdapter(diningTablesList);
				LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
				recyclerView.setLayoutManager(mLayoutManager);
				recyclerView.setAdapter(mAdapter);
				recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
					@Override
					public void onClick(View view, final int position) {

						// position maps straight into diningTablesList, which refreshView and
						// onResume replace with the same list they pass to the adapter.
						selectedTable=diningTablesList.get(position);
						// The dialog is created on the first tap and reused for every later one.
						if (addOrderDialog == null)
							addOrderDialog = new AddOrderDialog(context);

						addOrderDialog.showCOrderDialog(
								LoadDininigTables.this, selectedTable);
						System.err.println(selectedTable.getIsSelected() + selectedTable.getIsReserved() + selectedTable.getTableName());
					}

					@Override
					public void onLongClick(View view, int position) {

					}
				}));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Ids 0 and 1 reach each popup's onItemClick as actionId.
			addAction = new ActionItem(0,
					"Add Order To Table");
			unparkAction = new ActionItem(1,
					"Open Order ");
			addPopupAction.addActionItem(addAction);
			unparkpopupaction.addActionItem(unparkAction);
			unparkpopupaction
					.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {

						public void onItemClick(ItemPopupAction source, int pos,
												int actionId) {

						}

					});
			addPopupAction
					.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {

						public void onItemClick(ItemPopupAction source, int pos,
												int actionId) {

						}
					});
			addPopupAction
					.setOnDismissListener(new ItemPopupAction.OnDismissListener() {

						public void onDismiss() {
							System.out.println("ACTION DISMISSED");
						}
					});
			unparkpopupaction
					.setOnDismissListener(new ItemPopupAction.OnDismissListener() {

						public void onDismiss() {
							System.out.println("ACTION DISMISSED");
						}
					});

			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					refreshView();
					// The snackbar shows even when the reload failed, because refreshView catches
					// its own exceptions.
					Snackbar.make(view, "Table Status Refreshd", Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			});

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view,
										   int pos, long id) {
					try {
						System.err.println("Total Floors   :"
								+ LoadContext.getDiningFloorDao().getAllFloors()
								.size());
					} catch (Exception e2) {

						e2.printStackTrace();
					}
	 
					// pos indexes floors directly because the spinner adapter wraps that list. The
					// spinner also reports its initial selection, so the first floor is loaded
					// again here.
					diningFloor = floors.get(pos); 
					setDefaultDiningFloor(diningFloor); 
					refreshView();

				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}

		// The walkthrough starts only when Constants.isFirstTime reports true for this context.
		if (Constants.isFirstTime(context)) {
			ViewTarget target = new ViewTarget(recyclerView);
			showalkThrough(target);
		}

	}

	public void showalkThrough(ViewTarget target) {

		// The first prompt points at the whole table list; its state listener chains to sd() for
		// the second hint.
		new MaterialTapTargetPrompt.Builder(this)
				.setTarget(recyclerView)
				.setPrimaryText("Click On Table")
				.setSecondaryText("to add order")
				.setPromptBackground(new RectanglePromptBackground())
				.setPromptFocal(new RectanglePromptFocal())
				.setFocalColour(getResources().getColor(R.color.header))
				.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
					@Override
					public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
						// prompt dismissed: show the next hint
						if (state == 6) {
							System.err.println("IF");
							sd();
						} else
							System.err.println("ELSE");
					}
				})
				.show();

	}

	public void sd() {
		// Second walkthrough hint, pointing at the quick-order button.
		new MaterialTapTargetPrompt.Builder(this)
				.setTarget(order_quick)
				.setPrimaryText("Click on Order Button to skip this and ")
				.setSecondaryText("select Other profit center in next screen")
				.setPromptBackground(new RectanglePromptBackground())
				.setPromptFocal(new RectanglePromptFocal())
				.show();

	}

	/** Clear selected state */
	public void clear() {
		// Restores the plain background of the previously highlighted row, if there is one, before
		// dropping the selection.
		if (oldSelection != null)
			oldSelection
					.setBackgroundColor(Color.parseColor("#f5f5f5"));

		selectedTable = null;
	}

	public Table getSelection() {


		// Builds a Table from the current floor and a copy of selectedTable. Example: table id 12
		// named "T5" on floor "Ground" gives a Table whose floor is Ground and whose list holds
		// one DiningTable {id 12, "T5", Ground}. It returns null when no table is selected or no
		// floor is set.
		diningTablesList.clear();
		if (selectedTable != null ) {
			if (diningFloor != null) {
				table = new Table();
				table.setDiningFloor(diningFloor);
				System.err
						.println(selectedTable.getId() + "  "
								+ diningFloor.getFloorName() + " "
								+ selectedTable.getTableName());
				DiningTable table2 = new DiningTable();

				table2.setId(selectedTable.getId());
				table2.setFloorName(diningFloor.getFloorName());
				table2.setDiningFloor(diningFloor);
				table2.getDiningFloor().setFloorName(
						diningFloor.getFloorName());
				table2.setTableName(selectedTable.getTableName());
				diningTablesList.add(table2);

				table.setDiningTables(diningTablesList);
				System.err.println(table2.getDiningFloor()+" table"+table2.getFloorName()+" table"+table2.getTableName());
				System.err.println(this.table.getDiningFloor() +" table"+this.table.getDiningTables().size());
				// The same Table is also kept in the table field.
				return this.table;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.err.println("from on resume");

		try {
			// Reloads on every return to this screen so table status changes made in
			// OrdersActivity show up.
			diningTablesList = LoadContext.getDiningTableDao().getDiningTablesByFloor(getDefaultDiningFloor().getId());

			mAdapter.swap(diningTablesList);
			mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			// Asks the system to close its dialogs and panels whenever this window loses focus.
			Intent closeDialog = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}




	public DiningFloor getDefaultDiningFloor() {
		return defaultDiningFloor;
	}

	public void setDefaultDiningFloor(DiningFloor defaultDiningFloor) {
		this.defaultDiningFloor = defaultDiningFloor;
	}

	public void unParkAction(){

		if(selectedTable!=null) {
			System.out.println(selectedTable.getTableName() + " " + selectedTable.getIsReserved() + "" + selectedTable.getIsSelected());

			// Only a table flagged "Y" in isSelected has a saved sale to reopen; for other tables
			// this method does nothing.
			if (selectedTable.getIsSelected().equalsIgnoreCase("Y")) {
				if (diningView == null)
					diningView = new DiningView(context);

				try {
					// If no sale is found, the next line throws; the catch at the end shows the
					// "Unable to open order" toast instead of opening anything.
					Sale sale = LoadContext.getSaleTableDao().getSaleByTableId(selectedTable.getId());
					List<MenuItem> menuItems = new ArrayList<>();
					OpenPark openPark=new OpenPark();

					openPark.setProfitCenter(sale.getProfitCenter());

					for (SaleItems sale_items : sale.getSaleItems()) {
						// Each line item has its own catch. A line that fails to map stops the
						// reopen, so the order never opens with items missing.
						try {
							// Each saved line is rebuilt from the menu master item for its code,
							// then the values stored in the sale override price, discount,
							// quantity, notes, unit, unit price and name, and the item is marked
							// parked.
							MenuItem menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(sale_items.getItemCode());
							menuItem.setPrice(sale_items.getAmount());
							menuItem.setDiscountAmount(sale_items.getDiscount());
							menuItem.setQuantity(sale_items.getQty());
							menuItem.setNotes(sale_items.getNotes());
							menuItem.setUom(sale_items.getUom());
							menuItem.setParked(true);
							menuItem.setUnitPrice(sale_items.getUnitPrice());
							menuItem.setPrimaryItemName(sale_items.getItemName());
							System.err.println("Items Names    "+sale_items.getItemName().toString());
							if (sale_items.getSubItems() != null) {
								// Sub-items become MenuOptions. Both addOnPrice and unitPrice take
								// the sub-item's unit price, and its item code fills both itemCode
								// and menuItemCode.
								if (sale_items.getSubItems() != null && sale_items.getSubItems().size() > 0) {
									List<MenuOption> menuOptions = new ArrayList<>();
									for (SaleSubItems subItems : sale_items.getSubItems()) {
										MenuOption menuOption = new MenuOption();
										menuOption.setAddOnPrice(subItems.getUnitPrice());
										menuOption.setItemCode(subItems.getItemCode());
										menuOption.setItemName(subItems.getItemName());
										menuOption.setMenuItemCode(subItems.getItemCode());
										menuOption.setQuantity(subItems.getQty());
										menuOption.setType(subItems.getType());
										menuOption.setUnitPrice(subItems.getUnitPrice());
										menuOptions.add(menuOption);
									}
									menuItem.setMenuOptions(menuOptions);
								}
							}

							// Each customization becomes a modifier that carries only the
							// description text.
							if (sale_items.getCustomizations() != null) {
								List<CustomMenuModifier> customMenuModifiers = new ArrayList<>();
								for (ItemModifier itemModifiers : sale_items.getCustomizations()) {
									CustomMenuModifier modifier = new CustomMenuModifier();
									modifier.setDescription(itemModifiers.getModifier());
									customMenuModifiers.add(modifier);
								}
								menuItem.setCustomMenuModifiers(customMenuModifiers);
							}
							menuItems.add(menuItem);
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
					}
					openPark.setMenuItems(menuItems);
					openPark.setParkCode(sale.getParkCode());
					// The tables come from the saved sale, not from the tapped row.
					openPark.setDiningTables(sale.getDiningTables());
					openPark.setDiningFloor(diningFloor);
					System.err.println(diningFloor + "  diningFloor    " + sale.getDiningTables());
					Intent i = new Intent(this, OrdersActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("POS_TYPE", "POS");
					// POS_CLEAR is "N" here, whereas both new-order paths send "Y".
					bundle.putString("POS_CLEAR", "N");
					bundle.putString("COUNTER", "");
					i.putExtras(bundle);
					// getSelection supplies the floor, and its one-table list is then replaced by
					// the sale's tables. The Table goes to OrdersActivity both as the "table"
					// extra and as a sticky event.
					Table table1 = getSelection();
					table1.setDiningTables(sale.getDiningTables());
					System.err.println(table1.getDiningFloor() + "qwertyuiop123345678  " + table1.getDiningTables().size());
					i.putExtra("table", table1);
					startActivityForResult(i, 2);

					EventBus.getDefault().postSticky(openPark);
					EventBus.getDefault().postSticky(table1);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Unable to open order", Toast.LENGTH_SHORT).show();
				}
			}
	}

	}

	public void addorderAction(){

		if(selectedTable!=null) {
			System.err.println("in add case ");

			// A new order starts only for a table that is neither occupied nor reserved; taps on
			// any other table do nothing here.
			if (selectedTable.getIsSelected().equalsIgnoreCase("N") && selectedTable.getIsReserved().equalsIgnoreCase("N")) {
				Table table = getSelection();

				if (table != null && table.getDiningTables() != null && table.getDiningTables().size() > 0) {
					Intent i = new Intent(LoadDininigTables.this, OrdersActivity.class);
					Bundle bundle = new Bundle();
					// POS_TYPE "POS_TABLE" and an empty OpenPark mark a fresh table order with no
					// parked items.
					bundle.putString("POS_TYPE", "POS_TABLE");
					bundle.putString("POS_CLEAR", "Y");
					bundle.putString("COUNTER", "");
					i.putExtras(bundle);

					startActivityForResult(i, 2);

					OpenPark openPark = new OpenPark();
					EventBus.getDefault().postSticky(openPark);
					EventBus.getDefault().postSticky(table);
				} else {
					// Reached when getSelection returned null, for example because no floor is
					// set.
					Toast.makeText(getApplicationContext(), "Select Table", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}



	public void refreshView() {

		try {
			// Clears the previous list object first, which the adapter may still hold until swap
			// below.
			diningTablesList.clear();
			diningTablesList = LoadContext.getDiningTableDao().getDiningTablesByFloor(getDefaultDiningFloor().getId());

			mAdapter.swap(diningTablesList);
			mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
