/*
 * Drives the massage shoes' control and settings screens under Robolectric. ShoesTestKit signs in,
 * starts each activity with the two shoes' addresses, connects a simulated shoe and feeds it
 * notification bytes. Each control test opens one shoe's state and has that shoe report a running
 * massage. It then checks the button text, the progress bar or the bytes the app writes back as
 * main-looper time is moved on. The settings test binds both shoes with a power state on the
 * server record and checks that the screen shows it and that shutting down sets it to zero.
 */
package com.selvetor.sz.massageshoes;

import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.massageshoes.view.MessageSettingActivity;
import com.selvetor.sz.massageshoes.view.MessageShoesControlActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Massage shoes: the massage state the shoe reports, pausing it, and the settings' power state. */
@RunWith(RobolectricTestRunner.class)
public class MassageShoesTest {

    @After
    public void tearDown() {
        // Clears what the kit set up, so one test's shoes, sign-in or screens do not reach the
        // next.
        ShoesTestKit.cleanUp();
    }

    /** The intent StartupFunctionUtils starts for the "health massage" menu and the massage shoes' settings. */
    private static Intent massage(String left, String right) {
        // The extras carry the addresses dash-separated, while connectShoe and notify below take
        // the same shoe colon-separated.
        return new Intent().putExtra("MAC", left).putExtra("RightMac", right);
    }

    /** The shoe drops out and comes back, as the app's BLE layer reports it (events 2027 and 2031). */
    private static void dropOutAndBack(String mac) {
        // Wraps the adapter's remote device for this address in a fastble BleDevice, so the events
        // name the shoe the app connected.
        com.clj.fastble.data.BleDevice device = new com.clj.fastble.data.BleDevice(
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        // The drop-out event goes first and the return second; this order is what the app must see
        // to treat the shoe as reconnected.
        com.selvetor.sz.common.utils.EventBusUtils.post(new com.selvetor.sz.common.entiy.ViewEvent(device, 2027));
        com.selvetor.sz.common.utils.EventBusUtils.post(new com.selvetor.sz.common.entiy.ViewEvent(device, 2031));
    }

    /** The app drops a shoe tap that comes within a moment (real time) of the last one; a user taps seconds apart. */
    @Before
    public void freshTapGuard() {
        // Resets the static time of the last accepted tap to zero, so the first tap of a test is
        // never taken for a repeat of an earlier test's tap.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.selvetor.sz.common.utils.FastClickUtils.class, "lastClickTime", 0L);
    }

    @Test
    public void shoeStateIsShownAndTheMassagePaused() throws Exception {
        ShoesTestKit.signIn("861370000801");
        MessageShoesControlActivity control = start(MessageShoesControlActivity.class, massage("C8-00-00-00-01-01", "C8-00-00-00-01-02"));
        Button button = control.findViewById(R.id.switch_btn);
        // With no time picked, the tap only raises the select_time toast, which the next line
        // checks.
        button.performClick(); // nothing chosen yet
        assertEquals(control.getString(R.string.select_time), ShadowToast.getTextOfLatestToast());

        // The left shoe's state is opened before it connects, so its notifications drive the
        // screen.
        control.findViewById(R.id.showLeftShoesState).performClick();
        ShoesTestKit.connectShoe("C8:00:00:00:01:01");
        // the left shoe reports: massaging, 600 s (one digit a byte), strong, fast
        ShoesTestKit.notify("C8:00:00:00:01:01", 0x0C, 1, 0, 6, 0, 0, 1, 2);
        // Polls until the button reads as pause, which shows that the app took the report as a
        // running massage.
        waitFor(() -> control.getString(R.string.str_zant).equals(button.getText().toString()));

        // the user picks the massage time for the left shoe, then pauses
        java.util.ArrayList<android.view.View> ten = new java.util.ArrayList<>();
        // Collects the views showing the ten-minute text inside the time labels and clicks the
        // first match.
        control.findViewById(R.id.labels_shichang).findViewsWithText(ten, control.getString(R.string.str_ten_min),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        ten.get(0).performClick();
        // Lets the label click's posted work run before the button is pressed.
        ShoesTestKit.idle();
        button.performClick();
        // After pausing, the button must offer start; the latest toast is the failure message, so
        // any error the app showed appears in the report.
        assertEquals(ShadowToast.getTextOfLatestToast(), control.getString(R.string.str_kais), button.getText().toString());
    }

    @Test
    public void changingTheTimeMidMassageCountsDownOncePerSecond() throws Exception {
        ShoesTestKit.signIn("861370000803");
        MessageShoesControlActivity control = start(MessageShoesControlActivity.class, massage("C8-00-00-00-03-01", "C8-00-00-00-03-02"));
        Button button = control.findViewById(R.id.switch_btn);
        control.findViewById(R.id.showLeftShoesState).performClick();
        ShoesTestKit.connectShoe("C8:00:00:00:03:01");
        ShoesTestKit.notify("C8:00:00:00:03:01", 0x0C, 1, 0, 6, 0, 0, 1, 2); // massaging, 600 s
        waitFor(() -> control.getString(R.string.str_zant).equals(button.getText().toString()));

        // the user picks another time while the massage runs, then three seconds pass
        java.util.ArrayList<android.view.View> ten = new java.util.ArrayList<>();
        control.findViewById(R.id.labels_shichang).findViewsWithText(ten, control.getString(R.string.str_ten_min),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        ten.get(0).performClick();
        // Moves main-looper time on by exactly three seconds: one tick per second gives progress
        // 3, while a countdown ticking twice a second would read 6.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(3, ((com.selvetor.sz.common.view.ShoesCircleProgressBarNew) control.findViewById(R.id.leftProgressbar)).getProgress());
    }

    @Test
    public void aReconnectedShoeRestartsWithTheMinutesLeft() throws Exception {
        ShoesTestKit.signIn("861370000804");
        MessageShoesControlActivity control = start(MessageShoesControlActivity.class, massage("C8-00-00-00-04-01", "C8-00-00-00-04-02"));
        control.findViewById(R.id.showRightShoesState).performClick();
        String right = "C8:00:00:00:04:02";
        ShoesTestKit.connectShoe(right);
        // Takes the first GATT the shadow device recorded, the one connectShoe opened.
        android.bluetooth.BluetoothGatt gatt = org.robolectric.Shadows.shadowOf(
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(right)).getBluetoothGatts().get(0);
        android.bluetooth.BluetoothGattCallback app = org.robolectric.Shadows.shadowOf(gatt).getGattCallback();
        java.util.List<String> written = new java.util.ArrayList<>();
        // Wraps the app's callback so every written characteristic value is logged as
        // Arrays.toString text, then passed on. The app still gets its write completions.
        org.robolectric.Shadows.shadowOf(gatt).setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c, int status) {
                written.add(java.util.Arrays.toString(c.getValue()));
                app.onCharacteristicWrite(g, c, status);
            }
        });
        ShoesTestKit.notify(right, 0x0C, 1, 0, 6, 0, 0, 1, 2); // massaging, 600 s
        ShoesTestKit.idle();
        // 61 s of the 600 s reported massage pass, leaving 539 s, just under nine minutes.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));

        // the shoe drops out after a minute and comes back: some nine minutes are left
        dropOutAndBack(right);
        // The [1, 1] write is waited for first, then [2, 9] must be among the writes; a failure
        // prints them all.
        waitFor(() -> written.contains("[1, 1]"));
        assertEquals(written.toString(), true, written.contains("[2, 9]"));
    }

