/*
 * Declares the contract for printing KOT output from Sale records. Output goes out one sale at a
 * time or as a list with a branch id, alongside park orders, a runnable getter, open, close, and
 * an init step taking a Context, branch id and MAC address.
 */
package com.solvaren.trusztel.peripherals.hardware;

import android.content.Context;

import com.solvaren.trusztel.domain.Sale;

import java.util.List;

public interface KotPrinter {
	void printKotOrderList(List<Sale> salesDataList, int cafeBranchId) throws Exception;
	void printKotOrder(Sale sn, int cafeBranchId) throws Exception;
	void printParkOrder(Sale sn) throws Exception;
   Runnable getPosPrinterRunnable(Sale sale) throws Exception;
   void  openPrinter() throws Exception;
   void  closePrinter() throws Exception;
   void init(Context context,int cafeBranchId,String macAddress) throws Exception ;
	
}
