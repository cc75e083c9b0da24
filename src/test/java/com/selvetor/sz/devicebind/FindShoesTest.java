/*
 * Drives the shoe-finding screens under Robolectric using the ShoesTestKit helpers. Each test
 * signs in or seeds server rows, starts BleDeviceScanActivity with the smart-shoe intent, then
 * follows the activities it launches through next. Scan results are injected straight into the
 * callbacks the activity registered with the shadow BLE scanner, so the activity must already be
 * scanning before advertise is called. tearDown calls ShoesTestKit.cleanUp after every test.
 */
package com.selvetor.sz.devicebind;

import static com.selvetor.sz.ShoesTestKit.next;
import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.activity.ScanTimeOutActivity;
import com.selvetor.sz.devicebind.view.BleDeviceHandActivity;
import com.selvetor.sz.devicebind.view.BleDeviceScanActivity;
import com.selvetor.sz.devicebind.view.BleDeviceSexSettingActivity;
import com.selvetor.sz.devicebind.view.CanNotFindDeviceDetailActivity;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Finding a shoe: the radio scan, the help when none is found, and pairing by the MAC typed in. */
@RunWith(RobolectricTestRunner.class)
public class FindShoesTest {

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
    }

    /** The intent DeviceTypeActivity starts for a smart shoe ("ZNSH", bind type 9). */
    private static Intent smartShoe() {
        // deviceType 9 is what the scan screen is told to look for, and DeviceName is the extra
        // the timeout screen must receive back unchanged.
        return new Intent().putExtra("deviceType", 9).putExtra("DeviceName", "Smart shoe");
    }

    /** A shoe advertising under its name, as the phone's radio would report it. */
    private static void advertise(String mac, String name) throws Exception {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Waits until the activity has registered a scan callback; a result sent earlier would
        // reach no callback and the list would never fill.
        waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        // Two length-prefixed records: three bytes of flags, then a name record of 2 + name length
        // bytes; for "ZNSH" that is 3 + 2 + 4 = 9 bytes.
        byte[] adv = new byte[3 + 2 + name.length()];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        // The length byte counts the type byte plus the name, so "ZNSH" gives 5.
        adv[3] = (byte) (1 + name.length());
        adv[4] = 0x09;
        System.arraycopy(name.getBytes("US-ASCII"), 0, adv, 5, name.length());
        // parseFromBytes is hidden from apps, so it is called reflectively to turn the raw bytes
        // into the ScanRecord the activity reads the name from.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, adv));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            // Every registered callback gets the same result, with RSSI -50 and timestamp 0.
            callback.onScanResult(ScanSettingsAll.TYPE, new ScanResult(device, record, -50, 0));
        }
    }

    /**
     * Holds the callback type reported with every injected result.
     */
    private static final class ScanSettingsAll {
        static final int TYPE = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }

    @Test
    public void scanListsTheShoeAndTellsWhoHasItBound() throws Exception {
        ShoesTestKit.bindShoes("8613712345678", "C1-00-00-00-03-01", "");
        ShoesTestKit.signIn("861370000103");
        BluetoothAdapter.getDefaultAdapter().enable();
        BleDeviceScanActivity scan = start(BleDeviceScanActivity.class, smartShoe());
        ListView list = scan.findViewById(R.id.scan_device_list);

        // The "hat" device is advertised first and must be filtered out, which is why the list
        // waits for exactly one entry.
        advertise("C1:00:00:00:03:09", "hat");
        advertise("C1:00:00:00:03:01", "ZNSH");
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The listed shoe is bound to 8613712345678, not to the signed-in account, so clicking it
        // opens a dialog whose message ends with that number masked by setPhoneHide.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertTrue(msg.getText().toString(), msg.getText().toString().endsWith(
                com.selvetor.sz.common.utils.StringUtils.setPhoneHide("8613712345678")));
    }

    @Test
    public void aScanThatFindsNoShoeEndsOnTheTimeoutScreen() {
        BluetoothAdapter.getDefaultAdapter().enable();
        // a phone refuses a screen that the manifest does not declare
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BleDeviceScanActivity scan = start(BleDeviceScanActivity.class, smartShoe());
        // Advances the main looper 31 s with nothing advertised, so the scan's delayed timeout
        // runs and opens the timeout screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ScanTimeOutActivity timeout = next(scan, ScanTimeOutActivity.class);
        assertEquals("Smart shoe", timeout.getIntent().getStringExtra("DeviceName"));
    }

    @Test
    public void helpOpensWhenTheShoeCannotBeFound() {
        // The adapter is not enabled here, because only the help button is exercised.
        BleDeviceScanActivity scan = start(BleDeviceScanActivity.class, smartShoe());
        scan.findViewById(R.id.can_not_find_device_btn).performClick();
        CanNotFindDeviceDetailActivity help = next(scan, CanNotFindDeviceDetailActivity.class);
        TextView text = help.findViewById(R.id.can_not_find_device_help);
        assertEquals(help.getString(R.string.shoes_can_not_find_device_help), text.getText().toString());
    }

    @Test
    public void handPairingChecksTheShoePassword() throws Exception {
        ShoesTestKit.signIn("861370000104");
        Map<String, Object> factory = new LinkedHashMap<>();
        factory.put("Mac", "C1-00-00-00-04-01");
        factory.put("Password", "1234");
        // Seeds the password the hand-pairing check compares against; the MAC is stored
        // dash-separated.
        ShoesTestKit.store().insert("device_passwords", factory);
        BleDeviceScanActivity scan = start(BleDeviceScanActivity.class, smartShoe());
        scan.findViewById(R.id.right_tv).performClick();
        BleDeviceHandActivity hand = next(scan, BleDeviceHandActivity.class);
        EditText mac = hand.findViewById(R.id.number_hand_binding);
        EditText pwd = hand.findViewById(R.id.passworld_hand_binding);

        // With both fields empty, the click only shows the please_write_mac toast.
        hand.findViewById(R.id.hand_next).performClick();
        assertEquals(hand.getString(R.string.please_write_mac), ShadowToast.getTextOfLatestToast());

        // The MAC is typed without separators; the next screen receives it colon-separated, as the
        // LeftMac assertion shows.
        mac.setText("C10000000401");
        pwd.setText("9999");
        hand.findViewById(R.id.hand_next).performClick();
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password clears the MAC field, so it is typed again below.
        assertEquals("", mac.getText().toString());

        mac.setText("C10000000401");
        pwd.setText("1234");
        hand.findViewById(R.id.hand_next).performClick();
        // The sex-setting intent is read only once the hand screen is finishing.
        waitFor(hand::isFinishing);
        Intent sex = shadowOf(hand).getNextStartedActivity();
        assertNotNull(sex);
        assertEquals(BleDeviceSexSettingActivity.class.getName(), sex.getComponent().getClassName());
        assertEquals("C1:00:00:00:04:01", sex.getStringExtra("LeftMac"));
        // The device type from the scan intent travels on to the next step.
        assertEquals(9, sex.getIntExtra("deviceType", 0));
    }
}
