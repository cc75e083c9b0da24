/*
 * Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide.model), which Maven Central does not serve:
 * one page of a guide, a layout over a tinted background with the highlighted views left clear.
 */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuidePage {
    private final List<View> highLights = new ArrayList<>();
    private int layoutRes;
    private int backgroundColor = 0xB0000000;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        if (view != null) {
            highLights.add(view);
        }
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public List<View> getHighLights() {
        return Collections.unmodifiableList(highLights);
    }

    public int getLayoutResId() {
        return layoutRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
