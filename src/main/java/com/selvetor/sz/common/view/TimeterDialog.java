/*
 * Builds a dialog with two hour wheels, a start hour from 0:00 to 23:00 and an end hour that
 * always lies after it, plus optional title and buttons. Callers chain a constructor, builder(),
 * which inflates the views and creates the Dialog, then getTimerPickListener and any setters, and
 * finally show(), which settles button visibility from flags the setters raised. Each wheel
 * selection updates hourPos or mintePos and is reported at once to the listener; choosing a start
 * hour rebuilds the end list so it begins one hour later. With type 1 the dialog is raised as an
 * overlay window, which needs the overlay permission on newer systems.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView_2;

public class TimeterDialog {
    /**
     * 1 makes the dialog an overlay window (see builder and show); any other value attaches it to
     * the application as an ordinary dialog.
     */
    private int Type = 0;
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView timeer_title;
    private Button timer_cancel;
    private Button timer_sure;
    private ImageView img_line;
    private ImageView fire_start;
    private ImageView fire_end;
    /**
     * Public so callers can reach the wheels; both exist only after builder().
     */
    public WheelView_2 StartTimeLoopView;
    public WheelView_2 endTimeLoopView;

    private Display display;
    /**
     * Dereferenced without a null check on every wheel selection, so it must be set before the
     * wheels fire.
     */
    private OnTimerePickedListener mListener;

    private boolean showTitle = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    /**
     * Current start and end selections in "H:00" form; "0:00" parses to index 0 when the wheels
     * are first filled.
     */
    private String hourPos = "0:00";
    private String mintePos = "0:00";

    /**
     * Backing lists for the two wheels; indexes passed by the wheels are looked up in these lists.
     */
    List<String> startTimeList = new ArrayList<>();
    List<String> endTimeList = new ArrayList<>();

    public interface OnTimerePickedListener {
        void onStartTimerPick(String startTime);

        void onEndTimerPick(String endTime);
    }

    public TimeterDialog(Context context) {
        this(context, false);
    }

    /**
     * Type 1 selects the overlay-window path.
     */
    public TimeterDialog(Context context, int type) {
        this(context, false);
        this.context = context;
        Type = type;
    }

    /**
     * The display is kept so builder can size the dialog to the screen width.
     */
    public TimeterDialog(Context context, boolean loop) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter, because every setter touches views or the Dialog that exist only
     * after this call.
     */
    public TimeterDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.timeter_dialog,
                null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        timeer_title = view.findViewById(R.id.timeer_title);
        // Title, both buttons and the divider start hidden; setLayout in show() reveals the ones
        // the setters asked for.
        timeer_title.setVisibility(View.GONE);
        timer_cancel = view.findViewById(R.id.timer_cancel);
        timer_cancel.setVisibility(View.GONE);
        timer_sure = view.findViewById(R.id.timer_sure);
        timer_sure.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        StartTimeLoopView = view.findViewById(R.id.start_picker_hour);
        endTimeLoopView = view.findViewById(R.id.end_picker_hour);
        fire_start = view.findViewById(R.id.fire_start);
        fire_end = view.findViewById(R.id.fire_end);

        StartTimeLoopView.setDividerColor(context.getResources().getColor(R.color.secondary_color_cccccc));
        StartTimeLoopView.setTextColor(context.getResources().getColor(R.color.secondary_color_999999), context.getResources().getColor(R.color.black));
        endTimeLoopView.setDividerColor(context.getResources().getColor(R.color.secondary_color_cccccc));
        endTimeLoopView.setTextColor(context.getResources().getColor(R.color.secondary_color_999999), context.getResources().getColor(R.color.black));
        StartTimeLoopView.setTextSize(16);
        endTimeLoopView.setTextSize(16);

        StartTimeLoopView.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                hourPos = startTimeList.get(index);
                mListener.onStartTimerPick(hourPos);

                // The fire_start marker is shown only for the 11:00 and 12:00 entries.
                if (hourPos.equals("11:00") || hourPos.equals("12:00")) {
                    fire_start.setVisibility(View.VISIBLE);
                } else {
                    fire_start.setVisibility(View.GONE);
                }
                // Passing index + 1 makes the end list start one hour after the chosen start, e.g.
                // picking 8:00 (index 8) rebuilds it as 9:00 to 24:00.
                notifyTime(index + 1);
            }
        });

        endTimeLoopView.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                mintePos = endTimeList.get(index);
                mListener.onEndTimerPick(mintePos);
                if (mintePos.equals("11:00") || mintePos.equals("12:00")) {
                    fire_end.setVisibility(View.VISIBLE);
                } else {
                    fire_end.setVisibility(View.GONE);
                }
            }
        });
        // Filling the wheels after the listeners are attached means any selection event they raise
        // already goes through the handlers above.
        initPickerViews();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.BaseCustomDialog);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        if (Type != 1) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        } else {
            // Xiaomi and Meizu devices, and any device on API 23 or later, go through the overlay
            // permission check; older devices get TYPE_SYSTEM_ALERT directly.
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                showAlertDialo();
            } else if ("Meizu".equals(Build.MANUFACTURER)) {
                showAlertDialo();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showAlertDialo();
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        return this;
    }

    /**
     * index is the first hour of the new list: index 23 gives 23:00 and 24:00, index 24 gives only
     * 24:00. A single item turns cycling off. The end wheel resets to its first item, which is
     * reported to the listener as the new end time.
     */
    private void notifyTime(int index) {
        if (endTimeList != null) {
            endTimeList.clear();
            for (int i = index; i < 25; i++) {
                endTimeList.add(i + ":00");
            }
            if (endTimeList.size() == 1) {
                endTimeLoopView.setCycleDisable(true);
            } else {
                endTimeLoopView.setCycleDisable(false);
            }
            endTimeLoopView.setItems(endTimeList);
            endTimeLoopView.setSelectedIndex(0);
            mintePos = endTimeList.get(0);
            mListener.onEndTimerPick(mintePos);

            if (mintePos.equals("11:00") || mintePos.equals("12:00")) {
                fire_end.setVisibility(View.VISIBLE);
            } else {
                fire_end.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The start list holds 0:00 to 23:00 and the end list 1:00 to 24:00, 24 items each. Initial
     * indexes come from stripping ":00" from hourPos and mintePos, so "0:00" selects index 0,
     * which is 1:00 on the end wheel. A parse failure silently skips whatever setup remains.
     */
    private void initPickerViews() {
        try {
            for (int i = 0; i < 24; i++) {
                startTimeList.add(i + ":00");
            }
            for (int i = 1; i < 25; i++) {
                endTimeList.add(i + ":00");
            }
            StartTimeLoopView.setItems(startTimeList);
            StartTimeLoopView.setSelectedIndex(Integer.parseInt(hourPos.replaceAll(":00", "")));

            endTimeLoopView.setItems(endTimeList);
            endTimeLoopView.setSelectedIndex(Integer.parseInt(mintePos.replaceAll(":00", "")));
        } catch (NumberFormatException e) {
        }
    }

    public TimeterDialog getTimerPickListener(OnTimerePickedListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Both values are indexes into the wheels' current lists, not hours; on the end wheel index n
     * is not hour n.
     */
    public TimeterDialog setInitTime(int startHour, int endHour) {
        StartTimeLoopView.setSelectedIndex(startHour);
        endTimeLoopView.setSelectedIndex(endHour);
        return this;
    }

    @SuppressLint({"NewApi"})
    private void showAlertDialo() {
        // Without the permission, a toast is shown and the system settings page for this app's
        // overlay permission is opened; NEW_TASK is required because the context may not be an
        // Activity.
        if (!Settings.canDrawOverlays(context)) {

            Toast.makeText(context, context.getString(R.string.no_pop_permissions), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {// 8.0新特性
                // From API 26, apps can only use TYPE_APPLICATION_OVERLAY for overlay windows.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    public TimeterDialog setTitle(String title) {
        showTitle = true;
        // An empty title hides the view here, but showTitle is still raised.
        if ("".equals(title)) {
            timeer_title.setVisibility(View.GONE);
        } else {
            timeer_title.setText(title);
        }
        return this;
    }

    public TimeterDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TimeterDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // An empty label falls back to the default "yes" string; a click runs the caller's
        // listener, if any, and then always dismisses.
        if ("".equals(text)) {
            timer_sure.setText(context.getString(R.string.str_yes));
        } else {
            timer_sure.setText(text);
        }
        timer_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public TimeterDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            timer_cancel.setText(context.getString(R.string.str_cancel));
        } else {
            timer_cancel.setText(text);
        }
        timer_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows a cancel button with the default label that only dismisses the dialog.
     */
    public TimeterDialog setNegativeButtonVisibility() {
        showNegBtn = true;
        timer_cancel.setText(context.getString(R.string.str_cancel));
        timer_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * With no button set, a single default "yes" button appears that only dismisses. With both
     * set, they sit side by side with left and right backgrounds and the img_line divider between
     * them. With just one set, that button takes the single-button background.
     */
    private void setLayout() {
        if (showTitle) {
            timeer_title.setVisibility(View.VISIBLE);
        }
        if (!showPosBtn && !showNegBtn) {
            timer_sure.setText(context.getString(R.string.str_yes));
            timer_sure.setVisibility(View.VISIBLE);
            timer_sure.setBackgroundResource(R.drawable.alertdialog_single_selector);
            timer_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            timer_sure.setVisibility(View.VISIBLE);
            timer_sure.setBackgroundResource(R.drawable.alertdialog_right_selector);
            timer_cancel.setVisibility(View.VISIBLE);
            timer_cancel.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            timer_sure.setVisibility(View.VISIBLE);
            timer_sure.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            timer_cancel.setVisibility(View.VISIBLE);
            timer_cancel.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public TimeterDialog setButtonColor(int color) {
        timer_sure.setTextColor(color);
        timer_cancel.setTextColor(color);
        return this;
    }

    public TimeterDialog setCancelColor(int color) {
        timer_cancel.setTextColor(color);
        return this;
    }

    public TimeterDialog setPositiveButtonColor(int color) {
        timer_sure.setTextColor(color);
        return this;
    }

    /**
     * setLayout must run first so the button flags take effect. Every branch that shows the dialog
     * then makes it non-cancelable, which overrides an earlier setCancelable(true). With type 1 on
     * API 23 or later, a missing overlay permission shows only a toast, not the dialog.
     */
    public void show() {
        setLayout();
        try {
            if (Type != 1) {
                dialog.show();
                dialog.setCancelable(false);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(context)) {
                        dialog.show();
                        dialog.setCancelable(false);
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_pop_permissions), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }
        } catch (WindowManager.BadTokenException e) {
            // the dialog's window can no longer be shown; ignore
        }
    }

    /**
     * Requires builder() to have run, as dialog is created there.
     */
    public void dissmiss() {
        dialog.dismiss();
    }

    /**
     * Returns null until builder() has created the dialog.
     */
    public Dialog getDialog() {
        return dialog != null ? dialog : null;
    }
}
