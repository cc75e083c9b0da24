/*
 * Draws a list of boolean dot matrices as white filled circles, one per true cell, with the
 * matrices placed left to right. setText stores the list, works out the view width from the screen
 * width, and requests a new layout. onMeasure then reports that width and a fixed height of 140dp.
 * onDraw shifts everything down by 30dp and paints each matrix in turn, moving the canvas origin
 * right after each one.
 */
package com.selvetor.sz.blesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.selvetor.sz.common.utils.DensityUtils;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class LedTextView extends View {
    private Paint mPaint;
    /**
     * Dot radius in pixels; each cell takes 2*(mRadius+1) = 10 px in both directions.
     */
    private int mRadius = 4;
    private ArrayList<boolean[][]> arrList;

    private int width;

    private int viewWidth;
    private Context context;

    public LedTextView(Context context) {
        this(context, null);
    }

    public LedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        arrList = new ArrayList<>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // The screen width is captured once, at construction, and later reused by setText.
        width = getScreenWidth();
    }

    public void setText(ArrayList<boolean[][]> arr, HorizontalScrollView view) {
        this.arrList = arr;
        // Integer division happens first: on a 1080 px screen with 3 matrices, 1080/4 = 270, so
        // the width is 810.
        viewWidth = width / 4 * arr.size();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, DensityUtils.dp2px(context, 30));
        for (boolean[][] aArr : arrList) {
            for (int j = 0; j < aArr.length; j++) {
                for (int k = 0; k < aArr[j].length; k++) {
                    if (aArr[j][k]) {
                        canvas.save();
                        // The offset is applied by translate only, so with mRadius 4 the centre
                        // lands at (2k+1)*5 px: 5 px for k=0, 15 px for k=1.
                        canvas.translate((2 * k + 1) * (mRadius + 1), (2 * j + 1) * (mRadius + 1));
                        canvas.drawCircle(0, 0, mRadius, mPaint);
                        canvas.restore();
                    }
                }
            }
            // The advance is 4*columns*mRadius, so a 16-column matrix moves the origin 256 px. It
            // reads aArr[0], so every matrix needs at least one row.
            canvas.translate(4 * aArr[0].length * mRadius, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs from the parent are ignored, and the size comes only from viewWidth
        // and 140dp.
        setMeasuredDimension(viewWidth, DensityUtils.dp2px(context, 140));
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
