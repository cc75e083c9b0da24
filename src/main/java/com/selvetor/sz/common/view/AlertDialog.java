/*
 * Builds and shows a styled modal dialog with an optional title, message, input field and up to
 * two buttons, configured through chained setters. The constructor only records the context, the
 * default display and whether the input is wanted. builder() must run next, because it inflates
 * the layout, finds the views and creates the Dialog, which many setters use without a null check.
 * Setters record what was requested in boolean flags, and show() passes those flags through
 * setLayout(), which settles visibility and button backgrounds just before the window opens.
 */
package com.selvetor.sz.common.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.utils.Logger;

public class AlertDialog {

    private Context context;
    private Dialog dialog;

    private TextView txt_title;
    private TextView txt_msg;
    private AppCompatTextView btn_neg;
    private AppCompatTextView btn_pos;
    private EditText edt_;

    /**
     * Request flags, set by the setters and read only by setLayout() when show() runs, so the last
     * setter call before show() decides what appears.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;

    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    private Display display;
    private LinearLayout lLayout_bg;
    /**
     * Fixed at construction: builder() shows or hides the input from it, and showInputMethod()
     * opens the keyboard only when the input is visible.
     */
    private boolean edtVisible = false;

    public AlertDialog(Context context, boolean edtVisible) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.edtVisible = edtVisible;
    }

    public AlertDialog(Context context) {
        this(context, false);
        this.context = context;
    }

    /**
     * Every view reference and the Dialog itself are created here, so this must precede the other
     * setters; a second call replaces them and loses earlier view settings, while the request
     * flags stay set.
     */
    public AlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.alertdialog_view, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // All optional parts start hidden; setLayout() reveals only the requested ones at show
        // time.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);

        btn_neg = (AppCompatTextView) view.findViewById(R.id.tv_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (AppCompatTextView) view.findViewById(R.id.tv_pos);
        btn_pos.setVisibility(View.GONE);

        edt_ = (EditText) view.findViewById(R.id.edt_);
        if (edtVisible) {
            edt_.setVisibility(View.VISIBLE);
        } else {
            edt_.setVisibility(View.GONE);
        }

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        dialog.setCancelable(true);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        // Only the exact empty string takes this branch. Because showTitle is already set,
        // setLayout() still makes this view visible when show() runs.
        if ("".equals(title)) {
            txt_title.setVisibility(View.GONE);
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        // An empty message is replaced by a fixed placeholder text.
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText(context.getString(R.string.str_yes));
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is tagged with the input's current text before the caller's
                // listener runs, so the listener can read the entered value with view.getTag().
                // The dialog is dismissed after the listener returns.
                view.setTag(edt_.getText().toString());
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * wScale is a fraction of display width, e.g. 0.9 on 1080 px gives 972 px; it is unboxed, so
     * null throws. Before builder() the call changes nothing because lLayout_bg is still null.
     */
    public AlertDialog setWidth(Double wScale) {

        if (lLayout_bg != null) {
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * wScale),
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        return this;
    }

    public AlertDialog setPositiveButtonColor(int col) {
        btn_pos.setTextColor(col);
        return this;
    }

    public AlertDialog setTvMsgColor(int col) {
        txt_msg.setTextColor(col);
        return this;
    }


    public AlertDialog setNegativeButton(String text,
                                         final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText(context.getString(R.string.str_cancel));
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButtonColor(int col) {
        btn_neg.setTextColor(col);
        return this;
    }

    /**
     * Replaces any text and listener set through setNegativeButton() with the default cancel text
     * and a handler that only dismisses.
     */
    public AlertDialog setNegativeButtonVisibility(boolean b) {
        showNegBtn = b;
        btn_neg.setText(context.getString(R.string.str_cancel));
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setIsShowTitle(boolean b) {
        showTitle = b;
        return this;
    }

    private void setLayout() {

        // With neither title nor message requested, the title shows a fixed fallback text so the
        // card is not empty above the buttons.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // With no button requested, the positive button is shown alone with the default yes text
        // and a dismiss-only handler, so the dialog can be closed even when cancelling is
        // disabled.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(R.string.str_yes);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        // A pair gets the left and right selector backgrounds; a lone button, in either of the
        // next two cases, gets the single selector.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public AlertDialog setButtonColor(int col) {
        btn_pos.setTextColor(col);
        btn_neg.setTextColor(col);
        return this;
    }

    /**
     * setLayout() runs before the isShowing check, so calling show() on an open dialog re-applies
     * the flags without reopening it. BadTokenException, thrown by Android when the window token
     * is no longer valid, is caught: the dialog is dismissed and the error logged.
     */
    public void show() {
        try {
            if (dialog != null) {
                setLayout();
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                showInputMethod();
            }
        } catch (WindowManager.BadTokenException e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            Logger.i("AlertDialog", e.toString());
        }
    }

    private void showInputMethod() {
        if (edt_.getVisibility() == View.VISIBLE) {
            // Posting the focus and keyboard request 100 ms later on the decor view lets it run
            // after the dialog window has been attached.
            dialog.getWindow().getDecorView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        edt_.requestFocus();
                        imm.showSoftInput(edt_, 0);
                    }
                }
            }, 100);
        }
    }

    public void dissmiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public AlertDialog setEditValue(String string) {
        if (edt_ != null) {
            edt_.setText(string);
            // Selecting the preset text lets the user's first keystroke replace it.
            edt_.selectAll();
        }
        return this;
    }

    public AlertDialog setEditHint(String string) {
        if (edt_ != null) {
            edt_.setHint(string);
        }
        return this;
    }

    public AlertDialog setEditHint(int id) {
        if (edt_ != null) {
            edt_.setHint(id);
        }
        return this;
    }

    public AlertDialog setEditHeightAndMaxLength(int height, int maxlength) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edt_.getLayoutParams();
        // height is in dp and converted with the display density, e.g. 100 at density 2.0 gives
        // 200 px. The cast above assumes LinearLayout params; setFilters replaces any existing
        // filters with just the length limit.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                height, context.getResources().getDisplayMetrics());
        edt_.setLayoutParams(params);
        edt_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        edt_.setBackgroundResource(R.drawable.shape_feedback_bg);
        return this;
    }

    public AlertDialog setMsgTextGravity(int gravity) {
        if (txt_msg != null) {
            txt_msg.setGravity(gravity);
        }
        return this;
    }
}
