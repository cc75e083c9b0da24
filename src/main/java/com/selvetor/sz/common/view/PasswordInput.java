/*
 * Restricts an EditText to at most six numeric password characters and replaces its drawing with a
 * grid of cells and filled dots. onDraw reads only the current text length, so the text itself
 * never appears. onTextChanged redraws the box and reports the text and its length on every edit,
 * including the one clearPassword makes.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit payment password box: one cell per digit, each entered digit drawn as a dot. Every
 * change of the text is reported with its length.
 */
public class PasswordInput extends EditText {
    /**
     * Sets both the input filter's limit and the number of cells drawn.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private TextLenChangeListener textLenChangeListener;

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp, converted to pixels.
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter cuts off input beyond six characters, so the dot loop never passes the last
        // cell.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        // Minimum height of 48 dp, converted to pixels.
        setMinHeight((int) (48 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is not drawn: only the cells and one dot for each entered digit.
        float stroke = borderPaint.getStrokeWidth();
        // e.g. a 301 px wide view with a 1 px stroke gives six cells 50 px wide.
        float cellWidth = (getWidth() - stroke) / PASSWORD_LENGTH;
        float height = getHeight() - stroke;
        // Inset by half the stroke, so the outer border isn't clipped at the view's edges.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, height + stroke / 2);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = stroke / 2 + cellWidth * i;
            canvas.drawLine(x, stroke / 2, x, height + stroke / 2, borderPaint);
        }
        // e.g. 50 px cells in a 48 px tall view with a 1 px stroke: min(50, 47) / 8 gives a 5.875
        // px radius.
        float radius = Math.min(cellWidth, height) / 8;
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length; i++) {
            // Dot i is centred in cell i.
            canvas.drawCircle(stroke / 2 + cellWidth * (i + 0.5f), getHeight() / 2f, radius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the listener can be set.
        if (textLenChangeListener != null) {
            textLenChangeListener.onTextLenChange(text, text.length());
        }
        // The dots depend on the text length, so every change redraws.
        invalidate();
    }

    public void clearPassword() {
        // Goes through onTextChanged, so the listener hears a length of 0.
        setText("");
    }

    public void setTextLenChangeListener(TextLenChangeListener listener) {
        this.textLenChangeListener = listener;
    }

    public interface TextLenChangeListener {
        void onTextLenChange(CharSequence s, int textLen);
    }
}
