/*
 * Shows a prompt with a message and optional confirm and cancel buttons, and passes each button
 * click to its own listener. The setters only store values in fields. onCreateView inflates the
 * layout and calls setInit, which applies those values to the views, so they must be set before
 * the view is created. Setting a button's text or color also makes that button visible, and
 * setConfirm or setCancel can override this afterwards. Clicks do not close the dialog; the
 * registered listener decides what happens next.
 */
package com.selvetor.sz.common.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.utils.Logger;

public class DeviceDisconneceDialog extends SuperDialog implements
        View.OnClickListener {
    private AppCompatTextView cancelAtv, confirmAtv;
    private String confirmContent;// 确认文字
    private String cancelContent;// 取消文字
    private String Content = "";// 提示框正文内容
    private int confirmColor;// 确认颜色
    private int cancelColor;// 取消颜色
    private boolean isConfirm = false;// 是否显示确认按钮
    private boolean isCancel = false;// 是否显示取消按钮
    private TextView textView_content;

    // 自定义确定回调
    /**
     * 回调方法
     */
    public interface OnOKClickListener {
        void onOkClick();
    }

    /**
     * 回调变量和方法
     */
    private OnOKClickListener mOnOKClickListener;

    /**
     * 回调方法注册
     */
    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    // 自定义取消回调
    public interface OnCancelClickListener {
        void onCancelClick();
    }

    private OnCancelClickListener mOnCancelClickListener;

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    /**
     * super.onCreateView is called for its side effects only, since its returned view is replaced
     * by the one inflated here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.device_disconnect_dialog, null);
        textView_content = (TextView) view.findViewById(R.id.tvContent);
        confirmAtv = (AppCompatTextView) view.findViewById(R.id.confirmAtv);
        cancelAtv = (AppCompatTextView) view.findViewById(R.id.cancelAtv);
        confirmAtv.setOnClickListener(this);
        cancelAtv.setOnClickListener(this);
        setInit();
        return view;
    }

    /**
     * Reads the configuration fields into the views, so changes made through the setters after
     * onCreateView do not reach the screen.
     */
    private void setInit() {
        // Each button is hidden unless a text or color setter, or setCancel or setConfirm, set its
        // flag.
        if (isCancel) {
            cancelAtv.setVisibility(View.VISIBLE);
        } else {
            cancelAtv.setVisibility(View.GONE);
        }
        if (isConfirm) {
            confirmAtv.setVisibility(View.VISIBLE);
        } else {
            confirmAtv.setVisibility(View.GONE);
        }
        // A color of 0 means no color was set, so the layout's own text color is kept.
        if (confirmColor != 0) confirmAtv.setTextColor(confirmColor);
        if (cancelColor != 0) cancelAtv.setTextColor(cancelColor);

        // With no message set, the layout's own text stays and only a log line is written.
        if (!TextUtils.isEmpty(Content)) {
            textView_content.setText(Content);
        } else {
            Logger.i("DeviceDisconneceDialog", "setMessageContent方法没设置");
        }

        // Button labels fall back to the yes and cancel string resources when no text is given.
        if (!TextUtils.isEmpty(confirmContent)) {
            confirmAtv.setText(confirmContent);
        } else {
            confirmAtv.setText(getString(R.string.str_yes));
        }
        if (!TextUtils.isEmpty(cancelContent)) {
            cancelAtv.setText(cancelContent);
        } else {
            cancelAtv.setText(getString(R.string.str_cancel));
        }

    }

    public void setMessageContent(String msg) {
        this.Content = msg;
    }

    /**
     * Any call here also makes the confirm button visible, even if setConfirm(false) was called
     * earlier.
     */
    public void setConfirmColor(int confirmColor) {
        this.isConfirm = true;
        this.confirmColor = confirmColor;
    }

    public void setConfirmText(String confirmContent) {
        this.isConfirm = true;
        this.confirmContent = confirmContent;
    }

    public void setConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    /**
     * Any call here also makes the cancel button visible.
     */
    public void setCancelColor(int cancelColor) {
        this.isCancel = true;
        this.cancelColor = cancelColor;
    }

    public void setCancelText(String cancelContent) {
        this.isCancel = true;
        this.cancelContent = cancelContent;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * Dispatches by view id to the matching listener and does nothing if that listener is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirmAtv) {
            if (mOnOKClickListener != null) {
                mOnOKClickListener.onOkClick();
            }
        } else if (id == R.id.cancelAtv) {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onCancelClick();
            }
        }
    }


}
