/*
 * Builds a goods-receipt (purchase) list. Choosing a menu item from the autocomplete suggestions
 * fills in its cost and units. The user enters a quantity, and Add turns the item into a
 * GoodsNotes entry that goes both into goodsNotesList and into a new table row. Tapping a row
 * highlights it and opens a popup to edit its quantity or unit cost, or to delete it.
 * resetGoodsNotes swaps an edited entry into the list and rebuilds the whole table from it. Save
 * passes goodsNotesList to GoodsReceiptUploadDialog, so the list, not the table, is what gets
 * uploaded.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.solvaren.trusztel.dialog.GoodsReceiptUploadDialog;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.GoodsNotes;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.UnitConversionRule;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.LinkedList;

public class GoodsReceiptActivity extends Activity {

    private AutoCompleteTextView nameTF;
    private Spinner uomSpinner;
    private TextView qtyTF;
    private TextView unitTF;
    private GoodsReceiptUploadDialog goodsReceiptUploadDialog;
    private ChangeQuantityDialog changeQuantityDialog;
    private ArrayAdapter<MenuItem> menuItemArrayAdapter;
    TableLayout tableLayout;
    TableRow tableRow;
    /**
     * The row view tapped most recently. It is highlighted and is the view that Delete removes.
     */
    View oldSelection;
    ArrayAdapter<UnitConversionRule> uomAdapter;
    /**
     * Entries in insertion order. The table is always rebuilt in this order, and each entry's
     * position sets its row number.
     */
    LinkedList<GoodsNotes> goodsNotesList = new LinkedList<GoodsNotes>();

    /**
     * Set only by setUOM and cleared by clearData. Add does nothing while it is null, so the user
     * must choose a suggestion, not just type a name.
     */
    MenuItem selectedMenuItem;

    /**
     * The serial number shown in the next row. It is reset to 0 before every full rebuild, so rows
     * are renumbered from 1.
     */
    int rowCount = 0;

    /**
     * The entry behind the highlighted row, used by the popup actions.
     */
    GoodsNotes selectedGoodsNotes;
    private ItemPopupAction itemPopupAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_goods_receipt);
        ((TextView)findViewById(R.id.goods_stock_title)).setText("Goods Receipts / Purchase");

        nameTF = (AutoCompleteTextView) findViewById(R.id.goods_search_name);
        uomSpinner = (Spinner) findViewById(R.id.goods_uom);
        unitTF = (TextView) findViewById(R.id.goods_cost_price);
        menuItemArrayAdapter = DeviceUtil.getInstance().getMenuItemArrayAdapter(this);
        Button save = (Button) findViewById(R.id.submit_g_s_button);
        qtyTF = (TextView) findViewById(R.id.goods_received_qty);
        Button add = (Button) findViewById(R.id.goods_items_add);
        Button clearItem = (Button) findViewById(R.id.goods_item_clear);
        Button clearAll = (Button) findViewById(R.id.clear_g_s_button);
        Button close = (Button) findViewById(R.id.close_g_s_button);
        tableLayout = (TableLayout) findViewById(R.id.goods_listview);

        tableRow = (TableRow) findViewById(R.id.goods_table_header);
        nameTF.setAdapter(menuItemArrayAdapter);
        // Suggestions appear after a single typed character.
        nameTF.setThreshold(1);

        // popup orientation 0
        itemPopupAction = new ItemPopupAction(this, 0);
        // These action ids, 0 to 2, are the cases handled by the popup click listener below.
        ActionItem quantity = new ActionItem(0, "Edit quantity");
        ActionItem price = new ActionItem(1, "Edit Unit Cost");
        ActionItem delete = new ActionItem(2, "Delete Item");
        itemPopupAction.addActionItem(quantity);
        itemPopupAction.addActionItem(price);
        itemPopupAction.addActionItem(delete);
        nameTF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                MenuItem menuItem = menuItemArrayAdapter.getItem(pos);
                if (menuItem != null) {
                    setUOM(menuItem);
                }
            }
        });

        uomAdapter = new ArrayAdapter<UnitConversionRule>(this,
                android.R.layout.simple_spinner_item);
        uomAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        uomSpinner.setAdapter(uomAdapter);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs at least one entry. The upload dialog is created on first use and
                // reused afterwards.
                if (goodsNotesList.size() > 0) {
                    if (goodsReceiptUploadDialog == null) {
                        goodsReceiptUploadDialog = new GoodsReceiptUploadDialog(GoodsReceiptActivity.this);
                    }
                    goodsReceiptUploadDialog.showDialog(GoodsReceiptActivity.this, goodsNotesList);
                } else {
                    PosToast.getObject().showWarningToast("Please Select Items !!");
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedMenuItem!=null){
                    createGRNItem(selectedMenuItem);
                    clearData();
                }
            }
        });
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
            }
        });
        clearAll.setOnClickListener(new View.OnClickListener() {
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
                if (selectedGoodsNotes != null && oldSelection != null) {
                    // Actions run only when a row has been tapped, because both the row view and
                    // its entry are needed.
                    switch (actionId) {
                        case 0:
                            if (changeQuantityDialog == null) {
                                changeQuantityDialog = new ChangeQuantityDialog(GoodsReceiptActivity.this);
                            }
                            changeQuantityDialog.showEditGoodsQtyDialog(selectedGoodsNotes, GoodsReceiptActivity.this);
                            break;
                        case 1:
                            if (changeQuantityDialog == null) {
                                changeQuantityDialog = new ChangeQuantityDialog(GoodsReceiptActivity.this);
                            }
                            changeQuantityDialog.showEditGoodsPriceDialog(selectedGoodsNotes, GoodsReceiptActivity.this);
                            break;
                        case 2:
                            // removeView drops only the row. The full rebuild that follows also
                            // removes its leftover separator line and renumbers the remaining
                            // rows.
                            tableLayout.removeView(oldSelection);
                            goodsNotesList.remove(selectedGoodsNotes);
                            resetGoodsNotes(null);
                            break;
                        default:
                            break;

                    }
                }

            }
        });

    }
    /**
     * Resets the entries, the row numbering and the input fields. The header row lives inside
     * tableLayout, so it has to be added back after removeAllViews.
     */
    public void clearAll(){


        rowCount = 0;
        selectedGoodsNotes = null;

        goodsNotesList.clear();
        tableLayout.removeAllViews();
        clearData();
        tableLayout.addView(tableRow);
    }
    /**
     * Builds one entry from the chosen item, the selected unit and the typed fields. An empty cost
     * or quantity counts as 0, while text that does not parse throws from Double.parseDouble or
     * Integer.parseInt. The order, received and plain quantities all take the same value.
     */
    private void createGRNItem(MenuItem menuItem) {

        UnitConversionRule uom = (UnitConversionRule) uomSpinner.getSelectedItem();
        // The spinner is empty when the item has no unit conversion rules, so nothing is added in
        // that case.
        if (uom == null) {
            PosToast.getObject().showWarningToast("Please Select Unit !!");
            return;
        }
        double itemCost = Double.parseDouble(((unitTF.getText().toString().isEmpty()) ? "0.0"
                : unitTF.getText().toString()));
        int qty = Integer.parseInt(((qtyTF.getText().toString().isEmpty()) ? "0"
                : qtyTF.getText().toString()));


        GoodsNotes goodsNotes = new GoodsNotes();
        goodsNotes.setBarcode(menuItem.getPrimaryItemCode());
        goodsNotes.setBatchNo(0);
        goodsNotes.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
        goodsNotes.setGrQuantity(qty);
        goodsNotes.setItemCode(menuItem.getPrimaryItemCode());
        goodsNotes.setItemName(menuItem.getPrimaryItemName());
        goodsNotes.setOrderQuantity(qty);
        goodsNotes.setPerishable(false);
        // The line total is quantity times unit cost; a quantity of 4 at 2.5 gives 10.0.
        goodsNotes.setPrice(qty * itemCost);
        goodsNotes.setQuantity(qty);
        goodsNotes.setRejectedQuantity(0);
        goodsNotes.setSeq(0);
        goodsNotes.setSerialNo(0);
        goodsNotes.setUnitPrice(itemCost);
        goodsNotes.setUom(uom.getFromUnit());

                goodsNotesList.add(goodsNotes);
                populateTable(goodsNotes);




    }

    /**
     * Finds the first entry equal to the given one, removes it and puts the given object back at
     * the same index, so the order is kept. With [A, B, C] and B' equal to B, the list becomes [A,
     * B', C]. A null argument or no match leaves the list unchanged. Either way the table is
     * rebuilt from the list.
     */
    public void resetGoodsNotes(GoodsNotes goodsNotes) {
        if (goodsNotes != null) {
            GoodsNotes removeGN = null;
            int index=0;
            for (GoodsNotes _goodsNotes : goodsNotesList) {

                if (_goodsNotes.equals(goodsNotes)) {
                    removeGN = _goodsNotes;
                    break;
                }
                index++;
            }

            if (removeGN != null) {
                if (goodsNotesList.remove(removeGN)) {
                    goodsNotesList.add(index, goodsNotes);
                }
            }
        }

                // rebuild the table from the list, also when it became empty
                rowCount = 0;


                    tableLayout.removeAllViews();
                    clearData();
                    tableLayout.addView(tableRow);


                for (GoodsNotes _goodsNotes : goodsNotesList) {
                    populateTable(_goodsNotes);
                }

    }

    /**
     * Also drops the chosen item, so Add stays inactive until a new suggestion is picked.
     */
    private void clearData() {
        nameTF.setText("");
        uomAdapter.clear();
        uomAdapter.notifyDataSetChanged();
        qtyTF.setText("");
        unitTF.setText("");
        selectedMenuItem = null;
    }

   /**
    * Appends a numbered row for the entry, followed by a 1-pixel dark separator, so each entry
    * takes two child views in tableLayout.
    */
   private void populateTable(final GoodsNotes goodsNotes) {



        rowCount++;
        TableRow row = new TableRow(this);
        row.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TextView id = new TextView(this);
        id.setText("" + rowCount);
        id.setTextSize(14);
        id.setPadding(0, 15, 0, 15);
        id.setTextColor(Color.BLACK);
        row.addView(id);

        TextView name = new TextView(this);
        name.setText(goodsNotes.getItemName());
        name.setTextSize(14);
        name.setPadding(0, 15, 0, 15);
        name.setTextColor(Color.BLACK);
        row.addView(name);

        TextView uom = new TextView(this);
        uom.setText(goodsNotes.getUom());
        uom.setTextSize(14);
        uom.setGravity(Gravity.CENTER);
        uom.setPadding(0, 15, 0, 15);
        uom.setTextColor(Color.BLACK);
        row.addView(uom);

        TextView quantity = new TextView(this);
        quantity.setText("" + goodsNotes.getOrderQuantity());
        quantity.setTextSize(14);
        quantity.setGravity(Gravity.CENTER);
        quantity.setPadding(0, 15, 0, 15);
        quantity.setTextColor(Color.BLACK);
        row.addView(quantity);

        TextView unitprice = new TextView(this);
        unitprice.setText(goodsNotes.getUnitPrice() + "  ");
        unitprice.setTextSize(14);
        unitprice.setGravity(Gravity.RIGHT);
        unitprice.setPadding(0, 15, 0, 15);
        unitprice.setTextColor(Color.BLACK);
        row.addView(unitprice);

        TextView price = new TextView(this);
        price.setText(" " + goodsNotes.getPrice() + " ");
        price.setTextSize(14);
        price.setGravity(Gravity.RIGHT);
        price.setPadding(0, 15, 0, 15);
        price.setTextColor(Color.BLACK);
        row.addView(price);

        tableLayout.addView(row);

        final View vi = new View(this);
        vi.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        vi.setBackgroundColor(Color.rgb(51, 51, 51));
        tableLayout.addView(vi);
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Un-highlights the previously tapped row before highlighting this one in amber
                // and opening the popup.
                cleatSelection();

                v.setBackgroundColor(Color.rgb(255, 196, 0));
                oldSelection = v;
                itemPopupAction.show1(v);
                selectedGoodsNotes = goodsNotes;
            }

        });


    }

    /**
     * Rounds to two decimals by scaling by 100: 3.14159 becomes 314.159, rounds to 314, and gives
     * 3.14.
     */
    private double round(double value) {
        return ((double) Math.round(value * 100)) / 100;
    }

    /**
     * Fills the form from the chosen item: its rounded cost price goes into the unit cost field
     * and its unit conversion rules fill the spinner. The first unit is selected when there is
     * one.
     */
    private void setUOM(MenuItem menuItem) {
        selectedMenuItem = menuItem;
        nameTF.setText(menuItem.getPrimaryItemName());
        unitTF.setText("" + round(menuItem.getCostPrice()));
        uomAdapter.clear();
        uomAdapter.addAll(menuItem.getUnitConversionRules());
        uomAdapter.notifyDataSetChanged();
        if (menuItem.getUnitConversionRules().size() > 0) {
            uomSpinner.setSelection(0);
        }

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
     * Resets the previous highlighted row to white, but keeps oldSelection pointing at it.
     */
    private void cleatSelection() {
        if (oldSelection != null) {
            oldSelection.setBackgroundColor(Color.WHITE);
        }

    }
}
