/*
 * Holds a list of menu options in a map keyed by grid position, from 0 to n − 1. The grid reads
 * that map for its count, its items and each cell's label, and callers use the same map to turn a
 * tapped position back into its option.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of menu options (sides, drinks, extras, replacements). Each cell shows the option's item
 * name, which the customization dialog uses as the key of the selection; getOptionMap gives the
 * option at a grid position.
 */
public class CustomizationAdapter extends BaseAdapter {

    private final Context context;
    private final Map<Integer, MenuOption> optionMap = new HashMap<Integer, MenuOption>();

    public CustomizationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces all options and redraws the grid. A null list throws at size().
     */
    public void setAdapterData(List<MenuOption> menuOptions) {
        optionMap.clear();
        for (int i = 0; i < menuOptions.size(); i++) {
            optionMap.put(i, menuOptions.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, not a copy, so changes made by a caller show up in the grid.
     */
    public Map<Integer, MenuOption> getOptionMap() {
        return optionMap;
    }

    @Override
    public int getCount() {
        return optionMap.size();
    }

    @Override
    public Object getItem(int position) {
        return optionMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its text is reset.
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.menu_option_row, parent, false);
        }
        ((TextView) cell.findViewById(R.id.menu_item_text)).setText(optionMap.get(position).getItemName());
        return cell;
    }
}
