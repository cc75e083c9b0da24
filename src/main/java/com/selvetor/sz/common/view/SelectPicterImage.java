/*
 * Reuses SelectPicPopupWindow's menu setup with its own layout and three button ids, each wired to
 * the same listener, which tells them apart by view id.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.view.View;

import com.selvetor.sz.common.R;

/**
 * Picture source menu of the LED and feedback screens: album, camera or cancel.
 */
public class SelectPicterImage extends SelectPicPopupWindow {

    public SelectPicterImage(Context context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, R.layout.select_picter_image_window,
                R.id.selector_pickter_photos, R.id.selector_pickter_camera, R.id.selector_pickter_cancel);
    }
}
