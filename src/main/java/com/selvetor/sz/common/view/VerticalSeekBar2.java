/*
 * Keeps SeekBar's own track and thumb drawing but runs it in a rotated frame. Sizes are swapped
 * when measured and when laid out, and the canvas is turned before drawing. Touches are not passed
 * to SeekBar: onTouchEvent maps the finger height to progress itself and calls the stored listener
 * for start, change and stop.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直拖动条: a SeekBar turned upright, minimum at the bottom and maximum at the top. It is
 * laid out and drawn as a SeekBar whose width and height are swapped, then turned -90 degrees.
 * Listeners set with setOnSeekBarChangeListener get the usual calls.
 */
public class VerticalSeekBar2 extends SeekBar {

    /**
     * A copy of the listener, needed because the touch handling below calls it directly.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar2(Context context) {
        super(context);
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar lays out its track for the swapped size, so the track runs along the height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // For a space 40 px wide and 300 px high, SeekBar measures against 300 wide and 40 high,
        // and the measured pair is swapped back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Together with the translate, this maps a SeekBar point (x, y) to (y, height - x), so the
        // start of the track is drawn at the bottom and its end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed from the size, which is swapped here; redo it for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * The touch height, from the bottom, becomes the progress. SeekBar only tells its listener
     * "fromUser" for its own touches, so the listener is called here with fromUser true.
     */
    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding fills the height, there is no track, and the division
        // below would be by zero.
        if (available <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        float fraction = Math.max(0f, Math.min(1f, fromBottom / available));
        // With height 300, padding 10 on each side and a touch at y 150: available is 280,
        // fromBottom 140 and fraction 0.5, so progress is 50 of max 100. Touches above or below
        // the track clamp to max or 0.
        int progress = Math.round(fraction * getMax());
        // An unchanged progress triggers no listener call.
        if (progress != getProgress()) {
            // The listener is taken off for the setProgress so it hears this change once, as a
            // user change.
            super.setOnSeekBarChangeListener(null);
            setProgress(progress);
            super.setOnSeekBarChangeListener(mListener);
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, true);
            }
        }
    }
}
