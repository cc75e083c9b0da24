/*
 * Tests the wet shoes' main and settings screens against the map bindShoes stores. The main test
 * connects the left shoe and posts the notifications-on event (2031). It then checks the mode and
 * alarm humidity from the server, a humidity reading, and a mode change saved only after the
 * shoe's 0x79 acceptance. The settings tests check the shown state and interval, a shut-down, and
 * the toast for shoes with nothing set.
 */
package com.selvetor.sz.wetshoes;

import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.wetshoes.view.WetSettingActivity;
import com.selvetor.sz.wetshoes.view.WetShoesActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Wet shoes: the work mode and alarm humidity from the server, humidity readings, a mode change the shoes take, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class WetShoesTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, handing the kit's shared state back to
        // ShoesTestKit.
        ShoesTestKit.cleanUp();
    }

    /** The intent StartupFunctionUtils starts for the wet shoes' menu and their settings. */
    private static Intent wet(String left, String right) {
        // The same extras serve both the main and the settings screen.
        return new Intent().putExtra("MAC", left).putExtra("RightMac", right);
    }

    @Test
    public void workModeAndHumidityFollowTheShoes() throws Exception {
        String phone = ShoesTestKit.signIn("861370000601");
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C6-00-00-00-01-01", "C6-00-00-00-01-02",
                "HumidityWorkMode", 1, "MaxHumidity", 55.0);
        WetShoesActivity screen = start(WetShoesActivity.class, wet("C6-00-00-00-01-01", "C6-00-00-00-01-02"));
        ShoesTestKit.connectShoe("C6:00:00:00:01:01");
        // the BLE layer reports the left shoe's notifications on (event 2031)
        EventBusUtils.post(new ViewEvent(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C6:00:00:00:01:01")), 2031));
        TextView mode = screen.findViewById(R.id.tv_model);
        // Work mode 1 is shown as str_sd. In this mode the alarm humidity (55%) and the switch are
        // visible.
        waitFor(() -> screen.getString(R.string.str_sd).equals(mode.getText().toString()));
        assertEquals("55%", ((TextView) screen.findViewById(R.id.tvHumidityNumber)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.switch_btn).getVisibility());

        // A reading of 62 is shown as the left shoe's state with a percent sign.
        ShoesTestKit.notify("C6:00:00:00:01:01", 0x03, 62);
        waitFor(() -> "62%".equals(((TextView) screen.findViewById(R.id.tv_left_state)).getText().toString()));

        screen.findViewById(R.id.ll_model).performClick();
        ShoesTestKit.clickText(ShadowDialog.getLatestDialog(), screen.getString(R.string.str_zn));
        ShoesTestKit.notify("C6:00:00:00:01:01", 0x79); // the shoe took the new mode
        // The mode label changes only after the 0x79 acceptance. The stored mode becomes 0, and
        // the smart item appears.
        waitFor(() -> screen.getString(R.string.str_zn).equals(mode.getText().toString()));
        assertEquals(0, shoes.get("HumidityWorkMode"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.smartDislodgeItem).getVisibility());
        // Changing the mode leaves the alarm humidity as it was.
        assertEquals(55.0, shoes.get("MaxHumidity"));
    }

    @Test
    public void settingsShowTheWorkingTimeAndShutTheShoesDown() throws Exception {
        ShoesTestKit.serveBleService();
        String phone = ShoesTestKit.signIn("861370000602");
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C6-00-00-00-02-01", "C6-00-00-00-02-02",
                "MaxHumidity", 60.0, "HumidityTestInterval", 15, "DeviceStats", 1, "SportGoal", 8000);
        WetSettingActivity settings = start(WetSettingActivity.class, wet("C6-00-00-00-02-01", "C6-00-00-00-02-02"));
        TextView state = settings.findViewById(R.id.tv_start);
        waitFor(() -> settings.getString(R.string.str_kj).equals(state.getText().toString()));
        // HumidityTestInterval 15 is shown with the str_mintue suffix.
        assertEquals("15" + settings.getString(R.string.str_mintue), ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());

        settings.findViewById(R.id.ll_start).performClick();
        // As on the thermostat settings, choosing shut down stores DeviceStats 0 and then changes
        // the label.
        ShoesTestKit.clickText(ShadowDialog.getLatestDialog(), settings.getString(R.string.setting_device_shut_down));
        waitFor(() -> Integer.valueOf(0).equals(shoes.get("DeviceStats")));
        waitFor(() -> settings.getString(R.string.setting_device_shut_down).equals(state.getText().toString()));
    }

    @Test
    public void settingsOfNewShoesLeaveTheScreenFree() throws Exception {
        ShoesTestKit.serveBleService();
        String phone = ShoesTestKit.signIn("861370000603");
        // With no settings bound, the screen's request ends with the "nothing set" toast.
        ShoesTestKit.bindShoes(phone, "C6-00-00-00-03-01", "C6-00-00-00-03-02"); // nothing set yet
        WetSettingActivity settings = start(WetSettingActivity.class, wet("C6-00-00-00-03-01", "C6-00-00-00-03-02"));
        waitFor(() -> "nothing set".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the private field waitingDialog2 by name, so renaming that field breaks this test.
        // The dialog must be closed after the empty answer, not left over the screen.
        assertFalse(ReflectionHelpers.<Dialog>getField(settings, "waitingDialog2").isShowing()); // the request's dialog
    }
}
