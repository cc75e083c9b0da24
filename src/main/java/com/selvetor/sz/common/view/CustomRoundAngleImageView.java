/*
 * Clips what ImageView draws to a rounded rectangle that covers the whole view. The background is
 * drawn before onDraw, so it stays outside the clip. The radius is fixed at construction from a dp
 * constant and is only capped against the view size at draw time.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView whose image is clipped to a rectangle with rounded corners. The
 * background (a selection frame, for example) is drawn outside the clip and stays square.
 */
public class CustomRoundAngleImageView extends ImageView {

    /**
     * Corner radius in dp.
     */
    private static final float CORNER_RADIUS_DP = 8f;

    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();
    private float mRadius;

    public CustomRoundAngleImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts dp to pixels once, so at density 2 the radius is 16 px.
     */
    private void init(Context context) {
        mRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius larger than half a side would make the corners overlap, so it is capped there.
        float radius = Math.min(mRadius, Math.min(getWidth(), getHeight()) / 2f);
        // The clip is rebuilt on every draw so it follows size changes; in a 20 px tall view a 16
        // px radius is capped to 10.
        mClipRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRect, radius, radius, Path.Direction.CW);
        // Restoring to the saved count removes the clip when this method returns, so it never
        // stays on the canvas for later drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
