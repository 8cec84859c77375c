package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.KotPrinter;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.Collections;
import java.util.List;

/**
 * KOT printer on the network: tickets go to the kotPrinterIp and kotPrinterPort settings over raw
 * TCP, sent from DeviceUtil's worker thread so callers never wait for the printer.
 */
public class TcpKotPrinterService implements KotPrinter {

    private Context context;

    @Override
    public void init(Context context, int cafeBranchId, String macAddress) {
        this.context = context;
    }

    @Override
    public void openPrinter() {
    }

    @Override
    public void closePrinter() {
    }

    @Override
    public void printKotOrder(Sale sn, int copies) {
        printKotOrderList(Collections.singletonList(sn), copies);
    }

    @Override
    public void printKotOrderList(List<Sale> salesDataList, int copies) {
        DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(DeviceUtil.getInstance().getKotPrinterIp(),
                DeviceUtil.getInstance().getKotPrinterPort(), salesDataList, copies, context, null, false));
    }

    @Override
    public void printParkOrder(Sale sn) {
    }

    @Override
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }
}
