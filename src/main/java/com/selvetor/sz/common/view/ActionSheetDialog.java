/*
 * Builds and shows a bottom sheet of choices. builder inflates the layout and creates the dialog,
 * setters adjust it, addSheetItem collects items, and show turns the collected items into text
 * views separated by dividers before showing the dialog. Each item's click closes the dialog
 * first, then passes the item's index to its listener. The cancel button only closes the dialog.
 */
package com.selvetor.sz.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices that slides in at the bottom of the screen, with a cancel button under them.
 * Call builder() before any setter. Choosing an item closes the sheet, then runs its listener.
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private TextView txt_cancel;
    /**
     * Grows with each addSheetItem and is never cleared, so items added after a show appear next
     * to the old ones at the next show.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before every setter and show, since it creates the dialog and the views they use;
     * calling it again replaces them but keeps the items added so far.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog_view, null);
        // A minimum width equal to the screen width keeps the sheet from shrinking to its content.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Anchored to the bottom-left with zero offsets and a MATCH_PARENT width, the window fills
        // the bottom edge of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setCancel(String text, int color) {
        txt_cancel.setText(text);
        txt_cancel.setTextColor(color);
        return this;
    }

    /**
     * Items appear in the order they are added; which is the item's index from 0.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // The item views are rebuilt on every show, so showing twice does not repeat them.
        lLayout_content.removeAllViews();
        // 48dp in pixels: at density 2.0 each item is 96 pixels tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < sheetItemList.size(); i++) {
            // The index is copied into a final local because the click listener created in the
            // loop keeps it for later.
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i);
            // A 1-pixel divider goes before every item but the first, so there are dividers only
            // between items.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(context.getResources().getColor(R.color.secondary_color_cccccc));
                lLayout_content.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            // The enum holds a "#RRGGBB" string, which parseColor turns into the text colour.
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    public boolean isShow() {
        // False before builder has run, since the dialog is null then.
        return dialog != null && dialog.isShowing();
    }

    public void dissmiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant carries the colour its items' text is drawn in.
     */
    public enum SheetItemColor {
        Gray("#8F8F8F");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
