/*
 * Positions are zero-based list indexes; a wheel hidden for an empty list reports 0.
 */
package TimePickView.listener;

import android.view.View;

/**
 * 条件选择器的确定回调: the positions chosen on the three wheels and the view that confirmed them.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
