/*
 * Drives the ring's reminder screens in a Robolectric test and checks what reaches the server's
 * device row and the ring. The first test turns on each reminder in turn from the settings page.
 * It opens each screen through the started intent and waits for the matching column on the server
 * row. It then reopens the settings page and expects every row to show as on. The picker test
 * covers the hour-only case. The last test sets a reminder on the server, lets the apps screen
 * pick it up, and checks the bytes written to the ring's GATT once a notification event is posted.
 */
package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.example.handringlibrary.db.view.ApplicationRemindActivity;
import com.example.handringlibrary.db.view.CallRemindActivity;
import com.example.handringlibrary.db.view.HandRingSettingActivity;
import com.example.handringlibrary.db.view.MessageRemindActivity;
import com.example.handringlibrary.db.view.SedentaryRemindActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.view.pickter.DelayTimePickter;
import com.selvetor.sz.common.view.pickter.HandTimerPickter;

import java.util.Arrays;
import java.util.Map;

import cn.qqtheme.framework.widget.WheelView_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.newhome.BraceletFactory;
import selvetor.sz.mainfun.utils.Utils;
import standin.server.Store;

/** The ring's reminders (calls, messages, apps, sitting too long): switched on and kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class HandRingReminderTest {

    @After
    public void signOut() {
        HandRingTests.signOut();
    }
    /**
     * Hyphen-separated on purpose; it becomes colon-separated wherever a Bluetooth address is
     * needed, because BluetoothAdapter.getRemoteDevice accepts only that form.
     */
    private static final String MAC = "C1-00-00-00-66-01";

    /**
     * Clicks a settings row and hands back the screen it launched, checked by pick.
     */
    private static <T extends Activity> T openFrom(HandRingSettingActivity settings, int row, Class<T> type) {
        settings.findViewById(row).performClick();
        return pick(settings, type);
    }

    /** The screen that the activity started last, which a phone starts only if the manifest declares it. */
    private static <T extends Activity> T pick(Activity from, Class<T> picker) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen; with none queued, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null for a screen the manifest does not declare, which fails
        // here.
        assertNotNull(from.getPackageManager().resolveActivity(intent, 0));
        // setup runs create, start and resume, so the returned screen's views are ready to click.
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    /** The ring connects (what the BLE layer reports when it does). */
    private static void ringConnects() {
        // The device is posted inside a ViewEvent with code 2031, the code this test treats as the
        // connect report.
        EventBusUtils.post(new ViewEvent<>(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC.replace('-', ':'))), 2031));
        // Idling the main looper runs whatever the subscribers posted there before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assigned by each test before setting() is called; setting locks on it, so it must not be
     * null by then.
     */
    private Store s;

    /**
     * The test polls this same row map and expects the store to change it in place. Reads take the
     * store's lock, as every store access in this file does.
     */
    private Object setting(Map<String, Object> ring, String name) {
        synchronized (s) {
            return ring.get(name);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void remindersSwitchedOnAreKeptAndShownOnTheSettingsPage() throws Exception {
        String phone = HandRingTests.signInWithRing("1390066001", MAC);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        s = HandRingTests.store();
        Map<String, Object> ring;
        synchronized (s) {
            // Takes the first device row owned by the signed-in phone; get(0) throws if sign-in
            // made none.
            ring = s.rows("devices", "Owner", phone).get(0);
        }
        ActivityController<HandRingSettingActivity> controller = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(MAC))).setup();
        HandRingSettingActivity settings = controller.get();
        // Baseline: before any switch is touched, the phone row reads str_no_open.
        assertTrue(waitFor(() -> settings.getString(R.string.str_no_open).equals(text(settings, R.id.phone_target))));

        // calls: refused while the ring is not connected, kept once it is
        CallRemindActivity calls = openFrom(settings, R.id.call_reminder, CallRemindActivity.class);
        ToggleButton callSwitch = calls.findViewById(R.id.call_phone_target);
        // The first click comes before any connect event, so the switch must spring back off and
        // show the str_sbwzd toast.
        callSwitch.performClick();
        assertFalse(callSwitch.isChecked());
        assertEquals(calls.getString(R.string.str_sbwzd), ShadowToast.getTextOfLatestToast());
        ringConnects();
        callSwitch.performClick();
        // After the connect event, the same click must reach the server as LDTX = true.
        assertTrue(waitFor(() -> Boolean.TRUE.equals(setting(ring, "LDTX"))));
        // the delay of the call reminder, from its picker
        calls.findViewById(R.id.delay_reminding_tg).performClick();
        calls.findViewById(R.id.delay_time_rl).performClick();
        DelayTimePickter delay = pick(calls, DelayTimePickter.class);
        ((WheelView_2) delay.findViewById(R.id.check_wv)).setSelectedIndex(7); // 3 s and up
        delay.findViewById(R.id.text_view_complete).performClick();
        // Index 7 on the wheel is expected to land on the server as LDYCSC = 10.
        assertTrue(waitFor(() -> Integer.valueOf(10).equals(setting(ring, "LDYCSC"))));

        // messages
        MessageRemindActivity messages = openFrom(settings, R.id.message_reminder, MessageRemindActivity.class);
        // The connect event is posted again after each new reminder screen opens, before its
        // switch is used.
        ringConnects();
        messages.findViewById(R.id.call_message_tg).performClick();
        assertTrue(waitFor(() -> Boolean.TRUE.equals(setting(ring, "XXTX"))));

        // apps: WeChat
        ApplicationRemindActivity apps = openFrom(settings, R.id.application_reminder, ApplicationRemindActivity.class);
        // The condition never holds, so this call only lets time pass and its result is ignored;
        // no connect event is posted for this screen.
        waitFor(() -> false);
        apps.findViewById(R.id.weixin_tg).performClick();
        assertTrue(waitFor(() -> Boolean.TRUE.equals(setting(ring, "WX"))));
        // The toggle must still be checked after the server has taken the change.
        assertTrue(((ToggleButton) apps.findViewById(R.id.weixin_tg)).isChecked());

        // sitting too long
        SedentaryRemindActivity sitting = openFrom(settings, R.id.sedentary_reminder, SedentaryRemindActivity.class);
        ringConnects();
        sitting.findViewById(R.id.sedentary_remind_target).performClick();
        assertTrue(waitFor(() -> Boolean.TRUE.equals(setting(ring, "JZTX"))));
        sitting.findViewById(R.id.start_time_sedentary_rl).performClick();
        // Confirms the hour picker without moving it; the default is expected to be stored as
        // "8:00".
        pick(sitting, HandTimerPickter.class).findViewById(R.id.text_view_complete).performClick();
        assertTrue(waitFor(() -> "8:00".equals(setting(ring, "JZTXStartTime"))));

        // Pausing and resuming the settings page makes it show the server's values again. The test
        // waits only on the first row, then reads the other three directly.
        controller.pause().resume();
        String on = settings.getString(R.string.str_open);
        assertTrue(waitFor(() -> on.equals(text(settings, R.id.phone_target))));
        assertEquals(on, text(settings, R.id.message_target));
        assertEquals(on, text(settings, R.id.app_target));
        assertEquals(on, text(settings, R.id.sedentary_target));
    }

    @Test
    public void aTimePickerWithoutMinutesShowsTheHoursAlone() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes only an hour list, with "8" selected and a callback that does nothing; the call
        // is expected to start the picker from `from`.
        HandTimerPickter.setSelectCallBack(from, Arrays.asList("7", "8", "9"), null, "8", "", "", (hour, minute) -> { });
        HandTimerPickter picker = pick(from, HandTimerPickter.class);
        assertEquals(View.GONE, picker.findViewById(R.id.check_wv_right).getVisibility());
    }

    @Test
    public void weChatRemindersSwitchedOnElsewhereReachTheRingOnceTheAppsScreenShowsThem() throws Exception {
        String mac = "C1-00-00-00-66-02";
        String phone = HandRingTests.signInWithRing("1390066002", mac);
        // the ring connects and the home page gives it its manager (event 2028)
        BluetoothGatt gatt = HandRingTests.connectRing(mac.replace('-', ':'));
        // The ring's address is converted to colon form, as in ringConnects.
        BraceletFactory.create(RuntimeEnvironment.getApplication()).putBraceletManager(mac.replace('-', ':'));
        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(mac))).setup().get();
        // The apps row starts as not open, before the server row is changed underneath the page.
        assertTrue(waitFor(() -> settings.getString(R.string.str_no_open).equals(text(settings, R.id.app_target))));

        // switched on from another phone of the account while the settings page is open
        s = HandRingTests.store();
        synchronized (s) {
            // The change is written straight into the server row while the settings page is
            // already loaded.
            s.rows("devices", "Owner", phone).get(0).put("WX", true);
        }
        ApplicationRemindActivity apps = openFrom(settings, R.id.application_reminder, ApplicationRemindActivity.class);
        // The method reference polls the toggle until the apps screen shows the server's value.
        assertTrue(waitFor(((ToggleButton) apps.findViewById(R.id.weixin_tg))::isChecked));

        // a WeChat message, as the app's notification listener passes it on
        EventBusUtils.post(new ViewEvent<>(1036).setMessage("com.tencent.mm").setMessage_Content("Ann: hi"));
        // Waits for any write to the ring, then requires it to equal getACKCommand(0x02, …) built
        // from the posted content.
        assertTrue(waitFor(() -> shadowOf(gatt).getLatestWrittenBytes() != null));
        assertArrayEquals(Utils.getACKCommand(0x02, "Ann: hi"), shadowOf(gatt).getLatestWrittenBytes());
    }
}