    @Test
    public void aShoeBackWithUnderAMinuteLeftKeepsItsBarAfterTheFirstSecond() throws Exception {
        ShoesTestKit.signIn("861370000805");
        MessageShoesControlActivity control = start(MessageShoesControlActivity.class, massage("C8-00-00-00-05-01", "C8-00-00-00-05-02"));
        control.findViewById(R.id.showLeftShoesState).performClick();
        String left = "C8:00:00:00:05:01";
        ShoesTestKit.connectShoe(left);
        ShoesTestKit.notify(left, 0x0C, 1, 0, 0, 6, 0, 1, 2); // massaging, 60 s
        ShoesTestKit.idle();
        // Ten seconds pass, so 60 − 10 = 50 s remain when the shoe drops out.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));

        // the shoe drops out with 50 s left and comes back; three seconds pass
        dropOutAndBack(left);
        ShoesTestKit.idle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        com.selvetor.sz.common.view.ShoesCircleProgressBarNew bar = control.findViewById(R.id.leftProgressbar);
        // 60000 is the full 60 s massage in milliseconds: three ticks after the return, the bar
        // still spans the whole massage.
        assertEquals(60000, bar.getMax());
    }

    @Test
    public void settingsShowThePowerStateAndShutTheShoesDown() throws Exception {
        // The kit starts answering BLE service calls before sign-in and binding.
        ShoesTestKit.serveBleService();
        String phone = ShoesTestKit.signIn("861370000802");
        // bindShoes returns the server-side record with DeviceStats seeded to 1; the test later
        // waits for this same map to change.
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C8-00-00-00-02-01", "C8-00-00-00-02-02", "DeviceStats", 1);
        MessageSettingActivity settings = start(MessageSettingActivity.class, massage("C8-00-00-00-02-01", "C8-00-00-00-02-02"));
        TextView state = settings.findViewById(R.id.tv_start);
        // With DeviceStats at 1, the state label must read str_kj.
        waitFor(() -> settings.getString(R.string.str_kj).equals(state.getText().toString()));

        settings.findViewById(R.id.ll_start).performClick();
        // ll_start opens a dialog, and the shutdown option in it is clicked by its text.
        ShoesTestKit.clickText(ShadowDialog.getLatestDialog(), settings.getString(R.string.setting_device_shut_down));
        // The server record must drop to 0 before the label switches to the shutdown text.
        waitFor(() -> Integer.valueOf(0).equals(shoes.get("DeviceStats")));
        waitFor(() -> settings.getString(R.string.setting_device_shut_down).equals(state.getText().toString()));
    }
}
