/*
 * Shows a single banner image inside a Tangram cell. Each constructor runs init, which inflates
 * the banner layout into this frame and keeps its image view. Tangram calls cellInited to route
 * clicks on the whole frame to the cell, then postBindView on each bind. postBindView reads the
 * image URL from the cell's business parameters and loads it through Glide into a bitmap target
 * kept in a field.
 */
package com.selvetor.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvetor.shop.R;
import com.selvetor.sz.common.utils.Utils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.Map;

public class BannerView extends FrameLayout implements ITangramViewLifeCycle {
    ImageView ivBanner;
    private Context mContext;
    private SimpleTarget<Bitmap> mTarget;

    public BannerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // Attaching to this frame (the true argument) is what lets findViewById on the next line
        // find the image view.
        LayoutInflater.from(mContext).inflate(R.layout.item_banner, this, true);
        ivBanner = findViewById(R.id.iv_banner);
    }

    @Override
    public void cellInited(BaseCell cell) {

        this.setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        Map<String, Object> bizParams = cell.getAllBizParams();
        String imgUrl = (String) bizParams.get("imgUrl");

        // A recycled view may still have a load running for an earlier cell; clearing it keeps
        // that bitmap from landing on this cell's image.
        if (mTarget != null) {
            Glide.with(mContext).clear(mTarget);
        }
        mTarget = Glide.with(mContext).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Utils.adaptiveImg(mContext, resource, ivBanner, 0);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Drops the bitmap once Glide clears the target, so the view does not keep drawing
                // a bitmap Glide may reuse.
                ivBanner.setImageDrawable(null);
            }
        });

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
