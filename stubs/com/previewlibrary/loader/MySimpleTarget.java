// Stand-in for com.previewlibrary.loader.MySimpleTarget of the previewlibrary (not served by Maven
// Central): told by the image loader when a preview picture was loaded or could not be.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
