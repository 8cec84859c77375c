/*
 * Declares the printer contract for Sale records. It prints a single sale, KOT lists and single
 * orders with a branch id, park orders, and day-sale, cashier-wise and expense reports, plus open,
 * close and an init step taking a Context, branch id and MAC address. It repeats the KotPrinter
 * methods and adds sale and report printing, but does not extend KotPrinter.
 */
package com.solvaren.trusztel.peripherals.hardware;

import android.content.Context;

import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;

import java.util.List;

public interface PosPrinter {
	void printSaleOrder(Sale sale) throws Exception;
	void printKotOrderList(List<Sale> salesDataList, int sellerBranchId) throws Exception;
	void printKotOrder(Sale sn, int sellerBranchId) throws Exception;
	void printParkOrder(Sale sn) throws Exception;
   Runnable getPosPrinterRunnable(Sale sale) throws Exception;
   void  openPrinter() throws Exception;
   void  closePrinter() throws Exception;
   void init(Context context,int sellerBranchId,String macAddress) throws Exception ;
   void printReport(DaySale daySale) throws Exception;
   void printCashierReport(List<CashierWiseDaySale> cashierWiseDaySaleList) throws Exception;
   void printExpensesReport(List<ProcessExpense> processExpenseList, String filter) throws Exception;

	
}
