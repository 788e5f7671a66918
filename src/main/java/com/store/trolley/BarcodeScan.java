/*
 * Scans one barcode for a caller that opened it for a result. The AutoFocus extra (on by default)
 * and the UseFlash extra (off by default) configure a full-screen ZXing scanner view. The camera
 * runs only between onResume and onPause. The first decoded barcode is returned under the Barcode
 * key with RESULT_OK, then the activity finishes; leaving with Back returns no data.
 */
package com.store.trolley;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans one barcode with the camera and returns its text as the activity's result.
 */
public class BarcodeScan extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        scannerView.setAutoFocus(getIntent().getBooleanExtra(AutoFocus, true));
        scannerView.setFlash(getIntent().getBooleanExtra(UseFlash, false));
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is attached before the camera starts so that the first decode reaches
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the camera in onPause releases it while the activity is not in the foreground;
        // onResume starts it again.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        data.putExtra(BarcodeObject, rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
