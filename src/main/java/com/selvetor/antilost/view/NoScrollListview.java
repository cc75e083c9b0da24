/*
 * A ListView that always measures tall enough to show every row, so it does not scroll on its own
 * inside a scrolling parent.
 */
package com.selvetor.antilost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 *  不滚动的listview
 */
public class NoScrollListview extends ListView {

   public NoScrollListview(Context context) {
      super(context);
   }

   public NoScrollListview(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public NoScrollListview(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // AT_MOST with a huge bound lets ListView measure all rows. The value is shifted right by 2
      // because a MeasureSpec keeps its mode in the top two bits.
      int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
              View.MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
   }
}
