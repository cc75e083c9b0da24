/*
 * Part of the stand-in for Tangram (com.tmall.wireless.tangram, not served by Maven Central): the row of
 * a "container-banner" card. A ViewPager shows one cell a page, as high as the card's style "itemRatio"
 * (width / height) makes it; a row of indicator images (style "indicatorImg1" for the current page,
 * "indicatorImg2" for the others, loaded through the app's IInnerImageSetter) sits below it ("outside")
 * or over its foot; with "autoScroll" (ms) the pages turn by themselves while the row is on screen,
 * back to the first after the last when "infinite".
 */
package com.tmall.wireless.tangram.core.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONObject;

class BannerLayout extends LinearLayout {
    private final GroupBasicAdapter owner;
    private final RatioPager pager;
    private final LinearLayout indicators;
    private final FrameLayout pagerFrame;
    private Card card;
    private int autoScroll;
    private boolean infinite;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter == null || adapter.getCount() < 2) return;
            int next = pager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!infinite) return;
                next = 0;
            }
            pager.setCurrentItem(next, true);
            postDelayed(this, autoScroll);
        }
    };

    BannerLayout(Context context, GroupBasicAdapter owner) {
        super(context);
        this.owner = owner;
        setOrientation(VERTICAL);
        pagerFrame = new FrameLayout(context);
        pager = new RatioPager(context);
        pagerFrame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(pagerFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(HORIZONTAL);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicators(position);
            }
        });
    }

    void setCard(Card card) {
        if (this.card == card) return;
        this.card = card;
        removeCallbacks(turn);
        JSONObject style = card.style;
        pager.ratio = style.optDouble("itemRatio", 0);
        autoScroll = style.optInt("autoScroll", 0);
        infinite = style.optBoolean("infinite", false);

        ViewGroup parent = (ViewGroup) indicators.getParent();
        if (parent != null) parent.removeView(indicators);
        int gravity = "left".equals(style.optString("indicatorGravity")) ? Gravity.START
                : "right".equals(style.optString("indicatorGravity")) ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        int margin = dp(style.optDouble("indicatorMargin", 0));
        if ("outside".equals(style.optString("indicatorPosition"))) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            params.topMargin = margin;
            params.bottomMargin = margin;
            addView(indicators, params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity);
            params.bottomMargin = margin;
            pagerFrame.addView(indicators, params);
        }
        indicators.removeAllViews();
        int gap = dp(style.optDouble("indicatorGap", 0));
        for (int i = 0; i < card.getCells().size(); i++) {
            ImageView dot = TangramBuilder.newImageView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) params.leftMargin = gap;
            indicators.addView(dot, params);
        }
        pager.setAdapter(new CellPagerAdapter(card));
        showIndicators(0);
        if (autoScroll > 0 && isAttachedToWindow()) postDelayed(turn, autoScroll);
    }

    private void showIndicators(int current) {
        if (card == null) return;
        for (int i = 0; i < indicators.getChildCount(); i++) {
            TangramBuilder.loadImage((ImageView) indicators.getChildAt(i),
                    card.style.optString(i == current ? "indicatorImg1" : "indicatorImg2", null));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turn);
        if (autoScroll > 0) postDelayed(turn, autoScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private int dp(double value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value,
                getResources().getDisplayMetrics());
    }

    private class CellPagerAdapter extends PagerAdapter {
        private final Card card;

        CellPagerAdapter(Card card) {
            this.card = card;
        }

        @Override
        public int getCount() {
            return card.getCells().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseCell cell = card.getCells().get(position);
            View view = owner.createCellView(cell.stringType);
            view.setTag(cell);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            GroupBasicAdapter.bindCell(view, cell);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            GroupBasicAdapter.unbindCell(view, (BaseCell) view.getTag());
            container.removeView(view);
        }
    }

    /** A ViewPager whose height is its width divided by the ratio (when one is given). */
    private static class RatioPager extends ViewPager {
        double ratio;

        RatioPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (ratio > 0) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
