/*
 * Lets the decoding side drive the scan screen without knowing its class. It asks the screen for
 * redraws, hands it decoded results, passes back a result code with an intent, and borrows a
 * context from it.
 */
package com.selvetor.WBarcodeScan.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * What the decode handler needs from the view that shows the camera preview.
 */
public interface IScanView {

    /** Redraw the frame over the preview. */
    void drawViewfinder();

    /** A code was decoded; barcode is the frame it was found in (may be null). */
    void onHandleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    void onResult(int resultCode, Intent intent);

    Context getAppContext();
}
