/*
 * Builds a modal dialog that lists receive devices in a vertical RecyclerView, lets the user tick
 * rows and hands the ticked device names to a confirm listener. Callers must run the constructor,
 * then builder(), then the setters, then show(), because builder() creates the views, Dialog and
 * adapter that everything else uses. The adapter reports each toggle back through
 * onToggleCheckedChanged, which keeps selectList in step with the rows in ReceiveDeviceData. On
 * each show(), every row's advertising status is queried through receiveAdvert, and the list
 * refreshes as answers arrive.
 */
package com.selvetor.sz.blesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.activity.jtled.ReceiveAdvert;
import com.selvetor.sz.blesdk.adapter.SelectDevicesDialogAdapter;
import com.selvetor.sz.blesdk.entity.ReceiveDeviceBean;
import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择框
 */

public class SelectDevicesDialog implements SelectDevicesDialogAdapter.ToggleCheckedChanged {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout receive_advertisment_bg;
    private TextView receive_advertisment_title;
    private AppCompatTextView receive_advertisment_sure;
    private AppCompatTextView receive_advertisment_cancel;
    private RecyclerView receive_advertisment_rv;

    private boolean showTitle = false;
    private SelectDevicesDialogAdapter selectDevicesDialogAdapter;
    /**
     * Rows backing the adapter; toggle positions index into this list, so it must stay the same
     * list the adapter was given.
     */
    private ArrayList<ReceiveDeviceBean> ReceiveDeviceData = new ArrayList<>();
    /**
     * Names of ticked rows: a name is added on check and one equal entry is removed on uncheck.
     */
    private List<String> selectList = new ArrayList<>();
    private ReceiveAdvert receiveAdvert;

