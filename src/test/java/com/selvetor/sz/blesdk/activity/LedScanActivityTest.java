/*
 * Tests LedScanActivity's Bluetooth request and scan timeout, and the manual pairing in
 * ManualScanLedShoesActivity. Scan intents come from scan(), which carries the extras for LED
 * shoes. Accounts, factory passwords and already bound devices are seeded through LedTestSupport
 * before a screen opens. Manual pairing checks the input on the phone, then the passwords through
 * Bluetooth/CheckPwd, and forwards a valid pair to BleDeviceBindActivity. The last test feeds
 * scanned codes back into the MAC fields through activity results.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.bindDevice;
import static com.selvetor.sz.blesdk.LedTestSupport.bluetoothOn;
import static com.selvetor.sz.blesdk.LedTestSupport.dialogTitled;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.devicebind.view.BleDeviceBindActivity;
import com.selvetor.sz.common.activity.ScanTimeOutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import standin.server.LedRoutes;
import standin.server.StandInServer;
import java.util.LinkedHashMap;
import java.util.Map;

/** The scan for LED shoes (opened from the device types of "add a device") and the entry by hand. */
@RunWith(RobolectricTestRunner.class)
public class LedScanActivityTest {

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    /** The intent DeviceTypeActivity makes when no single LED shoe is bound yet. */
    private static Intent scan() {
        // IsType 1 and deviceType 3, with the display name "LED shoes" that the timeout screen
        // later receives.
        return new Intent(RuntimeEnvironment.getApplication(), LedScanActivity.class)
                .putExtra("IsType", 1).putExtra("DeviceName", "LED shoes").putExtra("deviceType", 3);
    }

    @Test
    public void withBluetoothOffItAsksToSwitchItOnAndARefusalIsShown() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LedScanActivity screen = Robolectric.buildActivity(LedScanActivity.class, scan()).setup().get();
        // The enable request is started for a result, so the refusal is replayed through
        // receiveResult with RESULT_CANCELED.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.need_open_bluetooth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScanThatFindsNoShoeEndsOnTheTimeoutScreenKeepingTheBoundSide() {
        bluetoothOn();
        // a phone refuses a screen that the manifest does not declare
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // as the automatic pairing screen opens it for a bound left shoe
        Intent intent = scan().putExtra("LeftMac", "4C-ED-00-00-09-01").putExtra("macType", 0)
                .putExtra("IsType", 3).putExtra("id", 91);
        LedScanActivity screen = Robolectric.buildActivity(LedScanActivity.class, intent).setup().get();
        // The dashed MAC is shown without its dashes.
        assertEquals("4CED00000901", ((TextView) screen.findViewById(R.id.left_device_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.left_device_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scan_device_list).getVisibility());
        // Advancing the main looper by 31 s lets the scan run out with nothing found, which opens
        // ScanTimeOutActivity and passes the device name on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent timeout = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanTimeOutActivity.class.getName(), timeout.getComponent().getClassName());
        assertEquals("LED shoes", timeout.getStringExtra("DeviceName"));
    }

    /**
     * Fills both shoes' MAC and password fields, then taps bind; any field can be left empty to
     * hit a validation.
     */
    private static void bind(ManualScanLedShoesActivity screen, String right, String rightPwd, String left, String leftPwd) {
        ((EditText) screen.findViewById(R.id.rightLedShoesMac)).setText(right);
        ((EditText) screen.findViewById(R.id.rightLedShoesPwd)).setText(rightPwd);
        ((EditText) screen.findViewById(R.id.leftLedShoesMac)).setText(left);
        ((EditText) screen.findViewById(R.id.leftLedShoesPwd)).setText(leftPwd);
        screen.findViewById(R.id.bindInstant).performClick();
    }

