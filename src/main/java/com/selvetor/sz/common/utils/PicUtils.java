/*
 * Loads an image from a URL on a background thread and passes the decoded Drawable, or null on an
 * I/O error, to an optional IGeneralCallBack.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selvetor.sz.common.base.IGeneralCallBack;

import java.io.IOException;
import java.net.URL;

/**
 * 图片工具类
 *
 *
 */
public class PicUtils {

    //提供图片资源路径url，获取Drawable
    public static void loadDrawable(final Context context, final String url, final IGeneralCallBack callback) {
        // Each call starts its own thread, and the callback runs on that thread rather than the
        // main thread, so UI updates must be posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Resources resources = context.getResources();
                try {

                    Drawable drawable = Drawable.createFromResourceStream(resources, null, new URL(url).openStream(), "src");
                    if (callback != null) {
                        callback.OnResult(drawable, null);
                    }
                } catch (IOException e) {
                    // A malformed URL also ends up here, since that error is an IOException.
                    com.orhanobut.logger.Logger.w("loadDrawable() url=" + url + " Error:" + e.getMessage());
                    if (callback != null) {
                        callback.OnResult(null, null);
                    }
                }
            }
        }).start();
    }

}
