package com.solvaren.trusztel.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;

import java.util.HashMap;
import java.util.List;

/**
 * Feeds an ExpandableListView from a list of group keys and a map from each key to its child
 * strings. Both kinds of string are comma-separated records that are split at display time. A
 * group fills three bold text views, and a child fills a quantity and a name. Positions serve as
 * ids, which is why hasStableIds returns false.
 */
public class MappingsExpListAdapter extends BaseExpandableListAdapter {

	private List<String> groups_list;
	private HashMap<String, List<String>> mappings_list;
	private Context ctx;

	public MappingsExpListAdapter(Context context, HashMap<String, List<String>> mappings_list, List<String> groups_list) {
		this.ctx = context;
		this.mappings_list = mappings_list;
		this.groups_list = groups_list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every group key must be present in the map; for a missing key, get returns null and this
		// call throws, as does getChildrenCount.
		return mappings_list.get(groups_list.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// A child string needs at least two comma-separated parts: for "Tea,3", index 0 "Tea" goes
		// to the name view and index 1 "3" goes to the quantity view; any further parts are
		// ignored.
		String[] childData = ((String) getChild(groupPosition, childPosition)).split(",");

		// A row is inflated only when the list has no view to recycle; a recycled view is refilled
		// below, so every field must be set on each call.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.maps_child_layout, parent, false);
		}

		TextView maps_qty = (TextView) convertView.findViewById(R.id.qty);
		TextView maps_name = (TextView) convertView.findViewById(R.id.name);

		maps_qty.setText(childData[1]);
		maps_name.setText(childData[0]);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mappings_list.get(groups_list.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups_list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// A group string needs at least three parts: "A,B,C" puts A into the parent view, B into
		// the mode view and C into the total view, and fewer parts throw on indexing.
		String[] groupData = ((String) getGroup(groupPosition)).split(",");

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.group_parent_layout, parent, false);
		}

		TextView posMaps_txt = (TextView) convertView.findViewById(R.id.parent_txt);
		TextView mode_txt = (TextView) convertView.findViewById(R.id.mode);
		TextView total_txt = (TextView) convertView.findViewById(R.id.total);

		posMaps_txt.setTypeface(null, Typeface.BOLD);
		posMaps_txt.setText(groupData[0]);
		mode_txt.setTypeface(null, Typeface.BOLD);
		mode_txt.setText(groupData[1]);
		total_txt.setTypeface(null, Typeface.BOLD);
		total_txt.setText(groupData[2]);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
