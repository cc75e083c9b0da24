// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (the SDK is not on Maven Central):
// the picture of a marker; a drawable resource is drawn into a bitmap when it is first asked for.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Unlike the SDK's class, this one has no recycle() to free its bitmap.
 */
public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapDescriptorFactory.decode(resourceId);
        }
        return bitmap;
    }
}
