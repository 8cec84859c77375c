/*
 * Shows each dining table as a row with its name and a status label. Tables whose selected flag is
 * "Y" show "Taken"; all others show "Free".
 */
package com.solvaren.trusztel.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiningTable;

import java.util.List;

/**
 * Binds a floor's dining tables as rows with the table name and a red (taken) or green (free)
 * status mark.
 */
public class LoadTablesAdapter extends RecyclerView.Adapter<LoadTablesAdapter.MyViewHolder> {

    private List<DiningTable> tableList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, status;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tabname);
            status = (TextView) view.findViewById(R.id.tabstatus);
        }
    }

    /**
     * The list is kept by reference and read on every count and bind.
     */
    public LoadTablesAdapter(List<DiningTable> tableList) {
        this.tableList = tableList;
    }

    /**
     * Only the reference changes. The caller must notify the adapter afterwards, or the view keeps
     * showing the old rows.
     */
    public void swap(List<DiningTable> tableList) {
        this.tableList = tableList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tablelistrow, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DiningTable table = tableList.get(position);
        holder.name.setText(table.getTableName());
        // The flag is compared ignoring case, so "y" also counts as taken. A null or any other
        // value shows the table as free.
        if ("Y".equalsIgnoreCase(table.getIsSelected())) {
            holder.status.setText("Taken");
            holder.status.setBackgroundColor(Color.parseColor("#E74C3C"));
        } else {
            holder.status.setText("Free");
            holder.status.setBackgroundColor(Color.parseColor("#2ABB9B"));
        }
    }

    @Override
    public int getItemCount() {
        return tableList.size();
    }
}
