/*
 * Waits for a sticky Sale, copies its lines and shows two lists: the lines, and one row per part
 * with its item count, total and a settle button. Each part is rebuilt from the lines whenever it
 * is shown or settled, and settling posts that part as a sticky Sale before starting
 * PaymentActivity. A successful result marks the part settled. Once no unsettled part holds items,
 * the parked order is deleted by its park code and the screen closes. Line assignment in by-items
 * mode is locked as soon as any part is settled, so paid parts cannot change.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.service.LoadContext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Splits a parked bill (posted as a sticky Sale) into "size" parts, in equal shares of every line or
 * by assigning each line to a part ("mode"), and settles each part through PaymentActivity. The
 * parked order is removed once every part holding items is settled.
 */
public class SplitBillActivity extends BaseActivity {

    /**
     * Each part's request code is this base plus its index (part 2 uses 102), which is how
     * onActivityResult finds the part.
     */
    private static final int REQUEST_PART = 100;

    /**
     * mode and size come from the intent extras; size is at least 1, so share() never divides by
     * zero.
     */
    private String mode;
    private int size;
    private boolean byItems;
    private Sale sale;
    private List<SaleItems> items = new ArrayList<SaleItems>();
    /**
     * Part index per line, parallel to items. In by-items mode every entry starts at 0 (part 1,
     * Java's default); in equal mode it is filled with -1 and never read.
     */
    private int[] partOfItem;
    /**
     * One flag per part, set only by a successful payment result.
     */
    private boolean[] settled;
    private LinearLayout itemsLayout;
    private LinearLayout partsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_bill);
        mode = getIntent().getStringExtra("mode");
        size = Math.max(1, getIntent().getIntExtra("size", 1));
        // By-items mode is chosen when mode equals the second entry of split_modes, ignoring case;
        // any other value, including a missing extra, gives equal shares.
        byItems = getResources().getStringArray(R.array.split_modes)[1].equalsIgnoreCase(mode);
        settled = new boolean[size];
        itemsLayout = (LinearLayout) findViewById(R.id.split_items);
        partsLayout = (LinearLayout) findViewById(R.id.split_parts);
        ((TextView) findViewById(R.id.split_title)).setText(getString(R.string.tickets_split_title) + " : " + mode + " / " + size);
        findViewById(R.id.split_hint).setVisibility(byItems ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the first Sale is taken. Unregistering here matters because settlePart posts its own
     * sticky Sale of the same type, and this screen must not replace its source bill with a part.
     */
    public void onEventMainThread(Sale event) {
        if (sale != null) {
            return;
        }
        EventBus.getDefault().unregister(this);
        sale = event;
        // A sale with no item list leaves items empty. Every part then shows 0 items and its
        // settle button stays disabled.
        if (sale.getSaleItems() != null) {
            items.addAll(sale.getSaleItems());
        }
        partOfItem = new int[items.size()];
        if (!byItems) {
            for (int i = 0; i < partOfItem.length; i++) {
                partOfItem[i] = -1;
            }
        }
        showItems();
        showParts();
    }

    /**
     * True once any part has been paid; item taps use it to freeze the assignment.
     */
    private boolean anySettled() {
        for (boolean s : settled) {
            if (s) {
                return true;
            }
        }
        return false;
    }

    private void showItems() {
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SaleItems item = items.get(i);
            TextView row = new TextView(this);
            row.setPadding(16, 12, 16, 12);
            // Amounts are formatted to two decimals with the default locale.
            String text = item.getItemName() + "  x " + item.getQty() + "  " + String.format("%.2f", item.getAmount());
            if (byItems) {
                text = text + "  -> Part " + (partOfItem[i] + 1);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (anySettled()) {
                            return;
                        }
                        // Each tap moves the line to the next part and wraps around. With size 3
                        // it goes from part index 0 to 1 to 2 and back to 0. Both lists are then
                        // redrawn so the totals follow.
                        partOfItem[index] = (partOfItem[index] + 1) % size;
                        showItems();
                        showParts();
                    }
                });
            }
            row.setText(text);
            itemsLayout.addView(row);
        }
    }

    private void showParts() {
        partsLayout.removeAllViews();
        for (int p = 0; p < size; p++) {
            final int part = p;
            // The part is rebuilt here on every redraw, so its count and total always match the
            // current assignment.
            Sale partSale = buildPart(p);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(16, 8, 16, 8);
            row.setBackgroundResource(settled[p] ? R.color.tickets_part_settled : R.color.tickets_part_open);
            TextView label = new TextView(this);
            label.setText("Part " + (p + 1) + " : " + partSale.getSaleItems().size() + " item(s)  " + String.format("%.2f", total(partSale)));
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button settle = new Button(this);
            settle.setText(settled[p] ? R.string.tickets_settled : R.string.tickets_settle);
            // A part can be settled only while unpaid and non-empty. In by-items mode a part with
            // no lines assigned stays disabled.
            settle.setEnabled(!settled[p] && partSale.getSaleItems().size() > 0);
            settle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settlePart(part);
                }
            });
            row.addView(settle);
            partsLayout.addView(row);
        }
    }

    /**
     * Adds each line's amount and every sub-item amount of that line. This is the figure shown on
     * the part row.
     */
    private double total(Sale partSale) {
        double total = 0;
        for (SaleItems item : partSale.getSaleItems()) {
            total += item.getAmount();
            if (item.getSubItems() != null) {
                for (SaleSubItems sub : item.getSubItems()) {
                    total += sub.getAmount();
                }
            }
        }
        return total;
    }

    /** One part as a new, unparked order: equal shares of every line, or the lines assigned to it. */
    private Sale buildPart(int part) {
        // The source lines are copied into new objects, so building or paying a part never changes
        // the loaded items.
        List<SaleItems> partItems = new ArrayList<SaleItems>();
        for (int i = 0; i < items.size(); i++) {
            if (byItems && partOfItem[i] != part) {
                continue;
            }
            SaleItems item = items.get(i);
            SaleItems copy = new SaleItems();
            copy.setItemCode(item.getItemCode());
            copy.setItemName(item.getItemName());
            copy.setCategory(item.getCategory());
            copy.setUom(item.getUom());
            copy.setUnitPrice(item.getUnitPrice());
            copy.setPricingType(item.getPricingType());
            copy.setNotes(item.getNotes());
            copy.setCustomizations(item.getCustomizations());
            copy.setTaxInclusive(item.getTaxInclusive());
            copy.setHsnCode(item.getHsnCode());
            // The quantity share is not rounded. A quantity of 1 split in 3 gives each part about
            // 0.333.
            copy.setQty(share(item.getQty(), part, false));
            copy.setAmount(share(item.getAmount(), part, true));
            copy.setDiscount(share(item.getDiscount(), part, true));
            if (item.getSubItems() != null) {
                List<SaleSubItems> subs = new ArrayList<SaleSubItems>();
                for (SaleSubItems sub : item.getSubItems()) {
                    SaleSubItems subCopy = new SaleSubItems();
                    subCopy.setItemCode(sub.getItemCode());
                    subCopy.setItemName(sub.getItemName());
                    subCopy.setCategory(sub.getCategory());
                    subCopy.setType(sub.getType());
                    subCopy.setUnitPrice(sub.getUnitPrice());
                    subCopy.setQty(share(sub.getQty(), part, false));
                    subCopy.setAmount(share(sub.getAmount(), part, true));
                    subCopy.setDiscount(share(sub.getDiscount(), part, true));
                    subs.add(subCopy);
                }
                copy.setSubItems(subs);
            }
            partItems.add(copy);
        }
        Sale partSale = new Sale();
        partSale.setProfitCenter(sale.getProfitCenter());
        partSale.setCustomerCode(sale.getCustomerCode());
        partSale.setCustomer(sale.getCustomer());
        partSale.setMobileNo(sale.getMobileNo());
        partSale.setAddress(sale.getAddress());
        partSale.setCity(sale.getCity());
        partSale.setDiningTables(sale.getDiningTables());
        partSale.setParkOrder(false);
        partSale.setParkCode("");
        partSale.setSaleItems(partItems);
        return partSale;
    }

    /**
     * In equal mode a value's share for one part; money is rounded to cents and the last part takes
     * what rounding left over. In by-items mode the whole value.
     */
    private double share(double value, int part, boolean money) {
        if (byItems) {
            return value;
        }
        double each = value / size;
        if (!money) {
            return each;
        }
        each = Math.round(each * 100) / 100.0;
        if (part == size - 1) {
            return Math.round((value - each * (size - 1)) * 100) / 100.0;
        }
        return each;
    }

    private void settlePart(int part) {
        // The part is posted as a sticky event for the payment screen. The request code carries
        // the part index back.
        EventBus.getDefault().postSticky(buildPart(part));
        startActivityForResult(new Intent(this, PaymentActivity.class), REQUEST_PART + part);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results whose code decodes to no valid part, that are not RESULT_OK, carry no data, or
        // whose MESSAGE is not "SUCCESS" are ignored, and the part stays open.
        int part = requestCode - REQUEST_PART;
        if (part < 0 || part >= size || resultCode != Activity.RESULT_OK || data == null
                || !"SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
            return;
        }
        settled[part] = true;
        showItems();
        showParts();
        // The bill counts as done only when every part holding items is settled. Empty parts are
        // skipped, since they can never be settled.
        for (int p = 0; p < size; p++) {
            if (!settled[p] && buildPart(p).getSaleItems().size() > 0) {
                return;
            }
        }
        try {
            // The parked order is deleted only when the source sale has a non-empty park code. A
            // failed delete is printed, and the screen still reports success and closes.
            if (sale.getParkCode() != null && !sale.getParkCode().isEmpty()) {
                LoadContext.getSaleDao().deleteSaleByParkCode(sale.getParkCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.tickets_split_done, Toast.LENGTH_LONG).show();
        finish();
    }
}
