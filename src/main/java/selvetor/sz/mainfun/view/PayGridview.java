/*
 * Grid view that measures to its full content height, so every row is laid out.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PayGridview extends GridView {
	public PayGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PayGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PayGridview(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid take its full content height (for use inside scrolling parents)
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits, and
		// AT_MOST lets the grid take only what its rows need.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
