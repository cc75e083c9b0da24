/*
 * Dialog for choosing how an SOS call repeats, either looping or a fixed count from 1 to 10 typed
 * into an edit box. The caller should call setModel and setOnOKClickListener before the view is
 * created, because onCreateView reads mMode and mRepeatCount once to preselect an option and fill
 * the box. After that the two option rows flip the isRcycleSOS and isCustomSOS flags as a pair,
 * the text watcher clears or rejects input that does not fit, and the confirm button hands both
 * flags and the raw text to the listener.
 */
package selvetor.sz.mainfun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.view.SuperDialog;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.SosContactActivity;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends SuperDialog implements View.OnClickListener,
        TextWatcher {


    private OnOKClickListener mOnOKClickListener;
    private TextView tvConfirm;
    private ImageView iv_dismiss, iv_recycleSOS, iv_customSOS;
    private EditText editRepeatCount;
    /**
     * Kept from the constructor and used only to show toasts.
     */
    private Context context;
    /**
     * Always set to opposite values, so after onCreateView exactly one option is selected.
     */
    private boolean isRcycleSOS, isCustomSOS;
    /**
     * 0 means looping and 1 means a fixed count; any other value is shown the same as 0.
     */
    private int mMode;
    private int mRepeatCount;
    private ArrayList<String> limitList;

    public ConfirmDialog(SosContactActivity context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = View.inflate(getActivity(), R.layout.dialog_sos, null);
        tvConfirm = (TextView) mainView.findViewById(R.id.tvConfirm);
        iv_dismiss = (ImageView) mainView.findViewById(R.id.ivDismiss);
        iv_recycleSOS = (ImageView) mainView.findViewById(R.id.iv_recycleSOS);
        iv_customSOS = (ImageView) mainView.findViewById(R.id.iv_customSOS);
        editRepeatCount = (EditText) mainView.findViewById(R.id.editRepeatCount);
        editRepeatCount.addTextChangedListener(this);

        tvConfirm.setOnClickListener(this);
        iv_dismiss.setOnClickListener(this);
        mainView.findViewById(R.id.repeatRecycleItem).setOnClickListener(this);
        mainView.findViewById(R.id.customRecycleItem).setOnClickListener(this);
        //添加可输入次数范围 1-10
        limitList = new ArrayList<>();
        // Holds the strings "1" to "10"; afterTextChanged compares the whole text against them, so
        // input such as "01" counts as out of range.
        for (int i = 1; i <= 10; i++) {
            limitList.add(i + "");
        }
        if (mMode == 1) { //0循环，1定次
            iv_customSOS.setSelected(true);
            iv_recycleSOS.setSelected(false);
            isCustomSOS = true;
            isRcycleSOS = false;
            // A count of 0 or less leaves the box empty; otherwise the cursor goes to the end of
            // the text, e.g. after 10 it sits at position 2.
            if (mRepeatCount > 0) {  //根据重复拨打次数显示编辑框内容
                editRepeatCount.setText(mRepeatCount + "");
                int length = (mRepeatCount + "").length();
                editRepeatCount.setSelection(length);
            }
        } else if (mMode == 0) { //0循环
            iv_recycleSOS.setSelected(true);
            iv_customSOS.setSelected(false);
            isRcycleSOS = true;
            isCustomSOS = false;
        } else {
            iv_recycleSOS.setSelected(true);
            iv_customSOS.setSelected(false);
            isRcycleSOS = true;
            isCustomSOS = false;
        }

        return mainView;
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        this.mOnOKClickListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //编辑框有数字的时清除
        if (isRcycleSOS) {
            // Typing while looping is selected empties the box at once; setText fires the watcher
            // again, but the text is then empty, so it stops there.
            if (!editRepeatCount.getText().toString().equals("")) {
                editRepeatCount.setText("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //判断限制可输数字限制范围
        for (int i = 0; i < limitList.size(); i++) {
            if (editRepeatCount.getText().toString().equals(limitList.get(i))) {
                return;
            }
            if (!editRepeatCount.getText().toString().equals("")) {
                if (i == limitList.size() - 1) {
                    Toast.makeText(context, "只能输入1-10", Toast.LENGTH_SHORT).show();
                    editRepeatCount.setText("");
                    return;
                }
            } else {
                return;
            }
        }
    }

    public void setModel(int mode, int repeatCount) {
        mMode = mode;
        mRepeatCount = repeatCount;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirm) {
            if (isCustomSOS) {
                // With a fixed count selected, an empty box makes confirm do nothing: the listener
                // is not called and the dialog stays open.
                if (editRepeatCount.getText().toString().length() <= 0) {
                    return;
                }
            }

            if (mOnOKClickListener != null) {
                // The count goes out as raw text, which is empty when looping is selected; the
                // dialog is not dismissed here.
                mOnOKClickListener.onOkClick(isCustomSOS, isRcycleSOS, editRepeatCount.getText().toString());
            }
        } else if (v.getId() == R.id.repeatRecycleItem) {
            iv_customSOS.setSelected(false);
            isCustomSOS = false;
            iv_recycleSOS.setSelected(true);
            isRcycleSOS = true;
            // Emptying the box keeps an old count from being sent along with the looping option.
            editRepeatCount.setText("");
        } else if (v.getId() == R.id.customRecycleItem) {
            // Any text already in the box is kept, though while looping was selected the box was
            // always empty.
            iv_customSOS.setSelected(true);
            isCustomSOS = true;
            iv_recycleSOS.setSelected(false);
            isRcycleSOS = false;
        } else if (v.getId() == R.id.ivDismiss) {
            dismiss();
        }
    }

    public interface OnOKClickListener {
        //编辑框中得到的数字，直接写String型
        void onOkClick(boolean isCustomSOS, boolean isRcycleSOS, String editRepeatCount);
    }
}
