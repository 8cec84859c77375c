/*
 * Shows sales as open_tickets_row rows in a RecyclerView. Each bind fills the text fields from the
 * Sale and sets a status icon from the stored PosSales found by receipt number. The list is the
 * caller's and is read on every bind; a null list gives zero rows. The profit-center field is
 * hidden in every row when its holder is built.
 */
package com.solvaren.trusztel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.service.LoadContext;

import java.util.Collection;
import java.util.List;

public class OpenTicketsAdapter extends RecyclerView.Adapter<OpenTicketsAdapter.MyViewHolder> {

    private List<Sale> saleList;
    private int row_index = 523698;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receipt,price,park,time,table,profit_center;
        public ImageView status;

        public MyViewHolder(View view) {
            super(view);
            receipt = (TextView) view.findViewById(R.id.reciept);
            price = (TextView) view.findViewById(R.id.price);
            park = (TextView) view.findViewById(R.id.code);
            time = (TextView) view.findViewById(R.id.time);
            table = (TextView) view.findViewById(R.id.table_name);
            status = (ImageView) view.findViewById(R.id.status);
            profit_center = (TextView) view.findViewById(R.id.profit_center);
            profit_center.setVisibility(View.GONE);



        }
    }


    public  OpenTicketsAdapter(List<Sale> moviesList) {
        this.saleList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_tickets_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sale s = saleList.get(position);
        // Only sales with a non-empty receipt number are looked up. If no stored sale is found, or
        // the lookup throws, the row shows no status icon.
        if (s.getReceiptNo() != null && s.getReceiptNo().length()!=0) {
            // Holders are recycled, so the previous row's icon is cleared before the lookup that
            // may not set one.
            holder.status.setImageDrawable(null);
            try {
                // The stored-sales query runs on every bind, so scrolling back over a row repeats
                // it.
                PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(s.getReceiptNo());
                if (posSales != null) {
                    // Flag "Y", in any case, gives the double icon; any other flag, including
                    // null, gives the single one.
                    if ("Y".equalsIgnoreCase(posSales.getFlag())) {
                        holder.status.setImageResource(R.drawable.cd_double);
                    } else {
                        holder.status.setImageResource(R.drawable.cd_single);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A sale without a receipt number always gets the blue1 icon.
            holder.status.setImageResource(R.drawable.blue1);
        }
        // Parked orders show the park code and the total amount. Others show the order id, with "
        // CANCELLED" appended when cancelled, the net amount and the payment mode.
        if (s.isParkOrder()) {
            holder.receipt.setText("Parked Order");
            holder.price.setText(""+s.getNetAmount() != null? "Amount : "+s.getTotalAmount(): "Amount :");
            holder.park.setText(s.getParkCode() == null ? "Park Code  ": "Park Code : " + s.getParkCode());
        } else {
            holder.receipt.setText("Order Id : " + s.getReceiptNo() + (s.isCancelled() ? "  CANCELLED" : ""));
            holder.price.setText(""+s.getNetAmount() != null? "Amount : "+s.getNetAmount(): "Amount :");
            holder.park.setText(s.getCardType() != null ?"Payment Mode : " + s.getCardType(): "Payment Mode : ");
        }

        holder.time.setText(s.getDateCreated() != null ? "Date : " + s.getDateCreated(): "Date : ");

        Collection<DiningTable> tables = s.getDiningTables();
        // With no tables, the sale's city value fills the table field, or the bare "Table No :"
        // label when that is null too.
        if (tables == null || tables.size() == 0) {
            if (s.getCity() != null) {
                holder.table.setText(""+s.getCity());
            } else {
                holder.table.setText("Table No :");
            }
        } else {
            StringBuilder tableNames = new StringBuilder();
            for (DiningTable table : tables) {
                // A name equal, ignoring case, to the text gathered so far is skipped, and names
                // are joined with no separator. For example, T1 then T1 gives "T1", and T1 then T2
                // gives "T1T2".
                if (table.getTableName().equalsIgnoreCase(tableNames.toString())) {
                    continue;
                }
                tableNames.append(table.getTableName());
            }
            holder.table.setText(tableNames.toString());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (saleList != null) {
            return saleList.size();
        }
        return 0;
    }
}
