/*
 * Runs a barcode decode loop that keeps one preview frame in flight at a time between the main
 * thread and a dedicated decode thread. The constructor sets the reader's hints, starts the decode
 * thread and the camera preview, and asks for the first frame. Each frame is decoded on
 * decodeHandler, and decode posts the outcome back here as message 1 or 2. A miss asks for the
 * next frame; a hit goes to the scan view and no frame is asked for until message 0. The state
 * field is never touched by decode; it keeps a stop from being undone by a late decode message.
 */
package com.selvetor.WBarcodeScan.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selvetor.WBarcodeScan.callback.IScanView;
import com.selvetor.WBarcodeScan.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan on the main thread: starts the preview, sends preview frames one at a time to a
 * decode thread and asks for the next frame until a code is found. A found code goes to the scan
 * view; scanning then rests until message 0 (restart) arrives.
 */
public final class MainScanHandler extends Handler {

    private static final String TAG = "MainScanHandler";

    /** Restart the preview and look for the next code. */
    public static final int RESTART_PREVIEW = 0;
    /**
     * Message 1 and message 2 are posted by decode to this handler. Code 3 is the what passed to
     * requestPreviewFrame, and it is the only what decodeHandler acts on.
     */
    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;
    private static final int DECODE = 3;

    /**
     * PREVIEW means a frame is requested or being decoded. SUCCESS means idle after a hit, and it
     * is the only state from which restartPreviewAndDecode asks for a frame. DONE means stopped,
     * so late results are dropped.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final IScanView scanView;
    private final CameraManager cameraManager;
    /**
     * Set up in the constructor, then used on the decode thread, where it is reset after every
     * frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    /**
     * decodeFormats null means QR codes and the common product and 1D codes; baseHints and
     * characterSet may be null.
     */
    public MainScanHandler(IScanView scanView, Collection<BarcodeFormat> decodeFormats,
                           Map<DecodeHintType, ?> baseHints, String characterSet,
                           CameraManager cameraManager) {
        // Binding to the main looper makes handleMessage, and so every scanView and cameraManager
        // call in it, run on the main thread whatever thread builds this handler.
        super(Looper.getMainLooper());
        this.scanView = scanView;
        this.cameraManager = cameraManager;

        // A separate EnumMap, so the caller's baseHints map is not written to; the formats and
        // character set put below replace any entry with the same key.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // A null set and an empty set both fall back to the eight default formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("WBarcodeScanDecode");
        decodeThread.start();
        // Messages other than DECODE are ignored; frames carry the bytes in obj and the width and
        // height in arg1 and arg2.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // Starting in SUCCESS lets restartPreviewAndDecode, which acts only from SUCCESS, send the
        // first frame request.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // A result posted before quitSynchronously but handled after it is dropped here.
                if (state == State.DONE) {
                    return;
                }
                // The state stays SUCCESS, so no further frame is asked for until RESTART_PREVIEW
                // arrives.
                state = State.SUCCESS;
                scanView.onHandleDecode((Result) message.obj, null, 1.0f);
                break;
            case DECODE_FAILED:
                if (state == State.DONE) {
                    return;
                }
                state = State.PREVIEW;
                // Asks for the next frame, which keeps the loop going at one frame at a time.
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; no result is delivered afterwards.
     */
    public void quitSynchronously() {
        // Set first, so that any result arriving during the stop is ignored by handleMessage.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end; on interrupt the flag is restored
            // and not swallowed.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clears messages that are already queued; a decode still running past the join timeout
        // may post one more, which the DONE check then drops.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(RESTART_PREVIEW);
    }

    private void restartPreviewAndDecode() {
        // The guard stops a second request while a frame is in flight; for example,
        // RESTART_PREVIEW received during PREVIEW does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            scanView.drawViewfinder();
        }
    }

    // runs on the decode thread
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            // A null source is counted as a miss, the same as a frame with no code.
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            if (source != null) {
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            }
        } catch (ReaderException re) {
            // no code in this frame
        } catch (IllegalArgumentException e) {
            // A frame that is not usable is logged and counted as a miss, so scanning goes on.
            Log.w(TAG, "frame not usable: " + e.getMessage());
        } finally {
            // Clears the reader between frames, and also after an exception.
            reader.reset();
        }
        // Exactly one message goes back per frame, which is what drives the next request.
        if (rawResult != null) {
            obtainMessage(DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }
}
