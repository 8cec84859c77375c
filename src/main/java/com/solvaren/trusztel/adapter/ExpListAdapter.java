/*
 * Shows an expandable list whose group order comes from groups_list, not from the TreeMap's sorted
 * key order. Each group's children are looked up in items_map by the group's key on every count,
 * child and view request.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;

import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Groups are the keys listed in groups_list, in that order; each group's children are the lines
 * the map holds for its key.
 */
public class ExpListAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    private TreeMap<String, LinkedList<String>> items_map;
    private LinkedList<String> groups_list;

    /**
     * Both collections are kept by reference, not copied. Every key in groups_list needs a list in
     * items_map, or the child lookups fail.
     */
    public ExpListAdapter(Context context, TreeMap<String, LinkedList<String>> items_map, LinkedList<String> groups_list) {
        this.ctx = context;
        this.items_map = items_map;
        this.groups_list = groups_list;
    }

    @Override
    public int getGroupCount() {
        return groups_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group key is looked up again on each call. The child count is the size of that key's
        // list.
        return items_map.get(groups_list.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items_map.get(groups_list.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A group row is inflated only when there is no cell to recycle; otherwise just its title
        // is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.exp_group_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.exp_group_title)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.exp_child_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.exp_child_text)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    /**
     * Children are display-only: no child can be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
