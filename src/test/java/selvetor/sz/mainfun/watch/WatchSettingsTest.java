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

/** The watch's settings list (home menu "baby settings") opens the watch screens and switches the sleep time. */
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
        Watch.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 13 && rows.getChildCount() > 0);
        // the sleep time row, as the list makes it
        View sleep = rows.getAdapter().getView(9, null, rows);
        assertEquals(settings.getString(R.string.sleep_timer),
                ((TextView) sleep.findViewById(R.id.setting_lv_name_tv)).getText().toString());

        rows.getChildAt(0).performClick();
        FamilyNumberActivity numbers = Watch.next(settings, FamilyNumberActivity.class).get();
        assertEquals(tsn, AppSettings.getPrefString(numbers, "TSN", ""));

        sleep.findViewById(R.id.setting_lv_item_right_iv).performClick();
        Watch.await(() -> Watch.setting(tsn, "SleepTime") != null);
        assertEquals("1,22:00-06:30", Watch.setting(tsn, "SleepTime"));
    }
}
