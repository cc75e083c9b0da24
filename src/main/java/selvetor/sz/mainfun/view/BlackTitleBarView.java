/*
 * Recolours views that TitleBarView's constructor has already inflated. After super returns, it
 * paints the bar white and turns the title, right text and back arrow black. SRC_IN keeps the
 * arrow's shape but fills it with the black.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import selvetor.sz.mainfun.R;

/**
 * The title bar of TitleBarView in the light look: a white bar with black title, right text and
 * back arrow.
 */
public class BlackTitleBarView extends TitleBarView {

    public BlackTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int black = context.getResources().getColor(R.color.black);
        findViewById(R.id.layout_title_bar).setBackgroundColor(context.getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.title_tv)).setTextColor(black);
        ((TextView) findViewById(R.id.right_tv)).setTextColor(black);
        ((ImageView) findViewById(R.id.backImageView)).setColorFilter(black, PorterDuff.Mode.SRC_IN);
    }
}
