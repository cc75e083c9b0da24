/*
 * Turns the ACTION_CLOSE_SYSTEM_DIALOGS broadcast into Home key callbacks.
 * setOnHomePressedListener stores the listener and creates the receiver, and startWatch registers
 * that receiver on the held context. InnerReceiver reads the broadcast's reason extra to pick the
 * callback. The listener must be set before startWatch, and mRegistered keeps register and
 * unregister paired, so calling either one twice does nothing.
 */
package com.selvetor.sz.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells when the Home key is pressed (onHomePressed) or held to show the recent apps
 * (onHomeLongPressed), from the system's "close system dialogs" broadcast.
 */
public class HomeWatcher {

    /**
     * The key of the reason extra and the two reason values acted on; any other reason is ignored.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;
    private boolean mRegistered;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        // A new listener replaces the old one but keeps the same receiver, so a receiver that is
        // already registered goes on working.
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    /**
     * Starts listening; does nothing until a listener is set.
     */
    public void startWatch() {
        if (mReceiver != null && !mRegistered) {
            // The flag is set before registering, so a second startWatch does not register the
            // same receiver again.
            mRegistered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a receiver registered at run time must state RECEIVER_EXPORTED or
                // RECEIVER_NOT_EXPORTED; this one is registered as exported.
                mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, mFilter);
            }
        }
    }

    /**
     * Stops listening; call when the owning screen is destroyed.
     */
    public void stopWatch() {
        if (mReceiver != null && mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (reason == null || mListener == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
