/*
 * Prints either a text script or a single bitmap on the N910 printer, doing all the work inside
 * the constructor and reporting the outcome through the supplied Handler. Each job gets the shared
 * N910Util, connects, checks that the device is alive and that the printer status is NORMAL, sends
 * a GBK-encoded script with a 60-second timeout, and then disconnects. Results arrive as Message
 * objects: what 1018 with PRINT_SUCCESS on success, or what -1 with a reason text otherwise.
 * Because the printing runs in the constructor, the thread that builds the object is blocked until
 * the job finishes.
 */
package com.raltevan.sdk.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.raltevan.sdk.interfaces.PaymentTransactionConstants;
import com.raltevan.sdk.interfaces.ReceiptConst;
import com.raltevan.sdk.n910.N910Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CustomPrinter implements ReceiptConst, PaymentTransactionConstants {
    public Context context;
    /**
     * Script text in the printer's command syntax. It is encoded as GBK bytes only at the moment
     * it is sent.
     */
    public StringBuffer stringBuffer;
    public final Handler handler;
    public Printer printer;
    public Bitmap bitmap;
    /**
     * Only printImage reads this field. It is compared without regard to case against "l", "c" and
     * "r".
     */
    public String alignment;
    public N910Util n910Util;

    /**
     * Building the object starts the text print at once. The device is connected here and then
     * connected again inside initPrint.
     */
    public CustomPrinter(Context context, Handler handler, StringBuffer stringBuffer) {
        this.context = context;
        this.stringBuffer = stringBuffer;
        this.handler = handler;
        n910Util = N910Util.getInstance(context);
        n910Util.connectDevice();
        printer = n910Util.getPrinter();
        initPrint();
    }

    /**
     * Image variant: it stores the bitmap and alignment and then prints straight away through
     * printImage.
     */
    public CustomPrinter(Context context, Handler myHandler, Bitmap bitmap, String alignment) {
        this.handler=myHandler;
        this.context=context;
        this.alignment=alignment;
        this.bitmap=bitmap;
        n910Util=N910Util.getInstance(context);
        n910Util.connectDevice();
        printer=n910Util.getPrinter();
        printImage();

    }

    /**
     * Prints the script held in stringBuffer
     */
    private void initPrint() {
        n910Util = N910Util.getInstance(context);
        n910Util.connectDevice();
        // When the device is not alive, no message is posted, so the caller hears nothing back.
        if (n910Util.isDeviceAlive()) {
            printer = n910Util.getPrinter();
            PrinterResult result;
            try {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    handler.sendMessage(Message.obtain(handler, -1, PRINT_ABNORMAL));
                } else {
                    // Blocks for up to 60 seconds waiting for the printer to finish the script.
                    result = printer.printByScript(PrintContext.defaultContext(), stringBuffer.toString().getBytes("GBK"), 60, TimeUnit.SECONDS);
                    if (result.equals(PrinterResult.SUCCESS)) {
                        handler.sendMessage(Message.obtain(handler, 1018, PRINT_SUCCESS));
                    } else if (result.toString().equals(OUT_OF_PAPER)) {
                        handler.sendMessage(Message.obtain(handler, -1, OUT_OF_PAPER));
                    } else {

                        handler.sendMessage(Message.obtain(handler, -1, "Print failed"));
                    }

                }
                // Reached after any of the three outcome messages above has been posted.
                n910Util.disconnect();
            } catch (UnsupportedEncodingException e) {
                // The encoding exception message is posted as the failure reason with what -1.
                handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
            }
        }
    }

    private void printImage() {
        n910Util = N910Util.getInstance(context);
        PrinterResult result=null;
        StringBuffer imageStringBuffer = new StringBuffer();
        n910Util.connectDevice();
        if (n910Util.isDeviceAlive()) {
            printer = n910Util.getPrinter();
            if (printer.getStatus() != PrinterStatus.NORMAL) {
                handler.sendMessage(Message.obtain(handler, -1, "Printing failed! Printer status is abnormal"));
            }
            else if (bitmap != null) {
                // The key "bmp0" must match the path: name written in the *image command, because
                // the printer uses that name to find the bitmap in this map.
                Map<String, Bitmap> pathImageMapping = new HashMap<>();
                pathImageMapping.put("bmp0", bitmap);
                imageStringBuffer.append("*line\n!yspace 5\n");
                // For example, alignment "R" matches RIGHT and yields "*image r 300*120
                // path:bmp0", drawn into a 300 by 120 area.
                if (alignment.equalsIgnoreCase(LEFT)) {
                    imageStringBuffer.append("*image " + LEFT + " 300*120 path:" + "bmp0" + "\n");
                } else if (alignment.equalsIgnoreCase(CENTER)) {
                    imageStringBuffer.append("*image " + CENTER + " 300*120 path:" + "bmp0" + "\n");
                } else if (alignment.equalsIgnoreCase(RIGHT)) {
                    imageStringBuffer.append("*image " + RIGHT + " 300*120 path:" + "bmp0" + "\n");
                } else {
                    // Any unrecognised alignment string is printed centred.
                    imageStringBuffer.append("*image " + CENTER + " 300*120 path:" + "bmp0" + "\n");
                }
                try {
                    result = printer.printByScript(PrintContext.defaultContext(), imageStringBuffer.toString().getBytes("GBK"), pathImageMapping,60, TimeUnit.SECONDS);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (result.equals(PrinterResult.SUCCESS)) {
                    handler.sendMessage(Message.obtain(handler, 1018, PRINT_SUCCESS));
                } else if (result.toString().equals(OUT_OF_PAPER)) {
                    handler.sendMessage(Message.obtain(handler, -1, OUT_OF_PAPER));
                } else {
                    handler.sendMessage(Message.obtain(handler, -1, "Print failed"));
                }
            } else {
                // A null bitmap is reported as a failure, but the device is still disconnected
                // below.
                handler.sendMessage(Message.obtain(handler, -1, "Image could not be null"));
            }
            n910Util.disconnect();
        }
    }
}
