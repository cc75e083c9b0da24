/*
 * Registers a receiver for Bluetooth adapter state changes as soon as it is constructed, and sends
 * every change to both the optional tips view and the optional callback. setTipsView and
 * setStateChangCallBack return the manager, so they can be chained after the constructor. release
 * is the only place the receiver is unregistered, and it also drops both targets. The static
 * helpers read or request the adapter state without an instance.
 */
package com.example.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * Watches the phone's Bluetooth switch for one screen. While it lives (until release) every change
 * of the adapter state goes to the callback as BluetoothAdapter's state code (STATE_OFF 10,
 * STATE_TURNING_ON 11, STATE_ON 12, STATE_TURNING_OFF 13), and the tips view, if one is set, is
 * shown while Bluetooth is not on and hidden while it is.
 */
public class BluetoothManager {

    private Context mContext;
    private View mTipsView;
    private IBluetoothStateChangCallBack mCallBack;
    /**
     * Keeps a second release call from unregistering again; only the constructor sets it and only
     * release clears it.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }
            // A missing extra gives BluetoothAdapter.ERROR. That is not STATE_ON, so it shows the
            // tips view, and it is still passed to the callback.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only STATE_ON (12) hides the view. TURNING_ON (11) and TURNING_OFF (13) both count
            // as off, so the tips stay visible until the adapter reports 12.
            updateTipsView(state == BluetoothAdapter.STATE_ON);
            if (mCallBack != null) {
                mCallBack.onStateChang(state);
            }
        }
    };

    public BluetoothManager(Context context) {
        mContext = context;
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mRegistered = true;
    }

    public BluetoothManager setTipsView(View tipsView) {
        mTipsView = tipsView;
        // Sets the visibility at once from the current adapter state, because the receiver only
        // reports later changes; a null view makes this do nothing.
        updateTipsView(BluetoothState());
        return this;
    }

    public BluetoothManager setStateChangCallBack(IBluetoothStateChangCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    /**
     * Stops watching; the callback and the tips view are dropped.
     */
    public void release() {
        if (mRegistered) {
            // The catch lets release still clear the callback and view when the framework rejects
            // the unregister.
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            mRegistered = false;
        }
        mCallBack = null;
        mTipsView = null;
    }

    private void updateTipsView(boolean on) {
        if (mTipsView != null) {
            mTipsView.setVisibility(on ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * true when the phone has Bluetooth and it is on.
     */
    public static boolean BluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to turn on; the change arrives through the state callback.
     */
    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False both when the device has no adapter and when enable() refuses; true means the
        // request was accepted, not that Bluetooth is already on.
        return adapter != null && adapter.enable();
    }

    public interface IBluetoothStateChangCallBack {
        void onStateChang(int state);
    }
}
