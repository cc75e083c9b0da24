/*
 * A Button that draws its text with a 1px fill-and-stroke paint, so the glyphs look heavier than
 * the regular typeface.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint({"AppCompatCustomView"})
public class PFButton extends Button {
    public PFButton(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    public PFButton(Context context, AttributeSet set) {
        super(context, set);
        this.init(context, set, 0);
    }

    public PFButton(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.init(context, set, defStyleAttr);
    }

    // The paint is set again before every draw so that the stroke settings stay in force for each
    // frame.
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setStrokeWidth(1.0F);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }

    public void init(Context context, AttributeSet set, int defStyleAttr) {

    }
}
