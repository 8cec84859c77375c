/*
 * Shows customization modifiers in a grid, one cell per entry of the given list, labelled with its
 * description.
 */
package com.solvaren.trusztel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.CustomMenuModifier;

import java.util.List;

/**
 * Grid of customization modifiers; each cell shows the modifier's description.
 */
public class ModifierAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Kept by reference and read on every count and bind, so the list must stay non-null.
     */
    private final List<CustomMenuModifier> modifiers;

    public ModifierAdapter(Activity activity, List<CustomMenuModifier> modifiers) {
        this.activity = activity;
        this.modifiers = modifiers;
    }

    @Override
    public int getCount() {
        return modifiers.size();
    }

    @Override
    public Object getItem(int position) {
        return modifiers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its description text is reset. The layout is inflated
        // only when no cell is handed back.
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(activity).inflate(R.layout.modifier_row, parent, false);
        }
        ((TextView) cell.findViewById(R.id.customization_text)).setText(modifiers.get(position).getDescription());
        return cell;
    }
}
