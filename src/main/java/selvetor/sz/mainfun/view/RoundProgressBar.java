/*
 * Draws a circular progress indicator whose state is a single int. setProgress can be called from
 * any thread: it stores the value and asks for a redraw. onDraw then paints three layers with one
 * shared Paint, each time resetting its style, colour and size: a full background circle, a
 * foreground arc whose sweep follows the progress, and the percentage text centred on the ring.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import selvetor.sz.mainfun.R;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with the percentage in
 * its middle.
 */
public class RoundProgressBar extends View {
    /**
     * The progress that fills the whole ring; the sweep is 360 * progress / MAX.
     */
    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Three dp in pixels, fixed at construction; used as the stroke width and as the inset of the
     * radius.
     */
    private final float mRingWidth;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Nothing clamps the value: it is stored and printed as given. postInvalidate lets a worker
     * thread report progress without touching the view directly.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the path, so the radius is inset to keep the ring inside the
        // view. For example, a 100 px square with a 6 px ring gives radius 44.
        float radius = size / 2 - mRingWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(getResources().getColor(R.color.main_views_progress_back));
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setColor(getResources().getColor(R.color.main_views_progress));
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise. Progress 25 gives
        // 360 * 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(radius * 0.6f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred on cy.
        canvas.drawText(progress + "%", cx, cy - (metrics.ascent + metrics.descent) / 2, mPaint);
    }
}
