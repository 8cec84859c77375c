/*
 * Implements KotPrinter for the serial printer with method bodies that do nothing, so no kitchen
 * or parked-order output is produced.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.KotPrinter;

import java.util.List;

public class SerialKotPrinterService implements KotPrinter {
    @Override
    public void init(final Context mContext, final int printerMode, final String deviceId) {
    }

    @Override
    public void openPrinter() {

    }

    @Override
    public void closePrinter() {

    }

    @Override
    public void printKotOrder(Sale mSaleOrder, int kotNumber) {

    }

    @Override
    public void printKotOrderList(List<Sale> kotList, int kotNumber) {

    }

    @Override
    public void printParkOrder(Sale order) {

    }


    @Override
    public Runnable getPosPrinterRunnable(final Sale mSaleOrder) {
        // Callers get null instead of a task, so any code that runs the result must check for null
        // first.
        return null;
    }

}
