/*
 * Manages dining floors and their tables on one full-screen Android screen. A main spinner picks a
 * floor, and loadTables rebuilds the table list from the DAO, colouring each row by whether the
 * table is occupied. Popups let the user create a floor with a numbered batch of tables, add one
 * named table to an existing floor, or delete a floor that has no occupied tables. All of these
 * spinners share the floors list, which holds a "Select Floor" placeholder at index 0 followed by
 * the stored floors. resetFloors refills that list in place, so callers then notify the main
 * spinner's adapter. Only one popup is tracked at a time, in pw, and the back key closes it before
 * leaving the screen.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.dialog.DeleteTableDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateDiningTables extends Activity {
	/**
	 * Main floor selector; its adapter wraps the floors list, and a selection reloads the table
	 * list.
	 */
	Spinner spinner;
	Button modifyButton, newButton;
	/**
	 * Spinner inside whichever popup was opened last, either the delete-floor popup or the
	 * add-table popup; each opener reassigns it.
	 */
	Spinner spinners;
	private TableLayout listView;

	EditText floorName, tableSize, tableName;
	DisplayMetrics metrics = new DisplayMetrics();
	ArrayAdapter<DiningFloor> dataAdapter;

	String floorSelected = "", floorNametext = "";
	int tableSizetext = 0;
	/**
	 * Popup currently tracked; every opener replaces it, so the back key and the buttons act only
	 * on the latest one.
	 */
	PopupWindow pw;
	/**
	 * Screen size in pixels, read once in onCreate; every popup is created at exactly this size.
	 */
	int width, height;
	/**
	 * Backing list for every floor adapter on this screen: a name-only placeholder at index 0,
	 * then the floors from the DAO.
	 */
	List<DiningFloor> floors = new ArrayList<DiningFloor>();
	Context context;
	ImageView backButton;
	/**
	 * Scratch list that saveData and the add-table button clear and refill before attaching it to
	 * a floor.
	 */
	private List<DiningTable> diningTables = new ArrayList<DiningTable>();
	/**
	 * deleteDiningFloor holds the floor picked in the last popup spinner and is used by both the
	 * delete flow and the add-table flow; selectedDiningFloor follows the main spinner.
	 */
	private DiningFloor diningFloor, deleteDiningFloor, selectedDiningFloor;
	DeleteTableDialog deleteTableDialog;
	/**
	 * The long-pressed table and its name view are kept so that resetVoid can undo the highlight
	 * on the next long press.
	 */
	DiningTable selectedTable;
	TextView oldText;
	EditText table_suffix;

	public DiningFloor getSelectedDiningFloor() {
		return selectedDiningFloor;
	}

	public void setSelectedDiningFloor(DiningFloor selectedDiningFloor) {
		this.selectedDiningFloor = selectedDiningFloor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Hides the status bar; together with the keep-screen-on flag above, the screen stays lit
		// while open.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Both branches use the same layout; only the portrait case also locks the orientation.
		if (DeviceUtil.getInstance().isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.dinefloordesign);
		} else {
			setContentView(R.layout.dinefloordesign);
		}

		// Popups are sized from these metrics, so they keep the size the screen had when the
		// activity was created.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;
		listView = (TableLayout) findViewById(R.id.dining_listview);
		newButton = (Button) findViewById(R.id.new_floor);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		modifyButton = (Button) findViewById(R.id.modify_floor);
		spinner = (Spinner) findViewById(R.id.floors);
		final ImageButton fab_button = (ImageButton) this
				.findViewById(R.id.fab_button);
		fab_button.setImageResource(R.drawable.cd_add);
		fab_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addTableWindow(v);
			}
		});
		// This must be assigned before loadTables runs below, because loadTables builds its rows
		// from this context.
		context = this;
		try {
			floors.clear();
			DiningFloor Df1 = new DiningFloor();
			Df1.setFloorName("Select Floor");
			floors.add(Df1);
			// This builds the same content as resetFloors. If the DAO throws, floors keeps only
			// the placeholder.
			floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
			System.err.println("Total Floors size    :" + floors.size());

			// The add button is only forced visible when a selected floor already has tables;
			// otherwise it keeps its visibility from the layout.
			if (selectedDiningFloor != null) {
				if (selectedDiningFloor.getDiningTables().size() != 0) {
					fab_button.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {
			// The adapter wraps floors itself rather than a copy of it, so in-place refills appear
			// once notifyDataSetChanged is called.
			dataAdapter = new ArrayAdapter<DiningFloor>(this,
					android.R.layout.simple_spinner_item, floors);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Shows the tables for the placeholder at index 0. Any lookup failure is caught inside
		// loadTables and leaves the list empty.
		loadTables(floors.get(0));
		spinner.setSelection(0);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {

				try {

					System.err.println("Total Floors   :"
							+ LoadContext.getDiningFloorDao().getAllFloors()
									.size());
					selectedDiningFloor = null;

					// The floor is read from the spinner, not from the position argument. Choosing
					// the placeholder therefore also calls loadTables, with the placeholder.
					selectedDiningFloor = (DiningFloor) spinner
							.getSelectedItem();
					loadTables(selectedDiningFloor);
					System.out.println(selectedDiningFloor + "  =======");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				System.out.println("<><><><><><><");
			}
		});
		// Asks for confirmation first; only "Yes" opens the new-floor popup.
		newButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Delete ");
				builder.setMessage("Do You Want to Create New Floor?? ")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {

										initiatePopupWindow(v);
										dialog.cancel();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();

				alert.show();

			}
		});
		// Asks for confirmation, then opens the popup in which a floor is chosen for deletion.
		modifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Delete ");
				builder.setMessage("Do You Want to Delete Entire Floor?? ")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {

										modifyPopupWindow(v);
										dialog.cancel();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();

				alert.show();

			}
		});

	}

	/**
	 * Collects a floor name, a table count and a table-name suffix, then passes them to saveData
	 * once they pass validation.
	 */
	private void initiatePopupWindow(View v) {
		try {
			pw = new PopupWindow();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View yourLayout = inflater.inflate(R.layout.diningfloordialog,
					(ViewGroup) findViewById(R.id.views));

			// The focusable flag lets the popup take keyboard input. The empty PopupWindow created
			// above is discarded here.
			pw = new PopupWindow(yourLayout, width, height, true);

			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			tableSize = (EditText) yourLayout.findViewById(R.id.table_text);
			floorName = (EditText) yourLayout.findViewById(R.id.floor_name);
			table_suffix = (EditText) yourLayout
					.findViewById(R.id.table_suffix);

			ImageView cancelButton = (ImageView) yourLayout
					.findViewById(R.id.cancel_button);
			Button okButton = (Button) yourLayout.findViewById(R.id.ok_button);

			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Rejects an empty count, the exact text "0", an empty name or an empty
					// suffix. A count of "00" gets through and reaches saveData as 0, which ends
					// in the "EMPTY" toast. Text that Integer.parseInt cannot read throws, and
					// this listener has no catch of its own.
					if ((floorName.getText().toString() == null)
							|| tableSize.getText().toString().length() == 0
							|| tableSize.getText().toString()
									.equalsIgnoreCase("0")
							|| (floorName.getText().toString().isEmpty())
							|| (table_suffix.getText().toString().isEmpty())) {

						Toast.makeText(getApplicationContext(),
								"please fill mandatory fields",
								Toast.LENGTH_SHORT).show();
					} else {
						saveData(table_suffix.getText().toString(), floorName
								.getText().toString(),
								Integer.parseInt(tableSize.getText()
										.toString()));
						// Reached only after validation passes; the popup closes whether saveData
						// created a floor or not.
						pw.dismiss();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pw.dismiss();
				}
			});
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Lists the floors so that one can be deleted. Deletion is refused when any of its tables is
	 * marked as selected.
	 */
	private void modifyPopupWindow(View v1) {
		try {
			pw = new PopupWindow();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View yourLayout = inflater.inflate(R.layout.modifyfloor_dialog,
					(ViewGroup) findViewById(R.id.views));

			pw = new PopupWindow(yourLayout, width, height, true);

			pw.showAtLocation(v1, Gravity.CENTER, 0, 0);
			tableName = (EditText) yourLayout.findViewById(R.id.table_text);
			spinners = (Spinner) yourLayout.findViewById(R.id.floor_spinner);
			try {
				// Refills the shared list first, so the popup spinner starts from the current
				// floors and not from a stale copy.
				resetFloors();
				((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
				dataAdapter = new ArrayAdapter<DiningFloor>(this,
						android.R.layout.simple_spinner_item, floors);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinners.setAdapter(dataAdapter);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Button AddButton = (Button) yourLayout.findViewById(R.id.delete_button);

			ImageView cancelButton = (ImageView) yourLayout
					.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					pw.dismiss();
				}
			});
			AddButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View arg0) {
					// The placeholder is recognised by its display text, compared ignoring case,
					// so choosing it only shows a toast.
					if (spinners.getSelectedItem() != null && !spinners.getSelectedItem().toString()
							.equalsIgnoreCase("Select Floor")) {
						deleteDiningFloor = null;
						deleteDiningFloor = (DiningFloor) spinners
								.getSelectedItem();

						// A floor with any occupied table cannot be deleted
						boolean isFreeFloor = true;

						try {
							// A single table with isSelected "Y" blocks deletion. If the lookup
							// throws, the flag stays true and the floor counts as free.
							for (DiningTable diningTable : LoadContext
									.getDiningTableDao()
									.getDiningTablesByFloor(
											deleteDiningFloor.getId())) {

								if (diningTable.getIsSelected()
										.equalsIgnoreCase("Y")) {
									isFreeFloor = false;
									System.err
											.println("isFreeFloor21   "
													+ isFreeFloor);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (isFreeFloor) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle("Deleting "
									+ deleteDiningFloor.getFloorName());
							builder.setMessage("Click yes to proceed !")
									.setCancelable(false)
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													try {

														// The floor's tables are removed first, then the
														// floor row itself.
														LoadContext
																.getDiningTableDao()
																.deleteAllTablesByFloor(
																		deleteDiningFloor);
														LoadContext
																.getDiningFloorDao()
																.delete(deleteDiningFloor);

														Toast.makeText(
																getApplicationContext(),
																"Dining Floor Deleted",
																Toast.LENGTH_SHORT)
																.show();
														// The popup stays open after a deletion; its spinner
														// shares the refilled list and is reset to the
														// placeholder.
														resetFloors();
														((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();

														spinners.setSelection(0);

													} catch (Exception e) {
														e.printStackTrace();
													}

													// The confirmation closes even when deletion threw,
													// in which case only the stack trace records the
													// failure.
													dialog.cancel();
												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							System.err.println("isFreeFloor2   " + isFreeFloor);
							alert.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle("Sorry ");
							builder.setMessage(
									"can't delete parked tables \n release the parked tables and proceed")
									.setCancelable(false)
									.setNegativeButton(
											"Okay",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							System.err.println("isFreeFloor2   " + isFreeFloor);
							alert.show();
						}

					} else {
						Toast.makeText(getApplicationContext(), "Select Floor",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}

	/**
	 * Builds tableCount tables named suffix + " - " + i for i from 1 to tableCount. For example,
	 * suffix "T" and count 3 give "T - 1", "T - 2" and "T - 3", all unreserved and unselected. The
	 * floor is inserted only when its name is new. The floor list is refreshed afterwards in every
	 * case.
	 */
	public void saveData(String tableSuffix, String flooringName,
			int tableCount) {
		System.out.println(flooringName);
		boolean isFalse;

		// The name is checked against floors as last loaded, before the tables are built.
		isFalse = isNew(flooringName);

		diningTables.clear();
		for (int i = 1; i < (tableCount + 1); i++) {
			DiningTable dt = new DiningTable();
			dt.setIsReserved("N");
			dt.setIsSelected("N");
			dt.setTableName(tableSuffix + " - " + i);
			dt.setFloorName(flooringName);
			diningTables.add(dt);
			System.err.println(diningTables.size() + "     IS TURE?    "
					+ isNew(deleteDiningFloor + "") + "    ");
		}

		// A duplicate name and a count of zero both end in the same "EMPTY" toast, and nothing is
		// inserted.
		if (isFalse && diningTables.size() > 0) {

			System.out.println("Creating new Dining floor");
			DiningFloor df = new DiningFloor();
			// Every floor created here gets the fixed profit centre "DINE IN".
			df.setProfitCenter("DINE IN");

			df.setDiningTables(diningTables);
			df.setFloorName(flooringName);
			try {

				LoadContext.getDiningFloorDao().insert(df);
				PosToast.getObject().showSuccessToast(
						"Tables updated successfully");
				// Shows the new floor's tables by looking them up through df.getId(), as
				// loadTables does for any floor.
				loadTables(df);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "EMPTY", Toast.LENGTH_SHORT)
					.show();
		}

		// floors is refilled from the DAO with the "Select Floor" placeholder at index 0.
		resetFloors();
		((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();

	}

	/**
	 * Clears the table list, then adds one row per table the DAO returns for the floor's id. The
	 * parameter hides the field of the same name, so the field is not changed. An exception stops
	 * the loop and keeps the rows added so far.
	 */
	public void loadTables(DiningFloor selectedDiningFloor) {
		listView.removeAllViews();

		try {
			for (final DiningTable dt : LoadContext.getDiningTableDao()
					.getDiningTablesByFloor(selectedDiningFloor.getId())) {

				final View rowView = getLayoutInflater().inflate(
						R.layout.tablelistrow, null);

				TableRow gridRow = new TableRow(context);
				TableRow gridRowblank = new TableRow(this);

				gridRow.setLongClickable(true);
				TableLayout.LayoutParams gridRowParam = new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				gridRow.setLayoutParams(gridRowParam);
				gridRow.setBackgroundColor(Color.parseColor("#ECF0F1"));
				gridRowblank.setLayoutParams(gridRowParam);
				gridRowblank.setBackgroundColor(Color.parseColor("#FFFFFF"));

				// Get Views from Row
				ImageView tabPic = (ImageView) rowView.findViewById(R.id.tabpic);

				final TextView tabname = (TextView) rowView
						.findViewById(R.id.tabname);

				tabname.setText(dt.getTableName());
				tabname.setMinHeight(gridRowParam.height);

				tabname.setTextSize(20f);
				tabname.setTextColor(Color.parseColor("#22313F"));
				tabname.setGravity(Gravity.LEFT);
				tabname.setPadding(0, 20, 0, 20);

				TextView tabstatus = (TextView) rowView
						.findViewById(R.id.tabstatus);

				System.err.println(gridRowParam.height + "    qwertyuiop      "
						+ dt.getIsSelected() + dt.getIsReserved());
				// Red marks an occupied table, green a free one
				if (dt.getIsSelected().equalsIgnoreCase("Y")) {
					tabstatus.setBackgroundColor(Color.parseColor("#E74C3C"));
				} else {
					tabstatus.setBackgroundColor(Color.parseColor("#2ABB9B"));
				}

				TableRow.LayoutParams textViewParam = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1);
				gridRowParam.setMargins(0, 1, 0, 1);

				// A weight of 1 lets the inflated row fill the width of the TableRow.
				gridRow.addView(rowView, textViewParam);
				listView.addView(gridRow, new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				listView.setColumnStretchable(0, true);
				listView.setColumnStretchable(1, true);

				View v2 = new View(this);
				TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, 1);
				v2.setLayoutParams(tableRowParams);
				v2.setBackgroundColor(Color.rgb(51, 51, 51));

				// Each row's listener captures its own table and name view, so a long press acts
				// on the row that was pressed.
				gridRow.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {

						resetVoid();
						// The delete dialog is created on the first long press and reused for
						// later ones.
						if (deleteTableDialog == null) {
							deleteTableDialog = new DeleteTableDialog(context);
						}
						deleteTableDialog.showDeleteDialog(
								CreateDiningTables.this, dt);
						// The highlight lasts until resetVoid runs at the next long press.
						tabname.setBackgroundColor(Color.parseColor("#cc3120"));
						tabname.setTextColor(Color.parseColor("#FFFFFF"));
						selectedTable = dt;
						oldText = tabname;
						System.err.println("From Long CLICK  "
								+ dt.getTableName());

						// Returning false reports the long click as not consumed.
						return false;
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when no entry in floors matches the name, ignoring case. The placeholder is
	 * included, so "select floor" counts as taken; with a stored floor "MAIN", the name "Main"
	 * gives false. The whole list is scanned with no early exit.
	 */
	public boolean isNew(String flooringName) {
		boolean isFalse = true;
		for (DiningFloor df1 : floors) {
			if (df1.getFloorName().equalsIgnoreCase(flooringName)) {
				isFalse = false;
			}
		}
		return isFalse;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Dismiss system dialogs such as the notification shade when focus is lost
		if (!hasFocus) {
			// The system broadcast ACTION_CLOSE_SYSTEM_DIALOGS asks the platform to close open
			// system dialogs.
			Intent closeDialog = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	/**
	 * Mutates floors in place instead of assigning a new list, so every adapter built over it
	 * stays attached. Callers must notify those adapters afterwards.
	 */
	public void resetFloors() {
		floors.clear();
		try {
			floors.clear();
			DiningFloor Df1 = new DiningFloor();
			Df1.setFloorName("Select Floor");
			floors.add(Df1);
			floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// A showing popup is closed first; the activity finishes only when no tracked popup is
		// open.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Adds one table, named by the user, to a floor chosen in the popup spinner, then shows that
	 * floor's tables.
	 */
	private void addTableWindow(View v) {
		try {
			pw = new PopupWindow();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View yourLayout = inflater.inflate(R.layout.add_dining_table_dialog,
					(ViewGroup) findViewById(R.id.views));

			pw = new PopupWindow(yourLayout, width, height, true);

			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			tableName = (EditText) yourLayout.findViewById(R.id.table_text);
			spinners = (Spinner) yourLayout.findViewById(R.id.floor_spinner);

			try {
				// floors is shared with the main spinner, so its adapter is told of the refill.
				resetFloors();
				((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
				dataAdapter = new ArrayAdapter<DiningFloor>(this,
						android.R.layout.simple_spinner_item, floors);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinners.setAdapter(dataAdapter);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			ImageView cancelButton = (ImageView) yourLayout
					.findViewById(R.id.cancel_button);
			Button AddButton = (Button) yourLayout.findViewById(R.id.Add_Button);

			AddButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With the placeholder selected, a tap does nothing and the popup stays open.
					if (spinners.getSelectedItem() != null && !spinners.getSelectedItem().toString()
							.equalsIgnoreCase("Select Floor")) {

						deleteDiningFloor = null;
						deleteDiningFloor = (DiningFloor) spinners
								.getSelectedItem();

						if ((tableName.getText().toString() == null)
								|| (tableName.getText().toString().isEmpty())) {

							Toast.makeText(getApplicationContext(),
									"Enter Tables", Toast.LENGTH_SHORT).show();
						} else {
							try {

								// The floor handed to update carries a table list that holds only
								// this new table.
								diningTables.clear();
								DiningTable dt = new DiningTable();
								dt.setIsReserved("N");
								dt.setIsSelected("N");
								dt.setTableName(tableName
										.getText()
										.toString());
								dt.setFloorName(deleteDiningFloor.getFloorName());
								diningTables.add(dt);
								System.err.println(diningTables.size()
										+ "     IS TURE?    "
										+ isNew(deleteDiningFloor + "")
										+ "    ");
								deleteDiningFloor.setDiningTables(diningTables);
								LoadContext.getDiningFloorDao().update(
										deleteDiningFloor);
								loadTables(deleteDiningFloor);

								Toast.makeText(getApplicationContext(),
										"Tables updated successfully",
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"Tables not updated",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Closes the popup after either the empty-name toast or the save attempt.
						pw.dismiss();
					}

				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pw.dismiss();
				}
			});
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Restores the previously highlighted name to the default row colours and forgets the selected
	 * table. oldText is kept, so calling this again simply repaints the same view.
	 */
	public void resetVoid() {
		if (oldText != null) {
			oldText.setBackgroundColor(Color.parseColor("#ECF0F1"));
			oldText.setTextColor(Color.parseColor("#22313F"));

		}
		if (selectedTable != null) {
			selectedTable = null;
		}
	}
}
