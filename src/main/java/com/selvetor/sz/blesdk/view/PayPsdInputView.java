/*
 * Turns an EditText into a six-cell PIN pad. The real text is hidden (transparent colour, no
 * cursor, at most six digits), and onDraw paints a grid and one dot per character instead. Each
 * text change reaches onTextChanged, which fires the listeners only when the sixth digit has just
 * been added, and then redraws. Callers set the listeners and, optionally, a password to compare
 * with, then call showSoftInputFromWindow to bring up the keyboard. setText() clears the box for
 * another attempt.
 */
package com.selvetor.sz.blesdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * Six-digit payment password box: six cells with a dot for each digit typed. When the sixth digit
 * is typed, the password goes to the value listener and, if a password to compare with is set,
 * the compare listener hears whether both are equal.
 */
public class PayPsdInputView extends AppCompatEditText {

    /**
     * Both the number of cells and the length limit; onDraw divides the width by it, so changing
     * it changes the grid too.
     */
    private static final int MAX_COUNT = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Both listeners are optional; a null one is skipped.
     */
    private GetPasswordValueListener mValueListener;
    private onPasswordListener mCompareListener;
    /**
     * Kept after a comparison, so every later six-digit entry is compared with it too until it is
     * replaced.
     */
    private String mComparePassword;

    public PayPsdInputView(Context context) {
        super(context);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Digits-only keyboard with the password variation. The LengthFilter rejects input beyond
        // six characters, which keeps onDraw at six dots at most.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        // The typed digits stay in the text but are invisible; only the dots from onDraw show.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.LTGRAY);
        mBorderPaint.setStrokeWidth(2);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.BLACK);
    }

    public void setGetPasswordValueListener(GetPasswordValueListener listener) {
        mValueListener = listener;
    }

    /**
     * The next complete password is compared with this one.
     */
    public void setComparePassword(String password, onPasswordListener listener) {
        mComparePassword = password;
        mCompareListener = listener;
    }

    /**
     * Empties the box.
     */
    public void setText() {
        // Setting empty text runs onTextChanged, which redraws the cells empty without firing the
        // listeners, because the length is not six.
        setText("");
    }

    /**
     * Focuses the box and opens the keyboard for it.
     */
    public void showSoftInputFromWindow(Activity activity) {
        // Focus is enabled first in case the layout turned it off, since showSoftInput opens the
        // keyboard only for a focused view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The text is complete at six characters. lengthAfter > lengthBefore skips changes that
        // swap characters without adding any, such as replacing one six-digit text with another
        // through setText.
        if (text.length() == MAX_COUNT && lengthAfter > lengthBefore) {
            String password = text.toString();
            // The comparison is reported before the value listener hears the password.
            if (mCompareListener != null && mComparePassword != null) {
                if (mComparePassword.equals(password)) {
                    mCompareListener.onEqual(password);
                } else {
                    mCompareListener.onDifference();
                }
            }
            if (mValueListener != null) {
                mValueListener.getValue(password);
            }
        }
        // Every change, complete or not, redraws the dots.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the EditText's own text and background are not painted;
        // only this grid is.
        float width = getWidth();
        float height = getHeight();
        float box = width / MAX_COUNT;
        // Inset by one pixel so the two-pixel border stroke is not clipped at the view's edges.
        mRect.set(1, 1, width - 1, height - 1);
        canvas.drawRect(mRect, mBorderPaint);
        for (int i = 1; i < MAX_COUNT; i++) {
            canvas.drawLine(box * i, 0, box * i, height, mBorderPaint);
        }
        // Dots are an eighth of the smaller cell side, e.g. cells of 60 x 48 px give a 6 px
        // radius.
        float radius = Math.min(box, height) / 8;
        // The dot count follows the real text length, which the LengthFilter caps at six.
        int count = getText() == null ? 0 : getText().length();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(box * i + box / 2, height / 2, radius, mDotPaint);
        }
    }

    public interface GetPasswordValueListener {
        /** All six digits typed. */
        void getValue(String password);
    }

    public interface onPasswordListener {
        /** The password typed differs from the one to compare with. */
        void onDifference();

        /** The password typed equals the one to compare with. */
        void onEqual(String password);
    }
}
