package com.selvetor.sz.common.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for the pairing stages, each given the device concerned.
 */
public interface MakePariBlueToothListener {
	public void pairingSuccess(BluetoothDevice device);
	public void whilePari(BluetoothDevice device);
	public void cancelPari(BluetoothDevice device);
}
