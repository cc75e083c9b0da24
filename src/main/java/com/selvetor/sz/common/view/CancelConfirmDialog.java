/*
 * A two-button confirmation dialog built on SuperDialog. Callers set text, colours, visibility and
 * listeners through chainable setters, and onCreateView applies those stored values when it
 * inflates the layout. Setters called after the view exists do not update it. Tapping confirm only
 * calls the OK listener, while tapping cancel calls its listener and then dismisses the dialog.
 */
package com.selvetor.sz.common.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.common.R;

public class CancelConfirmDialog extends SuperDialog implements View.OnClickListener{
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private OnOKClickListener mOnOKClickListener;
    private OnCancelClickListener mOnCancelClickListener;
    private String confirmText;
    private String cancelText;
    private String content;
    private TextView textView_content;
    /**
     * Default text colours, which setCancelColor and setConfirmColor can override.
     */
    private int cancelColor= Color.parseColor("#333333");
    private int confirmColor=Color.parseColor("#007cff");
    /**
     * Defaults to 0, which equals View.VISIBLE, so the cancel button shows unless setCancelBtnGone
     * passes another value.
     */
    private int visibility;
    private int titleVisibility=View.GONE;
    private String titleStr;
    private TextView tv_title;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates its own layout and returns it in place of whatever super.onCreateView returned.
        View view = View.inflate(getActivity(), R.layout.cancel_confirm_dialog, null);
        textView_content = (TextView)view.findViewById(R.id.tvContent);
        mConfirmBtn = (TextView)view.findViewById(R.id.confirmBtn);
        mCancelBtn = (TextView)view.findViewById(R.id.cancelBtn);
        tv_title= (TextView) view.findViewById(R.id.tv_title);
        // Null checks keep the layout's own strings when a text was never set.
        if(content!=null)
        {
            textView_content.setText(content);
        }
        if(confirmText!=null)
        {
            mConfirmBtn.setText(confirmText);
        }
        if(cancelText!=null)
        {
            mCancelBtn.setText(cancelText);
        }
        mCancelBtn.setTextColor(cancelColor);
        mCancelBtn.setVisibility(visibility);
        tv_title.setVisibility(titleVisibility);
        // The title is set even when null, which TextView shows as empty. It stays hidden by
        // default because titleVisibility starts as GONE.
        tv_title.setText(titleStr);
        mConfirmBtn.setTextColor(confirmColor);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        return view;
    }
    public CancelConfirmDialog setOnOKClickListener(OnOKClickListener onOKClickListener){
        mOnOKClickListener = onOKClickListener;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setOnCancelClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }


    public CancelConfirmDialog setConfirmText(String confirmText){
        this.confirmText=confirmText;
        return this;
    }
    public CancelConfirmDialog setConfirmColor(int confirmColor)
    {
        this.confirmColor=confirmColor;
        return this;
    }

    public CancelConfirmDialog setCancelText(String cancelText){
        this.cancelText=cancelText;
        return this;
    }
        public CancelConfirmDialog setcontent(String content){
        this.content=content;
        return this;
    }
    public CancelConfirmDialog setCancelColor(int cancelColor)
    {
        this.cancelColor=cancelColor;
        return this;
    }
    /**
     * Stores whatever visibility constant is passed, despite the name. For example, View.GONE
     * hides the button and View.VISIBLE shows it.
     */
    public CancelConfirmDialog setCancelBtnGone(int visibility)
    {
        this.visibility=visibility;
        return this;
    }
    public CancelConfirmDialog setTitleGone(int visibility)
    {
        this.titleVisibility=visibility;
        return this;
    }

    public CancelConfirmDialog setTitletext(String titleStr)
    {
        this.titleStr=titleStr;
        return this;
    }


    /**
     * Confirm does not dismiss the dialog, so the OK listener must close it if needed. Cancel
     * always dismisses, even with no listener set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.confirmBtn){
            if (mOnOKClickListener != null){
                mOnOKClickListener.onOkClick();
            }
        }else if (v.getId()==R.id.cancelBtn){
            if (mOnCancelClickListener != null){
                mOnCancelClickListener.onCancelClick();
            }
            dismiss();
        }
    }
    public interface OnOKClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
