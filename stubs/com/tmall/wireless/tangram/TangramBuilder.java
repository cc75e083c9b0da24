/*
 * Stand-in for Tangram's TangramBuilder (com.tmall.wireless.tangram, not served by Maven Central): init
 * keeps the app's image loader and ImageView class; an InnerBuilder collects the view class of each cell
 * type and builds a TangramEngine with them.
 */
package com.tmall.wireless.tangram;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tmall.wireless.tangram.util.IInnerImageSetter;

import java.util.LinkedHashMap;
import java.util.Map;

public class TangramBuilder {
    private static IInnerImageSetter imageSetter;
    private static Class<? extends ImageView> imageClass = ImageView.class;

    public static void init(Context context, IInnerImageSetter setter, Class<? extends ImageView> imageViewClass) {
        imageSetter = setter;
        if (imageViewClass != null) imageClass = imageViewClass;
    }

    public static InnerBuilder newInnerBuilder(Context context) {
        return new InnerBuilder(context);
    }

    /** A new ImageView of the class given to init. */
    public static ImageView newImageView(Context context) {
        try {
            return imageClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            return new ImageView(context);
        }
    }

    /** Loads the url into the view through the image loader given to init (nothing without one). */
    public static void loadImage(ImageView view, String url) {
        if (imageSetter != null && url != null) imageSetter.doLoadImageUrl(view, url);
    }

    public static class InnerBuilder {
        private final Context context;
        private final Map<String, Class<? extends View>> viewClasses = new LinkedHashMap<>();

        InnerBuilder(Context context) {
            this.context = context;
        }

        public <V extends View> void registerCell(String type, Class<V> viewClass) {
            viewClasses.put(type, viewClass);
        }

        public TangramEngine build() {
            return new TangramEngine(context, viewClasses);
        }
    }
}
