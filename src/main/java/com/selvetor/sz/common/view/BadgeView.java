/*
 * Turns a TextView into a small filled red oval with white centred 10sp text, and maps an integer
 * count to the label it shows.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red round badge that shows a count; counts above 99 show as "99+" and 0 or less as
 * empty. Showing or hiding the badge is left to the caller.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // 3dp converted to pixels for the current screen density, applied to the left and right
        // sides only.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        // The minimum height equals the 16dp minimum width, so a one- or two-digit count keeps a
        // circle rather than an ellipse.
        setMinHeight(getMinWidth());
    }

    public void setBadgeCount(int count) {
        // Zero or a negative count only clears the text; the view stays visible until the caller
        // hides it.
        if (count <= 0) {
            setText("");
        } else if (count > 99) {
            setText("99+");
        } else {
            setText(String.valueOf(count));
        }
    }
}
