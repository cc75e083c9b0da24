/*
 * Shows a dialog that names the devices whose LED sync send failed. The caller passes a device
 * list through setData and an optional content flag through setHideContent. Then onCreateView
 * inflates the layout and joins the names of the entries whose getSendSucceed() is false. It sets
 * the title to that joined text followed by the led_sync_send_fail string. Both setters must be
 * called before the view is created, because onCreateView reads their fields once and needs a
 * non-null list. The confirm button calls the optional OnOKClickListener and then dismisses.
 */
package com.selvetor.sz.blesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.view.SuperDialog;

import java.util.ArrayList;

/**
 * 描述: LedSync 发送失败的设备提示弹窗
 */
@SuppressLint("ValidFragment")
public class LEDSendFailDialog extends SuperDialog implements View.OnClickListener {

    private TextView tvTitle, tvConfirm;
    private RecyclerView mReasonRv;
    private LinearLayout ll_content;
    /**
     * Read only in onCreateView, so changing it after the view exists has no visible effect.
     */
    private boolean isHideContent = false;
    private OnOKClickListener mOnOKClickListener;
    /**
     * Set by setData and read in onCreateView, so it must be non-null before the dialog is shown;
     * an empty list gives a title that is only the failure string.
     */
    private ArrayList<LedSyncDeviceBean> needToastList;
    private Context context;

    /**
     * This context supplies every getString call below, while inflation uses getActivity().
     */
    public LEDSendFailDialog(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.dialog_led_send_fail, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        ll_content = view.findViewById(R.id.ll_content);
        tvConfirm.setOnClickListener(this);
        // Shows or hides the ll_content block according to the flag set earlier by setHideContent.
        if (isHideContent) {
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
        }

        StringBuffer stringBuffer = new StringBuffer();
        // kk counts failed entries, and that count chooses the join style below.
        int kk = 0;
        for (int j = 0; j < needToastList.size(); j++) {
            if (!needToastList.get(j).getSendSucceed()) {
                kk++;
            }
        }
        for (int i = 0; i < needToastList.size(); i++) {
            // With two or more failures, names are joined with "、". For failed A and B, in that
            // order and last in the list, the result is "A、B". A separator is added after a failed
            // entry unless it is the last index of the whole list.
            if (kk > 1) {
                if (!needToastList.get(i).getSendSucceed()) {
                    // Entries whose sample name equals TypeBean.getType11() get a suffix in
                    // full-width brackets: str_zj when getMacType() is 0, otherwise str_yj.
                    if (needToastList.get(i).getSampleName().equals(TypeBean.getType11())) {
                        if (i == needToastList.size() - 1) {
                            if (needToastList.get(i).getMacType() == 0) {
                                stringBuffer.append(needToastList.get(i).getName() + "（" + context.getString(R.string.str_zj) + "）");
                            } else {
                                stringBuffer.append(needToastList.get(i).getName() + "（" + context.getString(R.string.str_yj) + "）");
                            }
                        } else {
                            if (needToastList.get(i).getMacType() == 0) {
                                stringBuffer.append(needToastList.get(i).getName() + "（" + context.getString(R.string.str_zj) + "）、");
                            } else {
                                stringBuffer.append(needToastList.get(i).getName() + "（" + context.getString(R.string.str_yj) + "）、");
                            }
                        }

                    } else {
                        if (i == needToastList.size() - 1) {
                            stringBuffer.append(needToastList.get(i).getName());
                        } else {
                            stringBuffer.append(needToastList.get(i).getName() + "、");
                        }
                    }
                }
            } else {
                // With at most one failure, no separator is needed, so the single name (with its
                // suffix, if any) is appended alone.
                if (!needToastList.get(i).getSendSucceed()) {
                    if (needToastList.get(i).getSampleName().equals(TypeBean.getType11())) {
                        if (needToastList.get(i).getMacType() == 0) {
                            stringBuffer.append(needToastList.get(i).getName() + "（" + context.getString(R.string.str_zj) + "）");
                        } else {
                            stringBuffer.append(needToastList.get(i).getName() + "（" + context.getString(R.string.str_yj) + "）");
                        }
                    } else {
                        stringBuffer.append(needToastList.get(i).getName());
                    }

                }

            }

        }

        // Example: if only entry "X" failed, the title becomes "X" followed by the
        // led_sync_send_fail text.
        tvTitle.setText(stringBuffer.toString() + context.getString(R.string.led_sync_send_fail));

        return view;
    }

    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        this.mOnOKClickListener = onOKClickListener;
    }

    public void setData(ArrayList<LedSyncDeviceBean> needToastList) {
        this.needToastList = needToastList;
    }

    public void setHideContent(boolean hideContent) {
        isHideContent = hideContent;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; the dialog dismisses whether or not one is set.
        if (v.getId() == R.id.tvConfirm) {
            if (mOnOKClickListener != null) {
                mOnOKClickListener.onOkClick();
            }
            dismiss();
        }
    }

    public interface OnOKClickListener {
        void onOkClick();
    }
}
