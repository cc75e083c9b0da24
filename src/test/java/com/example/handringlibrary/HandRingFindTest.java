/*
 * Drives the ring's settings page under Robolectric to check three things: the find-phone switch,
 * the find-the-ring screen and the path to the background-running permission. Each test signs in
 * with a bound ring through HandRingTests, opens the settings page with a menu intent for that
 * ring and clicks its rows. It then reads the outcome from started intents, toasts, shared
 * preferences or the ring's row in the Store, always under the Store's own lock. signOut runs
 * after each test, so the next one starts signed out.
 */
package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.example.handringlibrary.db.view.BackgroundRunningPermissionActivity;
import com.example.handringlibrary.db.view.HandRingFindPhoneActivity;
import com.example.handringlibrary.db.view.HandRingSettingActivity;
import com.selvetor.sz.common.andBle.ble.AndBleService;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** Finding the phone from the ring (a switch the server keeps), finding the ring, background running. */
@RunWith(RobolectricTestRunner.class)
public class HandRingFindTest {

    /**
     * Runs after every test, passing or failing, so a signed-in account does not carry over into
     * the next test.
     */
    @After
    public void signOut() {
        HandRingTests.signOut();
    }

    @Test
    public void findThePhoneIsSwitchedOnOnceTheRingIsConnectedAndTheRingCanBeFound() throws Exception {
        String mac = "C1-00-00-00-77-01";
        String phone = HandRingTests.signInWithRing("1390077001", mac);
        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(mac))).setup().get();
        // The condition is never true, so the result is ignored; the call is made only for the
        // wait it performs before the toggle is looked up.
        waitFor(() -> false);
        ToggleButton findPhone = settings.findViewById(R.id.looking_phone_target);

        // not connected: refused
        settings.findViewById(R.id.looking_handring).performClick();
        // Before any connection event, the click on the find-the-ring row only shows the str_sbwzd
        // toast. The null from getNextStartedActivity confirms that no screen was started.
        assertEquals(settings.getString(R.string.str_sbwzd), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // the ring connects
        EventBusUtils.post(new ViewEvent<>(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.replace('-', ':'))), 2031));
        // Idling the main looper runs the handlers queued by the post, so the page counts as
        // connected before the switch is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        findPhone.performClick();
        Store s = HandRingTests.store();
        // The switch is kept on the server: the test waits until the ring's row in the devices
        // table, found by Owner, holds XZSJ true.
        assertTrue(waitFor(() -> {
            synchronized (s) {
                return Boolean.TRUE.equals(s.rows("devices", "Owner", phone).get(0).get("XZSJ"));
            }
        }));
        // The IS_OPEN_FIND_PHONE preference must read true as well.
        assertTrue(waitFor(() -> AppSettings.getPrefString(settings, "IS_OPEN_FIND_PHONE", false)));

        // finding the ring: its screen connects to the ring through the BLE service
        settings.findViewById(R.id.looking_handring).performClick();
        // Once the ring is connected, the same row click starts HandRingFindPhoneActivity instead
        // of showing the toast.
        Intent find = shadowOf(settings).getNextStartedActivity();
        assertEquals(HandRingFindPhoneActivity.class.getName(), find.getComponent().getClassName());
        // The find screen binds AndBleService when it starts. Registering this service's binder
        // for that component name makes Robolectric hand that binder to the bindService call.
        AndBleService service = Robolectric.buildService(AndBleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AndBleService.class), service.onBind(new Intent()));
        HandRingFindPhoneActivity finding = Robolectric.buildActivity(HandRingFindPhoneActivity.class, find).setup().get();
        // Clicking find_eureka must close the find screen.
        finding.findViewById(R.id.find_eureka).performClick();
        assertTrue(finding.isFinishing());
    }

    @Test
    public void backgroundRunningPermissionLeadsToTheAppsSystemSettings() throws Exception {
        // A signed-in account with a bound ring is enough here; no connection event is posted for
        // this row.
        HandRingTests.signInWithRing("1390077002", "C1-00-00-00-77-02");
        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring("C1-00-00-00-77-02"))).setup().get();
        settings.findViewById(R.id.background_permission).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BackgroundRunningPermissionActivity.class.getName(), intent.getComponent().getClassName());
        BackgroundRunningPermissionActivity permission = Robolectric.buildActivity(BackgroundRunningPermissionActivity.class, intent).setup().get();
        permission.findViewById(R.id.btn_openPowerPerm).performClick();
        Intent details = shadowOf(permission).getNextStartedActivity();
        // The button opens the system's application-details page for this app's own package,
        // addressed as package:<name>.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + permission.getPackageName(), details.getDataString());
    }
}
