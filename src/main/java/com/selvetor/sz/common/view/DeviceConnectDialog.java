/*
 * Builds a pop-up dialog from a layout with a title and two radio buttons, one for each side of a
 * device. Callers must call builder() first, because it inflates the layout and creates the Dialog
 * that every other method uses. After that they call the setters, each of which returns this so
 * calls can be chained, and then show(). When the overlay flag is set, builder() either switches
 * the window to a system alert type or, if overlay permission is missing, sends the user to the
 * system settings page for it.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.R;

public class DeviceConnectDialog {
    private Context context;
    private Dialog dialog;
    private RadioGroup device_rp_connect;
    private RadioButton right_device_rb, left_device_rb;
    private LinearLayout device_dialog;
    private TextView title_device_dialog;
    private Display display;
    private boolean showTitle = true;
    private boolean isDrawOverLay;

    public DeviceConnectDialog(Context context) {
        this(context, false);
    }

    public DeviceConnectDialog(Context context, boolean isDrawOverLay) {
        this.context = context;
        this.isDrawOverLay = isDrawOverLay;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept so that builder() can size the dialog to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setTitle, the radio button setters, setCancelable, show and dissmiss, since
     * those use the views and dialog that are only assigned here.
     */
    public DeviceConnectDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_device_connect_view, null);
        // 获取自定义Dialog布局中的控件
        device_dialog = view.findViewById(R.id.device_dialog);
        title_device_dialog = view.findViewById(R.id.title_device_dialog);
        right_device_rb = view.findViewById(R.id.right_device_rb);
        left_device_rb = view.findViewById(R.id.left_device_rb);
        device_rp_connect = view.findViewById(R.id.device_rp_connect);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        device_dialog.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // This window type stays in effect unless showAlertDialo finds that overlay permission is
        // granted and replaces it.
        dialog.getWindow().setType(1003);
        if (isDrawOverLay) {
            showAlertDialo();
        }
        return this;
    }

    @SuppressLint("NewApi")
    private void showAlertDialo() {
        // Settings.canDrawOverlays exists only from API 23 on, which the NewApi suppression above
        // lets through lint.
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context, context.getString(R.string.no_pop_permissions), Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the context is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public DeviceConnectDialog setTitle(String title) {
        showTitle = true;
        // Only the exact empty string hides the title view; any other value is passed to setText.
        if ("".equals(title)) {
            title_device_dialog.setVisibility(View.GONE);
        } else {
            title_device_dialog.setText(title);
        }
        return this;
    }

    public DeviceConnectDialog setRightRadioButton(String rightTitle, final View.OnClickListener listener) {
        // Null or empty text falls back to the default right-side label.
        if (TextUtils.isEmpty(rightTitle)) {
            right_device_rb.setText(context.getString(R.string.right_device));
        } else {
            right_device_rb.setText(rightTitle);
        }
        right_device_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is checked in the group only when a listener is given, but the dialog
                // is dismissed on every click either way.
                if (listener != null) {
                    device_rp_connect.check(right_device_rb.getId());
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public DeviceConnectDialog setLeftRadioButton(String leftTitle, final View.OnClickListener listener) {
        // Null or empty text falls back to the default left-side label.
        if (TextUtils.isEmpty(leftTitle)) {
            left_device_rb.setText(context.getString(R.string.left_device));
        } else {
            left_device_rb.setText(leftTitle);
        }
        left_device_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    device_rp_connect.check(left_device_rb.getId());
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public DeviceConnectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        // Setting cancelable to true after showing means the dialog is cancelable once shown,
        // whatever setCancelable set before.
        try {
            dialog.show();
            dialog.setCancelable(true);
        } catch (WindowManager.BadTokenException e) {
            // 窗口已失效时忽略
        }
    }

    public void dissmiss() {
        // Dialog.cancel runs any cancel listener and then dismisses the dialog.
        dialog.cancel();
    }
}
