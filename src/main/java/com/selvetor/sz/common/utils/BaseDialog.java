/*
 * Dialog template: the constructor drops the title bar, onCreate installs the subclass's view and
 * sizes the window from the screen width, and onStart refreshes the content on every show.
 */
package com.selvetor.sz.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A title-less dialog whose content comes from the subclass. onCreateView builds the content
 * when the dialog is first shown; setUiBeforShow runs each time it starts showing, after the
 * content exists. T is the subclass, so chained setters keep its type.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    /**
     * Share of the screen width the dialog takes; 1 is the full width.
     */
    private float mWidthScale = 1;

    public BaseDialog(Context context) {
        super(context);
        // Done in the constructor because window features must be requested before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the content view; called once, from onCreate.
     */
    public abstract View onCreateView();

    /**
     * Binds the content's views; called each time the dialog starts showing.
     */
    public abstract void setUiBeforShow();

    /**
     * Sets the dialog width as a share of the screen width, e.g. 0.85 of a 1080 px screen gives
     * 918 px. Takes effect when the window is laid out in onCreate.
     */
    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.mWidthScale = widthScale;
        // The unchecked cast holds when subclasses pass themselves as T; call before the first
        // show, since onCreate reads the scale only once.
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = onCreateView();
        // A null view leaves the dialog without content instead of failing.
        if (content != null) {
            setContentView(content);
        }
        Window window = getWindow();
        if (window != null) {
            // The content draws its own background; the window frame stays clear.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Truncated to whole pixels; the height always wraps the content.
            lp.width = (int) (dm.widthPixels * mWidthScale);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after the base onStart, every time the dialog is shown again after being hidden.
        setUiBeforShow();
    }
}
