/*
 * Tests the heated shoes' and vest's temperature screens and the shoes' settings. Setpoints come
 * from the map bindShoes stores, and wheels show them as an item index. Readings and the shoe's
 * acceptance (0x79) arrive as notifications through ShoesTestKit.notify. A new setpoint is written
 * to the map only after the shoe accepts it, and a change to a shoe that is not connected is
 * refused with a toast.
 */
package com.selvetor.sz.thermostatshoes;

import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.view.TemperatureWheelView;
import com.selvetor.sz.thermostatshoes.view.ThermostatClothesActivity;
import com.selvetor.sz.thermostatshoes.view.ThermostatShoesActivity;
import com.selvetor.sz.thermostatshoes.view.ThermostatShoesSettingActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import WheelView.view.WheelView_2;

/** Thermostat shoes: the set temperatures read back, readings from the shoes, a new temperature saved once a shoe takes it. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatShoesTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, handing the kit's shared state back to
        // ShoesTestKit.
        ShoesTestKit.cleanUp();
    }

    /** The intent StartupFunctionUtils starts for the "smart thermostat" menu of heated shoes. */
    private static Intent thermostat(String left, String right) {
        // SampleName is HWX here; the vest test passes ZFRMJ to its own screen instead.
        return new Intent().putExtra("SampleName", "HWX").putExtra("MAC", left).putExtra("RightMac", right);
    }

    @Test
    public void temperatureIsSetOnTheShoeAndSaved() throws Exception {
        String phone = ShoesTestKit.signIn("861370000501");
        // the right shoe has no setpoint yet
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C5-00-00-00-01-01", "C5-00-00-00-01-02",
                "MinTemperature", 32.0);
        ThermostatShoesActivity screen = start(ThermostatShoesActivity.class, thermostat("C5-00-00-00-01-01", "C5-00-00-00-01-02"));
        WheelView_2 left = screen.findViewById(R.id.left_temperature_wheel_view);
        WheelView_2 right = screen.findViewById(R.id.right_temperature_wheel_view);
        waitFor(() -> left.getCurrentItem() == 22); // 32 degrees, from 10 up
        assertEquals(10, right.getCurrentItem()); // none: 20 degrees

        // The wheel keeps the turn (22 + 3 = 25), but the toast is shown and the stored value
        // stays 32.0 because the left shoe is not connected.
        ShoesTestKit.turnWheel(left, 3); // the left shoe is not in range: refused
        assertEquals(screen.getString(R.string.str_sbwljcgf), ShadowToast.getTextOfLatestToast());
        assertEquals(32.0, shoes.get("MinTemperature"));

        ShoesTestKit.connectShoe("C5:00:00:00:01:01");
        // 0x03 is asserted to carry a reading: 28 is shown, and the state reads str_zc.
        ShoesTestKit.notify("C5:00:00:00:01:01", 0x03, 28); // a reading
        waitFor(() -> "28".equals(((TextView) screen.findViewById(R.id.tv_left_temperature)).getText().toString()));
        assertEquals(screen.getString(R.string.str_zc), ((TextView) screen.findViewById(R.id.tv_left_state)).getText().toString());

        // From the 25 left by the refused turn, two more steps give 27, which is 37 degrees under
        // the 10-up rule.
        ShoesTestKit.turnWheel(left, 2);
        assertEquals(27, left.getCurrentItem());
        ShoesTestKit.notify("C5:00:00:00:01:01", 0x79); // the shoe took it
        // The map changes only once the shoe's 0x79 arrives. The save then also writes the right
        // shoe's value, taken from its wheel's 20-degree default.
        waitFor(() -> Double.valueOf(37).equals(shoes.get("MinTemperature")));
        assertEquals(20.0, shoes.get("RightMinTemperature"));
    }

    @Test
    public void clothesTemperatureIsSetAndReadingsShown() throws Exception {
        String phone = ShoesTestKit.signIn("861370000502");
        Map<String, Object> clothes = ShoesTestKit.bindShoes(phone, "C5-00-00-00-02-01", "", "MinTemperature", 30.0);
        // as StartupFunctionUtils starts it for the heated vest
        ThermostatClothesActivity screen = start(ThermostatClothesActivity.class,
                new Intent().putExtra("SampleName", "ZFRMJ").putExtra("MAC", "C5-00-00-00-02-01"));
        WheelView_2 wheel = screen.findViewById(R.id.temperature_wheel_view);
        // Item 20 is the bound 30.0 degrees under the same 10-up rule.
        waitFor(() -> wheel.getCurrentItem() == 20);

        ShoesTestKit.connectShoe("C5:00:00:00:02:01");
        ShoesTestKit.notify("C5:00:00:00:02:01", 0x03, 16);
        waitFor(() -> "16".equals(((TextView) screen.findViewById(R.id.tv_cloth_temperature)).getText().toString()));
        // A reading of 16 shows str_dw, where the shoes' 28 showed str_zc.
        assertEquals(screen.getString(R.string.str_dw), ((TextView) screen.findViewById(R.id.tv_cloth_state)).getText().toString());

        // 20 + 5 = item 25, saved as 35 degrees once the 0x79 acceptance arrives.
        ShoesTestKit.turnWheel(wheel, 5);
        ShoesTestKit.notify("C5:00:00:00:02:01", 0x79);
        waitFor(() -> Double.valueOf(35).equals(clothes.get("MinTemperature")));
    }

    @Test
    public void settingsShowTheAlarmAndShutTheShoesDown() throws Exception {
        String phone = ShoesTestKit.signIn("861370000503");
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C5-00-00-00-03-01", "C5-00-00-00-03-02",
                "MinTemperature", 38.0, "TemperatureTestInterval", 10, "DeviceStats", 1, "SportGoal", 8000);
        // as StartupFunctionUtils starts it from the device settings menu
        ThermostatShoesSettingActivity settings = start(ThermostatShoesSettingActivity.class,
                thermostat("C5-00-00-00-03-01", "C5-00-00-00-03-02"));
        TextView state = settings.findViewById(R.id.tv_start);
        // DeviceStats 1 is shown as str_kj; waiting on it ensures the server's settings have
        // loaded.
        waitFor(() -> settings.getString(R.string.str_kj).equals(state.getText().toString()));
        // The temperature is shown with one decimal and °C, and the interval with str_mintue.
        assertEquals("38.0°C", ((TextView) settings.findViewById(R.id.tv_temperature)).getText().toString());
        assertEquals("10" + settings.getString(R.string.str_mintue), ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());

        // the temperature from its picker (a phone refuses a screen the manifest does not declare)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.ll_temperature).performClick();
        TemperatureWheelView picker = ShoesTestKit.next(settings, TemperatureWheelView.class);
        ((cn.qqtheme.framework.widget.WheelView_2) picker.findViewById(R.id.check_wv2)).setSelectedIndex(5);
        // The picker's result is shown as soon as it closes, so no wait is needed before the
        // check.
        picker.findViewById(R.id.text_view_complete).performClick();
        assertEquals("38.5°C", ((TextView) settings.findViewById(R.id.tv_temperature)).getText().toString());

        settings.findViewById(R.id.ll_start).performClick();
        // The dialog offers the shut-down choice by its text. Choosing it stores DeviceStats 0
        // first, and then the label changes.
        ShoesTestKit.clickText(ShadowDialog.getLatestDialog(), settings.getString(R.string.setting_device_shut_down));
        waitFor(() -> Integer.valueOf(0).equals(shoes.get("DeviceStats")));
        waitFor(() -> settings.getString(R.string.setting_device_shut_down).equals(state.getText().toString()));
    }
}
