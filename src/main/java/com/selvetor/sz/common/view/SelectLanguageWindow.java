/*
 * Uses the menu constructor of SelectPicPopupWindow with its own layout and three button ids, all
 * sent to one listener, which tells them apart by id.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.view.View;

import com.selvetor.sz.common.R;

/**
 * Language menu for the device: Chinese, English or cancel.
 */
public class SelectLanguageWindow extends SelectPicPopupWindow {

    public SelectLanguageWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, R.layout.select_language_window,
                R.id.btn_chinses, R.id.btn_english, R.id.btn_cancel);
    }
}
