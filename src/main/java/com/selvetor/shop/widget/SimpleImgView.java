/*
 * Shows one image in a Tangram cell. cellInited makes the cell the click listener, and
 * postBindView cancels any earlier Glide load held in mTarget and starts a bitmap load of the
 * cell's imgUrl param. A ready bitmap and mIvImg go to Utils.adaptiveImg, and when Glide clears
 * the target the image is removed, so a reused view drops its old picture.
 */
package com.selvetor.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvetor.sz.common.utils.Utils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

/**
 * Tangram cell for one picture of the goods details or rent process ("simpleImg"): the image at
 * "imgUrl", as wide as the screen and as high as its aspect ratio makes it.
 */
public class SimpleImgView extends FrameLayout implements ITangramViewLifeCycle {
    private ImageView mIvImg;
    private Context mContext;
    /**
     * The target of the latest load, kept so that the next bind can cancel it.
     */
    private SimpleTarget<Bitmap> mTarget;

    public SimpleImgView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SimpleImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mIvImg = new ImageView(context);
        // FIT_XY stretches the bitmap to the ImageView's size, so the shown ratio follows the
        // view's size and not the scale type.
        mIvImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIvImg, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void cellInited(BaseCell cell) {
        // BaseCell serves as the click listener, so taps are handled by the cell.
        this.setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        // A missing imgUrl gives null, which is passed to Glide as the load model.
        String imgUrl = (String) cell.getAllBizParams().get("imgUrl");
        if (mTarget != null) {
            // Cancelling the earlier target stops a slow old load from landing after a newer one
            // on a reused view.
            Glide.with(mContext).clear(mTarget);
        }
        mTarget = Glide.with(mContext).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Utils.adaptiveImg(mContext, resource, mIvImg, 0);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Called when Glide clears the target, so the view stops showing a bitmap it no
                // longer holds.
                mIvImg.setImageDrawable(null);
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
