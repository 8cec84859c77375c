/*
 * Autocomplete adapter over customers that keeps those whose name or phone number contains the
 * typed text, ignoring case. fullList is the list being shown and mOriginalValues an unfiltered
 * copy taken at construction. ArrayFilter searches the copy, and publishResults makes its result
 * the new fullList. getCount, getItem and therefore ArrayAdapter's default row rendering all read
 * fullList.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.solvaren.trusztel.domain.Customer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AutoCompleteCustomerAdapter extends ArrayAdapter<Customer>
		implements Filterable {

	private ArrayList<Customer> mOriginalValues;
	private AutoCompleteCustomerAdapter.ArrayFilter mFilter;
	private ArrayList<Customer> fullList;

	public AutoCompleteCustomerAdapter(Context context, int resouce, int textViewResourceId,
			List<Customer> objects) {
		super(context, resouce, textViewResourceId, objects);
		// The list passed in must be an ArrayList because it is cast, not copied; that same object
		// is the initial shown list.
		fullList = (ArrayList<Customer>) objects;
		mOriginalValues = new ArrayList<Customer>(fullList);
	}

	@Override
	public int getCount() {
		return fullList.size();
	}

	@Override
	public Customer getItem(int position) {
		return fullList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter builds the row through getItem, so the overridden getItem makes rows come
		// from the filtered list.
		return super.getView(position, convertView, parent);
	}

	@Override
	public android.widget.Filter getFilter() {
		 if (mFilter == null) {
	            mFilter = new AutoCompleteCustomerAdapter.ArrayFilter();
	        }
	        return mFilter;
	}

	private class ArrayFilter extends android.widget.Filter {

		private Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				synchronized (lock) {
					mOriginalValues = new ArrayList<Customer>(fullList);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<Customer> list = new ArrayList<Customer>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();
				final ArrayList<Customer> values = mOriginalValues;

				final int count = values.size();
				prefix = prefixString;
				final ArrayList<Customer> newValues = new ArrayList<Customer>(count);
				// Quoting makes typed characters literal: "ram" becomes (?i:.*\Qram\E.*), which
				// matches "Ramesh" and "Sriram", and a typed "+" matches only a plus sign.
				String quotedPrefix = Pattern.quote(prefixString);
				Customer value = null;
				// case-insensitive substring match on name or phone number
				for (int i = 0; i < count; i++) {
					value = values.get(i);
					 if ((null != prefix && !prefixString.isEmpty() && value != null &&value
					 .getName().matches("(?i:.*"+quotedPrefix+".*)"))
					 || value.getPhoneNumber().matches("(?i:.*"+quotedPrefix+".*)")) {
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
				fullList = (ArrayList<Customer>) results.values;
			} else {
				// A null result becomes an empty list so getCount and getItem never read null.
				fullList = new ArrayList<Customer>();
			}
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
