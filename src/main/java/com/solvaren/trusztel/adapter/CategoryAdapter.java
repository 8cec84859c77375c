/*
 * Grid adapter that shows each MenuCategory as a name label in black on light grey. getView
 * inflates activity_category or reuses the supplied view, and keeps the returned view in the grid
 * field. getItem and getItemId return fixed values, so callers must look categories up by position
 * in their own list.
 */
package com.solvaren.trusztel.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuCategory;

import java.io.File;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private List<MenuCategory> menuCategories;
	private Activity context;

	private LayoutInflater layoutInflater;
	View grid;

	public CategoryAdapter(Activity context, List<MenuCategory> categories) {

		this.context = context;
		this.menuCategories = categories;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return menuCategories.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View grid, ViewGroup arg2) {

		if (grid == null) {
			this.grid = new View(context);
			// Inflated without a parent, so layout parameters from the layout's root element are
			// not applied.
			this.grid = layoutInflater.inflate(R.layout.activity_category, null);

		} else {
			this.grid = grid;
		}

		MenuCategory menuCategory = menuCategories.get(position);
		// For a null category the view is returned untouched, so a recycled view keeps the label
		// of the row it last showed.
		if (menuCategory != null) {
			String imagePath = Environment.getExternalStorageDirectory()
					+ "/pos_images/" + menuCategory.getImage();
			
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				BitmapFactory.decodeFile(imagePath);
			}

			TextView textView = (TextView) this.grid
					.findViewById(R.id.category_itemname);
			textView.setTextColor(Color.parseColor("#000000"));
			textView.setBackgroundColor(Color.parseColor("#cbd0d8"));
			
			textView.setText(menuCategory.getName());
		}

		return this.grid;

	}
}
