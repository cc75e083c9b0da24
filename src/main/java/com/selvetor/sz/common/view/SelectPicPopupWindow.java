/*
 * Inflates a layout, sets one click listener on each listed button id and sets up a full-width
 * popup that animates in. Subclasses reuse the package-private constructor with their own layout
 * and ids. showAtLocation(View) then anchors the menu at the bottom centre.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvetor.sz.common.R;

/**
 * Menu of buttons that rises from the bottom of the screen; a click on any button goes to the
 * listener given, which also closes the menu. This one chooses a picture: btn_take_photo is the
 * album, btn_pick_photo the camera.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        this(context, itemsOnClick, R.layout.select_pic_popup_window,
                R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel);
    }

    /**
     * Every id must exist in the layout; a missing one makes findViewById return null and the
     * listener call throw.
     */
    SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick, int layoutId, int... buttonIds) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(layoutId, null);
        for (int id : buttonIds) {
            menuView.findViewById(id).setOnClickListener(itemsOnClick);
        }
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key presses, including back, which closes it.
        setFocusable(true);
        // With a background set, a touch outside the menu closes it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.take_photo_anim);
    }

    /**
     * Shows the menu at the bottom of the window that holds the given view.
     */
    public void showAtLocation(View parent) {
        // Zero offsets put it flush with the bottom edge, centred horizontally.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
