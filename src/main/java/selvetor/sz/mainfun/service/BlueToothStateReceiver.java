/*
 * Turns the system's Bluetooth adapter state broadcast into app events posted through
 * EventBusUtils, so any subscriber to those event IDs learns when the adapter has finished
 * switching on or off.
 */
package selvetor.sz.mainfun.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvetor.sz.common.entiy.EventsID;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;

/**
 * 蓝牙开关接收器：蓝牙打开后发 2024 (BLUE_TOOTH_OPEN_SUCCESS)，关闭后发 2025 (BLUE_TOOTH_CLOSE_SUCCESS)
 */
public class BlueToothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // Only the settled states count: STATE_TURNING_ON, STATE_TURNING_OFF, and the ERROR
        // default used when the extra is missing, all post nothing.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                EventBusUtils.post(new ViewEvent<String>(EventsID.BLUE_TOOTH_OPEN_SUCCESS));
                break;
            case BluetoothAdapter.STATE_OFF:
                EventBusUtils.post(new ViewEvent<String>(EventsID.BLUE_TOOTH_CLOSE_SUCCESS));
                break;
        }
    }
}
