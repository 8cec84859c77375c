/*
 * Builds a title-bar menu for designing dining floors. It holds a floor spinner whose first entry
 * is a "Select Floor" placeholder, followed by the floors from the dining floor DAO. It also has
 * Save/Clear/New/Delete buttons and a row of toggle buttons that act as a single-choice tool
 * picker, whose checked key is written to DeviceUtil as the selected tool. Choosing a spinner
 * entry stores it as the selected floor, clears isNew and calls onFloorChanged. Save then either
 * opens DiningFloorDailag for a new floor or calls saveData with the selected floor's name; the
 * clear, save, delete and floor-change methods only log or do nothing here.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.solvaren.trusztel.dialog.DiningFloorDailag;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DiningTableDesignMenuBarLayout extends Activity {

	/**
	 * Maps each tool key to its icon drawable; insertion order fixes button order, so key "1"
	 * (circle) becomes button 0 and the default tool.
	 */
	LinkedHashMap<String, Integer> iconMap = new LinkedHashMap<String, Integer>();
	ViewGroup.LayoutParams param;

	ToggleButton[] buttons;
	RadioGroup radioGroup;
	private Context context;
	public Spinner spinner;
	private DiningFloor selectedDiningFloor;
	private DiningFloorDailag dialog;
	ArrayAdapter<DiningFloor> dataAdapter;
	List<DiningFloor> floors = new ArrayList<DiningFloor>();
	/**
	 * When true, the next Save goes through the new-floor dialog instead of saveData; a spinner
	 * selection resets it to false.
	 */
	boolean isNew=false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(
				this));
		// Custom-title features must be requested before setContentView, and setFeatureInt below
		// must come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_custom_menubar);
		context = this;
		// This default is overwritten near the end of onCreate, when the first toggle button's key
		// "1" is selected.
		DeviceUtil.getInstance().setSelectedTool("2");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_design_table_menu);

		param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		iconMap.clear();
		iconMap.put("1", R.drawable.circle);
		iconMap.put("2", R.drawable.rectangle);

		radioGroup = new RadioGroup(getApplicationContext());
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// The tool picker sits in the title bar, after the floor spinner.
		((ViewGroup) findViewById(R.id.spinner1).getParent()).addView(radioGroup, 1);

		final Button btnSave = (Button) this.findViewById(R.id.save_dining);
		final Button btnClear = (Button) this.findViewById(R.id.clear_dining);
		final Button btnNew = (Button) this.findViewById(R.id.new_dining);
		final Button btnDel = (Button) this.findViewById(R.id.delete_dining);

		spinner = (Spinner) this.findViewById(R.id.spinner1);

		// The placeholder goes in first so it sits at index 0; if the DAO call throws, the list
		// keeps just the placeholder.
		try {
			floors.clear();
			DiningFloor floor1 = new DiningFloor();
			floor1.setFloorName("Select Floor");
			floors.add(floor1);
			floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The adapter wraps the floors list itself, so updateFloors can refill that list in
			// place and only notify the adapter.
			dataAdapter = new ArrayAdapter<DiningFloor>(this,
					android.R.layout.simple_spinner_item, floors);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The placeholder is a real non-null entry, so selecting it also clears isNew and
				// fires onFloorChanged.
				selectedDiningFloor = (DiningFloor) spinner.getSelectedItem();
				System.out.println(selectedDiningFloor+"  =======");
				if (selectedDiningFloor != null) {
					isNew=false;
					onFloorChanged();
					System.out.println("<><<><><><><><><><><><><><><><>");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("<><><><><><><");

			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing selection or the placeholder (matched by its name) forces the
				// new-floor path.
				if ( selectedDiningFloor == null ||  selectedDiningFloor.getFloorName().equals("Select Floor")) {
					isNew=true;
				}
				if (isNew) {
					// The dialog is built once and reused on later saves.
					if (dialog == null) {
						dialog = new DiningFloorDailag(context);
					}
					dialog.showDialog(DiningTableDesignMenuBarLayout.this);
				} else {
					saveData(selectedDiningFloor.getFloorName());
					 // After saving an existing floor isNew is set, so the next Save opens the
					 // dialog unless a spinner selection clears it first.
					 isNew=true;
				}
			}

		});

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ClearData();
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				removeSelectedNode();
			}
		});
		btnNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Position 0 is the placeholder, so Save will treat the floor as new even if
					// the selection listener later resets isNew.
					spinner.setSelection(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				onNewFloorSelected();

			}
		});
		Set<String> keys = iconMap.keySet();
		buttons = new ToggleButton[keys.size()];
		int k = 0;
		for (final String it : keys) {

			// Create new ToggleButtons
			buttons[k] = new ToggleButton(getApplicationContext());

			// The button's text is its map key, and that text is what gets stored as the selected
			// tool.
			buttons[k].setText(it);
			buttons[k].setTextOn(it);
			buttons[k].setTextOff(it);

			buttons[k].setHeight(40);
			buttons[k].setWidth(40);

			buttons[k].setTextColor(Color.WHITE);

			buttons[k].setLayoutParams(param);
			buttons[k].setPadding(10, 5, 10, 5);
			buttons[k].setBackgroundResource(R.drawable.profit_button);

			// The rectangle icon is drawn 40x30 and the circle 30x30; a drawable needs bounds
			// before setCompoundDrawables will show it.
			Drawable d = context.getResources().getDrawable(iconMap.get(it));
			if (it.equals("line")) {
				d.setBounds(0, 0, 30, 5);
			} else if (iconMap.get(it) == R.drawable.rectangle) {
				d.setBounds(0, 0, 40, 30);
			} else {
				d.setBounds(0, 0, 30, 30);
			}
			buttons[k].setCompoundDrawables(d, null, null, null);

			// Ids equal the loop index (0 for "1", 1 for "2"), which is what radioGroup.check(0)
			// and the checked-change listener compare against.
			buttons[k].setId(k);

			// Add all ToggleButtons to the RadioGroup.
			radioGroup.addView(buttons[k]);

			buttons[k].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton tgb = (ToggleButton) v;

					if (tgb.isChecked()) {
						((RadioGroup) v.getParent()).check(v.getId());
						DeviceUtil.getInstance().setSelectedTool(
								tgb.getText().toString());
						System.out.println(tgb.getText().toString()
								+ "    tgb.getText().toString()");

					} else {
						// User cannot uncheck an already checked ToggleButton
						// (only check another one instead).
						tgb.setChecked(true);

						DeviceUtil.getInstance().setSelectedTool(
								tgb.getText().toString());
					}

				}
			});

			k++;
		}

		// Starts with the first tool checked and stored, so a tool is selected from the moment the
		// screen is built.
		if (buttons.length > 0)
			if (buttons.length > 0) {
				buttons[0].setChecked(true);
				DeviceUtil.getInstance().setSelectedTool(
						buttons[0].getText().toString());

				// Called before the change listener is attached, so the listener does not run for
				// this initial check.
				radioGroup.check(0);
			}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// RadioGroup only unchecks RadioButton children by itself, so this loop
						// keeps one ToggleButton checked and records the tool for the newly
						// checked id.
						for (int i = 0; i < group.getChildCount(); i++) {
							final ToggleButton view = (ToggleButton) group
									.getChildAt(i);
							if (view.getId() == checkedId) {
								view.setChecked(true);

								DeviceUtil.getInstance().setSelectedTool(
										view.getText().toString());

							} else {
								view.setChecked(false);
							}
						}
					}
				});
	}

	public DiningFloor getSelectedDiningFloor() {
		return selectedDiningFloor;
	}

	/**
	 * Only notifies the adapter; it neither reloads floors nor changes the selection.
	 */
	public void resetSpinner() {
		dataAdapter.notifyDataSetChanged();
	}

	public void removeSelectedNode() {
	}
	
	public void ClearData() {
		System.out.println("Clearing Canvas Data");
	}

	public void saveData(String floorName) {
		System.out.println("Saving Data");
	}

	/**
	 * Marks the next Save as a new floor without touching the spinner.
	 */
	public void onNewFloorSelected() {
		isNew=true;
	}

	/**
	 * This method reloads the Floors Data and updates the floors Spinner
	 */
	public void updateFloors() {
		try {
			floors.clear();
			DiningFloor floor1 = new DiningFloor();
			floor1.setFloorName("Select Floor");
			floors.add(floor1);
			floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
			// Notifies after the refill, then returns the selection to the placeholder at index 0,
			// which runs the selection listener if the position changes.
			dataAdapter.notifyDataSetChanged();
			spinner.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onFloorChanged(){
		// Reads the selected floor's name, so it expects a floor to have been selected already.
		System.out.println("Floor Changed  "+getSelectedDiningFloor().getFloorName());
	}

}
