/*
 * Builds a stock transfer list on screen and hands it to an upload dialog. Picking a suggestion in
 * the name box fills the unit spinner and cost field, and Add turns those fields into a GoodsNotes
 * entry. Each entry is appended to goodsNotesList and drawn as a table row. Tapping a row
 * highlights it, records it in oldSelection and selectedGoodsNotes, and opens a popup that edits
 * quantity or unit cost through ChangeQuantityDialog or deletes the entry. resetGoodsNotes keeps
 * the table in step with the list by rebuilding every row, and Submit opens
 * StockTransferUploadDialog only when the list is non-empty.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.ActionItem;
import com.solvaren.trusztel.dialog.ChangeQuantityDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.StockTransferUploadDialog;
import com.solvaren.trusztel.domain.GoodsNotes;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.UnitConversionRule;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class StockTransferActivity extends Activity {

	private AutoCompleteTextView  nameTF;
	private TextView unitTF;
	private TextView qtyTF;
	private Spinner uomSpinner;
	private ArrayAdapter<MenuItem> menuItemArrayAdapter;
	/**
	 * The row tapped last; cleatSelection paints it white again before another row is highlighted.
	 */
	View oldSelection;
	/**
	 * The entry behind oldSelection; the popup actions do nothing while either of the two is null.
	 */
	GoodsNotes selectedGoodsNotes ;
	private ItemPopupAction itemPopupAction;


	TableLayout tableLayout;
	/**
	 * Header row taken from the layout; it is added back after every removeAllViews so that it
	 * stays the first child.
	 */
	TableRow tableRow;
	/**
	 * Entries in display order; rowNumber counts the rows drawn since the last reset, so each
	 * row's label is its 1-based position in this list.
	 */
	LinkedList<GoodsNotes> goodsNotesList = new LinkedList<>();
	int rowNumber = 0;
	/**
	 * Set only by setUOM when a suggestion is picked and cleared by clearData, so Add ignores text
	 * that was typed but never chosen from the list.
	 */
	MenuItem selectedMenuItem;
	private ChangeQuantityDialog changeQuantityDialog;
	ArrayAdapter<UnitConversionRule> uomAdapter;
	private StockTransferUploadDialog  stockTransferUploadDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is process-wide, so it covers every thread, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_goods_receipt);

		TextView goodsNotesTitle = findViewById(R.id.goods_stock_title);
		goodsNotesTitle.setText("Stock Transfer");


		nameTF = findViewById(R.id.goods_search_name);
		uomSpinner = findViewById(R.id.goods_uom);
		unitTF = findViewById(R.id.goods_cost_price);
		menuItemArrayAdapter = DeviceUtil.getInstance().getMenuItemArrayAdapter(this);
		Button submit = findViewById(R.id.submit_g_s_button);
		qtyTF = findViewById(R.id.goods_received_qty);

		Button additem = findViewById(R.id.goods_items_add);
		Button removeitem = findViewById(R.id.goods_item_clear);
		Button clear = findViewById(R.id.clear_g_s_button);
		Button close = findViewById(R.id.close_g_s_button);

		tableLayout= (TableLayout)findViewById(R.id.goods_listview);
		tableRow = (TableRow)findViewById(R.id.goods_table_header);

		nameTF.setAdapter(menuItemArrayAdapter);


		// With a threshold of 1, suggestions appear after the first typed character.
		nameTF.setThreshold(1);

		itemPopupAction =
				new ItemPopupAction(StockTransferActivity.this, 0);
		// The ids 0, 1 and 2 are the actionId values handled by the switch in the popup listener
		// below.
		ActionItem mActItem1 = new ActionItem(0, "Edit quantity");
		ActionItem mActItem2 = new ActionItem(1, "Edit Unit Cost");
		ActionItem mActItem3 = new ActionItem(2, "Delete Item");
		itemPopupAction.addActionItem(mActItem1);
		itemPopupAction.addActionItem(mActItem2);
		itemPopupAction.addActionItem(mActItem3);

		nameTF.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItem menuItemMaster = menuItemArrayAdapter.getItem(position);
				if(menuItemMaster==null) {
					return;
				}
				setUOM(menuItemMaster);


			}
		});

		// Starts empty; setUOM fills it with the picked item's rules and clearData empties it
		// again.
		uomAdapter = new ArrayAdapter<UnitConversionRule>(this, android.R.layout.simple_spinner_item);
		uomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		uomSpinner.setAdapter(uomAdapter);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(goodsNotesList.size()>0){
					// Created on first submit and reused afterwards.
					if(stockTransferUploadDialog == null){
						stockTransferUploadDialog = new StockTransferUploadDialog(StockTransferActivity.this);
					}
					stockTransferUploadDialog.showDialog(StockTransferActivity.this,goodsNotesList);

				}else {
					PosToast.getObject().showWarningToast("Please Select Items !!");
				}
			}
		});

		additem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(selectedMenuItem!=null)
				{
					// clearData runs even when createGRNItem returns early because no unit is
					// selected, so the item has to be picked again.
					createGRNItem(selectedMenuItem);
					clearData();

				}
			}
		});
		removeitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Clears only the input fields; the list and the table stay as they are.
				clearData();
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearAll();
			}
		});


		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});



		itemPopupAction.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(ItemPopupAction source, int pos, int actionId) {

				if(selectedGoodsNotes==null || oldSelection==null) {
					return;
				}

				switch (actionId) {
					case 0:
					{
						if(changeQuantityDialog==null)
						{
							changeQuantityDialog = new ChangeQuantityDialog(StockTransferActivity.this);

						}


						changeQuantityDialog.showEditStockQtyDialog(selectedGoodsNotes,StockTransferActivity.this);
						break;

					}
					case 1:
					{


						if(changeQuantityDialog==null)
						{
							changeQuantityDialog = new ChangeQuantityDialog(StockTransferActivity.this);
						}

						changeQuantityDialog.showEditStockPriceDialog(selectedGoodsNotes,StockTransferActivity.this);
						break;
					}
					case 2: {

						// Only the row view goes here; its divider stays until
						// resetGoodsNotes(null) rebuilds the whole table from the list.
						tableLayout.removeView(oldSelection);
						goodsNotesList.remove(selectedGoodsNotes);
						resetGoodsNotes(null);
						break;


					}
				}
			}
		});

	}

	/**
	 * Leaves the table holding only the header; row numbering restarts from 1 on the next add.
	 */
	public void clearAll() {
		rowNumber = 0;
		selectedGoodsNotes = null;
		goodsNotesList.clear();
		tableLayout.removeAllViews();
		clearData();
		tableLayout.addView(tableRow);

	}

	private void createGRNItem(MenuItem mitem)
	{
		// The selection is null when the spinner's adapter is empty, for example when the picked
		// item has no conversion rules.
		UnitConversionRule uom = (UnitConversionRule) uomSpinner.getSelectedItem();
		if(uom == null) {
			PosToast.getObject().showWarningToast("Please Select Unit !!");
			return;
		}
		// A blank field counts as zero; text that does not parse makes parseDouble or parseInt
		// throw NumberFormatException, which this method does not catch.
		double costprice =  Double.parseDouble(!unitTF.getText().toString().isEmpty() ? unitTF.getText().toString() : "0.0" );
		int qty =Integer.parseInt( !qtyTF.getText().toString().isEmpty() ? qtyTF.getText().toString() : "0") ;

		GoodsNotes goodsNotes = new GoodsNotes();
		goodsNotes.setBarcode(mitem.getPrimaryItemCode());
		goodsNotes.setBatchNo(0);
		goodsNotes.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
		goodsNotes.setGrQuantity(qty);
		goodsNotes.setItemCode(mitem.getPrimaryItemCode());
		goodsNotes.setItemName(mitem.getPrimaryItemName());
		goodsNotes.setOrderQuantity(qty);
		goodsNotes.setPerishable(false);
		// Line total is unit cost times quantity, e.g. 12.5 × 4 = 50.0; order, received and plain
		// quantity all get the same qty.
		goodsNotes.setPrice(costprice*qty);
		goodsNotes.setQuantity(qty);
		goodsNotes.setRejectedQuantity(0);
		goodsNotes.setSeq(0);
		goodsNotes.setSerialNo(0);
		goodsNotes.setUnitPrice(costprice);
		// The entry stores the source unit of the selected conversion rule.
		goodsNotes.setUom(uom.getFromUnit());

		goodsNotesList.add(goodsNotes);
		populateTable(goodsNotes);

	}

	// Replaces the matching entry at its position, then redraws the table
	public void resetGoodsNotes(GoodsNotes newGoodsNotes)
	{
		// Passing null skips the replacement and only redraws, which is how the delete action uses
		// it.
		if(newGoodsNotes!=null)
		{
			GoodsNotes goodsNotes=null;
			int index = 0;
			// index counts the entries before the first one equal to newGoodsNotes; if none
			// matches, goodsNotes ends as null and nothing is replaced.
			Iterator<GoodsNotes> iterator = goodsNotesList.iterator();

			while(iterator.hasNext()){

				goodsNotes= iterator.next();

				if(!goodsNotes.equals(newGoodsNotes))
				{
					index++;
				}
				else
				{
					break;
				}
				// Set back to null after each miss so that a full pass without a match leaves
				// null. Example: list [A, B, C] and a new entry equal to B gives index 1, B is
				// removed and the new entry goes in at 1.
				goodsNotes=null;

			}

			if(goodsNotes!=null)
			{
				// remove drops the first equal element, which is the one found at index, so the
				// insert puts the new entry in the same place.
				if(goodsNotesList.remove(goodsNotes))
				{
					goodsNotesList.add(index,newGoodsNotes);
				}
			}
		}



		// While entries remain the table is rebuilt; otherwise it is reset to the header alone.
		// The header is re-added after removeAllViews, and numbering restarts at 1.
		if(goodsNotesList.size() > 0)
		{
			rowNumber = 0;
			tableLayout.removeAllViews();
			clearData();
			tableLayout.addView(tableRow);

		}
		else
		{
			clearAll();
		}

		// Does nothing when the list is empty.
		for(GoodsNotes goodsNotes: goodsNotesList)
		{
			populateTable(goodsNotes);
		}

	}

	/**
	 * Resets the input fields and the unit choices and forgets the picked item; the table is not
	 * touched.
	 */
	private void clearData()
	{
		nameTF.setText("");
		uomAdapter.clear();
		uomAdapter.notifyDataSetChanged();
		qtyTF.setText("");
		unitTF.setText("");
		selectedMenuItem = null;

	}


	/**
	 * Appends one row numbered with the incremented rowNumber, followed by a 1-pixel divider, so
	 * after the header the table alternates row, divider.
	 */
	private void populateTable(final GoodsNotes goodsNotes) {

		rowNumber++;
		TableRow row= new TableRow(this);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(lp);

		TextView numberTV = new TextView(this);
		numberTV.setText(rowNumber+"");
		numberTV.setTextSize(14);
		numberTV.setPadding(0, 15, 0, 15);
		numberTV.setTextColor(Color.BLACK);
		row.addView(numberTV);

		TextView itemIDsTV = new TextView(this);
		itemIDsTV.setText(goodsNotes.getItemName());
		itemIDsTV.setTextSize(14);
		itemIDsTV.setPadding(0, 15, 0, 15);
		itemIDsTV.setTextColor(Color.BLACK);
		row.addView(itemIDsTV);

		TextView numbeUOMTV = new TextView(this);
		numbeUOMTV.setText(goodsNotes.getUom());
		numbeUOMTV.setTextSize(14);
		numbeUOMTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		numbeUOMTV.setPadding(0, 15, 0, 15);
		numbeUOMTV.setTextColor(Color.BLACK);
		row.addView(numbeUOMTV);

		TextView numbeQtyTV = new TextView(this);
		// Shows the order quantity, which createGRNItem sets equal to the entered qty.
		numbeQtyTV.setText(goodsNotes.getOrderQuantity()+"");
		numbeQtyTV.setTextSize(14);
		numbeQtyTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		numbeQtyTV.setPadding(0, 15, 0, 15);
		numbeQtyTV.setTextColor(Color.BLACK);
		row.addView(numbeQtyTV);

		TextView numbercostpriceTV = new TextView(this);
		numbercostpriceTV.setText(goodsNotes.getUnitPrice()+"  ");
		numbercostpriceTV.setTextSize(14);
		numbercostpriceTV.setGravity(Gravity.RIGHT);
		numbercostpriceTV.setPadding(0, 15, 0, 15);
		numbercostpriceTV.setTextColor(Color.BLACK);
		row.addView(numbercostpriceTV);

		TextView numbepriceTV = new TextView(this);
		numbepriceTV.setText(" " +goodsNotes.getPrice()+" ");
		numbepriceTV.setTextSize(14);
		numbepriceTV.setGravity(Gravity.RIGHT);
		numbepriceTV.setPadding(0, 15, 0, 15);
		numbepriceTV.setTextColor(Color.BLACK);
		row.addView(numbepriceTV);

		tableLayout.addView(row);

		View view = new View(this);
		TableRow.LayoutParams layoutParams= new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(Color.rgb(51, 51, 51));
		tableLayout.addView(view);

		// The listener captures this entry object, so a selection refers to the object rather than
		// its position; rows rebuilt by resetGoodsNotes capture the replacement entries.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cleatSelection();
				// Amber marks the current row until cleatSelection paints it white.
				view.setBackgroundColor(Color.rgb(255,196,0));
				oldSelection = view;
				itemPopupAction.show1(view);
				selectedGoodsNotes = goodsNotes;


			}
		});

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Whenever the window loses focus, ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close
		// dialogs such as the notification shade.
		if(!hasFocus){
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	/**
	 * Rounds to two decimals: 3.14159 × 100 = 314.159, rounded to 314, divided back to 3.14.
	 */
	private double round(double value) {
		return (double)Math.round(value*100d) / 100d;
	}

	/**
	 * Records the item, shows its name and rounded cost, and replaces the spinner's contents with
	 * its conversion rules, choosing the first one when any exist.
	 */
	private void setUOM(MenuItem menuItemMaster)
	{
		selectedMenuItem= menuItemMaster;
		nameTF.setText(menuItemMaster.getPrimaryItemName());
		unitTF.setText(""+round(menuItemMaster.getCostPrice()) );
		uomAdapter.clear();
		uomAdapter.addAll(menuItemMaster.getUnitConversionRules());
		uomAdapter.notifyDataSetChanged();

		if(menuItemMaster.getUnitConversionRules().size()> 0)
		{
			uomSpinner.setSelection(0);

		}
	}

	private void cleatSelection()
	{
		if (oldSelection!=null) oldSelection.setBackgroundColor(Color.WHITE);
	}


}
