/*
 * Describes one image for the preview library's IThumbViewInfo: its URL and the on-screen Rect of
 * its thumbnail. writeToParcel writes url and then bounds, and the Parcel constructor reads them
 * back in that same order, so the two must change together. getVideoUrl returns null for every
 * instance.
 */
package com.selvetor.sz.common.entiy;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

@SuppressLint("ParcelCreator")
public class UserViewInfo implements IThumbViewInfo {
    private String url;
    private Rect mBounds;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // Passing flags through lets the Rect be written the same way the outer object is. A null
        // mBounds is written as a null marker.
        dest.writeParcelable(this.mBounds, flags);
    }

    protected UserViewInfo(Parcel in) {
        this.url = in.readString();
        // Rect's class loader is passed so readParcelable can rebuild the Rect. A bounds written
        // as null reads back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<UserViewInfo> CREATOR = new Parcelable.Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];
        }
    };

    @Nullable
    @Override
    public String getVideoUrl() {
        return null;
    }
}