    @Test
    public void shoesEnteredByHandAreCheckedAgainstTheirPasswordsBeforeBinding() throws Exception {
        bluetoothOn();
        signIn("13909100009");
        for (String[] factory : new String[][]{{"4C-ED-00-00-09-0A", "1111"}, {"4C-ED-00-00-09-0B", "2222"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Mac", factory[0]);
            row.put("Password", factory[1]);
            store().insert("device_passwords", row);
        }
        // 0C is already bound to another account, so its check ends in the already-bound dialog
        // rather than a password error.
        bindDevice("13909100019", "Mac", "4C-ED-00-00-09-0C", "RightMac", "", "name", "Taken");
        LedScanActivity scanner = Robolectric.buildActivity(LedScanActivity.class, scan()).setup().get();
        scanner.findViewById(R.id.rightImgContainer).performClick();
        Intent byHand = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ManualScanLedShoesActivity.class.getName(), byHand.getComponent().getClassName());

        ManualScanLedShoesActivity screen = Robolectric.buildActivity(ManualScanLedShoesActivity.class, byHand).setup().get();
        // Checks on the phone run in order: no MAC, then a missing password, then the same MAC on
        // both sides, each with its own toast.
        bind(screen, "", "", "", "");
        assertEquals(screen.getString(R.string.str_no_mac), ShadowToast.getTextOfLatestToast());
        bind(screen, "4CED0000090A", "", "", "");
        assertEquals(screen.getString(R.string.please_right_passworld), ShadowToast.getTextOfLatestToast());
        bind(screen, "4CED0000090A", "1111", "4CED0000090A", "1111");
        assertEquals(screen.getString(R.string.left_right_same), ShadowToast.getTextOfLatestToast());

        // A wrong password and a taken shoe are only known from the reply, hence the waits.
        bind(screen, "4CED0000090A", "9999", "", "");
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        bind(screen, "4CED0000090C", "1234", "", "");
        waitFor(() -> dialogTitled(screen.getString(R.string.bingding_str_device)) != null);

        // Both shoes are checked at once, and the pair is forwarded only when the right shoe's check answers
        // first (the left one opens the bind screen), so the stand-in answers the left shoe well after the right.
        // Routes run holding the Store's lock: the left one waits on it, which lets the right one through.
        boolean[] rightAnswered = {false};
        StandInServer.start().route("Bluetooth/CheckPwd", (p, s) -> {
            // The left shoe is recognised by its MAC ending in 0B; the right shoe's request passes
            // straight to LedRoutes.checkPwd.
            boolean left = p.get("Mac").endsWith("0B");
            try {
                // s.wait releases the monitor the route runs under, so the right request can get
                // in; the loop ends once that request has answered or after 20 s, whichever comes
                // first.
                for (long end = System.currentTimeMillis() + 20000; left && !rightAnswered[0] && System.currentTimeMillis() < end; ) {
                    s.wait(50);
                }
                // A further 1.5 s keeps the left reply well behind the right one, even when the
                // right request has only just set its flag.
                if (left) s.wait(1500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the interrupted wait cleared, so the caller can
                // still see it.
                Thread.currentThread().interrupt();
            }
            // Only the right shoe's request sets the flag; the left one leaves it as it was.
            rightAnswered[0] |= !left;
            return LedRoutes.checkPwd(p, s);
        });
        bind(screen, "4CED0000090A", "1111", "4CED0000090B", "2222");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BleDeviceBindActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded MACs use colons, not the dashless form that was typed, and deviceType 3
        // carries over from scan().
        assertEquals("4C:ED:00:00:09:0A", next.getStringExtra("RightMac"));
        assertEquals("4C:ED:00:00:09:0B", next.getStringExtra("LeftMac"));
        assertEquals(3, next.getIntExtra("deviceType", 0));
    }

    @Test
    public void eachShoesScannedCodeGoesIntoItsOwnField() {
        bluetoothOn();
        // CAMERA is granted before the scan buttons are used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LedScanActivity scanner = Robolectric.buildActivity(LedScanActivity.class, scan()).setup().get();
        scanner.findViewById(R.id.rightImgContainer).performClick();
        ManualScanLedShoesActivity screen = Robolectric.buildActivity(ManualScanLedShoesActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // each scan button opens the code scanner, which hands the code back as "result"
        int[] buttons = {R.id.leftScan, R.id.rightScan};
        String[] codes = {"4CED0000090B", "4CED0000090A"};
        // Left comes first, then right, each with a different code, so crossed fields would fail
        // the two checks below.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(AddScanDeviceActivity.class.getName(), camera.getComponent().getClassName());
            // The scanner's answer is replayed as RESULT_OK with the code under "result".
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", codes[i]));
        }
        assertEquals("4CED0000090B", ((EditText) screen.findViewById(R.id.leftLedShoesMac)).getText().toString());
        assertEquals("4CED0000090A", ((EditText) screen.findViewById(R.id.rightLedShoesMac)).getText().toString());
    }
}
