/*
 * Lets the user apply a custom discount to one order line, either as a per-unit amount or as a
 * percentage of the line total. The constructor wires the views and listeners. showDialog must be
 * called before any input, since it supplies the item and the OrdersActivity that every listener
 * reads. Typing recalculates the discount and total labels live. The OK handler parses those
 * labels back into numbers, writes them onto the item and asks the activity to reload its order
 * table.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvaren.trusztel.OrdersActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CustomDiscountDialog extends Dialog {
	Context context;
	/**
	 * Locale.ROOT keeps the decimal separator a dot, so formatted label text can be read back with
	 * Double.parseDouble in the OK handler.
	 */
	DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	Button okButton;
	TextView item_name,item_unit,item_qty,item_discount,item_total;
	EditText disc_text_field;
	RadioGroup discount_group;
	RadioButton amount_disc;
	RadioButton percent_disc;
	private OrdersActivity ordersActivity;
	private MenuItem selectedItem;

	public CustomDiscountDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_custom_discount_dialog);
	    
	    okButton = (Button) findViewById(R.id.submit_button);
	    
	    item_name = (TextView) findViewById(R.id.item_name);
	    item_unit = (TextView) findViewById(R.id.item_unit);
	    item_qty = (TextView) findViewById(R.id.item_qty);
	    item_discount = (TextView) findViewById(R.id.item_discount);
	    item_total = (TextView) findViewById(R.id.item_total);
	    
	    disc_text_field = (EditText) findViewById(R.id.disc_text_field);
	    discount_group = (RadioGroup) findViewById(R.id.discount_group);
	    amount_disc = (RadioButton) findViewById(R.id.amount_disc);
	    percent_disc = (RadioButton) findViewById(R.id.percent_disc);
	    
	    
	    discount_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Switching between amount and percent clears the input, which runs the watcher's
				// empty branch and resets the labels to no discount.
				disc_text_field.setText("");
			}
		});
	    disc_text_field.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Empty input means no discount: the total is the plain unit price times quantity,
				// and OK stays enabled.
				if(s == null || s.length() == 0){
					item_discount.setText("Discount : 0.0");
					item_total.setText("Total Price : "+selectedItem.getUnitPrice()*selectedItem.getQuantity());
					okButton.setEnabled(true);
					return;
				}
				
				Double disc;
				try {
					disc = Double.parseDouble(disc_text_field.getText().toString());
				} catch (NumberFormatException e) {
					okButton.setEnabled(false);
					return;
				}
				if(amount_disc.isChecked()){
					// In amount mode the value is a per-unit discount, capped at the unit price
					// and multiplied by quantity; unit 40, qty 3 and input 5 give Discount 15.00
					// and Total 105.00.
					if(disc > selectedItem.getUnitPrice()){
						disc_text_field.setError("Invalid Discount amount");
						okButton.setEnabled(false);
					}else{
						if(disc_text_field.getText().length() != 0){
							item_discount.setText("Discount : "+df.format(selectedItem.getQuantity()*(disc)));
							
							item_total.setText("Total Price : "+ df.format((selectedItem.getUnitPrice()*selectedItem.getQuantity()) -(disc*selectedItem.getQuantity())));
						}
						okButton.setEnabled(true);
					}
				}else{
					// In percent mode the value is a share of the line total, capped at 100; unit
					// 40, qty 3 and input 10 give Discount 12.00 and Total 108.00.
					if(disc > 100){
						disc_text_field.setError("Invalid Discount percentage");
						okButton.setEnabled(false);
					}else{
						if(disc_text_field.getText().length() != 0){
							
							Double total = selectedItem.getUnitPrice()*selectedItem.getQuantity() * (disc/100);
							item_discount.setText("Discount : "+df.format(selectedItem.getUnitPrice()*selectedItem.getQuantity() * (disc/100)));
							item_total.setText("Total Price : "+ df.format((selectedItem.getUnitPrice()*selectedItem.getQuantity()) - total));
						}
						
						okButton.setEnabled(true);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	    
	    ImageView closeButton = (ImageView) findViewById(R.id.disc_cancel_button);
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // Read the computed discount and total back from the labels
				 selectedItem.setDiscountAmount(Double.parseDouble(item_discount.getText().toString().split(":")[1].trim()));
				 selectedItem.setPrice(Double.parseDouble(item_total.getText().toString().split(":")[1].trim()));
				 selectedItem.setDiscountCategory("CUSTOM DISCOUNT");
				 // The percentage is recomputed from the stored amount, so both modes record one;
				 // in the amount example, 15 / 120 * 100 gives 12.50.
				 Double pct = (selectedItem.getDiscountAmount()/(selectedItem.getUnitPrice()*selectedItem.getQuantity())) * 100;
				 selectedItem.setDiscountPct(Double.parseDouble(df.format(pct)));
System.err.println("DISC PCT  "+df.format(selectedItem.getDiscountPct()));
				 // Reloading the order table lets the activity show the changed item.
				 ordersActivity.loadOrderTableData();
				dismiss();
			}
		});
	}
	
	public void showDialog(MenuItem item,OrdersActivity ordersActivity){
		this.ordersActivity = ordersActivity;
		this.selectedItem = item;
		if(selectedItem != null){
			item_name.setText(selectedItem.getPrimaryItemName());
			item_qty.setText("Qty : "+selectedItem.getQuantity());
			// These initial labels are replaced once the field is cleared below, because clearing
			// runs the watcher's empty branch.
			item_total.setText("Total Price : "+(selectedItem.getUnitPrice()*selectedItem.getQuantity() - selectedItem.getDiscountAmount()));
			item_unit.setText("Unit Price : "+selectedItem.getUnitPrice());
			item_discount.setText("Discount : "+selectedItem.getDiscountAmount());
		}
		disc_text_field.setText("");
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		// Back presses and outside taps do not close it; only the close icon and OK dismiss it.
		setCancelable(false);
		getWindow().setLayout(width , height);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		show();
	}

}
