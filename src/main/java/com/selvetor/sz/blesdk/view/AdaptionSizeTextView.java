package com.selvetor.sz.blesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AdaptionSizeTextView extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {
    public AdaptionSizeTextView(Context context) {
        this(context,null);
    }

    public AdaptionSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdaptionSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Each layout pass where the text still wraps shrinks it by one pixel. setTextSize requests a
     * new layout, so this repeats until no line of the text wraps.
     */
    @Override
    public void onGlobalLayout() {
        int hardLines = this.getText().toString().split("\n", -1).length;
        if (this.getLineCount() > hardLines) {
            float tvSize = this.getTextSize();
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize - 1);
        }
    }

}
