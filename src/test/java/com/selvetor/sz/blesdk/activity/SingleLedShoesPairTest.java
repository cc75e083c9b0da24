/*
 * Covers both ways a second LED shoe is paired with a single shoe already bound. On the automatic
 * path, SingleLedShoesPairAutoActivity lists the user's bound single shoes. Its associate button
 * starts LedScanActivity with the bound shoe's MAC and Id, macType 0 and IsType 3. On the manual
 * path, the other shoe's code is scanned through AddScanDeviceActivity and the result fills the
 * MAC field. The entered password is then checked against a device_passwords row: an empty one is
 * refused with a toast, a wrong one with the server's message, and the right one finishes the
 * screen and opens BleDeviceSexSettingActivity.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.bindDevice;
import static com.selvetor.sz.blesdk.LedTestSupport.findInList;
import static com.selvetor.sz.blesdk.LedTestSupport.inRow;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.devicebind.view.BleDeviceSexSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Pairing a second LED shoe with a single one already bound: automatically (by scan) and by hand. */
@RunWith(RobolectricTestRunner.class)
public class SingleLedShoesPairTest {
    private static final String PHONE = "13909100010";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    @Test
    public void theBoundSingleShoesAreListedAndOneIsPairedThroughTheScan() {
        signIn(PHONE);
        // BindType 5 matches the deviceType 5 in the intent below, and the empty RightMac leaves
        // the row without a second shoe.
        Map<String, Object> shoe = bindDevice(PHONE, "Mac", "4C-ED-00-00-10-01", "RightMac", "", "name", "Left sneaker",
                "BindType", 5, "UserPicHead", "");
        // the intent DeviceTypeActivity makes when single shoes of the type are bound
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLedShoesPairAutoActivity.class)
                .putExtra("DeviceName", "LED sneakers").putExtra("deviceType", 5);
        SingleLedShoesPairAutoActivity screen = Robolectric.buildActivity(SingleLedShoesPairAutoActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.singleShoesRv);
        waitFor(() -> findInList(list, "Left sneaker") != null);
        inRow(list, "Left sneaker", R.id.associateBtn).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(LedScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("4C-ED-00-00-10-01", scan.getStringExtra("LeftMac"));
        // The bound shoe has only Mac set and goes with macType 0. The hand-pair test passes 1 for
        // a bound right shoe.
        assertEquals(0, scan.getIntExtra("macType", -1));
        assertEquals(3, scan.getIntExtra("IsType", -1));
        assertEquals(shoe.get("Id"), scan.getIntExtra("id", -1));
        assertEquals("LED sneakers", scan.getStringExtra("DeviceName"));
    }

    @Test
    public void theOtherShoeIsScannedByItsCodeAndCheckedByItsPassword() {
        signIn(PHONE);
        // The row's Mac uses the dashed form, while the scanned code is bare hex. The pairing
        // therefore needs 4CED0000100B turned into 4C-ED-00-00-10-0B, which the LeftMac assertion
        // at the end confirms.
        Map<String, Object> factory = new LinkedHashMap<>();
        factory.put("Mac", "4C-ED-00-00-10-0B");
        factory.put("Password", "5678");
        store().insert("device_passwords", factory);
        // as the entry by hand opens it for a bound right shoe
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLedShoesHandPairActivity.class)
                .putExtra("id", 101).putExtra("macType", 1).putExtra("mac", "4C:ED:00:00:10:02")
                .putExtra("selectDeviceName", "Right sneaker").putExtra("deviceType", 5).putExtra("headPic", "");
        SingleLedShoesHandPairActivity screen = Robolectric.buildActivity(SingleLedShoesHandPairActivity.class, intent).setup().get();
        assertEquals("Right sneaker", ((TextView) screen.findViewById(R.id.deviceName)).getText().toString());

        // The camera permission is granted first, so the scan tap can start the scanner rather
        // than ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.scan).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddScanDeviceActivity.class.getName(), camera.getComponent().getClassName());
        // receiveResult delivers RESULT_OK with the code under the result key, and the MAC field
        // must then hold it as it came.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", "4CED0000100B"));
        EditText mac = screen.findViewById(R.id.ledShoesMac);
        assertEquals("4CED0000100B", mac.getText().toString());

        screen.findViewById(R.id.bindInstant).performClick();
        // With a MAC but no password, bindInstant gives the please_left_passworld toast.
        assertEquals(screen.getString(R.string.please_left_passworld), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.ledShoesPwd)).setText("0000");
        screen.findViewById(R.id.bindInstant).performClick();
        // A wrong password is refused with the toast wrong password. waitFor is used because that
        // toast is not asserted synchronously.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.ledShoesPwd)).setText("5678");
        screen.findViewById(R.id.bindInstant).performClick();
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BleDeviceSexSettingActivity.class.getName(), next.getComponent().getClassName());
        // The scanned shoe becomes LeftMac in dashed form. The bound shoe's MAC passes through as
        // RightMac in its colon form, and Id 101 becomes alreadBindID.
        assertEquals("4C-ED-00-00-10-0B", next.getStringExtra("LeftMac"));
        assertEquals("4C:ED:00:00:10:02", next.getStringExtra("RightMac"));
        assertEquals(101, next.getIntExtra("alreadBindID", -1));
    }
}
