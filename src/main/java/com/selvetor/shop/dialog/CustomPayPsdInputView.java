package com.selvetor.shop.dialog;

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
 * 支付密码输入框: six boxes, one dot in each box for every digit typed. When the sixth digit is
 * typed the listener gets the whole password.
 */
public class CustomPayPsdInputView extends EditText {
    private static final int MAX_COUNT = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private onPasswordListener mListener;

    public CustomPayPsdInputView(Context context) {
        super(context);
        init();
    }

    public CustomPayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPayPsdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.LTGRAY);
        mBorderPaint.setStrokeWidth(2);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.BLACK);
    }

    /**
     * Sets the listener that gets the password when all six digits are typed.
     */
    public void setComparePassword(onPasswordListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mListener != null && text.length() == MAX_COUNT && lengthAfter > lengthBefore) {
            mListener.inputFinished(text.toString());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float box = width / MAX_COUNT;
        mRect.set(1, 1, width - 1, height - 1);
        canvas.drawRect(mRect, mBorderPaint);
        for (int i = 1; i < MAX_COUNT; i++) {
            canvas.drawLine(box * i, 0, box * i, height, mBorderPaint);
        }
        float radius = Math.min(box, height) / 8;
        int count = getText() == null ? 0 : getText().length();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(box * i + box / 2, height / 2, radius, mDotPaint);
        }
    }

    public interface onPasswordListener {
        /** All six digits typed. */
        void inputFinished(String inputPsd);

        /** The password typed equals the one to compare with. */
        void onEqual(String password);

        /** The password typed differs from the one to compare with. */
        void onDifference(String oldPsd, String newPsd);
    }
}
