/*
 * Stand-in for Tangram's IInnerImageSetter (com.tmall.wireless.tangram, Alibaba's Tangram/vlayout, which
 * Maven Central does not serve): the app's way of loading an image url into an ImageView, handed to
 * TangramBuilder.init and used by the engine for the images it draws itself (banner indicators).
 */
package com.tmall.wireless.tangram.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public interface IInnerImageSetter {
    <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url);
}
