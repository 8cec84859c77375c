// Stand-in for the BarcodeScanner interface of the Newland N910 terminal SDK (com.newland.mtype).
// OrdersActivity declares a field of this type; ScannerProcess drives it. The working scanner is
// com.raltevan.sdk.n910.N910Util.getBarcodeScanner().
package com.newland.mtype.module.common.scanner;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.TimeUnit;

public interface BarcodeScanner {

    void initScanner(Context context, SurfaceView surfaceView, int cameraId);

    void setScanConfig(ScanConfig config);

    void startScan(long timeout, TimeUnit unit, ScannerListener listener, boolean continuous);
}
