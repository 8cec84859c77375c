/*
 * Declares the same printing contract as PosPrinter: sales, KOT lists and single orders, park
 * orders, and day-sale, cashier and expense reports. It adds two Newland methods that receive a
 * Context on each call, one for a DaySale and one for a Sale.
 */
package com.solvaren.trusztel.peripherals.hardware;

import android.content.Context;

import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;

import java.util.List;

public interface TabPrinter {
	void printSaleOrder(Sale sale) throws Exception;
	void printKotOrderList(List<Sale> salesDataList, int cafeBranchId) throws Exception;
	void printKotOrder(Sale sn, int cafeBranchId) throws Exception;
	void printParkOrder(Sale sn) throws Exception;
   Runnable getPosPrinterRunnable(Sale sale) throws Exception;
   void  openPrinter() throws Exception;
   void  closePrinter() throws Exception;
   /**
    * Unlike PosPrinter and KotPrinter, init takes only a Context, so no branch id or device
    * address is supplied at setup.
    */
   void init(Context context) throws Exception ;
   void printReport(DaySale daySale) throws Exception;
   void printCashierReport(List<CashierWiseDaySale> cashierWiseDaySaleList) throws Exception;
   void printExpensesReport(List<ProcessExpense> processExpenseList, String filter) throws Exception;
   void printNewlandSaleForSaleReport(DaySale daySale, Context context) throws Exception;
   void printNewlandSale(Sale sale,Context sContext) throws Exception;

	
}
