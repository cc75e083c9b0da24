/*
 * Inflates its own layout on top of SuperDialog's window setup and routes both buttons through one
 * onClick, which tells them apart by view id. The listeners are optional and can be set at any
 * time before a click.
 */
package com.selvetor.sz.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetor.sz.common.R;

/**
 * Tells that the device connection is lost. The help button runs the OK listener, which decides
 * whether to close; the reconnect button runs its listener and closes the dialog.
 */
public class ReconnectDialog extends SuperDialog implements View.OnClickListener {
    private OnOKClickListener mOnOKClickListener;
    private OnReconnectClickListener mOnReconnectClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the base setup that removes the title bar and clears the window background.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container but not attached to it; the fragment attaches it.
        View view = inflater.inflate(R.layout.reconnect_dialog, container, false);
        view.findViewById(R.id.reconnect_help).setOnClickListener(this);
        view.findViewById(R.id.reconnect_retry).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reconnect_help) {
            if (mOnOKClickListener != null) {
                mOnOKClickListener.onOkClick();
            }
        } else if (v.getId() == R.id.reconnect_retry) {
            if (mOnReconnectClickListener != null) {
                mOnReconnectClickListener.onReconnectClick();
            }
            // Closes even when no listener is set.
            dismiss();
        }
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    public void setOnReconnectClickListener(OnReconnectClickListener listener) {
        mOnReconnectClickListener = listener;
    }

    public interface OnOKClickListener {
        void onOkClick();
    }

    public interface OnReconnectClickListener {
        void onReconnectClick();
    }
}
