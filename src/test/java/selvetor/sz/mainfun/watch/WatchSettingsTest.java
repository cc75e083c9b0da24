/*
 * Starts the watch settings list the way the app does, with the watch's type and serial in the
 * intent. It checks that its rows open other screens and that its switches, ring choice and
 * restart reach the stored watch settings or the command table. Each test signs in a fresh phone
 * number and binds a distinct serial, so their rows in the shared store do not clash. Every test
 * waits until the list's adapter is filled before it touches a row.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.common.utils.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.FamilyNumberActivity;
import selvetor.sz.mainfun.activity.SettingActivity;

/** The watch's settings list (home menu "baby settings") opens the watch screens and sets the watch's switches, ring and restart. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    @Test
    public void settingsOpenTheWatchScreensAndSwitchTheSleepTime() throws Exception {
        String phone = Watch.signIn("1391110100");
        String tsn = "WSETT00001";
        Watch.bindWatch(phone, tsn, "520");
        // the times the sleep timer screen saved before
        AppSettings.setPrefString(Watch.app(), "opentime_key", "22:00");
        AppSettings.setPrefString(Watch.app(), "closetime_key", "06:30");
        // as StartupFunctionUtils starts it for the watch's TerminalBean
        SettingActivity settings = Watch.start(SettingActivity.class, new Intent().putExtra("SampleName", "520")
                .putExtra("Tsn", tsn).putExtra("headurl", "").putExtra("nickname", "Kid").putExtra("IsInvite", false)
                .putExtra("Online", "").putExtra("OnlineStat", 1).putExtra("TerminalPhone", "")).get();
        ListView rows = settings.findViewById(R.id.setting_lv);
        // The getChildCount() > 0 check also waits for the list to be laid out, because row 0 is
        // clicked further down as an attached child.
        Watch.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 13 && rows.getChildCount() > 0);
        // the sleep time row, as the list makes it
        View sleep = rows.getAdapter().getView(9, null, rows);
        assertEquals(settings.getString(R.string.sleep_timer),
                ((TextView) sleep.findViewById(R.id.setting_lv_name_tv)).getText().toString());

        rows.getChildAt(0).performClick();
        FamilyNumberActivity numbers = Watch.next(settings, FamilyNumberActivity.class).get();
        // The family number screen gets the serial through the shared "TSN" preference, not
        // through its intent.
        assertEquals(tsn, AppSettings.getPrefString(numbers, "TSN", ""));

        sleep.findViewById(R.id.setting_lv_item_right_iv).performClick();
        // The save does not finish within the click, so the test waits for the setting to appear
        // before comparing it.
        Watch.await(() -> Watch.setting(tsn, "SleepTime") != null);
        assertEquals("1,22:00-06:30", Watch.setting(tsn, "SleepTime"));
    }

    /** As StartupFunctionUtils starts the settings for the watch's TerminalBean. */
    private static SettingActivity settings(String tsn, String type) {
        // Uses the same extras as the first test passes inline; only the serial and the type
        // change between callers.
        return Watch.start(SettingActivity.class, new Intent().putExtra("SampleName", type)
                .putExtra("Tsn", tsn).putExtra("headurl", "").putExtra("nickname", "Kid").putExtra("IsInvite", false)
                .putExtra("Online", "").putExtra("OnlineStat", 1).putExtra("TerminalPhone", "")).get();
    }

    @Test
    public void w03SwitchesAndRestartReachTheWatch() throws Exception {
        String phone = Watch.signIn("1391110101");
        String tsn = "WSETT00002";
        Watch.bindWatch(phone, tsn, "520");
        SettingActivity settings = settings(tsn, "520");
        ListView rows = settings.findViewById(R.id.setting_lv);
        Watch.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 13);
        // Each row is clicked as a fresh adapter view, picked by its position in the 13-row list
        // for this type.
        rows.getAdapter().getView(11, null, rows).performClick(); // call firewall
        rows.getAdapter().getView(8, null, rows).performClick(); // Bluetooth anti-lost
        // On a new watch the test expects one click on each switch to store "true".
        Watch.await(() -> "true".equals(Watch.setting(tsn, "FireWall")) && "true".equals(Watch.setting(tsn, "Bluetooth")));

        rows.getAdapter().getView(10, null, rows).performClick(); // remote shutdown or restart
        // Shutdown or restart goes through a confirm dialog. Only after its positive button does a
        // row land in device_commands, and its type is expected to be "1".
        Watch.clickInDialog(R.id.my_alert_positive);
        Watch.await(() -> !Watch.rows("device_commands", "tsn", tsn).isEmpty());
        assertEquals("1", Watch.rows("device_commands", "tsn", tsn).get(0).get("type"));
    }

    @Test
    public void w01RingIsSet() throws Exception {
        String phone = Watch.signIn("1391110102");
        String tsn = "WSETT00003";
        Watch.bindWatch(phone, tsn, "W01");
        SettingActivity settings = settings(tsn, "W01");
        ListView rows = settings.findViewById(R.id.setting_lv);
        // the watch's settings are read (nothing set: the work mode row shows the app's default, custom)
        Watch.await(() -> rows.getAdapter() != null && settings.getString(R.string.custom_mode).contentEquals(
                ((TextView) rows.getAdapter().getView(6, null, rows).findViewById(R.id.setting_lv_detail_tv)).getText()));
        rows.getAdapter().getView(4, null, rows).performClick();
        Watch.clickInDialog(R.id.my_alert_tv3); // the second ring
        Watch.await(() -> Watch.setting(tsn, "HintVoice") != null);
        assertEquals("2", Watch.setting(tsn, "HintVoice"));
    }

    @Test
    public void d01BatteryLockSwitchLocksTheBattery() throws Exception {
        String phone = Watch.signIn("1391110103");
        String tsn = "WSETT00004";
        Watch.bindWatch(phone, tsn, "D01");
        // Seeding "0" puts the lock in a known off state. One click must then both store "1" and
        // mark the view selected.
        Watch.seed(tsn, "BatteryLock", "0");
        SettingActivity settings = settings(tsn, "D01");
        // For this type the battery lock is a view found by id in the layout, not a list row.
        View lock = settings.findViewById(R.id.iv_dpfdkg);
        lock.performClick();
        Watch.await(() -> "1".equals(Watch.setting(tsn, "BatteryLock")) && lock.isSelected());
    }
}
