/*
 * Builds a tip dialog step by step. The constructor fixes the context, whether the edit box exists
 * and the window type. builder() inflates the layout and creates the Dialog with every part
 * hidden, and the setters then fill in texts and listeners while raising show flags. Nothing
 * becomes visible until show(), which runs setLayout to apply the flags and defaults and then
 * shows the dialog. Each button click copies the edit box text into the clicked view's tag, calls
 * the caller's listener, and then decides whether to dismiss.
 */
package com.selvetor.sz.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.view.floatwindow.PermissionUtil;

/**
 * Builder-style tip dialog with a title, a message, an optional edit box and up to two buttons.
 * Call builder() before any setter. The text of the edit box reaches the button listeners as the
 * clicked view's tag.
 */
public class TipAlertDialog {

    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private EditText edt_;
    private AppCompatTextView btn_neg;
    private AppCompatTextView btn_pos;

    /**
     * Fixed at construction; builder() uses it for the edit box visibility, and
     * setPositiveButton(String, listener) uses it to decide whether to dismiss.
     */
    private boolean edtVisible = false;
    // 1: shown as a floating window when the overlay permission is granted
    private int type = 0;
    /**
     * Read by setEditText at the moment it runs, so setisHint must be called before it.
     */
    private boolean isHint = false;

    /**
     * These flags are raised by the setters and read only in setLayout, so visibility is settled
     * at show time.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public TipAlertDialog(Context context) {
        this(context, false);
    }

    public TipAlertDialog(Context context, boolean edtVisible) {
        this.context = context;
        this.edtVisible = edtVisible;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept for builder(), which sizes the dialog from the display width.
        display = windowManager.getDefaultDisplay();
    }

    public TipAlertDialog(Context context, int type) {
        this(context, false);
        // Set after the delegated constructor, which builds no dialog, so builder() sees it.
        this.type = type;
    }

    public TipAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.tip_alert_dialog_view, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.tip_dialog_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every part starts hidden; setLayout shows those whose setters ran.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        edt_ = (EditText) view.findViewById(R.id.edt_);
        edt_.setVisibility(edtVisible ? View.VISIBLE : View.GONE);
        btn_neg = (AppCompatTextView) view.findViewById(R.id.tv_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (AppCompatTextView) view.findViewById(R.id.tv_pos);
        btn_pos.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Only with type 1 and the overlay permission does the dialog get an overlay window type:
        // TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_ALERT before that. Otherwise
        // it stays an ordinary dialog of the context.
        if (type == 1 && PermissionUtil.hasPermission(context)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // 85 percent of the display width, for example 918 px on a display 1080 px wide.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public TipAlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public TipAlertDialog setMsg(CharSequence msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    public TipAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * With the edit box shown the dialog stays open after the listener, which closes it when the
     * input is accepted; otherwise it closes after the listener.
     */
    public TipAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPosButton(text, listener, !edtVisible);
    }

    /**
     * These two are the confirm button that always closes the dialog after the listener; this one
     * keeps the default text.
     */
    public TipAlertDialog setPositiveButton(View.OnClickListener listener) {
        return setPosButton("", listener, true);
    }

    public TipAlertDialog setSureButton(String text, View.OnClickListener listener) {
        return setPosButton(text, listener, true);
    }

    private TipAlertDialog setPosButton(String text, final View.OnClickListener listener, final boolean dismiss) {
        showPosBtn = true;
        // An empty text falls back to the default yes string.
        btn_pos.setText("".equals(text) ? context.getString(R.string.str_yes) : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the listener runs so the listener can read the input through
                // getTag(); a hidden edit box gives whatever text setEditText put there.
                view.setTag(edt_.getText().toString());
                if (listener != null) {
                    listener.onClick(view);
                }
                // Dismissing after the listener lets the listener still read the dialog's views.
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public TipAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        // An empty text falls back to the default cancel string.
        btn_neg.setText("".equals(text) ? context.getString(R.string.str_cancel) : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(edt_.getText().toString());
                if (listener != null) {
                    listener.onClick(view);
                }
                // Unlike the positive button, this one always closes the dialog.
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the cancel button with its default text; it only closes the dialog.
     */
    public TipAlertDialog setNegativeButtonVisibility() {
        return setNegativeButton("", null);
    }

    public TipAlertDialog setPositiveButtonColor(int color) {
        btn_pos.setTextColor(color);
        return this;
    }

    public TipAlertDialog setCancelColor(int color) {
        btn_neg.setTextColor(color);
        return this;
    }

    /**
     * With setisHint(true) the text becomes the edit box's hint and the box starts empty.
     */
    public TipAlertDialog setEditText(String text) {
        if (isHint) {
            // Cleared so earlier text does not cover the hint.
            edt_.setText("");
            edt_.setHint(text);
        } else {
            edt_.setText(text);
            // Puts the cursor after the preset text.
            edt_.setSelection(edt_.getText().length());
        }
        return this;
    }

    public TipAlertDialog setEditText(String text, int maxLength) {
        // The length filter is set first, so the preset text is also cut to maxLength; with 4,
        // "abcdef" shows as "abcd".
        setEditMaxLength(maxLength);
        return setEditText(text);
    }

    public TipAlertDialog setEditViewHint(String hint) {
        edt_.setHint(hint);
        return this;
    }

    public TipAlertDialog setEditMaxLength(int maxLength) {
        // Replaces any filters set earlier on the edit box.
        edt_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public TipAlertDialog setEditType(int inputType) {
        edt_.setInputType(inputType);
        return this;
    }

    public TipAlertDialog setisHint(boolean isHint) {
        this.isHint = isHint;
        return this;
    }

    /**
     * Runs on every show: visibility follows what the setters set. Without any button a single
     * confirm button closes the dialog; without title and message the default tip title shows.
     */
    private void setLayout() {
        if (!showTitle && !showMsg) {
            txt_title.setText(R.string.start_views_tip);
            // Raising the flag keeps the default title on every later show as well.
            showTitle = true;
        }
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        if (!showPosBtn && !showNegBtn) {
            // This raises showPosBtn, so the default confirm button stays on later shows.
            setPosButton("", null, true);
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        // BadTokenException comes from adding the window when its token is no longer valid, for
        // example after the activity has gone; it is logged instead of crashing the caller.
        try {
            setLayout();
            // A second show() on an open dialog only reapplies the layout.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            Logger.i("TipAlertDialog", e.toString());
        }
    }

    public void showDialog() {
        show();
    }

    public boolean isShowing() {
        // False before builder() has created the dialog.
        return dialog != null && dialog.isShowing();
    }

    public void dissmiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }
}
