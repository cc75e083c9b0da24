/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), an overlay guide for new users, which Maven Central
 * does not serve. A small working replacement: show() lays the guide's pages, one after another, over
 * the activity (each page's layout on its tinted background, the highlighted views cut out clear); a tap
 * goes to the next page. How often a guide was shown is kept per label in the app's preferences, and a
 * guide is not shown again once it reached its count, unless alwaysShow(true).
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    private static final String PREFS = "NewbieGuide";

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;
        private int showCounts = 1;
        private boolean alwaysShow;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** The name under which the shows of this guide are counted. */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public Builder setShowCounts(int counts) {
            showCounts = counts;
            return this;
        }

        public Builder alwaysShow(boolean always) {
            alwaysShow = always;
            return this;
        }

        public void show() {
            if (pages.isEmpty()) {
                return;
            }
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // A guide with no label is counted like any other here, whereas NewbieGuide's show()
            // throws when no label was set.
            String key = label == null ? "" : label;
            int shown = prefs.getInt(key, 0);
            if (!alwaysShow && shown >= showCounts) {
                return;
            }
            prefs.edit().putInt(key, shown + 1).apply();
            final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
            showPage(content, 0);
        }

        private void showPage(final ViewGroup content, final int index) {
            if (index >= pages.size()) {
                return;
            }
            final GuideLayer layer = new GuideLayer(activity, pages.get(index));
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(layer);
                    showPage(content, index + 1);
                }
            });
            content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** One page over the screen: the tinted background with clear holes, and the page's layout on top. */
    private static class GuideLayer extends FrameLayout {
        private final GuidePage page;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayer(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (page.getLayoutResId() != 0) {
                LayoutInflater.from(context).inflate(page.getLayoutResId(), this, true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.getBackgroundColor());
            int[] origin = new int[2];
            getLocationInWindow(origin);
            for (View v : page.getHighLights()) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                Rect r = new Rect(at[0] - origin[0], at[1] - origin[1],
                        at[0] - origin[0] + v.getWidth(), at[1] - origin[1] + v.getHeight());
                canvas.drawRect(new RectF(r), clearPaint);
            }
        }
    }
}
