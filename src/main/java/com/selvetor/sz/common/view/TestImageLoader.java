/*
 * Glide-backed image loader for the preview library's IZoomMediaLoader: it loads a path into an
 * ImageView, either as a still drawable or as a GIF, and swaps in the default_image drawable when
 * loading fails. Each load reports its outcome to the preview library through the MySimpleTarget
 * callback. The listener returns false, so Glide still places the result or the fallback into the
 * view itself. The remaining two methods pass lifecycle and memory signals straight on to Glide.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.selvetor.sz.common.R;

public class TestImageLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(@NonNull final Fragment context, @NonNull String path, final ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
        // The request is bound to the fragment, so Glide ties it to that fragment's lifecycle; the
        // error request runs only when the main load fails, so a bad path shows default_image
        // instead of an empty view.
        Glide.with(context)
                .load(path)
                .error(Glide.with(context).asDrawable().load(R.drawable.default_image))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The preview library gets null rather than the exception, and returning
                        // false lets Glide go on to display the error request's result.
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves Glide to set the drawable on the ImageView; the
                        // callback only signals that loading finished.
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void displayGifImage(@NonNull Fragment fragment, @NonNull String path, ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
        // Same flow as displayImage, but asGif decodes the path as an animated GifDrawable, so the
        // listener and the error request are typed for GIFs.
        Glide.with(fragment)
                .asGif()
                .load(path)
                .error(Glide.with(fragment).asGif().load(R.drawable.default_image))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        // Pauses the Glide requests tracked for this fragment, the same step Glide's lifecycle
        // handling takes when the fragment stops.
        Glide.with(fragment)
                .onStop();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        // Empties Glide's in-memory caches; Glide requires this call on the main thread.
        Glide.get(c).clearMemory();
    }
}
