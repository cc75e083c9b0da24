/*
 * Hooks two fragment lifecycle steps to style the dialog window. onCreateView strips the title and
 * the background before content is set, and onStart, which runs once the dialog exists, sizes it.
 */
package com.selvetor.sz.common.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialog fragments: the window has no title bar and a transparent background,
 * so the subclass's own layout is all that shows, at 85% of the screen width.
 */
public class SuperDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Must happen before content is added to the window, which is why it runs in
            // onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The base returns no view, so subclasses inflate their own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // e.g. a 1080 px wide screen gives a 918 px wide dialog.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            // The height wraps the content.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
