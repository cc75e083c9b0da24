/*
 * Shows album grid cells that may hold either pictures or videos, sizing a lone item by its aspect
 * ratio and opening a player or picture preview on tap. Paths ending in a video suffix get a
 * first-frame thumbnail, decoded on a new thread and then posted back to the view thread. Other
 * paths go through the image loader, and a single image is resized once its bitmap arrives. The
 * same three-case sizing rule runs for a single image and for a single video thumbnail, and both
 * read the shared MAX_W_H_RATIO.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.AlbumBeanGrid;
import com.selvetor.sz.common.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NineGridTestLayout extends NineGridLayout{
    /**
     * 宽高比，小于3:1
     */
    protected static int MAX_W_H_RATIO = 3;
    Bitmap bitmap = null;
    public NineGridTestLayout(Context context) {
        super(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.NineGridTestLayout, 0, 0);
        MAX_W_H_RATIO = ta.getInt(R.styleable.NineGridTestLayout_max_w_h_ratio, 3);
    }

    @Override
    protected boolean displayOneImage(final RatioImageView imageView, final String url, final int parentWidth) {
        if (url.endsWith(".mp4")||url.endsWith(".avi")||url.endsWith(".mov")|| url.endsWith(".ram")|| url.endsWith(".MOV")){
            // Frame extraction can block on network or disk, so it runs off the view thread;
            // createVideoThumbnail posts the result back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    createVideoThumbnail(imageView, url, 1, parentWidth,true);
                }
            }).start();
        }else {
            ImageLoaderUtil.displayImage(mContext, imageView, url, ImageLoaderUtil.getPhotoImageOption(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //根据图片的比例，确定图片的显示样式，避免由于图片太长或太宽导致显示不全
                    int w = loadedImage.getWidth();
                    int h = loadedImage.getHeight();
                    int newW;
                    int newH;
                    if (h > w * MAX_W_H_RATIO) {// 图片竖向太长
                        newW = parentWidth / 2;
                        newH = newW * 5 / MAX_W_H_RATIO;
                    } else if (h < w) {//宽图
                        newW = parentWidth * 2 / MAX_W_H_RATIO;
                        newH = newW * 2 / MAX_W_H_RATIO;
                    } else {//正常的图
                        newW = parentWidth / 2;
                        newH = newW * h / w;
                    }
                    setOneImageLayoutParams(imageView, newW, newH);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        return false;
    }

    @Override
    protected void displayImage(final RatioImageView imageView, final String url) {
        if (url.endsWith(".mp4")||url.endsWith(".avi")||url.endsWith(".mov")|| url.endsWith(".ram")|| url.endsWith(".MOV")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    createVideoThumbnail(imageView, url, 1, 0,false);
                }
            }).start();
        }else {
            ImageLoaderUtil.getImageLoader(mContext).displayImage(url,imageView, ImageLoaderUtil.getPhotoImageOption());
        }
    }

    /**
     * Only type 1 (longest side capped at 512) and type 3 (96x96 crop) change the frame; any other
     * type keeps it at full size. For example, a 1920x1080 frame is scaled by 512/1920 to 512x288.
     * When no frame can be read, the method returns without touching the view.
     */
    public void createVideoThumbnail(final RatioImageView imageView, String url, int type, final int parentWidth,final boolean isOne) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote schemes go through the header-map overload of setDataSource; here the header
            // map is empty.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("widevine://")) {
                retriever.setDataSource(url, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // Takes the sync frame nearest to time 0, which is cheaper to decode than an exact
            // frame.
            bitmap = retriever.getFrameAtTime(0,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
            ex.printStackTrace();
        } finally {
            try {
                // Release sits in finally so the retriever's native resources are freed even after
                // a decode failure; a failed release is only logged.
                retriever.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) {
            return;
        }

        if (type == 1) { //最长边缩放到512以内
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (type == 3) { //96 x 96 缩略图
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        if (bitmap != null) {
            final Bitmap bitmap1 = bitmap;
            // setImageBitmap and the layout change must happen on the view thread, so the work is
            // posted to the view's queue.
            post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap1);
                    if(true == isOne){
                        //根据图片的比例，确定图片的显示样式，避免由于图片太长或太宽导致显示不全
                        int w = bitmap1.getWidth();
                        int h = bitmap1.getHeight();
                        int newW;
                        int newH;
                        if (h > w * MAX_W_H_RATIO) {// 图片竖向太长
                            newW = parentWidth / 2;
                            newH = newW * 5 / MAX_W_H_RATIO;
                        } else if (h < w) {//宽图
                            newW = parentWidth * 2 / MAX_W_H_RATIO;
                            newH = newW * 2 / MAX_W_H_RATIO;
                        } else {//正常的图
                            newW = parentWidth / 2;
                            newH = newW * h / w;
                        }
                        setOneImageLayoutParams(imageView, newW, newH);
                    }
                }
            });
        }
    }

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

            }
        }
    };

    @Override
    protected void onClickImage(int i, String url, List<AlbumBeanGrid.AlbumList> albumBeanURLS) {
        String videoUrl = albumBeanURLS.get(i).getPath();
        if (videoUrl.endsWith(".mp4")||videoUrl.endsWith(".avi")||videoUrl.endsWith(".mov")|| videoUrl.endsWith(".ram")|| videoUrl.endsWith(".MOV")){
            if (getContext() instanceof BaseActivity) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                getContext().startActivity(intent);
            }
        }else {
            List<LocalMedia> images=new ArrayList<>();
            for(int a=0;a<albumBeanURLS.size();a++) {
                images.add(new LocalMedia(albumBeanURLS.get(a).getPath(), 0, 0,""));
            }
            PictureSelector.create((BaseActivity)getContext()).externalPicturePreview(i, images);
        }
    }

    public void getNetVideoBitmap(final RatioImageView imageView, String videoUrl, int width, final boolean isOne) {

    }

}
