/*
 * Draws the scanning overlay: a mask darkening everything outside the framing rectangle supplied
 * by the CameraManager, an optional background drawable stretched over that rectangle, and an
 * optional scan-line drawable that steps downward frame by frame. Each onDraw schedules the next
 * redraw of the frame region 88 ms later, which keeps the animation running. Nothing is drawn
 * until setCameraManager has been given a manager whose framing rect is non-null.
 */
package com.selvetor.WBarcodeScan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.selvetor.WBarcodeScan.R;
import com.selvetor.WBarcodeScan.camera.CameraManager;

/**
 * 扫描框绘图部分
 */
public class ScanFrameView extends View {

    private static final String TAG = "ScanFrameView";

    /**
     * Set by setCameraManager. While it is null, onDraw returns at once and no further redraw is
     * scheduled.
     */
    private CameraManager mCameraManager  = null;
    private Drawable ScanLine  = null;
    private Drawable ScanFrameBackGrounp = null;

    /** This paint is used for everything */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Color of the mask that darkens the entire screen where the camera preview is not showing */
    private final int maskColor = getResources().getColor(R.color.viewfinder_mask);

    private static final int SCAN_LINE_H = 4;

    private int scannerNumber = 0;
    private static final int ANIMATION_NUM = 12;
    private static final long ANIMATION_DELAY = 88L;

    public ScanFrameView(Context context) {
        this(context, null);
    }

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 绘制扫描框
     * */
    @Override
    protected void onDraw(Canvas canvas) {

        // These early returns skip postInvalidateDelayed, so the animation loop stays stopped
        // until something else invalidates the view.
        if (mCameraManager == null) {
            return;
        }

        Rect frame = mCameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        // 画边框外的蒙层
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(maskColor);
        // Four strips make up the mask: a top band, a left strip, a right strip starting at
        // frame.right + 1, and a bottom band starting at frame.bottom + 1. The pixels up to and
        // including frame.right and frame.bottom stay unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom+1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // 画扫描框背景
        if (null != ScanFrameBackGrounp) {
            ScanFrameBackGrounp.setBounds(frame);
            ScanFrameBackGrounp.draw(canvas);
        }

        // 画扫描线，按帧序号逐步下移
        if (null != ScanLine) {
            // The counter only advances while a scan line is set. It cycles 1..11, since reaching
            // 12 resets it to 1.
            scannerNumber++;
            if (scannerNumber >= ANIMATION_NUM) {
                scannerNumber = 1;
            }
            // Integer division comes first. For a 610 px frame the step is 610/12 = 50, so offsets
            // run from 50 to 550.
            int offset = frame.height()/ANIMATION_NUM * scannerNumber;
            Rect rect = new Rect(frame.left, frame.top + offset, frame.right, frame.top + offset + SCAN_LINE_H);
            ScanLine.setBounds(rect);
            ScanLine.draw(canvas);
        }

        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void setCameraManager(CameraManager manager) {
        mCameraManager = manager;
    }

    /**
     * A failed lookup leaves the field null, which makes onDraw skip the scan line.
     */
    public void setScanLineDrawable(int resId) {
        try {
            ScanLine = getResources().getDrawable(resId);
        } catch (Exception e) {
            ScanLine = null;
        }
    }

    public void setScanFrameBackGrounp(int resId) {
        try {
            ScanFrameBackGrounp = getResources().getDrawable(resId);
        } catch (Exception e) {
            ScanFrameBackGrounp = null;
        }
    }

}
