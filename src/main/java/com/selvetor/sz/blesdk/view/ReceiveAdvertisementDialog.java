/*
 * Wraps an Android Dialog that shows ReceiveDeviceBean rows, each with a toggle, in a
 * RecyclerView, plus an optional title and confirm and cancel buttons. Callers construct it, call
 * builder() to inflate the views and create the Dialog, chain setters, then call show(). The
 * setters use views that are only created in builder(), so builder() must run first. Type 1 shows
 * the dialog as an overlay window, which needs the draw-over-other-apps permission; any other Type
 * attaches it as an application dialog. Toggle changes from the adapter are forwarded through this
 * class to the ItemToggleBtnStateChange listener.
 */
package com.selvetor.sz.blesdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.blesdk.adapter.ReceiveAdvertisementDialogAdapter;
import com.selvetor.sz.blesdk.entity.ReceiveDeviceBean;
import com.selvetor.sz.common.R;

import java.util.ArrayList;

public class ReceiveAdvertisementDialog implements ReceiveAdvertisementDialogAdapter.ToggleCheckedChanged {
    private Context context;
    private Dialog dialog;
    private LinearLayout receive_advertisment_bg;
    private TextView receive_advertisment_title;
    private AppCompatTextView receive_advertisment_sure;
    private AppCompatTextView receive_advertisment_cancel;
    private RecyclerView receive_advertisment_rv;
    /**
     * The default display, used only to size the dialog body at 85% of the screen width.
     */
    private Display display;
    /**
     * Decides the title's visibility when show() runs, whatever setTitle did to the view before.
     */
    private boolean showTitle = false;

    private ReceiveAdvertisementDialogAdapter ReceiveAdvertisementAdapter;
    private ArrayList<ReceiveDeviceBean> data;
    // 1: 以悬浮窗方式显示，需要悬浮窗权限
    private int Type = 0;
    private ItemToggleBtnStateChange mItemToggleBtnStateChange;

    /**
     * Only stores the arguments and looks up the display; the views and the Dialog are created in
     * builder().
     */
    public ReceiveAdvertisementDialog(Context context, int Type, ArrayList<ReceiveDeviceBean> data) {
        this.context = context;
        this.Type = Type;
        WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.data = data;
    }

    public ReceiveAdvertisementDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.receive_advertisment_dialog, null);

        // 获取自定义Dialog布局中的控件
        receive_advertisment_bg = (LinearLayout) view
                .findViewById(R.id.receive_advertisment_bg);
        receive_advertisment_title = (TextView) view.findViewById(R.id.receive_advertisment_title);
        receive_advertisment_sure = (AppCompatTextView) view
                .findViewById(R.id.receive_advertisment_sure);
        receive_advertisment_cancel = (AppCompatTextView) view
                .findViewById(R.id.receive_advertisment_cancel);
        receive_advertisment_rv = (RecyclerView) view.findViewById(R.id.receive_advertisment_rv);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.BaseCustomDialog);
        // The Dialog is first created here, so getDialog() returns null until builder() has run.
        dialog.setContentView(view);

        // 调整dialog背景大小
        receive_advertisment_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // On Xiaomi, on Meizu and on API 23 or later, the overlay type is set only after the
        // permission check in showAlertDialo. Other devices below API 23 get TYPE_SYSTEM_ALERT
        // directly.
        if (Type == 1) {
            if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {

                showAlertDialo();
            } else if ("Meizu".equals(android.os.Build.MANUFACTURER)) {
                showAlertDialo();
            } else if (android.os.Build.VERSION.SDK_INT >= 23) {
                showAlertDialo();
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        }


        ReceiveAdvertisementAdapter = new ReceiveAdvertisementDialogAdapter(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ReceiveAdvertisementAdapter.setData(data);
        ReceiveAdvertisementAdapter.setonToggleCheckedChangedListener(this);
        receive_advertisment_rv.setLayoutManager(mLayoutManager);
        receive_advertisment_rv.setAdapter(ReceiveAdvertisementAdapter);

        return this;
    }

    @SuppressLint("NewApi")
    private void showAlertDialo() {
        // Without the permission, the window type stays unchanged and the user is sent to this
        // package's overlay permission screen. FLAG_ACTIVITY_NEW_TASK is set because the given
        // context need not be an Activity.
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context, context.getString(R.string.no_pop_permissions), Toast.LENGTH_SHORT).show();

            //若没有权限，提示获取.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        } else {
            // From Android O on, overlay windows use TYPE_APPLICATION_OVERLAY in place of
            // TYPE_SYSTEM_ALERT.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    public ReceiveAdvertisementDialog setTitle(String title) {
        showTitle = true;
        // An empty title hides the view here. showTitle is set in both cases, though, so setLayout
        // makes the title visible again when show() runs.
        if ("".equals(title)) {
            receive_advertisment_title.setVisibility(View.GONE);
        } else {
            receive_advertisment_title.setText(title);
        }
        return this;
    }

    public ReceiveAdvertisementDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ReceiveAdvertisementDialog setSureButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            receive_advertisment_sure.setText(context.getString(R.string.str_yes));
        } else {
            receive_advertisment_sure.setText(text);
        }
        // The caller's listener runs first and the dialog is then dismissed, whether or not a
        // listener was given.
        receive_advertisment_sure.setOnClickListener(new View.OnClickListener() {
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

    public ReceiveAdvertisementDialog setNegativeButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            receive_advertisment_cancel.setText(context.getString(R.string.str_cancel));
        } else {
            receive_advertisment_cancel.setText(text);
        }
        // Same order as the confirm button: the listener runs first, then the dialog is dismissed.
        receive_advertisment_cancel.setOnClickListener(new View.OnClickListener() {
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
     * 设置布局
     */
    private void setLayout() {
        if (showTitle) {
            receive_advertisment_title.setVisibility(View.VISIBLE);
        } else {
            receive_advertisment_title.setVisibility(View.GONE);
        }
    }

    public ReceiveAdvertisementDialog setCancelColor(int color) {
        receive_advertisment_cancel.setTextColor(color);
        return this;
    }

    public ReceiveAdvertisementDialog setPositiveButtonColor(int color) {
        receive_advertisment_sure.setTextColor(color);
        return this;
    }

    /**
     * Each path that shows the dialog calls setCancelable(false) afterwards, which overrides any
     * earlier setCancelable(true).
     */
    public void show() {
        setLayout();
        try {
            if (Type != 1){
                dialog.show();
                dialog.setCancelable(false);
            }else{
                // On API 23 or later the overlay permission is checked again at show time. Without
                // it, only a toast appears and the dialog stays hidden.
                if (Build.VERSION.SDK_INT >= 23){
                    if(Settings.canDrawOverlays(context)){
                        dialog.show();
                        dialog.setCancelable(false);
                    }else{
                        Toast.makeText(context, context.getString(R.string.no_pop_permissions), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public void dissmiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        if (dialog != null) {
            return dialog;
        } else {
            return null;
        }
    }

    @Override
    public void onToggleCheckedChanged(int position, boolean isChecked) {
        // The listener is called without a null check, so setOnItemToggleBtnStateChange must be
        // called before any toggle in the list changes.
        mItemToggleBtnStateChange.onItemToggleBtnStateChange(position, isChecked);
    }

    public ReceiveAdvertisementDialog setOnItemToggleBtnStateChange(ItemToggleBtnStateChange ItemToggleBtnStateChange) {
        this.mItemToggleBtnStateChange = ItemToggleBtnStateChange;
        return this;
    }
    public interface ItemToggleBtnStateChange {
        void onItemToggleBtnStateChange(int pos, boolean isSelected);
    }
}
