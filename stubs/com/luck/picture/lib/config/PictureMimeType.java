// Stand-in for com.luck.picture.lib.config.PictureMimeType of PictureSelector (not served by Maven
// Central): the kind of media a picker is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** Pictures. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
