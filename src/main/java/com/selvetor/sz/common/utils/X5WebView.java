/*
 * Subclasses the imported SDK's WebView without changes, so layouts can name X5WebView and code
 * can make one directly.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's X5 web view, as placed in layouts.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one layout inflation calls with the XML attributes.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
