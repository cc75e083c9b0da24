// Stand-in for com.previewlibrary.enitity.IThumbViewInfo of the previewlibrary (not served by Maven
// Central): one picture to preview: its address, where its thumbnail sits, and a video address.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
