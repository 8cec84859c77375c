package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.solvaren.trusztel.domain.Sale;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints a list of KOT tickets on a network kitchen printer (host:port). Each Sale of the list
 * becomes one ticket of PrinterUtil.convertSaleToStringForKot, with the given copies, followed by
 * a paper cut; all go over one connection. Meant for a worker thread (DeviceUtil.getPool()).
 * The whole sale and showPrice that callers pass along are not printed: KOT layouts carry no
 * prices.
 */
public class TcpKotPrinterRunnable implements Runnable {

    private final String host;
    private final int port;
    private final List<Sale> kotList;
    private final int copies;
    private final Context context;

    public TcpKotPrinterRunnable(String host, int port, List<Sale> kotList, int copies, Context context, Sale sale, boolean showPrice) {
        this.host = host;
        this.port = port;
        this.kotList = kotList;
        this.copies = copies;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            List<byte[]> chunks = new ArrayList<byte[]>();
            for (Sale kot : kotList) {
                chunks.add(PrinterUtil.convertSaleToStringForKot(kot, copies, kot.isCancelled()).getBytes());
                chunks.add(KotTcp.PAPER_CUT);
            }
            new KotTcp(host, port, context).send(chunks.toArray(new byte[chunks.size()][]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
