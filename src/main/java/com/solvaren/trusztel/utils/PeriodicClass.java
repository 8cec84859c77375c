/*
 * Runs one background sync pass. It loads unsynced customers and unsent sales from the LoadContext
 * DAOs and uploads each one for the stored tenant, first all customers and then all sales. A
 * connectivity check comes before each item. After both loops it starts a version check task.
 */
package com.solvaren.trusztel.utils;

import android.content.Context;

import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;

import java.text.SimpleDateFormat;
import java.util.List;

class PeriodicClass implements Runnable{
	
	private Context context;
	
	String tenant;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The inventoryService argument is not stored; run builds its own.
	 */
	public PeriodicClass(Context context, InventoryService inventoryService, String tenant) {
	        this.context=context;
		this.tenant=tenant;
	}

	
    @Override
    public void run() {
        
    	System.out.println("Hari......");
        
        try {
        	
        	// A fresh service instance is made on every pass.
        	InventoryService inventoryService = new InventoryServiceImpl();
		List<PosSales>  sales = LoadContext.getPosSalesDao().findAllUnsentSales();
		List<Customer> customerList = LoadContext.getCustomerDao().getUnsyncedCustomers();
		
		System.out.println("THERE ARE "+customerList.size() +" customers"+" to be uploaded to server");
		
		for (Customer cust : customerList) {
			// Connectivity is tested per item, so if the connection drops midway the remaining
			// items in this pass are skipped.
			if (CheckConnectivity.isConnectingToInternet())
				inventoryService.saveCustomerDetails(cust, tenant);
			
		}
		
		System.out.println("THERE ARE "+sales.size() +" sales"+" to be uploaded to server");
		for (PosSales posSales : sales) {
			if (CheckConnectivity.isConnectingToInternet()) {
				System.out.println("THERE ARE "+posSales.getReceiptNo());
				// Reads the payment details list, so a sale whose list is null throws and ends the
				// pass before the version check.
				System.out.println("THERE ARE "+posSales.getPaymentDetails().size());
				inventoryService.uploadSalesToServer(posSales, tenant);
			}
				
		}

		 
		// Reached only when both upload loops finish without throwing.
		new UpdateAvailable.GetVersionCode(context).execute();}
        catch (Exception e) {
		    
        	// Catching here keeps run from throwing, so a scheduled executor goes on running later
        	// passes after a failure.
        	e.printStackTrace();
		}
        
        
    }
}
