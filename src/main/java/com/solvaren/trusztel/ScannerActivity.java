/*
 * A full-screen ZXing view scans with the camera while the activity is in the foreground. The
 * first decoded code goes back to the caller as the result.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera barcode scanner. The first code read is returned as extra "ITEMCODE" with RESULT_OK.
 */
public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and camera are tied to onResume and onPause, so the camera runs only while
        // the screen is in front and is released when it is not.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("ITEMCODE", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
