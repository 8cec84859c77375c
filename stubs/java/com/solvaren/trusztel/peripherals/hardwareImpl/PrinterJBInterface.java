// Stand-in for the vendor "JB" serial receipt-printer driver (PrinterJBInterface) that
// SerialPrinterService and BewoGoldPosPrinterService drive. It keeps every print job it is sent.
package com.solvaren.trusztel.peripherals.hardwareImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Always ready, never out of paper. {@link #printed} holds the text of each print(byte[]) call,
 * decoded with the platform charset the services encode with.
 */
public class PrinterJBInterface {

    public static final List<String> printed = new CopyOnWriteArrayList<String>();

    public static void initPrinter() {
    }

    public static boolean openPrinter() {
        return true;
    }

    public static void convertPrinterControl() {
    }

    public static boolean getState() {
        return true;
    }

    public static void print(byte[] data) {
        printed.add(new String(data));
    }

    public static void clear() {
    }

    public static void closePrinter() {
    }
}
