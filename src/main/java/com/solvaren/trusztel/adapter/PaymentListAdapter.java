/*
 * Shows payment lines in a list, one inflated row per entry, with the item's quantity and unit,
 * name, price, discount and unit price. The adapter keeps its own reference to the list and serves
 * count and items from it, while row views come from the layout resource passed to the
 * constructor.
 */
package com.solvaren.trusztel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.PaymentListDataProvider;

import java.util.List;

public class PaymentListAdapter extends ArrayAdapter {
    List<PaymentListDataProvider> list;
    Context context;
    int resource;
    private LayoutInflater inflater;

    /**
     * Counts from the list given to the constructor, so adding to that list changes the row count.
     */
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        // Delegates to ArrayAdapter, which returns the position as the id.
        return super.getItemId(position);
    }

    public PaymentListAdapter(Context context, int resource, List<PaymentListDataProvider> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row on every call without reusing the recycled view, and with no parent,
        // so the layout's root params are not applied.
        view = this.inflater.inflate(this.resource, null);

        TextView tv = (TextView) view.findViewById(R.id.pay_qty);
        TextView itemname = (TextView) view.findViewById(R.id.pay_itemname);
        TextView price = (TextView) view.findViewById(R.id.pay_price);
        TextView discount = (TextView) view.findViewById(R.id.pay_discount);
        TextView unitprc=(TextView)view.findViewById(R.id.pay_unit);
        System.out.println("quantity::::"+list.get(position).getQuantity());
        // whole quantities are shown without their decimal part
        String ddd=list.get(position).getQuantity()+"";
        // The split needs a dot with digits after it in the quantity's text, or the index or parse
        // below fails; for example 2.0 becomes "2" and "0", and 2.5 becomes "2" and "5".
        String[] qty=ddd.split("\\.");
        String qt=qty[0];
        String dc=qty[1];
        int mm=Integer.parseInt(dc);
        // With 2.0 the fraction is 0 and the row shows "2 (uom) ", while 2.5 keeps the full "2.5
        // (uom) ".
        if(mm==0){
            tv.setText(qt+ " (" + list.get(position).getUom() +") ");
        }else {
            tv.setText(list.get(position).getQuantity() + " (" + list.get(position).getUom() + ") ");
        }
        itemname.setText(list.get(position).getItemName().toString());
        price.setText(list.get(position).getPrice() + "");
        discount.setText(list.get(position).getDiscount() + "");
        unitprc.setText(list.get(position).getUnitPrice() + "");
        return view;
    }
}
