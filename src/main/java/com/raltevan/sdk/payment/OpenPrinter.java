/*
 * Runnable that performs one print job on the N910 terminal and reports back through a Handler.
 * run() connects, waits 120 ms, checks that the device is alive and the printer status is NORMAL,
 * and then passes the printer and a PrinterResponse callback to one of three job classes chosen by
 * printerType. Those classes print from within their constructors and call the callback when they
 * finish. Each of run's failure branches disconnects and posts what -1 with a reason, and the
 * success callback posts what 1018. The first constructor serves reports and summaries, and the
 * second serves receipts.
 */
package com.raltevan.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.interfaces.Printresponse;
import com.raltevan.sdk.n910.N910Util;
import com.raltevan.sdk.vo.response.POSReceipt;
import com.raltevan.sdk.vo.response.TransactionReportVO;
import com.raltevan.sdk.vo.response.TransactionSummaryVO;

public class OpenPrinter implements Runnable, PaymentTransactionConstants {

    public  N910Util n910Util;
    public  Context context;
    public  String serialNumber;
    public int printerType;
    /**
     * Typed as Object. run casts it according to printerType, and a mismatched type causes a
     * ClassCastException that the catch in run reports.
     */
    public Object posReceipt;
    public  Handler handler;
    public Printer printer;
    public POSReceipt vo;
    public boolean customerCopy;
    public Bitmap printImage;
    /**
     * Passed only to PrintReports.
     */
    public int pageCount;
    public String title;

    /**
     * Report and summary constructor. It leaves title null and customerCopy false.
     */
    public OpenPrinter(Context context, Handler handler, Object posReceipt, String serialNumber,Bitmap printImage,int pageCount,int printerType) {
        this.handler = handler;
        this.pageCount=pageCount;
        this.context = context;
        this.posReceipt = posReceipt;
        this.serialNumber = serialNumber;
        this.printImage=printImage;
        this.printerType=printerType;
    }

    /**
     * Receipt constructor. It leaves serialNumber null and pageCount 0.
     */
    public OpenPrinter(Context context,Handler handler, POSReceipt posReceipt, Bitmap printImage, String title,boolean customerCopy,int printerType) {
        this.handler = handler;
        this.context = context;
        this.customerCopy = customerCopy;
        this.posReceipt = posReceipt;
        this.printImage = printImage;
        this.title = title;
        this.printerType=printerType;
    }

    @Override
    public void run() {
        n910Util = N910Util.getInstance(context);
        n910Util.connectDevice();
        // Short pause after connecting, before the isDeviceAlive check.
        SystemClock.sleep(120);
        if (n910Util.isDeviceAlive()) {
            printer = n910Util.getPrinter();
            PrinterResponse printerResponse = new PrinterResponse();
                if (printer != null && printer.getStatus() == PrinterStatus.NORMAL) {
                    try {
                        // 0: receipt, 1: report, 2: summary
                        switch (printerType){
                        case 0:
                            new PaymentReceiptImpl(context, printer, printerResponse, (POSReceipt)posReceipt, printImage ,title,customerCopy);
                            break;
                        case 1:
                            new PrintReports(context, printer, printerResponse, (TransactionReportVO) posReceipt, serialNumber, printImage,pageCount,handler);
                            break;
                        case 2:
                            new PrintSummary(context, printer, printerResponse, (TransactionSummaryVO)posReceipt, serialNumber, printImage);
                            break;
                        default:
                                throw new IllegalStateException("Unexpected value: " + printerType);
                        }
                    } catch (Exception e) {
                        n910Util.disconnect();
                        handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
                    }
                } else {
                    n910Util.disconnect();
                    // When the printer exists but is not NORMAL, the status name is sent as the
                    // reason.
                    handler.sendMessage(Message.obtain(handler, -1, printer == null ? "Print failed" : printer.getStatus().toString()));
                }
            }
        else {
            n910Util.disconnect();
            handler.sendMessage(Message.obtain(handler, -1, "Print failed"));
        }
    }
    /**
     * Callback handed to the job classes. The result strings they pass in are ignored.
     */
    protected class PrinterResponse implements Printresponse {
        public PrinterResponse() {
        }

        @Override
        public void onSuccess(String result) {
            // Posts before disconnecting, while both failure callbacks disconnect first and then
            // post.
            handler.sendMessage(Message.obtain(handler, 1018, "SUCCESS"));
            n910Util.disconnect();
        }

        @Override
        public void onFailed(String result) {
            n910Util.disconnect();
            handler.sendMessage(Message.obtain(handler, -1, "Print failed"));
        }

        @Override
        public void onError(String result) {
            n910Util.disconnect();
            handler.sendMessage(Message.obtain(handler, -1, "Print failed"));
        }
    }
}
