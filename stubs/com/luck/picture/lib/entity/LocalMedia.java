// Stand-in for com.luck.picture.lib.entity.LocalMedia of PictureSelector (not served by Maven
// Central): one picked picture: its file (or address) and, when it was cropped, the cropped file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;
    private final int mimeType;
    private final String pictureType;
    private String cutPath;

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    /** The cropped copy, or null when the picker did not crop. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
