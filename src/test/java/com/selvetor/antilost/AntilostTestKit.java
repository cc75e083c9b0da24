/*
 * Helpers shared by the anti-lost tests, built on MapsTestKit's sign-in and store. bindTag gives a
 * test a signed-in owner and a device row for the tag. connectTag then brings that tag up over
 * Robolectric's Bluetooth shadows, offering the alert service a tag is rung through, and waits
 * until BleManager reports it connected.
 */
package com.selvetor.antilost;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.BleManager;

import java.util.Map;
import java.util.UUID;

import selvetor.sz.mainfun.maps.MapsTestKit;

/** Shared setup of the anti-lost tests: a signed-in account with a bound anti-lost tag. */
final class AntilostTestKit {

    private AntilostTestKit() {
    }

    /** Signs in the phone and binds the tag (a "devices" row as Bluetooth/BindDevice keeps it); returns the row. */
    static Map<String, Object> bindTag(String phone, String mac) {
        String owner = MapsTestKit.signIn(phone);
        // The store keeps MACs with dashes, so the colon form is converted. The tests use the
        // returned row's Owner and Mac to seed their settings.
        return MapsTestKit.insert("devices", "Owner", owner, "Mac", mac.replace(':', '-'), "name", "Keys " + mac,
                "SampleName", "BT01");
    }

    /**
     * The tag comes into range: the app's BLE layer connects it and Robolectric's radio reports the link up.
     * The tag offers the Immediate Alert service (1802, alert level 2A06) that rings it. Returns its GATT.
     */
    static BluetoothGatt connectTag(String mac) {
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // connect gets the colon MAC, the form getRemoteDevice above also needs.
        BleManager.getInstance().connect(mac, null);
        // BleManager must have opened a GATT before the service can be added to it.
        MapsTestKit.await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService alert = new BluetoothGattService(UUID.fromString("00001802-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        alert.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service goes in before the connection is reported, so the discovery after the link
        // comes up finds it.
        shadowOf(gatt).addDiscoverableService(alert);
        shadowOf(gatt).notifyConnection(mac);
        MapsTestKit.await(() -> BleManager.getInstance().isConnected(mac));
        return gatt;
    }
}
