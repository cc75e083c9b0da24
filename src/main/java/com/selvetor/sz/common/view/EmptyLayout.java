/*
 * A vertical, centred LinearLayout that inflates its image and text children into itself. It shows
 * one of a few image-and-message pairs, becoming visible when shown and gone when hidden.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.R;

/**
 * Picture and text shown in place of content that is empty or failed to load.
 */
public class EmptyLayout extends LinearLayout {
    private final ImageView iv_empty;
    private final TextView tv_empty;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot set to true the inflated views are added to this layout, which is why
        // the findViewById calls below must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.empty_layout_view, this, true);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    public void showEmpty(int imageRes, String text) {
        iv_empty.setImageResource(imageRes);
        tv_empty.setText(text);
        setVisibility(VISIBLE);
    }

    public void showError() {
        showEmpty(R.drawable.empty_layout_net_error, getContext().getString(R.string.start_views_net_error));
    }

    public void showEmptyAlarmClock() {
        showEmpty(R.drawable.empty_layout_no_alarm, getContext().getString(R.string.start_views_no_alarm_clock));
    }

    /**
     * Hides the whole layout whatever it was showing, not only the alarm message.
     */
    public void hideEmptyAlarmClock() {
        setVisibility(GONE);
    }
}
