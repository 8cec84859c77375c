// Stand-in for N910Util of the Payswiff SDK: the link to the Newland N910 terminal's devices. Only
// the printer is here; it is always NORMAL and keeps everything it is asked to print.
package com.raltevan.sdk.n910;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.ScanConfig;
import com.newland.mtype.module.common.scanner.ScannerListener;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * {@link #printed} holds each text handed to the printer: print(String, ...) as is, print scripts
 * decoded as GBK (as the SDK's callers encode them) and images as "[image]". The barcode scanner
 * reads the first of {@link #scans} (nothing when empty) and finishes at once.
 */
public class N910Util {

    public static final List<String> printed = new CopyOnWriteArrayList<String>();

    public static final List<String> scans = new CopyOnWriteArrayList<String>();

    private static N910Util instance;

    private boolean connected;

    private final Printer printer = new Printer() {
        @Override
        public PrinterStatus getStatus() {
            return PrinterStatus.NORMAL;
        }

        @Override
        public void print(String text, long timeout, TimeUnit unit) {
            printed.add(text);
        }

        @Override
        public void print(int offset, Bitmap bitmap, long timeout, TimeUnit unit) {
            printed.add("[image]");
        }

        @Override
        public PrinterResult printByScript(PrintContext context, byte[] script, long timeout, TimeUnit unit) {
            printed.add(new String(script, Charset.forName("GBK")));
            return PrinterResult.SUCCESS;
        }

        @Override
        public PrinterResult printByScript(PrintContext context, byte[] script, Map<String, Bitmap> images, long timeout, TimeUnit unit) {
            printed.add(new String(script, Charset.forName("GBK")));
            return PrinterResult.SUCCESS;
        }

        @Override
        public void setWordStock(WordStockType type) {
        }

        @Override
        public void setFontType(LiteralType literalType, FontSettingScope scope, FontType fontType) {
        }

        @Override
        public void paperThrow(ThrowType type, int distance) {
        }
    };

    private final BarcodeScanner barcodeScanner = new BarcodeScanner() {
        @Override
        public void initScanner(Context context, SurfaceView surfaceView, int cameraId) {
        }

        @Override
        public void setScanConfig(ScanConfig config) {
        }

        @Override
        public void startScan(long timeout, TimeUnit unit, ScannerListener listener, boolean continuous) {
            if (!scans.isEmpty()) {
                listener.onResponse(new String[]{scans.remove(0)});
            }
            listener.onFinish();
        }
    };

    private N910Util() {
    }

    public static synchronized N910Util getInstance(Context context) {
        if (instance == null) {
            instance = new N910Util();
        }
        return instance;
    }

    public void connectDevice() {
        connected = true;
    }

    public boolean isDeviceAlive() {
        return connected;
    }

    public Printer getPrinter() {
        return printer;
    }

    public BarcodeScanner getBarcodeScanner() {
        return barcodeScanner;
    }

    public void disconnect() {
        connected = false;
    }
}
