/*
 * Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary), a list row with a swipe-out menu,
 * which Maven Central does not serve. The row is the app's own SwipeDeleteView: the first child is the
 * content and fills the row; the other children are the menu, laid out to its right. Swiping left shows
 * the menu (it stays open past half its width), swiping right or resetStatus() hides it again.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;

import com.selvetor.antilost.view.SwipeDeleteView;

public class EasySwipeMenuLayout extends SwipeDeleteView {

    public EasySwipeMenuLayout(Context context) {
        super(context);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Closes the menu. */
    public void resetStatus() {
        quickClose();
    }
}
