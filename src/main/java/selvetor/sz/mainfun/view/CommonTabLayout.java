/*
 * Builds a horizontal strip of tab views from a list of entries and keeps one index as current.
 * setTabData rebuilds one vertical child per entry, gives each the same width through weight 1,
 * and wires its click to select or reselect. After any change, updateTabSelection walks the
 * children to swap icons and title colours, then invalidates so dispatchDraw repaints the bar
 * under the current child. The entry list and the child views share indices, so the list changes
 * only through setTabData.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.listener.OnTabSelectListener;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.CustomTabEntity;

/**
 * A row of equal tabs, one for each entry of setTabData: its icon (selected or unselected icon,
 * when the entry has icons) over its title (when it has one), and a line under the current tab.
 * A tap on another tab makes it current and calls onTabSelect, a tap on the current one
 * onTabReselect; setCurrentTab moves the current tab without calling the listener.
 */
public class CommonTabLayout extends LinearLayout {
    /**
     * Copy of the entries in the same order as the child tab views; updateTabSelection reads entry
     * i for child i.
     */
    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<CustomTabEntity>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2dp in pixels; at a density of 3 this is 6 px.
     */
    private final float mIndicatorHeight;
    private final int mSelectedColor;
    private final int mUnselectedColor;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mSelectedColor = context.getResources().getColor(R.color.main_views_tab_selected);
        mUnselectedColor = context.getResources().getColor(R.color.main_views_tab_unselected);
        mIndicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(mSelectedColor);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        removeAllViews();
        // 8dp of vertical padding per tab, converted to pixels once for the whole loop.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        for (int i = 0; i < mTabEntitys.size(); i++) {
            CustomTabEntity entity = mTabEntitys.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            // The ImageView is added empty and updateTabSelection fills it. An entry whose two
            // icons are both 0 gets no ImageView.
            if (entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0) {
                tab.addView(new ImageView(getContext()));
            }
            // With an empty title and no icons, the tab is still an empty slot that can be
            // clicked.
            if (!TextUtils.isEmpty(entity.getTabTitle())) {
                TextView title = new TextView(getContext());
                title.setText(entity.getTabTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tab.addView(title);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCurrentTab is read at click time, not when the listener was made, so the
                    // check stays right after setCurrentTab.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly; four tabs in a 1080 px row get 270 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // mCurrentTab survives a new setTabData. If it is past the new count, no tab is
        // highlighted and no bar is drawn.
        updateTabSelection();
    }

    /**
     * No range check; an index outside 0 to count minus 1 leaves every tab unselected.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabEntitys.size();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity entity = mTabEntitys.get(i);
            boolean selected = i == mCurrentTab;
            for (int j = 0; j < tab.getChildCount(); j++) {
                View child = tab.getChildAt(j);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(selected
                            ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(selected ? mSelectedColor : mUnselectedColor);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Covers both an empty strip and an index out of range.
        if (mCurrentTab < 0 || mCurrentTab >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentTab);
        // Drawn after the children so it sits over them, spanning the current tab's full width
        // along the bottom edge.
        canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
                mIndicatorPaint);
    }
}
