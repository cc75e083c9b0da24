/*
 * Replaces ImageView's drawing with a circle filled through a BitmapShader. onDraw gets a bitmap
 * for the current drawable from getBitmap. It then builds a shader matrix that scales the bitmap
 * to cover the circle's diameter and centres it on the circle. Drawables that are not
 * BitmapDrawable are drawn into a bitmap kept in mCachedBitmap, which is reused and redrawn for as
 * long as the same drawable stays set.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView that shows its image centre-cropped into the largest circle that fits
 * inside the padding. Images set through setImageResource, Glide or ImageLoader all pass through
 * getDrawable(), so any drawable type is shown round.
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliased so the edge of the circle is smooth; its shader is replaced on every draw.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * The drawable last turned into a bitmap, so a redraw of the same image draws it again into
     * that bitmap.
     */
    private Drawable mCachedDrawable;
    private Bitmap mCachedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Space inside the padding; the circle is centred in it, and its diameter is the shorter
        // side.
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bitmap = getBitmap(getDrawable(), availableWidth, availableHeight);
        // With no bitmap or no room, the image is skipped entirely.
        if (bitmap == null || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        float radius = Math.min(availableWidth, availableHeight) / 2f;
        float cx = getPaddingLeft() + availableWidth / 2f;
        float cy = getPaddingTop() + availableHeight / 2f;

        // Centre crop: the shorter side of the bitmap fills the circle's diameter.
        float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
        // For a 200x100 bitmap and radius 50, the scale is max(100/200, 100/100) = 1, and the
        // translation to cx-100, cy-50 puts the middle of the bitmap on the circle's centre,
        // cropping 50px off each side.
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters at the edges, because the scale already makes the bitmap cover the
        // whole circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mBitmapPaint);
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn into a bitmap of its
     * intrinsic size, or of the view's size when it has none (a colour, for example).
     */
    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // For the same drawable as last time, clearing and redrawing into the kept bitmap picks up
        // any change in the drawable's state without a new allocation.
        if (drawable == mCachedDrawable && mCachedBitmap != null) {
            mCachedBitmap.eraseColor(Color.TRANSPARENT);
            drawable.setBounds(0, 0, mCachedBitmap.getWidth(), mCachedBitmap.getHeight());
            drawable.draw(new Canvas(mCachedBitmap));
            return mCachedBitmap;
        }
        // A positive intrinsic size wins; a non-positive one falls back to the inner size passed
        // from onDraw.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // Returning null here makes onDraw draw nothing, e.g. for a sizeless drawable while the
        // inner size is still zero.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // Remembers this pair so the next draw of the same drawable reuses the bitmap; a different
        // drawable replaces it.
        mCachedDrawable = drawable;
        mCachedBitmap = bitmap;
        return bitmap;
    }
}
