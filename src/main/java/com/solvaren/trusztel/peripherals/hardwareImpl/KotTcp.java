package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;
import android.util.Log;

import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.ProcessExpense;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Network printer reached over raw TCP (ip:port, usually 9100). Each print opens a connection,
 * writes the PrinterUtil text followed by a paper cut, and closes. Runs on the caller's thread,
 * so callers use a worker thread; failures are only logged.
 */
public class KotTcp {

    static final byte[] PAPER_CUT = {0x1D, 0x56, 0x00};
    private static final int CONNECT_TIMEOUT = 5000;

    private final String ip;
    private final int port;
    private final Context context;

    public KotTcp(String ip, int port, Context context) {
        this.ip = ip;
        this.port = port;
        this.context = context;
    }

    public void printReport(DaySale daySale) {
        send(PrinterUtil.convert_daysale_to_string(daySale).getBytes(), PAPER_CUT);
    }

    public void printExpensesReport(List<ProcessExpense> processExpenseList, String filter) {
        send(PrinterUtil.expenses_report_80mm(processExpenseList, filter).getBytes(), PAPER_CUT);
    }

    /**
     * Writes the given chunks, in order, over one connection. Returns false when the printer could
     * not be reached or the write failed.
     */
    boolean send(byte[]... chunks) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            for (byte[] chunk : chunks) {
                out.write(chunk);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("KotTcp", "Printer " + ip + ":" + port + " not reachable: " + e.getMessage());
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
