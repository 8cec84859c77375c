/*
 * Autocomplete adapter over menu items that keeps those matching the typed text by name, code or
 * category. fullList is what is shown and mOriginalValues an unfiltered copy taken at
 * construction. ArrayFilter searches the copy off the UI thread, and publishResults installs the
 * result as fullList, which getCount and getItem read.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.solvaren.trusztel.domain.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AutoCompleteMenuItemAdapter extends ArrayAdapter<MenuItem>
		implements Filterable {

	private ArrayList<MenuItem> mOriginalValues;
	private AutoCompleteMenuItemAdapter.ArrayFilter mFilter;
	private ArrayList<MenuItem> fullList;

	public AutoCompleteMenuItemAdapter(Context context, int resouce, int textViewResourceId,
			List<MenuItem> objects) {
		super(context, resouce, textViewResourceId, objects);
		// Requires an ArrayList because the argument is cast; any other List type fails here.
		fullList = (ArrayList<MenuItem>) objects;
		mOriginalValues = new ArrayList<MenuItem>(fullList);
	}

	@Override
	public int getCount() {
		return fullList.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return fullList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies on ArrayAdapter building the row through the overridden getItem, so the filtered
		// items are the ones drawn.
		return super.getView(position, convertView, parent);
	}

	@Override
	public android.widget.Filter getFilter() {
		 if (mFilter == null) {
	            mFilter = new AutoCompleteMenuItemAdapter.ArrayFilter();
	        }
	        return mFilter;
	}

	private class ArrayFilter extends android.widget.Filter {

		private Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			System.out.println("prefix:::::"+prefix);
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				synchronized (lock) {
					mOriginalValues = new ArrayList<MenuItem>(fullList);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				System.out.println("prefix1:::::"+prefix);
				synchronized (lock) {
					ArrayList<MenuItem> list = new ArrayList<MenuItem>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				
				System.out.println("prefix2:::::"+prefix);
				String prefixString = prefix.toString().toLowerCase();
				final ArrayList<MenuItem> values = mOriginalValues;
				
				final int count = values.size();
				
				final ArrayList<MenuItem> newValues = new ArrayList<MenuItem>(count);
				// Quoted so dots or brackets in the typed text match literally in the name and
				// category patterns.
				String quotedPrefix = Pattern.quote(prefixString);
				MenuItem value = null;
				// Tests run in order and the first that passes adds the item, so each item appears
				// at most once. For "tea": name "Green Tea" matches as a substring, code "TEA"
				// matches only as the whole code, and category "Teas" matches as a substring.
				for (int i = 0; i < count; i++) {
					value = values.get(i);
					System.out.println("prefix3:::::"+prefix);
					 if (null != prefix && !prefixString.isEmpty()  && value != null && value.getPrimaryItemName().matches("(?i:.*"+quotedPrefix+".*)")) {
						// item name search
						newValues.add(value);
					 } 
					 else if (value.getPrimaryItemCode().equalsIgnoreCase(prefix.toString())) {
						 // item code search
						 newValues.add(value);
					 }else if (value.getCategory().matches("(?i:.*"+quotedPrefix+".*)")){
						 // item category search
						 newValues.add(value);
					 }
				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results.values != null) {
				fullList = (ArrayList<MenuItem>) results.values;
			} else {
				// A null result becomes an empty list so getCount and getItem keep working.
				fullList = new ArrayList<MenuItem>();
			}
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
