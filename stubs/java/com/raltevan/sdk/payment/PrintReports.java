// Stand-in for the Payswiff SDK's transaction report layout on the N910 printer.
package com.raltevan.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.raltevan.sdk.vo.response.TransactionReportVO;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/** Prints a report heading with the device serial and page count, then reports success. */
public class PrintReports {

    public PrintReports(Context context, Printer printer, OpenPrinter.PrinterResponse printerResponse,
                        TransactionReportVO reportVO, String serialNumber, Bitmap printImage, int pageCount,
                        Handler handler) {
        String script = "*text c TRANSACTION REPORT\n*text c " + serialNumber + "\n*text c PAGES " + pageCount + "\n";
        printer.printByScript(PrintContext.defaultContext(), script.getBytes(Charset.forName("GBK")), 60L, TimeUnit.SECONDS);
        printerResponse.onSuccess("SUCCESS");
    }
}
