/*
 * Shows menu category names in a grid, reusing recycled row views when given one. Item lookups
 * return null and ids return 0, so callers get only the row views. For each non-null category the
 * image file under pos_images in external storage is decoded, and the name is set on the row.
 */
package com.solvaren.trusztel.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuCategory;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Holds the row last returned by getView and is overwritten on each call.
	 */
	View grid;
	private List<MenuCategory> menuCategories;
	private LayoutInflater layoutInflater;

	public SubCategoryAdapter(Activity context,
			List<MenuCategory> menuCategories) {
		this.context = context;
		this.menuCategories = menuCategories;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menuCategories.size();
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

		TextView category_itemNameTview;
		if (convertView == null) {
			grid = new View(context);
			grid = layoutInflater.inflate(R.layout.activity_category, null);
		} else {
			grid = convertView;
		}
		MenuCategory menuCategory1 = menuCategories.get(position);

		// A null category returns the row unchanged, so a reused row keeps its previous name.
		if (menuCategory1 != null) {

			// the decoded image is not shown in this row
			BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/pos_images/"
					+ menuCategory1.getImage());

			category_itemNameTview = (TextView) grid
					.findViewById(R.id.category_itemname);
			category_itemNameTview.setText(menuCategory1.getName());

		}
		return grid;
	}
}
