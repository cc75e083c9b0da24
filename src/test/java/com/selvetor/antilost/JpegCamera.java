/*
 * Robolectric shadow of android.hardware.Camera that answers takePicture with a real JPEG, so the
 * code that saves or decodes the picture has bytes to work on. picture() encodes the same solid
 * blue 40 x 30 bitmap on every call, which lets a test compare a saved file with a fresh call.
 */
package com.selvetor.antilost;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The phone's camera for tests: a picture taken is a small JPEG image (Robolectric's own camera gives no bytes). */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {

    /** A 40 x 30 JPEG picture. */
    public static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        // The raw callback is never called; only the shutter callback and then the JPEG callback
        // are, in that order, each only when it is given.
        if (jpeg != null) jpeg.onPictureTaken(picture(), null);
    }
}
