/*
 * Keeps one Camera behind synchronized methods and tracks whether it is previewing, so the open,
 * start, request-frame, stop and close steps act once each in whatever order they are called.
 * Frames arrive one at a time: each requestPreviewFrame installs a single-shot callback that posts
 * the next frame to a handler. The scan-frame rectangles are computed lazily and cached. Any
 * change of camera, preview size or requested frame clears the caches so that they are recomputed.
 */
package com.selvetor.WBarcodeScan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The phone's back camera for the scanner: opens it onto the preview surface, hands single
 * preview frames to the decoder and keeps the scan frame (the square, in view pixels, where codes
 * are looked for). Without a camera openDriver fails with an IOException and nothing is scanned.
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";

    private final Context context;
    /**
     * Null until openDriver succeeds and again after closeDriver; isOpen reports exactly this.
     */
    private Camera camera;
    /**
     * Lets startPreview and stopPreview each act once, and lets closeDriver stop a running preview
     * before releasing the camera.
     */
    private boolean previewing;
    /**
     * Taken from the camera parameters in openDriver. While it is null, no frame is posted and
     * getFramingRectInPreview returns null.
     */
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * -1 means no request has been made, so getFramingRect centres the frame vertically and uses
     * the default size.
     */
    private int requestedTop = -1;
    private int requestedSize = -1;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera (once) and shows its preview on the holder's surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            try {
                // Camera.open() returns the first back-facing camera, or null when there is none.
                // A camera that cannot be opened makes it throw, and that is turned into an
                // IOException here.
                theCamera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("Camera can't be opened: " + e.getMessage());
            }
            if (theCamera == null) {
                throw new IOException("No camera on this device");
            }
            // Stored only after a successful open, so a failed call leaves the manager closed.
            camera = theCamera;
        }
        // An IOException from setPreviewDisplay propagates with the camera still held, so
        // closeDriver is still needed afterwards.
        theCamera.setPreviewDisplay(holder);
        try {
            Camera.Size size = theCamera.getParameters().getPreviewSize();
            if (size != null) {
                previewSize = new Point(size.width, size.height);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no preview size: " + e.getMessage());
        }
        // The preview size may have changed, so the preview-pixel frame is recomputed on next use;
        // the view-pixel frame depends only on the screen and is kept.
        framingRectInPreview = null;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                // The preview is stopped before release, and previewing is reset so a later open
                // starts from a clean state.
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            // Dropping the cached rectangles makes the next open recompute them.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback so that no frame is posted after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Turns the flash light on or off, where the camera has one.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // FLASH_MODE_TORCH keeps the light on steadily. Any RuntimeException from reading or
            // setting the parameters is logged and leaves the light as it was.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "torch not supported: " + e.getMessage());
        }
    }

    /**
     * The next preview frame goes to the handler as a message with the given what, the frame's
     * bytes (NV21) as obj and its width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        // Without a running preview no callback is installed, so the handler gets no message for
        // this request.
        if (camera == null || !previewing) {
            return;
        }
        // Each call replaces the earlier one-shot callback, and only one frame follows it, so the
        // caller must ask again for every later frame.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera) {
                // The callback runs outside the manager's lock, so previewSize is read into a
                // local once and the width and height in the message come from the same Point.
                Point size = previewSize;
                if (handler != null && size != null && data != null) {
                    handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * The scan frame in view pixels: the size and top set by setManualFramingRect (centred
     * horizontally; a negative top centres it vertically too), else a centred square of 5/8 of
     * the shorter side of the screen.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Returns null without caching, so a later call computes the frame again.
            if (width <= 0 || height <= 0) {
                return null;
            }
            // For example, a 1080 x 1920 screen with no request gives size 1080*5/8 = 675, left
            // (1080-675)/2 = 202 and top (1920-675)/2 = 622, so the frame is (202, 622, 877,
            // 1297).
            int size = requestedSize > 0 ? requestedSize : Math.min(width, height) * 5 / 8;
            int left = (width - size) / 2;
            int top = requestedTop >= 0 ? requestedTop : (height - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    public synchronized void setManualFramingRect(int top, int size) {
        requestedTop = top;
        requestedSize = size;
        // Both caches are cleared so the next call uses the new values; a size of 0 or less falls
        // back to the default size.
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * The scan frame in preview-frame pixels.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point size = previewSize;
            if (frame == null || size == null) {
                return null;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Scales each edge from screen pixels to preview pixels by proportion. For example,
            // left 202 on a 1080-wide screen with a preview 1920 wide gives 202*1920/1080 = 359.
            Rect rect = new Rect(
                    frame.left * size.x / metrics.widthPixels,
                    frame.top * size.y / metrics.heightPixels,
                    frame.right * size.x / metrics.widthPixels,
                    frame.bottom * size.y / metrics.heightPixels);
            // Rect.intersect clips the rectangle to the preview in place and returns false when
            // they do not overlap; in that case the whole preview is scanned instead.
            if (!rect.intersect(0, 0, size.x, size.y)) {
                rect.set(0, 0, size.x, size.y);
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a preview frame inside the scan frame, as zxing input; null when there is no
     * frame yet.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // The last argument, false, tells zxing not to mirror the image horizontally. The crop is
        // taken from the full NV21 frame of the given width and height, and the constructor
        // rejects a crop that does not fit inside it.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
