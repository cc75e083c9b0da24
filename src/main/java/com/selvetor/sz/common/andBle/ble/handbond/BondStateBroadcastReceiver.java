/*
 * Receives system bond-state broadcasts and passes each one on to a set of IBondListener objects.
 * It acts only on ACTION_BOND_STATE_CHANGED: it reads the device and the new bond state from the
 * intent, logs the state, and calls every registered listener with them. Listeners can be added
 * and removed at any time, even from inside their own callback, and this is how the bond helpers
 * detach after one result.
 */
package com.selvetor.sz.common.andBle.ble.handbond;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvetor.sz.common.andBle.utils.JLogEx;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BondStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Copy-on-write set, so adding or removing a listener while a broadcast is being dispatched
     * does not break iteration; a listener that is already present is not added twice.
     */
    private Set<IBondListener> bondListeners = new CopyOnWriteArraySet<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing extra yields 0, which matches none of the three named states and falls
                // to the default branch.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        JLogEx.d("配对状态 - 配对已解除 - " + device.getAddress());
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        JLogEx.d("配对状态 - 正在配对 - " + device.getAddress());
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        JLogEx.d("配对状态 - 配对已成功 - " + device.getAddress());
                        break;
                    default:
                        JLogEx.d("配对状态 - 配对状态未发现!!!" + bondState);
                        // For any unrecognised value, the device's current bond state is read
                        // directly and passed on instead.
                        bondState = device.getBondState();
                        break;
                }

                try {
                    // Dispatches over a snapshot copy, so a listener that unregisters itself
                    // during its callback does not change the set being walked.
                    for (IBondListener callback : new HashSet<>(bondListeners)) {
                        callback.bondStateChanged(context, device, bondState);
                    }

                } catch (ConcurrentModificationException e) {
                    JLogEx.d("ConcurrentModificationException" + e.toString());
                }
                break;

        }
    }


    public void addBondListener(IBondListener listener) {
        bondListeners.add(listener);
    }

    public void removeBondListener(IBondListener listener) {
        bondListeners.remove(listener);
    }

}
