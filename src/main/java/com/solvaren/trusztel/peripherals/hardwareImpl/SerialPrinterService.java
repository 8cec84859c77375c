/*
 * Prints sale receipts and day-sale reports on a serial printer through static PrinterJBInterface
 * calls, with PrinterUtil building the text. Each print method wraps its work in a Runnable and
 * queues it on this instance's single-thread executor, so the caller returns at once and jobs run
 * in the order they were submitted. Inside each job the shared static lock_ keeps jobs from
 * different instances apart while they switch printer control, pause, check state, then print and
 * clear. openPrinter initialises and opens the port and shows a toast when that fails.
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

public class SerialPrinterService implements PosPrinter {
    /**
     * Static, so jobs from every instance share it and never drive the printer at the same time,
     * even though each instance has its own executor.
     */
    private static Object lock_ = new Object();
    /**
     * One worker thread per instance runs queued print jobs one after another, off the caller's
     * thread.
     */
    final ExecutorService service = Executors.newSingleThreadExecutor();
    SimpleDateFormat formatw;
    DecimalFormat df;

    @Override
    public void init(final Context mContext, final int printerMode, final String deviceId) {

    }

    /**
     * Left-aligns value in a field of length characters: padRight("Tea", 6) builds "%1$-6s" and
     * returns "Tea" followed by three spaces, while a longer value comes back whole, not cut.
     */
    public String padRight(String value, int length) {
        return String.format("%1$-" + length + "s", value);
    }

    @Override
    public void openPrinter() {
        PrinterJBInterface.initPrinter();
        // A failed open only raises a warning toast and throws nothing, so later print jobs still
        // run and depend on their own state check.
        if (!PrinterJBInterface.openPrinter()) {
            PosToast.getObject().showWarningToast("Printer not connected");
        }
    }

    @Override
    public void printSaleOrder(final Sale mSaleOrder) {
        try {

            final Runnable printTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock_) {
                        try {
                            // Control is switched before the state is read, with the 10 ms pause
                            // separating the two calls.
                            PrinterJBInterface.convertPrinterControl();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            // A false state is reported to the user as out of paper, and this sale
                            // is dropped without a retry.
                            boolean state = PrinterJBInterface.getState();
                            if (state) {
                                String print_sale = PrinterUtil.convertSaleToString(mSaleOrder);
                                // getBytes encodes with the platform default charset, so
                                // characters that charset lacks may not print as intended.
                                PrinterJBInterface.print(print_sale.getBytes());
                                PrinterJBInterface.clear();
                                // The receipt job clears the buffer and then closes the printer,
                                // whereas the report job below only clears it.
                                PrinterJBInterface.closePrinter();
                            } else {
                                PosToast.getObject().showWarningToast("The printer is out of paper");
                            }
                        } catch (Exception e) {
                            // Failures inside a job are only logged, so the worker thread goes on
                            // to the next queued job.
                            e.printStackTrace();
                        }
                    }
                }
            };
            service.execute(printTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without printing, so cashier-wise reports produce no output on this printer.
     */
    @Override
    public void printCashierReport(List<CashierWiseDaySale> list) {

    }

    @Override
    public void printReport(final DaySale daySale) {
        try {

            Runnable printTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock_) {
                        try {
                            PrinterJBInterface.convertPrinterControl();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            boolean state = PrinterJBInterface.getState();
                            if (state) {
                                String print_sale = PrinterUtil.convert_daysale_to_string_58(daySale);
                                PrinterJBInterface.print(print_sale.getBytes());
                                // Unlike printSaleOrder, the printer is not closed here and stays
                                // open after a report.
                                PrinterJBInterface.clear();
                            } else {
                                PosToast.getObject().showWarningToast("The printer is out of paper");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            service.execute(printTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printExpensesReport(List<ProcessExpense> list, String cashierName) {

    }

    @Override
    public void closePrinter() {
        PrinterJBInterface.closePrinter();
    }

    /**
     * These kitchen-order and parked-order methods return without doing anything.
     */
    @Override
    public void printKotOrder(Sale mSaleOrder, int kot_no) {

    }

    @Override
    public void printKotOrderList(List<Sale> kotList, int kot_no) {

    }

    @Override
    public void printParkOrder(Sale order) {

    }

    @Override
    public Runnable getPosPrinterRunnable(final Sale mSaleOrder) {
        // Returns null instead of a task, so callers must not run the result without checking it.
        return null;
    }

}
