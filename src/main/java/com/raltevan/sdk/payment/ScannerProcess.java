/*
 * Connects to the device through N910Util when constructed, gets its barcode scanner, and starts a
 * scan right away that previews into the given SurfaceView. The listener keeps the decoded string.
 * When the scan finishes, it posts that string to the caller's Handler as what 0 and disconnects.
 * Any exception during setup posts what 2 with the exception's message and also disconnects.
 */
package com.raltevan.sdk.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.ScanConfig;
import com.newland.mtype.module.common.scanner.ScannerListener;
import com.newland.mtype.module.common.scanner.StartStopCapability;
import com.raltevan.sdk.n910.N910Util;

import java.util.concurrent.TimeUnit;

public class ScannerProcess {
    public Context context;
    public Handler handler;
    public String barcodeResult;
    public N910Util n910util;
    /**
     * Static, so all instances share one scanner, and each new ScannerProcess replaces it.
     */
    public static BarcodeScanner scanner;
    public SurfaceView surfaceView;

    public ScannerProcess(Context context, Handler handler, SurfaceView surfaceView) {
        this.handler = handler;
        this.surfaceView = surfaceView;
        this.context = context;
        n910util = N910Util.getInstance(context);
        n910util.connectDevice();
        scanner = n910util.getBarcodeScanner();
        initScanner();
    }
    public void disconnectDevice() {
        // Disconnects only when the helper exists and reports the device alive.
        if (n910util != null && n910util.isDeviceAlive()) {
            n910util.disconnect();
        }
    }

    public void initScanner() {
        try {
            scanner.initScanner(context, surfaceView, 0);
            ScanConfig config = new ScanConfig();
            config.setStartStopCapability(StartStopCapability.ENABLE);
            scanner.setScanConfig(config);
            scanner.startScan(60L, TimeUnit.SECONDS, new ScannerListener() {

                @Override
                public void onResponse(String[] data) {
                    // Only the first string of a response is kept, and a later response overwrites
                    // an earlier one.
                    barcodeResult = data[0];
                }

                @Override
                public void onFinish() {

                    // barcodeResult is still null here if the scan ended before any response
                    // arrived.
                    handler.sendMessage(Message.obtain(handler, 0, barcodeResult));
                    disconnectDevice();
                }

            }, true);
        } catch (Exception e) {
            e.getStackTrace();
            handler.sendMessage(Message.obtain(handler, 2, e.getMessage()));
            disconnectDevice();

        }

    }
}
