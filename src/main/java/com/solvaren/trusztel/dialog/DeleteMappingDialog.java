/*
 * Shows one printer mapping in a full-screen dialog and offers three actions on it: delete it
 * after a confirmation, edit its name, code, print count and type in a popup, or edit its list of
 * category-to-group-id entries in a second popup. showDeleteDialog must run first, because it
 * stores the mapping, the calling activity and the screen size that every button handler and both
 * popups read. Edits to group ids go into added_groupList and reach storage only after the
 * confirmation in the group-id popup. After every successful store change the activity's refresh()
 * is called.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class DeleteMappingDialog extends Dialog {

	/**
	 * The constructor and both popups cast this context to Activity, so the dialog must be created
	 * from an Activity.
	 */
	Context contxt;
	TextView table_name;
	Button order, edit, add_id;
	ImageView close;
	/**
	 * pw holds the edit popup from addTableWindow and pw2 the group-id popup from addIDWindow; the
	 * add_id handler dismisses pw before opening pw2.
	 */
	PopupWindow pw, pw2;
	/**
	 * Screen size in pixels, set by showDeleteDialog and zero before it runs; both popups are
	 * sized from it, e.g. 1080x1920 gives 1030x1820 popups.
	 */
	int height, width;
	private PrinterMappingActivity printerMappingActivity = null;
	PrinterMapping printerMapping;
	ArrayAdapter<String> dataAdapter, catagoryAdapter;
	/**
	 * Working list of group ids shown and edited in the group-id popup; it is written to the
	 * mapping only when that popup's submit is confirmed.
	 */
	List<MappingGroupIDs> added_groupList = new ArrayList<MappingGroupIDs>();
	TableLayout mapsView;
	/**
	 * Order matches the spinner indices chosen in addTableWindow: 0 USB, 1 TCP, 2 BLUETOOTH.
	 */
	String printers[] = { "USB", "TCP", "BLUETOOTH" };

	/**
	 * Only wires the buttons; their handlers read printerMapping and printerMappingActivity, which
	 * showDeleteDialog supplies.
	 */
	public DeleteMappingDialog(Context context) {
		super(context);
		contxt = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_mapping);
		table_name = (TextView) findViewById(R.id.table_name);
		order = (Button) findViewById(R.id.add_order);
		edit = (Button) findViewById(R.id.edit);
		add_id = (Button) findViewById(R.id.add_id);
		add_id.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (pw != null && pw.isShowing())
					pw.dismiss();
				// This dialog is dismissed first and the popup is anchored to the activity's decor
				// view, so the group-id popup belongs to the activity window rather than to this
				// dialog.
				dismiss();
				addIDWindow(((Activity) contxt).getWindow().getDecorView());
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addTableWindow(v);

			}
		});
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();

			}
		});
		// Back presses and outside touches do not close the dialog; only close or one of the
		// action handlers dismisses it.
		setCancelable(false);

		order.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The confirmation is built on the activity context, so it stays on screen after
				// this dialog is dismissed at the end of the handler.
				AlertDialog.Builder dialog = new AlertDialog.Builder(contxt);
				dialog.setTitle("Deleting " + printerMapping.getPrinterCode()
						+ " : " + printerMapping.getPrinterName());
				dialog.setMessage("click yes to proceed").setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// A failing delete or refresh is only printed; the toast
										// is skipped but the confirmation still closes.
										try {
											LoadContext.getMappingService()
													.delete(printerMapping);
											printerMappingActivity.refresh();

											Toast.makeText(contxt,
													"Mapping Deleted",
													Toast.LENGTH_SHORT).show();
										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.cancel();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = dialog.create();
				alert.show();
				dismiss();

			}
		});

	}

	/**
	 * Stores the mapping and activity, shows "name : code" as the header, appends the mapping's
	 * group ids to the working list, then shows the dialog at full screen size.
	 */
	public void showDeleteDialog(PrinterMappingActivity printerMappingActivity,
			PrinterMapping printerMapping) {
		this.printerMappingActivity = null;
		this.printerMapping = null;
		this.printerMappingActivity = printerMappingActivity;
		this.printerMapping = printerMapping;
		table_name.setText(printerMapping.getPrinterName() + " : "
				+ printerMapping.getPrinterCode());
		added_groupList.addAll(printerMapping.getMappingGroupIDs());
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) contxt).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;
		setCancelable(false);
		// Full-screen window with a transparent background, so only the layout's own drawing is
		// visible.
		this.getWindow().setLayout(width, height);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		show();

	}

	/**
	 * Builds the edit popup, prefills it from printerMapping and saves edits through the mapping
	 * service; it uses width and height, so showDeleteDialog must have run.
	 */
	private void addTableWindow(View v) {
		pw = new PopupWindow();
		LayoutInflater inflater = (LayoutInflater) contxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.edit_mapping_dailog,
				(ViewGroup) findViewById(R.id.views));

		// Sized 50 px narrower and 100 px shorter than the screen; the true flag makes the popup
		// focusable so its text fields take keyboard input.
		pw = new PopupWindow(layout, width - 50, height - 100,
				true);
		pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		final EditText printerName = (EditText) layout
				.findViewById(R.id.printer_name);
		final EditText noOfPrints = (EditText) layout
				.findViewById(R.id.noOfPrints);
		final EditText printerCode = (EditText) layout
				.findViewById(R.id.printer_code);
		final Spinner printerType = (Spinner) layout
				.findViewById(R.id.printer_type);
		final Button add = (Button) layout.findViewById(R.id.submit);

		TextView close = (TextView) layout.findViewById(R.id.close);

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.err.println("pw.dismiss");
				pw.dismiss();
			}
		});

		dataAdapter = new ArrayAdapter<String>(contxt,
				android.R.layout.simple_spinner_item, printers);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		printerType.setAdapter(dataAdapter);

		printerName.setText(printerMapping.getPrinterName());
		printerCode.setText(printerMapping.getPrinterCode());
		noOfPrints.setText("" + printerMapping.getNoOfPrints());

		// Matched ignoring case; any type other than USB or TCP, including BLUETOOTH, selects
		// index 2.
		if (printerMapping.getPrinterType().equalsIgnoreCase("USB")) {
			printerType.setSelection(0);
		} else if (printerMapping.getPrinterType().equalsIgnoreCase("TCP")) {
			printerType.setSelection(1);
		} else {
			printerType.setSelection(2);

		}

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					System.err.println("printerMapping.getPrinterName()     "
							+ printerMapping.getPrinterName());
					// The stored record is looked up by the name the dialog was opened with, since
					// the name field may have been edited; an empty result makes get(0) throw and
					// shows the failure toast.
					PrinterMapping mapping=LoadContext.getMappingService().getMappingbyName(printerMapping.getPrinterName()).get(0);
					// All three fields must be non-empty. Non-numeric or out-of-range print counts
					// make parseInt throw, so update is skipped and a message is shown.
					if (!printerName.getText().toString().isEmpty()
							&& !printerCode.getText().toString().isEmpty()
							&& !noOfPrints.getText().toString().isEmpty()) {

						mapping.setPrinterName(printerName.getText().toString());
						mapping.setPrinterCode(printerCode.getText().toString());
						mapping.setNoOfPrints(Integer.parseInt(noOfPrints
								.getText().toString()));
						mapping.setPrinterType(printerType.getSelectedItem()
								.toString());
						// Group ids are carried over from the shown mapping, because this form
						// does not edit them.
						mapping.setMappingGroupIDs(printerMapping.getMappingGroupIDs());
						LoadContext.getMappingService().update(mapping);
						Toast.makeText(contxt, "Updated....",
								Toast.LENGTH_SHORT).show();
						// Only on success does the list refresh and both the popup and this dialog
						// close.
						printerMappingActivity.refresh();
						pw.dismiss();
						dismiss();

					} else {
						Toast.makeText(contxt, "Fill all Fields",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contxt, "Could not update mapping",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds the group-id popup: add appends a category and numeric id to added_groupList and
	 * redraws the table, submit replaces the stored mapping's ids after a confirmation, close
	 * discards the working list.
	 */
	private void addIDWindow(View v) {
		pw2 = new PopupWindow();
		LayoutInflater inflater2 = (LayoutInflater) contxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout2 = inflater2.inflate(R.layout.add_id_dailog,
				(ViewGroup) findViewById(R.id.views));
		// mapsView must be set before loadGroupIds, which clears and fills it.
		mapsView = (TableLayout) layout2.findViewById(R.id.mapids);
		pw2 = new PopupWindow(layout2, width - 50, height - 100, true);
		pw2.showAtLocation(v, Gravity.CENTER, 0, 0);
		final EditText mid = (EditText) layout2.findViewById(R.id.group);
		final Spinner category = (Spinner) layout2
				.findViewById(R.id.category_name);
		loadGroupIds();

		Button submit = (Button) layout2.findViewById(R.id.submit);

		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				try {
					// With an empty working list submit does nothing and no confirmation appears.
					if (added_groupList.size() > 0) {
						AlertDialog.Builder dialog2 = new AlertDialog.Builder(
								contxt);
						dialog2.setTitle("");
						dialog2.setMessage("click yes to update ")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												try {
													// replace the stored mapping with one carrying the new group ids
													printerMapping
															.getMappingGroupIDs()
															.clear();
													printerMapping
															.setMappingGroupIDs(added_groupList);
													// The record found by name is deleted before the
													// edited mapping is inserted; if the lookup or
													// delete throws, no insert happens and the exception
													// is only printed.
													LoadContext
															.getMappingService()
															.delete(LoadContext
																	.getMappingService()
																	.getMappingbyName(
																			printerMapping
																					.getPrinterName())
																	.get(0));
													LoadContext
															.getMappingService()
															.insert(printerMapping);
													printerMappingActivity
															.refresh();
													Toast.makeText(
															contxt,
															"Mapping Updated",
															Toast.LENGTH_SHORT)
															.show();
												} catch (Exception e) {
													e.printStackTrace();
												}
												dialog.cancel();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = dialog2.create();
						alert.show();
						dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		Button close = (Button) layout2.findViewById(R.id.close);
		Button add = (Button) layout2.findViewById(R.id.add);

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.err.println("pw.dismiss");
				pw2.dismiss();
				// Closing empties the working list, including the ids copied in from the mapping.
				added_groupList.clear();
			}
		});

		// The dataAdapter field is reused here for category names instead of printer types.
		dataAdapter = new ArrayAdapter<String>(contxt,
				android.R.layout.simple_spinner_item, getCategories());
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		category.setAdapter(dataAdapter);

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!mid.getText().toString().isEmpty()) {

					MappingGroupIDs ds = new MappingGroupIDs();
					String cate = category.getSelectedItem().toString();
					// Long.parseLong throws NumberFormatException for non-digit text or values
					// beyond the long range. That case shows a message and adds nothing.
					long id;
					try {
						id = Long.parseLong(mid.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(contxt, "Enter a valid Group ID",
								Toast.LENGTH_SHORT).show();
						return;
					}

					ds.setCategory(cate);
					ds.setGroupId(id);

					// Duplicates are judged by category alone: if "Drinks" already has id 5,
					// adding "drinks" with id 7 is rejected.
					if (isAdded(cate)) {
						Toast.makeText(contxt, "Duplicate Not Allowed",
								Toast.LENGTH_SHORT).show();
					} else {

						added_groupList.add(ds);
						// The table is rebuilt from the whole list after each add.
						loadGroupIds();
					}
				} else {
					Toast.makeText(contxt, "Enter Group ID", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/**
	 * Scans the whole working list and compares categories ignoring case; returns true if any
	 * entry matches and false for an empty list.
	 */
	public boolean isAdded(String category) {
		boolean bl = false;
		for (MappingGroupIDs ds : added_groupList) {
			if (ds.getCategory().equalsIgnoreCase(category)) {
				bl = true;
				System.err.println(ds.getCategory() + "   TRUE||FALSE  "
						+ category);
			}
		}
		return bl;
	}

	/**
	 * Returns names of top-level categories without subcategories followed by all subcategory
	 * names. Both loads share one try, so if the first throws the second is not attempted; the
	 * result is never null but may be empty.
	 */
	public List<String> getCategories() {
		List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
		List<MenuSubcategory> menuSubCategories = new ArrayList<MenuSubcategory>();
		List<String> listofcategories = new ArrayList<String>();

		try {
			menuCategories.addAll(LoadContext.getMenuCategoryDao()
					.findAllCategoriesWithoutSubCats());
			menuSubCategories.addAll(LoadContext.getMenuSubCategoryDao()
					.getAllMenuSubCategories());
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (MenuCategory mc : menuCategories) {
			System.err.println("1 " + mc.getName());
			listofcategories.add(mc.getName());

		}
		for (MenuSubcategory subCategory : menuSubCategories) {
			System.err.println("2 " + subCategory.getName());
			listofcategories.add(subCategory.getName());

		}
		System.err.println("3 " + listofcategories.size());

		return listofcategories;
	}

	/**
	 * Clears mapsView and adds one TableRow per working-list entry, each wrapping an inflated
	 * grouprow that shows the group id and category. It needs mapsView from addIDWindow.
	 */
	public void loadGroupIds() {
		mapsView.removeAllViews();

		try {
			for (MappingGroupIDs ds : added_groupList) {
				System.err.println(ds.getCategory() + "   " + ds.getGroupId());
				View v2 = getLayoutInflater().inflate(R.layout.grouprow, null);

				TableRow row = new TableRow(contxt);

				row.setLongClickable(true);
				TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(tableRowParams);

				TextView mapid = (TextView) v2.findViewById(R.id.group_id);
				mapid.setText(ds.getGroupId() + "");
				mapid.setMinHeight(tableRowParams.height);
				mapid.setTextSize(16);
				mapid.setTextColor(Color.parseColor("#22313F"));
				mapid.setGravity(Gravity.CENTER);
				mapid.setPadding(0, 20, 0, 20);

				TextView categoryName = (TextView) v2
						.findViewById(R.id.category);
				categoryName.setText(ds.getCategory());
				categoryName.setMinHeight(tableRowParams.height);
				categoryName.setTextSize(16);
				categoryName.setTextColor(Color.parseColor("#22313F"));
				categoryName.setGravity(Gravity.CENTER);
				categoryName.setPadding(0, 20, 0, 20);

				// Weight 1.0 lets the inflated row stretch across the TableRow's width.
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT,
						1.0f);

				tableRowParams.setMargins(0, 1, 0, 1);
				row.addView(v2, params);
				mapsView.addView(row, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT));

			}
		} catch (Exception e) {
			// An exception ends the loop; rows already added stay in the table.
			e.printStackTrace();
		}

	}

}
