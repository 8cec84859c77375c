/*
 * Adapter for dining table rows that reuses recycled views and otherwise inflates the table row
 * layout. Its count is always 0, so a list using it shows no rows, and the table and list it holds
 * are not read by any shown method.
 */
package com.solvaren.trusztel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiningTable;

import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends BaseAdapter {

	private Activity context;
	View grid;
	public List<DiningTable> tableslist = new ArrayList<DiningTable>();
	private LayoutInflater layoutInflater;
	private DiningTable table;

	public TableListAdapter(Activity context, DiningTable table) {
		this.context = context;
		this.table = table;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With a count of 0 the AdapterView asks for no positions, so getView is not reached
		// through normal list layout.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			grid = new View(context);
			grid = layoutInflater.inflate(R.layout.tablelistrow, null);
		} else {
			grid = convertView;
		}

		return grid;

	}

}
