/*
 * Loads the menu items of one category once, when the adapter is built, and shows each one's
 * primary name and unit price. Taps and long presses call back into the hosting OrdersActivity, so
 * the activity must be an OrdersActivity or the cast fails at the first tap.
 */
package com.solvaren.trusztel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.OrdersActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Product grid of one category. A tap adds the product to the order: the item is fetched again by
 * its code, as the search does, so every tap brings a fresh line of one unit. A long press offers to
 * change the product's image.
 */
public class ItemAdapter extends BaseAdapter {

    private final Activity activity;
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public ItemAdapter(Activity activity, String category) {
        this.activity = activity;
        // If the lookup throws, the error is printed and the grid stays empty, because menuItems
        // keeps its empty list.
        try {
            menuItems = LoadContext.getMenuItemDao().getMenuItemsByCategory(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(activity).inflate(R.layout.item_grid_cell, parent, false);
        }
        // final, so the listeners below capture this position's item. Both listeners are set again
        // on every bind, so a recycled cell never acts on the item it showed before.
        final MenuItem menuItem = menuItems.get(position);
        ((TextView) cell.findViewById(R.id.item_name)).setText(menuItem.getPrimaryItemName());
        ((TextView) cell.findViewById(R.id.item_price)).setText(String.format("%.2f", menuItem.getUnitPrice()));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The item is read again by its code, not taken from the grid's list. A code
                    // that no longer resolves adds nothing, and a lookup error is only printed.
                    MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(menuItem.getPrimaryItemCode());
                    if (item != null) {
                        ((OrdersActivity) activity).getSlectedItemInfo(item, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((OrdersActivity) activity).showImagePickerDialog(menuItem);
                // Returning true consumes the long press, so the tap listener does not also add
                // the item.
                return true;
            }
        });
        return cell;
    }
}
