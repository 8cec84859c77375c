/*
 * Shows one printer mapping for a chosen category and offers two actions: removing that category
 * from the mapping's group list, or editing the printer's name, code, copy count and type in a
 * popup. showDeleteDialog must run first, because it stores the activity, mapping, category and
 * screen size that both actions use. Deleting asks for confirmation, then replaces the stored
 * mapping by deleting it and inserting the changed object. Editing updates the stored mapping in
 * place. After either change the PrinterMappingActivity is refreshed.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupIdDialog extends Dialog {
	Context contxt;
	TextView table_name;
	Button order;
	Button edit;
	ImageView close;
	private PrinterMappingActivity printerMappingActivity;
	/**
	 * Display size captured in showDeleteDialog; the edit popup is sized from it, 50 pixels
	 * narrower and 100 pixels shorter.
	 */
	int width;
	  int height;
	  PopupWindow pw;
	  ArrayAdapter<String> dataAdapter,catagoryAdapter;
	  /**
	   * Order matters: a printer type's spinner index is its position here, as addTableWindow
	   * relies on when preselecting.
	   */
	  String[] printers={"USB","TCP","BLUETOOTH"};
	  PopupWindow pw2;
	  String category;
	  PrinterMapping printerMapping;
	public DeleteGroupIdDialog(Context context) {
		super(context);
		this.contxt = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.delete_group);
	    
	    table_name = (TextView) findViewById(R.id.table_name);
	    order = (Button) findViewById(R.id.add_order);
	    edit = (Button) findViewById(R.id.edit);
	    edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addTableWindow(v);
			}
		});
	    close = (ImageView) findViewById(R.id.close);
	    close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    setCancelable(false);
	    order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
				builder.setTitle("Deleting " + category);
				// The group list is copied so the mapping's own list can be cleared below without
				// emptying the list that replaces it.
				final List<MappingGroupIDs> grps=new ArrayList<MappingGroupIDs>();
				grps.addAll(printerMapping.getMappingGroupIDs());
				builder.setMessage("click yes to proceed").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
				try {
					// Only the first group whose category matches, ignoring case, is removed; the
					// return right after the removal ends the loop before its iterator advances
					// again.
					for(MappingGroupIDs ds:grps){
						if(ds.getCategory().equalsIgnoreCase(category)){
							grps.remove(ds);
							printerMapping.getMappingGroupIDs().clear();
							printerMapping.setMappingGroupIDs(grps);
							// The stored mapping is found by printer name, its first match is
							// deleted, and the updated object is inserted in its place; an empty
							// lookup result throws and is only logged by the catch.
							LoadContext.getMappingService().delete(LoadContext.getMappingService().getMappingbyName(printerMapping.getPrinterName()).get(0));
							LoadContext.getMappingService().insert(printerMapping);
							printerMappingActivity.refresh();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when no group matched or a step threw.
				dialog.cancel();
				}
				}).setNegativeButton("No",new DialogInterface.OnClickListener()
				{
				public void onClick(final DialogInterface dialog, final int id)
				{
				dialog.cancel();
				}
				});
				final AlertDialog alert = builder.create();
				alert.show();
				// The details dialog closes at once while the confirmation stays open; the
				// confirmation's callbacks still work from the fields already set.
				dismiss();
			}
		});
	}
	
	public void showDeleteDialog(PrinterMappingActivity activity,PrinterMapping p,String cat){
		this.printerMappingActivity=null;
		printerMapping=null;
		printerMappingActivity = activity;
		printerMapping=p;
		category=cat;
		table_name.setText(cat);
		  DisplayMetrics metrics = new DisplayMetrics();
			((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			height = metrics.heightPixels;
			width = metrics.widthPixels;

		setCancelable(false);
		getWindow().setLayout(width , height);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		show();
	}
	
	 private void addTableWindow(View v){
		  pw=new PopupWindow();
		  LayoutInflater inflater=(LayoutInflater)contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  final View layout=inflater.inflate(R.layout.edit_mapping_dailog,(ViewGroup) findViewById(R.id.views));
		  // The popup is focusable and centred over the clicked Edit button, using the width and
		  // height stored by showDeleteDialog.
		  pw = new PopupWindow(layout,width-50,height-100,true);
		  pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		  
		  final EditText printerName = (EditText) layout.findViewById(R.id.printer_name);
			 final EditText noOfPrints=(EditText) layout.findViewById(R.id.noOfPrints);
			 final EditText printerCode = (EditText) layout.findViewById(R.id.printer_code);
			 final Spinner printerType = (Spinner) layout.findViewById(R.id.printer_type);
			 final Button submit = (Button) layout.findViewById(R.id.submit);
			 TextView close = (TextView)layout.findViewById(R.id.close);
			 close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.err.println("pw.dismiss");
					pw.dismiss();
					
				}
			});
				dataAdapter = new ArrayAdapter<String>(
						contxt, android.R.layout.simple_spinner_item, printers);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				printerType.setAdapter(dataAdapter);
			 
			 printerName.setText(printerMapping.getPrinterName());
			 printerCode.setText(printerMapping.getPrinterCode());
			 noOfPrints.setText(""+printerMapping.getNoOfPrints());
				// Any type other than USB or TCP, compared ignoring case, selects BLUETOOTH at
				// index 2.
				if(printerMapping.getPrinterType().equalsIgnoreCase("USB"))
					printerType.setSelection(0);
				else if(printerMapping.getPrinterType().equalsIgnoreCase("TCP"))
					printerType.setSelection(1);
				else
					printerType.setSelection(2);
				submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							System.err.println("printerMapping.getPrinterName()     "+printerMapping.getPrinterName());
						 	// The record is looked up by the name the mapping had when the dialog
						 	// opened, so a rename in the form still finds it; an empty result
						 	// throws and ends in the catch's message.
						 	PrinterMapping p=LoadContext.getMappingService().getMappingbyName(printerMapping.getPrinterName()).get(0);
						 	// All three text fields must be non-empty, otherwise a short toast
						 	// asks for them and nothing is saved.
						 	if(printerName.getText().toString().isEmpty() || printerCode.getText().toString().isEmpty() || noOfPrints.getText().toString().isEmpty())
							{
							 Toast.makeText(contxt, "Fill all Fields",
										0).show();
							return;
							}
							p.setPrinterName(printerName.getText().toString());
							p.setPrinterCode(printerCode.getText().toString());
							// A non-numeric copy count throws here. The catch shows a message,
							// nothing is updated, and the popup stays open.
							p.setNoOfPrints(Integer.parseInt(noOfPrints.getText().toString()));
							p.setPrinterType(printerType.getSelectedItem().toString());
							// Group IDs come from the in-memory mapping, so the saved record keeps
							// its current group list.
							p.setMappingGroupIDs(printerMapping.getMappingGroupIDs());
						    LoadContext.getMappingService().update(p);
						    Toast.makeText(contxt, "Updated....", Toast.LENGTH_SHORT).show();
							printerMappingActivity.refresh();
						   // The popup and this dialog close only after a successful update, so a
						   // failed save leaves the form open for correction.
						   pw.dismiss();
						   dismiss();
						   
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(contxt, "Could not update mapping", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
