// Stand-in for the Payswiff SDK's card receipt layout on the N910 printer.
package com.raltevan.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.raltevan.sdk.vo.response.POSReceipt;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/** Prints the title and the copy line as one script, then reports success. */
public class PaymentReceiptImpl {

    public PaymentReceiptImpl(Context context, Printer printer, OpenPrinter.PrinterResponse printerResponse,
                              POSReceipt posReceipt, Bitmap printImage, String title, boolean customerCopy) {
        String script = "*text c " + title + "\n*text c " + (customerCopy ? "CUSTOMER COPY" : "MERCHANT COPY") + "\n";
        printer.printByScript(PrintContext.defaultContext(), script.getBytes(Charset.forName("GBK")), 60L, TimeUnit.SECONDS);
        printerResponse.onSuccess("SUCCESS");
    }
}
