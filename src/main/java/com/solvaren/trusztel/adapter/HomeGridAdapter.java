/*
 * Feeds the home grid with HomeMenu tiles. Each cell is inflated from activity_main_menu_list, or
 * reused from convertView, and gets its menu's name and drawable. The list is stored by reference,
 * so getCount and getView always read the caller's current contents. The last returned cell is
 * kept in the shared grid field.
 */
package com.solvaren.trusztel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.HomeMenu;

import java.util.LinkedList;

public class HomeGridAdapter extends BaseAdapter {

	private Activity context;
	View grid;
	private LayoutInflater layoutInflater;
	private LinkedList<HomeMenu> homeMenus;

	public HomeGridAdapter(Activity context, LinkedList<HomeMenu> homeMenus) {
		this.context = context;
		this.homeMenus = homeMenus;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return homeMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return homeMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView grid_menu_image;
		TextView grid_menu_title_text;
		if (convertView == null) {
			grid = new View(context);
			// Inflated with no parent, so the row layout's own layout params are not applied
			// against the grid.
			grid = layoutInflater.inflate(R.layout.activity_main_menu_list,
					null);
		} else {
			grid = convertView;
		}
		HomeMenu homeMenu = homeMenus.get(position);

		// A null entry returns the cell untouched, so a recycled view keeps the previous tile's
		// title and image.
		if (homeMenu != null) {
			grid_menu_image = (ImageView) grid.findViewById(R.id.menu_image);
			grid_menu_title_text = (TextView) grid
					.findViewById(R.id.menu_title_txt);
			grid_menu_title_text.setText(homeMenu.getName());

			
			grid_menu_image.setImageResource(homeMenu.getImage());

		}
		return grid;
	}
}
