/*
 * Autocomplete adapter that narrows a MenuItem list to entries whose item code equals the typed
 * text, ignoring case, and shows each entry's primary name. menuItems is the list on screen and
 * dataListAllItems is the unfiltered snapshot. ListFilter builds a new list from the snapshot, and
 * publishResults swaps it into menuItems. The filter also records in DeviceUtil whether any item
 * matched.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteCustomeMenuAdapter extends ArrayAdapter<MenuItem>
		implements Filterable {
	private List<MenuItem> menuItems;
	private Context mContext;
	private int itemLayout;
	private List<MenuItem> dataListAllItems;
	private ListFilter listFilter;
	/**
	 * menuItems keeps the caller's list object while dataListAllItems is a copy, so filtering
	 * always starts from the items present at construction.
	 */
	public AutoCompleteCustomeMenuAdapter(Context context, int resource,
			List<MenuItem> items) {
		super(context, resource, items);
		this.menuItems = items;
		this.dataListAllItems = new ArrayList<MenuItem>(menuItems);
		this.mContext = context;
		itemLayout = resource;
	}

	/**
	 * Counts menuItems rather than ArrayAdapter's own list, so the filter's published list decides
	 * how many rows appear.
	 */
	public int getCount() {
		return menuItems.size();
	}

	public MenuItem getItem(int position) {
		return this.menuItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater
					.from(parent.getContext());
			view = layoutInflater.inflate(this.itemLayout, parent, false);
		}
		System.out.println("Position::::" + position);
		// itemLayout must contain a TextView with id autofill_item_code; a recycled row is reused
		// and only its text is replaced.
		TextView tv = (TextView) view.findViewById(R.id.autofill_item_code);
		
		tv.setText(getItem(position).getPrimaryItemName());
		return view;
	}

	@Override
	public Filter getFilter() {

		if (listFilter == null)
			listFilter = new ListFilter();

		return listFilter;
	}

	public class ListFilter extends Filter {
		private Object lock = new Object();

		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// Cleared on every run and set only when a code matches, so after filtering it tells
			// whether the last text found any item.
			DeviceUtil.getInstance().setItemFound(false);
			if (dataListAllItems == null) {

				synchronized (lock) {
					dataListAllItems = new ArrayList<MenuItem>(menuItems);
				}

			}
			
			if (prefix == null || prefix.length() == 0) {

				synchronized (lock) {

					ArrayList<MenuItem> list = new ArrayList<MenuItem>(dataListAllItems);

					results.values = list;

					results.count = list.size();

				}

			} else {

				String prefixString = prefix.toString().toLowerCase();
				prefix =  prefixString;

				List<MenuItem> Items = dataListAllItems;
				final List<MenuItem> fItemList = new ArrayList<MenuItem>(Items.size());

				// exact (case-insensitive) match on item code
				for (MenuItem item : Items) {
					System.out.println(item.getPrimaryItemCode()+"     "+ prefixString+"     Equals:::::"+item.getPrimaryItemCode().equals(prefix));
					if (prefix != null && !prefixString.isEmpty()) {

						// This is an exact match, not a prefix match: with code "A12", typing
						// "a12" keeps the item but "a1" does not.
						if (item.getPrimaryItemCode().toLowerCase().equals(prefix)) {

							fItemList.add(item);
							DeviceUtil.getInstance().setItemFound(true);

						}

					}
				}

				results.values = fItemList;

				results.count = fItemList.size();

			}
			return results;

		}

		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Android calls this on the UI thread with performFiltering's result; the new list
			// replaces menuItems, which getCount, getItem and getView read.
			if (results.values != null) {

				menuItems = (ArrayList<MenuItem>) results.values;

			} else {

				menuItems = null;

			}

			if (results.count > 0) {

				notifyDataSetChanged();

			} else {

				notifyDataSetInvalidated();

			}
		}

	}
}
