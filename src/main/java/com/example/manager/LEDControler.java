/*
 * Base for a GATT device controller that tracks the connection state and holds the step-down and
 * battery characteristics a subclass finds. A new controller starts in the connecting state.
 * release turns off key notifications, marks it disconnected and forgets both characteristics,
 * while close frees the GATT client itself. Subclasses supply characteristic discovery, value
 * reads and notification setup.
 */
package com.example.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

@Deprecated
public abstract class LEDControler {

    private static final String TAG = "LEDControler";
    protected final BluetoothGatt mBluetoothGatt;
    /**
     * Holds a BluetoothProfile state constant; only STATE_CONNECTED makes isConnected true.
     */
    private int GattConnectState = BluetoothProfile.STATE_DISCONNECTED;
    protected BluetoothGattCharacteristic StepDownCharacteristic;
    protected BluetoothGattCharacteristic BatteryLevelCharacteristic;

    public abstract int getBatteryLevel();
    public abstract int getStepDown();

    protected abstract boolean setKeyNotification(boolean enable);
    public abstract boolean registeredKeyNotification();
    public abstract void initCharacteristic();
    public abstract boolean sendLinkLoss();

    public LEDControler(BluetoothGatt gatt) {
        mBluetoothGatt = gatt;

        setState(BluetoothProfile.STATE_CONNECTING);
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void release() {
        Log.w(TAG, "release() " + getBluetoothGatt().getDevice().getAddress());
        // Notifications are turned off while the characteristics are still set, since the subclass
        // needs them to do so; clearing them first would skip this step.
        setKeyNotification(false);

        setState(BluetoothProfile.STATE_DISCONNECTED);

        StepDownCharacteristic = null;
        BatteryLevelCharacteristic = null;
    }

    public void setState(int state) {
        Log.w(TAG, "setState() " + state + " "
                + mBluetoothGatt.getDevice().getAddress());
        GattConnectState = state;
    }

    public boolean isConnected() {
        return GattConnectState == BluetoothProfile.STATE_CONNECTED;
    }

    public int getState() {
        return GattConnectState;
    }

    public void cleanCharacteristic() {

        StepDownCharacteristic = null;
        BatteryLevelCharacteristic = null;
    }

    public void close() {
        mBluetoothGatt.close();
    }
}
