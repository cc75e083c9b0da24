/*
 * A horizontal scroll view that damps flings and reports each change of horizontal scroll offset
 * to one optional listener.
 */
package com.selvetor.sz.sneakers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollBarChartView extends HorizontalScrollView {
    private OnScrollListener listener;
    public HorizontalScrollBarChartView(Context context) {
        super(context);
    }

    public HorizontalScrollBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityX) {
        // Integer division cuts fling velocity to an eighth, so 4000 px/s becomes 500 and -7
        // becomes 0.
        super.fling(velocityX/8);
    }
    public void setOnScrollListener(OnScrollListener listener){
        this.listener = listener;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new horizontal offset l is passed on, and with no listener set nothing is
        // reported.
        if(listener!=null){
            listener.onScroll(l);
        }
    }

    public interface OnScrollListener{
        public void onScroll(int scrollX);
    }

}
