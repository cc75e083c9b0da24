/*
 * Renders any Drawable as a 48 by 12 dot-matrix preview. setDrawable rasterises the picture once
 * into a tiny bitmap, thresholds each pixel into the cells grid and asks for a redraw. onDraw then
 * only paints one circle per cell from that grid. onMeasure fixes the aspect ratio so each cell is
 * square, which onDraw relies on when it sizes the rows from the width alone.
 */
package com.selvetor.sz.blesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture the way the LED panel (48 columns, 12 rows) shows it: the picture is fitted
 * into the 48 x 12 cells, and a cell lights where its pixel is opaque and dark (ink on paper);
 * lit cells are drawn as red dots, the others as dark dots. The view is as wide as it is laid
 * out and a quarter as high (48:12).
 */
public class ImageLedView extends View {

    private static final int COLUMNS = 48;
    private static final int ROWS = 12;

    /**
     * Indexed [row][column]. It is kept between draws, so the last picture stays shown until
     * setDrawable is called again.
     */
    private final boolean[][] cells = new boolean[ROWS][COLUMNS];
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageLedView(Context context) {
        this(context, null);
    }

    public ImageLedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onPaint.setColor(Color.RED);
        offPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    /**
     * Shows the picture on the cells; null switches every cell off.
     */
    public void setDrawable(Drawable drawable) {
        for (boolean[] row : cells) {
            // Clearing first means a null drawable leaves every cell off, rather than showing the
            // previous picture.
            java.util.Arrays.fill(row, false);
        }
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(COLUMNS, ROWS, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A mutated copy is drawn so that setBounds below does not move or resize the caller's
            // drawable wherever else it is shown.
            Drawable copy = drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable().mutate() : drawable;
            int w = copy.getIntrinsicWidth();
            int h = copy.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                // Drawables without an intrinsic size, such as a plain colour, are stretched over
                // the whole 48 by 12 area.
                copy.setBounds(0, 0, COLUMNS, ROWS);
            } else {
                // fit the whole picture, centred
                float scale = Math.min((float) COLUMNS / w, (float) ROWS / h);
                // Example: a 96 x 96 picture gives scale min(0.5, 0.125) = 0.125, so it fills 12 x
                // 12 cells starting at column 18, row 0. The max keeps a very thin picture at
                // least one cell wide.
                int sw = Math.max(1, Math.round(w * scale));
                int sh = Math.max(1, Math.round(h * scale));
                int left = (COLUMNS - sw) / 2;
                int top = (ROWS - sh) / 2;
                copy.setBounds(left, top, left + sw, top + sh);
            }
            copy.draw(canvas);
            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    int pixel = bitmap.getPixel(column, row);
                    // Luminance weights. A cell lights only for a pixel that is at least half
                    // opaque and darker than mid-grey, so transparent areas, which read as black
                    // with zero alpha, stay off.
                    int gray = (int) (0.3 * Color.red(pixel) + 0.59 * Color.green(pixel) + 0.11 * Color.blue(pixel));
                    cells[row][column] = Color.alpha(pixel) >= 128 && gray < 128;
                }
            }
            // The bitmap is needed only for this pass, so its memory is released straight away.
            bitmap.recycle();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            // With no width given, 8 dp per column is used, which makes the view 384 dp wide.
            width = (int) (COLUMNS * 8 * getResources().getDisplayMetrics().density);
        }
        // Height is a quarter of the width, e.g. 480 px wide gives 120 px high, so the cells come
        // out square.
        setMeasuredDimension(width, width * ROWS / COLUMNS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Row positions reuse the column pitch, which fits the view exactly only because onMeasure
        // made the height a quarter of the width.
        float cell = (float) getWidth() / COLUMNS;
        // A radius of 0.4 of the pitch leaves a gap of a fifth of a cell between neighbouring
        // dots.
        float radius = cell * 0.4f;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                canvas.drawCircle(column * cell + cell / 2, row * cell + cell / 2, radius,
                        cells[row][column] ? onPaint : offPaint);
            }
        }
    }
}
