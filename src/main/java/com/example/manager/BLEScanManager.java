/*
 * Runs a Bluetooth LE scan and reports to an IBLEScanCallBack only the devices whose advertised
 * name fits a numeric device type. Before Lollipop it uses the adapter's startLeScan and
 * stopLeScan with a LeScanCallback; from Lollipop on it uses BluetoothLeScanner with a
 * ScanCallback. Both paths lead into scanHandler, which decodes the advertising record, filters by
 * name and wraps each hit in an MTBLEDevice. The callback is created lazily and kept in one field,
 * so stopScan finds the same object that started the scan, then clears it.
 */
package com.example.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.example.callback.IBLEScanCallBack;
import com.example.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class BLEScanManager {

    /**
     * Typed as Object because the kind depends on the API level: LeScanCallback before Lollipop,
     * ScanCallback from Lollipop on.
     */
    private Object mLeScanCallback = null;
    private final BluetoothAdapter mBluetoothAdapter;
    private boolean isScan = false;
    private IBLEScanCallBack mBLEScanCB;

    @SuppressLint("NewApi")
    private
    Object getLeScanCallback(final int devicetype) {


        // Built once and then reused, so the device type given at creation stays fixed until
        // stopScan clears this field; a second Scan with another type before that still filters by
        // the first type.
        if (mLeScanCallback == null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                mLeScanCallback = new LeScanCallback() {

                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi,
                                         byte[] scanRecord) {


                        scanHandler(device, rssi, scanRecord, devicetype);

                    }
                };
            } else {
                mLeScanCallback = new ScanCallback() {
                    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)

                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {

                        scanHandler(result.getDevice(), result.getRssi(),
                                result.getScanRecord() == null ? null
                                        : result.getScanRecord().getBytes(), devicetype);

                    }
                };
            }
        }
        return mLeScanCallback;

    }

    // Reports only devices whose advertised name matches the requested device type
    private void scanHandler(final BluetoothDevice device, int rssi,
                             byte[] scanRecord, int devicetype) {

        // With no listener set there is nothing to report to, so decoding is skipped.
        if (mBLEScanCB == null) {
            return;
        }
        try {
            String bleName = null;
            String uid = null;
            // A JSONException is only logged and leaves the name or UUID null, which the emptiness
            // check below turns into an early return.
            try {
                JSONObject json = Tools.decodeAdvData(scanRecord);
                bleName = json.getString("localName");
                uid = json.getString("serviceUUIDs");
            } catch (JSONException e) {
                Log.e("", device.getAddress() + " not serviceData");
            }

            // Both an advertised name and a service UUID list are required before any device type
            // is matched.
            if (TextUtils.isEmpty(bleName) || TextUtils.isEmpty(uid)){
                return;
            }

            // Type 3 accepts any of three names: "led" once spaces are removed (so "l ed" matches,
            // case-sensitive), the exact name JDY-10-V2.4 only together with the exact UUID list
            // text, or CoolLED in any case and spacing, such as "cool led".
            if (devicetype == 3) {
                if (bleName.replaceAll(" ", "").equals("led") || (bleName.equals("JDY-10-V2.4") && uid.equals("[\"FEE7FFE0\"]"))
                        || bleName.replaceAll(" ", "").equalsIgnoreCase("CoolLED")) {

                    // The device keeps the absolute RSSI, so -60 becomes 60, while the listener
                    // gets the raw signed value as its second argument.
                    MTBLEDevice mtDevice = new MTBLEDevice(device.getName(),
                            device.getAddress(), scanRecord, Math.abs(rssi));
                    mBLEScanCB.OnScan(mtDevice, rssi);
                }
            } else if (devicetype == 8) {
                if (bleName.replaceAll(" ", "").equals("ql_vib")){
                    MTBLEDevice mtDevice = new MTBLEDevice(device.getName(),
                            device.getAddress(), scanRecord, Math.abs(rssi));
                    mBLEScanCB.OnScan(mtDevice, rssi);
                }
            }else if (devicetype == 5) {
                if (bleName.replaceAll(" ", "").equals("ql_temp")) {
                    MTBLEDevice mtDevice = new MTBLEDevice(device.getName(),
                            device.getAddress(), scanRecord, Math.abs(rssi));
                    mBLEScanCB.OnScan(mtDevice, rssi);
                }
            } else if (devicetype == 6) {
                if (bleName.replaceAll(" ", "").equals("ql_humi")) {
                    MTBLEDevice mtDevice = new MTBLEDevice(device.getName(),
                            device.getAddress(), scanRecord, Math.abs(rssi));
                    mBLEScanCB.OnScan(mtDevice, rssi);
                }
            } else if (devicetype == 7) {
                if (bleName.replaceAll(" ", "").equals("ql_gr")) {
                    MTBLEDevice mtDevice = new MTBLEDevice(device.getName(),
                            device.getAddress(), scanRecord, Math.abs(rssi));
                    mBLEScanCB.OnScan(mtDevice, rssi);
                }
            }

        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    public BLEScanManager() {


        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @SuppressLint("NewApi")
    public boolean Scan(IBLEScanCallBack leScanCallBack, int iDevice) {

        this.mBLEScanCB = leScanCallBack;
        // With Bluetooth off nothing starts, and the previous isScan value is returned unchanged.
        if (mBluetoothAdapter.isEnabled()) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                isScan = mBluetoothAdapter.startLeScan(getLeScanCallback(iDevice) == null ? null
                        : (LeScanCallback) getLeScanCallback(iDevice));
            } else {
                BluetoothLeScanner mBluetoothLeScanner = mBluetoothAdapter
                        .getBluetoothLeScanner();
                // getBluetoothLeScanner returns null while Bluetooth is off; isScan then keeps its
                // old value.
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner
                            .startScan(getLeScanCallback(iDevice) == null ? null
                                    : (ScanCallback) getLeScanCallback(iDevice));
                    // startScan returns nothing, so the scan counts as started once it is called,
                    // unlike the old path, which takes startLeScan's boolean.
                    isScan = true;
                }
            }
        }

        return isScan;

    }

    @SuppressLint("NewApi")
    public void stopScan(int iDevice) {

        if (mBluetoothAdapter.isEnabled()) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter
                        .stopLeScan(getLeScanCallback(iDevice) == null ? null
                                : (LeScanCallback) getLeScanCallback(iDevice));
            } else {
                BluetoothLeScanner mBluetoothLeScanner = mBluetoothAdapter
                        .getBluetoothLeScanner();
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner
                            .stopScan(getLeScanCallback(iDevice) == null ? null
                                    : (ScanCallback) getLeScanCallback(iDevice));
                }
            }
        }

        // Both flags are reset even when Bluetooth is off. The callback is dropped so the next
        // Scan builds a new one with its own device type.
        isScan = false;
        mLeScanCallback = null;
    }

    public boolean isScaning() {
        return isScan;
    }
}
