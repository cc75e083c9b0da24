/*
 * Wraps the Universal Image Loader singleton. getImageLoader makes sure it is initialised before
 * use, getPhotoImageOption builds one shared options object, and displayImage uses the loader to
 * put an image from an address into an ImageView. Because initialisation happens inside
 * getImageLoader, any call that goes through it works without set-up elsewhere.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvetor.sz.common.R;

/**
 * The shared Universal Image Loader, set up on first use, and the options for photos.
 */
public class ImageLoaderUtil {

    /**
     * Built once on first request and then reused.
     */
    private static DisplayImageOptions sPhotoOptions;

    /**
     * The image loader; sets it up with default settings when nothing has yet.
     */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // init is skipped on a loader that is already set up, so settings made elsewhere
        // beforehand stay in force; the application context keeps the singleton from holding an
        // activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    /**
     * Options for photos: default_image while loading and when the address is empty or fails;
     * kept in memory and on disk; decoded as RGB_565 to halve the memory.
     */
    public static synchronized DisplayImageOptions getPhotoImageOption() {
        // Synchronized so that two threads can't each build the options on first use.
        if (sPhotoOptions == null) {
            sPhotoOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_image)
                    .showImageForEmptyUri(R.drawable.default_image)
                    .showImageOnFail(R.drawable.default_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sPhotoOptions;
    }

    /**
     * Loads the image at the address into the view with the options, telling the listener how
     * it went.
     */
    public static void displayImage(Context context, ImageView imageView, String url,
                                    DisplayImageOptions options, ImageLoadingListener listener) {
        getImageLoader(context).displayImage(url, imageView, options, listener);
    }
}