    /**
     * Only stores collaborators and reads the default display; no views exist until builder()
     * runs.
     */
    public SelectDevicesDialog(Context context, ReceiveAdvert receiveAdvert) {
        this.context = context;
        this.receiveAdvert=receiveAdvert;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before any setter or show(), since they all dereference the views, dialog and
     * adapter created here.
     */
    public SelectDevicesDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.receive_advertisment_dialog, null);
        receive_advertisment_bg = view
                .findViewById(R.id.receive_advertisment_bg);
        receive_advertisment_title = view
                .findViewById(R.id.receive_advertisment_title);
        receive_advertisment_sure = view
                .findViewById(R.id.receive_advertisment_sure);
        receive_advertisment_cancel = view
                .findViewById(R.id.receive_advertisment_cancel);
        receive_advertisment_rv = view
                .findViewById(R.id.receive_advertisment_rv);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.BaseCustomDialog);
        dialog.setContentView(view);
        // By default neither back nor an outside touch closes the dialog; setCancelable() can
        // change that afterwards.
        dialog.setCancelable(false);
        // 调整dialog背景大小
        receive_advertisment_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The card above is sized to 85% of display width, e.g. 1080 px gives 918 px, with height
        // wrapping the list.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        selectDevicesDialogAdapter = new SelectDevicesDialogAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Routes row check changes from the adapter into onToggleCheckedChanged so selectList
        // follows the UI.
        selectDevicesDialogAdapter.setonToggleCheckedChangedListener(this);
        receive_advertisment_rv.setLayoutManager(manager);
        receive_advertisment_rv.setAdapter(selectDevicesDialogAdapter);

        return this;
    }

    public SelectDevicesDialog setTitle(String title) {
        // Recorded so setLayout() makes the title visible at show time; an empty title hides the
        // label here.
        showTitle = true;
        if ("".equals(title)) {
            receive_advertisment_title.setVisibility(View.GONE);
        } else {
            receive_advertisment_title.setText(title);
        }
        return this;
    }

    public SelectDevicesDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public SelectDevicesDialog setData(ArrayList<ReceiveDeviceBean> data) {
        // Replaces the list reference, so later toggles index into this new list, the same one the
        // adapter now shows.
        ReceiveDeviceData = data;
        selectDevicesDialogAdapter.setData(data);
        selectDevicesDialogAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Builds exactly two unselected rows, left with type 1 and right with type 2, clearing the
     * current list in place, so a list earlier passed to setData(ArrayList) is emptied too.
     */
    public SelectDevicesDialog setData(String left, String right) {
        if (ReceiveDeviceData == null) {
            ReceiveDeviceData = new ArrayList<>();
        }
        ReceiveDeviceData.clear();
        ReceiveDeviceBean receiveDeviceBean = new ReceiveDeviceBean();
        receiveDeviceBean.setDeviceNmae(left);
        receiveDeviceBean.setDeviceType(1);
        receiveDeviceBean.setSelected(false);
        ReceiveDeviceData.add(receiveDeviceBean);
        ReceiveDeviceBean receiveDeviceBean1 = new ReceiveDeviceBean();
        receiveDeviceBean1.setDeviceNmae(right);
        receiveDeviceBean1.setDeviceType(2);
        receiveDeviceBean1.setSelected(false);
        ReceiveDeviceData.add(receiveDeviceBean1);

        selectDevicesDialogAdapter.setData(ReceiveDeviceData);
        selectDevicesDialogAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * An empty label falls back to the str_yes string; the cancel button is also wired here, so it
     * does nothing until this is called.
     */
    public SelectDevicesDialog setSureButton(final String str, final SureButtonListener listener) {
        if ("".equals(str)) {
            receive_advertisment_sure.setText(context.getString(R.string.str_yes));
        } else {
            receive_advertisment_sure.setText(str);
        }
        receive_advertisment_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    // The listener gets the live selectList, which the next show() or this class's
                    // dismiss() clears, so callers must copy it to keep it.
                    listener.onClick(selectList);
                }
                dialog.dismiss();
            }
        });
        receive_advertisment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Title visibility is decided at show time from showTitle.
     */
    private void setLayout() {
        if (showTitle) {
            receive_advertisment_title.setVisibility(View.VISIBLE);
        } else {
            receive_advertisment_title.setVisibility(View.GONE);
        }


    }

    /**
     * Clears the previous selection first. For each row, the status callback matches when the MAC
     * with ':' replaced by '-' equals the row name, e.g. "AA:BB" becomes "AA-BB". Status
     * "status_advert" marks the row as making and sets its message, any other status clears the
     * flag, and each match refreshes the adapter.
     */
    public void show() {
        selectList.clear();
        setLayout();
        for (ReceiveDeviceBean r : ReceiveDeviceData) {
            receiveAdvert.isDeviceAdvertPlay(r.getDeviceNmae(), new ReceiveAdvert.DeviceStatusCallback() {
                @Override
                public void onStatus(String macStr, String status) {
                    if (TextUtils.equals(macStr.replaceAll(":", "-"),r.getDeviceNmae())) {
                        if (status.equals("status_advert")){
                            r.setMaking(true);
                            r.setMsg(context.getString(com.selvetor.sz.blesdk.R.string.makeing_money));
                        }else {
                            r.setMaking(false);
                        }
                        selectDevicesDialogAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
        // Shows only if the dialog is not already visible, so repeated calls do not stack.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Unlike the confirm click, this also empties the selection.
     */
    public void dismiss() {
        dialog.dismiss();
        selectList.clear();
    }

    @Override
    public void onToggleCheckedChanged(int pos, boolean ischeck) {
        if (ischeck) {
            selectList.add(ReceiveDeviceData.get(pos).getDeviceNmae());
        } else {
            selectList.remove(ReceiveDeviceData.get(pos).getDeviceNmae());
        }
    }

    /**
     * Receives the ticked device names when the confirm button is pressed, just before the dialog
     * closes.
     */
    public interface SureButtonListener {
        void onClick(List<String> selectList);
    }
}
