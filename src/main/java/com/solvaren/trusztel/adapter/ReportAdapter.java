/*
 * Binds sales to report rows in a RecyclerView, with one reused holder per row view. Each bound
 * sale takes one of two label sets: parked orders show a park code and the total amount, and
 * completed orders show an order id and the net amount. Both sets fill tax, discount, payment mode
 * and a table label made from the sale's dining tables or its city.
 */
package com.solvaren.trusztel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.Sale;

import java.util.Collection;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {

    private List<Sale> saleList;
    private int row_index = 523698;
    /**
     * Finds the six text views once per inflated row, so binding only sets their text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receipt,price,tax,disc,mode,table;

        public MyViewHolder(View view) {
            super(view);
            receipt = (TextView) view.findViewById(R.id.receipt);
            price = (TextView) view.findViewById(R.id.payment);
            mode = (TextView) view.findViewById(R.id.payment_mode);
            table = (TextView) view.findViewById(R.id.table);
            tax = (TextView) view.findViewById(R.id.tax);
            disc = (TextView) view.findViewById(R.id.disc);



        }
    }


    public  ReportAdapter(List<Sale> moviesList) {
        this.saleList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent with attachToRoot false, so the parent's layout params apply but the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sale_report_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sale s = saleList.get(position);

        // A sale counts as parked if it has no receipt number, a total of exactly 0.0 or no card
        // type; any one of these is enough.
        if (s.getReceiptNo() == null ||s.getTotalAmount() == 0.0 || s.getCardType() ==null) {
            holder.receipt.setText(s.getParkCode() != null ? "Parked Id : " + s.getParkCode() : "Parked Order");
            holder.price.setText("Total Amount : "+s.getTotalAmount());
            holder.tax.setText("Tax Amount: "+s.getTaxAmount());
            holder.disc.setText("Discount Amount: "+s.getDiscount());
            // An empty mode still writes the label, which clears the old text of a reused row.
            holder.mode.setText(s.getCardType() != null ?"Payment Mode : " + s.getCardType(): "Payment Mode : ");

            Collection<DiningTable> tables = s.getDiningTables();
            // Without tables the row shows the city, or a bare "Table No :" label if the city is
            // null.
            if (tables == null || tables.size() == 0) {
                if (s.getCity() != null) {
                    holder.table.setText(""+s.getCity());
                } else {
                    holder.table.setText("Table No :");
                }
            } else {
                StringBuilder tableNames = new StringBuilder();
                for (DiningTable table : tables) {
                    // Compares each name with the whole text built so far, so only a name
                    // repeating a sole first name is skipped: T1, t1, T2 gives "T1T2", with no
                    // separator between names.
                    if (table.getTableName().equalsIgnoreCase(tableNames.toString())) {
                        continue;
                    }
                    tableNames.append(table.getTableName());
                }
                holder.table.setText(tableNames.toString());
            }
        } else {
            // This branch has a non-null receipt number, so the label always starts with "Order
            // Id".
            holder.receipt.setText(s.getReceiptNo() != null ? "Order Id : " + s.getReceiptNo() : "Parked Order");
            // Completed sales show the net amount, not the total shown for parked ones.
            holder.price.setText("Net Amount : "+s.getNetAmount());
            holder.tax.setText("Tax Amount: "+s.getTaxAmount());
            holder.disc.setText("Discount Amount: "+s.getDiscount());
            holder.mode.setText(s.getCardType() != null ?"Payment Mode : " + s.getCardType(): "Payment Mode : ");
            Collection<DiningTable> tables = s.getDiningTables();
            if (tables == null || tables.size() == 0) {
                if (s.getCity() != null) {
                    holder.table.setText(""+s.getCity());
                } else {
                    holder.table.setText("Table No :");
                }
            } else {
                StringBuilder tableNames = new StringBuilder();
                for (DiningTable table : tables) {
                    if (table.getTableName().equalsIgnoreCase(tableNames.toString())) {
                        continue;
                    }
                    tableNames.append(table.getTableName());
                }
                holder.table.setText(tableNames.toString());
                System.err.println("s.getDiningTables()3   "+tableNames.toString());
            }

        }

    }

    @Override
    public int getItemCount() {
        return saleList.size();
    }
}
