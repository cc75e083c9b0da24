/*
 * A TextView whose glyphs are thickened by stroking the text paint; the stroke width chooses
 * between bold, medium and regular weights. The width comes from the isBold and isMedium XML
 * attributes, or from setBold, and onDraw applies it to the paint before each draw.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvetor.sz.common.R;

@SuppressLint({"AppCompatCustomView"})
public class PFTextView extends TextView {
    // Stroke width for the text paint: 1.0 is bold, 0.3 is medium and 0.08 is regular. It stays 0
    // when the view is built without attributes.
    private float sWidth;

    public PFTextView(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    public PFTextView(Context context, AttributeSet set) {
        super(context, set);
        this.init(context, set, 0);
    }

    public PFTextView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.init(context, set, defStyleAttr);
    }

    public void init(Context context, AttributeSet set, int defStyleAttr) {
        if (set != null) {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(set, R.styleable.PFTv, defStyleAttr, 0);
            int count = styledAttributes.getIndexCount();
            // If attributes are given but neither flag is set, the width defaults to 1.0 (bold).
            // When both flags appear, whichever is read last decides.
            float temp = 1.0F;
            for (int i = 0; i < count; ++i) {
                int attr = styledAttributes.getIndex(i);
                if (attr == R.styleable.PFTv_isBold) {
                    temp = styledAttributes.getBoolean(attr, true) ? 1.0F : 0.08F;
                } else if (attr == R.styleable.PFTv_isMedium) {
                    temp = styledAttributes.getBoolean(attr, true) ? 0.3F : 0.08F;
                }
            }


            this.sWidth = temp;
            styledAttributes.recycle();
        }

    }

    public void setBold(boolean isBold) {
        this.sWidth = isBold ? 1.0F : 0.08F;
        this.setStyle();
    }

    public boolean isBold() {
        // Exact comparison against 1.0, so a medium view (0.3) reports false.
        return this.sWidth == 1.0F;
    }

    protected void onDraw(Canvas canvas) {
        // The stroke is applied here, before drawing, so a change made through setBold shows on
        // the next draw.
        this.setStyle();
        super.onDraw(canvas);
    }

    private void setStyle() {
        TextPaint paint = this.getPaint();
        paint.setStrokeWidth(this.sWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
