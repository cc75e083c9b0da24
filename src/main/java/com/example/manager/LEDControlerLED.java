/*
 * Controls an LED device over GATT through one characteristic under service fee7, read both as
 * battery level and as step-down value. Both UUID pairs are identical, so initCharacteristic
 * assigns the same characteristic to both fields. Each read sends a GATT read request and then
 * takes the value the characteristic already caches, since the reply arrives later through the
 * GATT callback.
 */
package com.example.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.List;
import java.util.UUID;

@Deprecated
public class LEDControlerLED extends LEDControler {

    private static final String TAG = "LEDControlerLED";

    public final static UUID STEP_DOWN_SERVICE_UUID = UUID
            .fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public final static UUID STEP_DOWN_CHARACTERISTIC_UUID = UUID
            .fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public final static UUID BATTERY_LEVEL_SERVICE_UUID = UUID
            .fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public final static UUID BATTERY_LEVEL_CHARACTERISTIC_UUID = UUID
            .fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public LEDControlerLED(BluetoothGatt gatt) {
        super(gatt);
    }

    public int getBatteryLevel() {
        // 100 is returned when the characteristic is unknown or its value has fewer than two
        // bytes.
        int nRet = 100;

        if ((BatteryLevelCharacteristic != null) && (mBluetoothGatt != null)) {
            mBluetoothGatt.readCharacteristic(BatteryLevelCharacteristic);

            byte[] value = BatteryLevelCharacteristic.getValue();
            if ((value != null) && (value.length >= 2)) {
                // The first byte counts hundreds and the second is added, so bytes 1 and 20 give
                // 120; bytes are signed, so values above 127 turn negative.
                nRet = 100 * value[0] + value[1];
                Log.e("电量", "nRet=" + nRet);
            }

        }

        return nRet;
    }

    public int getStepDown() {
        int nRet = 0;

        if ((StepDownCharacteristic != null) && (mBluetoothGatt != null)) {
            mBluetoothGatt.readCharacteristic(StepDownCharacteristic);

            byte[] value = StepDownCharacteristic.getValue();
            if (value != null) {
                // Only the first byte is used, and it is signed, so 0xFF reads as -1.
                nRet = value[0];
            }

        }

        return nRet;
    }

    @Override
    public boolean registeredKeyNotification() {
        return setKeyNotification(true);
    }

    @Override
    protected boolean setKeyNotification(boolean set) {
        boolean bRet = false;
        // Notification is set on the battery field, which holds the same fec8 characteristic as
        // step-down.
        if ((BatteryLevelCharacteristic != null) && (mBluetoothGatt != null)) {
            bRet = mBluetoothGatt.setCharacteristicNotification(
                    BatteryLevelCharacteristic, set);

            // Descriptors are written with the enable value only when enabling; disabling only
            // turns off the local notification.
            if (bRet && set) {

                List<BluetoothGattDescriptor> descriptorList = BatteryLevelCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptorList) {

                    descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }

        Log.i(TAG, "setKeyNotification() bRet=" + bRet + " set=" + set);

        return bRet;
    }

    @Override
    public void initCharacteristic() {
        List<BluetoothGattService> serviceList = mBluetoothGatt.getServices();

        // Old references are cleared first, so a service list lacking these UUIDs leaves both
        // fields null.
        cleanCharacteristic();

        if (serviceList == null) {
            return;
        }

        for (BluetoothGattService service : serviceList) {

            if (service.getUuid().equals(BATTERY_LEVEL_SERVICE_UUID)) {
                List<BluetoothGattCharacteristic> characteristicList = service
                        .getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristicList) {
                    if (characteristic.getUuid().equals(
                            BATTERY_LEVEL_CHARACTERISTIC_UUID)) {
                        BatteryLevelCharacteristic = characteristic;
                        break;
                    }
                }
            }

            // Checked apart from the battery block, so both fields are filled from the same
            // service, because both UUID pairs match.
            if (service.getUuid().equals(STEP_DOWN_SERVICE_UUID)) {
                List<BluetoothGattCharacteristic> characteristicList = service
                        .getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristicList) {
                    if (characteristic.getUuid().equals(
                            STEP_DOWN_CHARACTERISTIC_UUID)) {
                        StepDownCharacteristic = characteristic;
                        break;
                    }
                }
            }

        }
    }

    @Override
    public boolean sendLinkLoss() {
        // This device type sends no link-loss message, so the result is always false.
        return false;
    }

}
