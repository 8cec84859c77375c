/*
 * RecyclerView adapter listing menu items by name and unit price, where tapping a name marks that
 * row as selected. The selection is one index, row_index, shared by all holders. A tap stores the
 * position and rebinds every row, so the old and new selection both repaint. Binding also looks up
 * each item by code through the menu item DAO and logs the stored name.
 */
package com.solvaren.trusztel.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.service.LoadContext;

import java.util.List;

public class CustomMenuAdapter extends RecyclerView.Adapter<CustomMenuAdapter.MyViewHolder> {

	private List<MenuItem> menuItemList;
	/**
	 * Until a name is tapped, only a row at exactly this index would be highlighted.
	 */
	private int row_index=523698;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView item_name, item_price;

		public MyViewHolder(View view) {
			super(view);
			item_name = (TextView) view.findViewById(R.id.name);
			item_price = (TextView) view.findViewById(R.id.price);
		}
	}

	public CustomMenuAdapter(List<MenuItem> moviesList) {
		this.menuItemList = moviesList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.edit_item_row, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		MenuItem menuItem = menuItemList.get(position);
		if(menuItem.getPrimaryItemCode() != null){
			MenuItem data;
			// Any exception from the lookup or from the log line is caught and printed, so the row
			// is still bound.
			try {
				data = LoadContext.getMenuItemDao().getMenuItemByCode(menuItem.getPrimaryItemCode());
				System.err.println("POS     "+data.getPrimaryItemName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		holder.item_name.setText(menuItem.getPrimaryItemName() == null ? ""
				: menuItem.getPrimaryItemName());
		holder.item_price.setText(""+menuItem.getUnitPrice());
		holder.item_name.setOnClickListener(new View.OnClickListener() {
			
			

			public void onClick(View v) {
				// For example, tapping row 2 stores 2, and the full rebind paints row 2 red while
				// the previously selected row returns to white.
				row_index=position;
				notifyDataSetChanged();
				
			}
		});
		// highlight the selected row
		if(row_index==position){
			holder.item_price.setBackgroundColor(Color.parseColor("#E74C3C"));
			holder.item_price.setTextColor(Color.parseColor("#FFFFFF"));
			holder.item_name.setBackgroundColor(Color.parseColor("#E74C3C"));
			holder.item_name.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else
		{
			// Colors are reset explicitly because holders are recycled; a holder last painted red
			// would otherwise keep that look at another position.
			holder.item_name.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.item_name.setTextColor(Color.parseColor("#000000"));
			holder.item_price.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.item_price.setTextColor(Color.parseColor("#000000"));

		}

	}

	@Override
	public int getItemCount() {
		return menuItemList.size();
	}
}
