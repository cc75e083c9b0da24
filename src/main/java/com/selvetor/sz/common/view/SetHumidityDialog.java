/*
 * Shows a bottom-anchored dialog with a wheel of humidity values from 20% to 95%, and passes the
 * chosen text to an OnOKClickListener when OK is pressed. builder() creates the Dialog, so
 * setCancelable, setCanceledOnTouchOutside, isShow, show and dissmiss need it to have run first.
 * builder() also preselects mMaxHumidity through getIndex, which calls equals on it, so
 * setMaxHumidity must be given a non-null value before builder(). mMaxHumidity is the shared
 * state: the caller sets it, each wheel selection overwrites it, and OK passes it out.
 */
package com.selvetor.sz.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.utils.WaitingDialog;

import java.util.ArrayList;

import cn.qqtheme.framework.widget.WheelView_2;

public class SetHumidityDialog implements View.OnClickListener {


    private Context context;
    private Dialog dialog;
    private Display display;
    private WheelView_2 check_wv;
    private String rightMac;
    private String leftMac;
    private WaitingDialog waitingDialog;
    private String mMaxHumidity;
    private  ArrayList<String> datalist;


    public SetHumidityDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so builder() can stretch the layout to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public SetHumidityDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_sethumidity, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.BaseCustomDialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Together with the screen-width minimum width, gravity bottom-left with zero x/y offsets
        // pins the dialog across the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);//设置对话框底部显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);


        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        check_wv = (WheelView_2) view.findViewById(R.id.check_wv);
        check_wv.setTextSize(19);
        check_wv.setUseWeight(true);

        WheelView_2.DividerConfig dividerConfig = new WheelView_2.DividerConfig();
        dividerConfig.setRatio(0f);
        dividerConfig.setColor(Color.parseColor("#E8E8E8"));

        check_wv.setDividerConfig(dividerConfig);
        check_wv.setDividerColor(Color.parseColor("#cccccc"));
        check_wv.setTextColor(Color.parseColor("#6F6F6F"), Color.parseColor("#333333"));

        datalist = new ArrayList<>();
        // Produces 76 entries, "20%" through "95%". Index i holds the value i + 20.
        for (int i = 20; i <= 95;i++){
            datalist.add(i + "%");
        }

        check_wv.setItems(datalist);

        // Preselects the caller's value, e.g. "50%" gives index 30.
        check_wv.setSelectedIndex(getIndex(mMaxHumidity));
        check_wv.setOnItemSelectListener(new WheelView_2.OnItemSelectListener() {
            @Override
            public void onSelected(int selectedIndex) {
                // Only the field changes. Nothing is reported until OK is pressed.
                mMaxHumidity = datalist.get(selectedIndex);
            }
        });


        return this;
    }

    /**
     * Uses a linear exact-text match. A value outside the list or without "%" (e.g. "10%" or "50")
     * falls back to index 0, which is "20%".
     */
    private int getIndex(String maxHumidity) {

        for (int i=0;i<datalist.size();i++){
            if (maxHumidity.equals(datalist.get(i))){
                return i;
            }
        }

        return 0;
    }


    public SetHumidityDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public SetHumidityDialog setMac(String leftMac, String rightMac) {
        this.leftMac = leftMac;
        this.rightMac = rightMac;
        return this;
    }

    public SetHumidityDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dissmiss() {
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dissmiss();
        } else if (v.getId() == R.id.tvOk) {
            // Passes the current mMaxHumidity. If the wheel was never moved, this is the caller's
            // original text, even if it had no match in the list.
            mOnOKClickListener.onOkClick(mMaxHumidity);
            dissmiss();
        }
    }

    public SetHumidityDialog setWaitDialog(WaitingDialog waitDialog) {
        waitingDialog = waitDialog;
        return this;
    }

    public SetHumidityDialog setMaxHumidity(String maxHumidity) {

        mMaxHumidity = maxHumidity;
        return this;
    }

    public interface OnOKClickListener{

        void onOkClick(String maxHumidity);
    }

    private OnOKClickListener mOnOKClickListener;

    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        this.mOnOKClickListener = onOKClickListener;
    }
}
