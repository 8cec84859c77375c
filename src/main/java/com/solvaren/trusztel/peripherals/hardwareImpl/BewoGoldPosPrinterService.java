/*
 * Prints Sale records and day-sale reports through the static PrinterJBInterface, with text built
 * by PrinterUtil. Each request is wrapped in a task queued on one background thread, where it
 * takes a class-wide lock, checks printer state and writes the bytes. openPrinter initialises and
 * opens the device and closePrinter closes it. The KOT, park, cashier and expense methods are
 * empty.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.PosPrinter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BewoGoldPosPrinterService implements PosPrinter {
	
	/**
	 * With one worker thread, queued print jobs run one at a time in submission order, and callers
	 * return before anything is printed.
	 */
	final ExecutorService service = Executors.newSingleThreadExecutor();
	SimpleDateFormat formatw;
	/**
	 * Being static, this lock serialises printing across every instance of the class, not only
	 * jobs from one executor.
	 */
	private static Object lock_ = new Object();
	DecimalFormat df;
	@Override
	public void openPrinter() {
		// initPrinter runs before openPrinter; a false result only shows a warning toast, and no
		// exception reaches the caller.
		PrinterJBInterface.initPrinter();
		if(!PrinterJBInterface.openPrinter()){
			PosToast.getObject().showWarningToast("Printer not connected");
		}
	}

	@Override
	public void printSaleOrder(final Sale sale) {
		try {
            // The task runs later on the executor thread, so exceptions inside it are only printed
            // and never reach the caller of printSaleOrder.
            Runnable task = new Runnable() {
                public void run() {
                	synchronized (lock_) {
						try {
							PrinterJBInterface.convertPrinterControl();
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A false state is reported as out of paper and nothing is printed;
							// the task still ends normally and releases the lock.
							if (PrinterJBInterface.getState()) {
								PrinterJBInterface.print(PrinterUtil.convertSaleToString(sale).getBytes());
								try {
									// A failure in clear is only printed and does not affect the
									// bytes already sent.
									PrinterJBInterface.clear();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								PosToast.getObject().showWarningToast("The printer is out of paper");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                }  
            };
            service.execute(task);
      } 
      catch (Exception e) {
    	  e.printStackTrace();
      }
	}

	@Override
	public void printKotOrderList(List<Sale> salesDataList, int cafeBranchId) {
		
	}

	@Override
	public void printReport(final DaySale daySale){
		try {
            Runnable task = new Runnable() {
                public void run() {
                	synchronized (lock_) {
						try {
							PrinterJBInterface.convertPrinterControl();
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (PrinterJBInterface.getState()) {
								// Follows the same flow as printSaleOrder with text from
								// convert_daysale_to_string_58, sharing the lock and queue so
								// reports and sales never interleave.
								PrinterJBInterface.print(PrinterUtil.convert_daysale_to_string_58(daySale).getBytes());
								try {
									PrinterJBInterface.clear();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								PosToast.getObject().showWarningToast("The printer is out of paper");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                }  
            };
            service.execute(task);
      } 
      catch (Exception e) {
    	  e.printStackTrace();
      }
	}

	@Override
	public void printCashierReport(List<CashierWiseDaySale> cashierWiseDaySaleList) {
		
	}

	@Override
	public void printExpensesReport(List<ProcessExpense> processExpenseList, String filter) {
	}

	@Override
	public void closePrinter() {
		PrinterJBInterface.closePrinter();
	}

	@Override
	public void init(Context context, int cafeBranchId, String macAddress) {
		
	}

	@Override
	public void printKotOrder(Sale sn, int cafeBranchId) {
		
	}

	@Override
	public void printParkOrder(Sale sn) {
		
	}

	@Override
	public Runnable getPosPrinterRunnable(Sale sale) {
		return null;
	}

	 /**
	  * Left-justifies s in a field n characters wide: padRight("ab", 5) gives "ab" plus three
	  * spaces, a longer s comes back unchanged, and n of 0 or less builds a pattern String.format
	  * rejects.
	  */
	 public String padRight(String s, int n) {
	     return String.format("%1$-" + n + "s", s);  
	}
	
	 
	 

}
