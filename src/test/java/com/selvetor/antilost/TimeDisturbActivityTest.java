/*
 * Robolectric tests of adding a do-not-disturb time period. The first test walks the real path:
 * the manager screen, its do-not-disturb item, the lost settings screen and its add-period row. It
 * then fills in the name, the hours (by tapping wheel rows) and the days through dialogs, and
 * saves. It checks the stored row's name, day list and hours, then pauses and resumes the lost
 * settings screen so that it lists the new period. The second test opens the period screen
 * directly and expects a missing name, and a range that ends before it starts, to be refused with
 * toasts and with nothing stored.
 */
package com.selvetor.antilost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.antilost.view.AntilostManagerActivity;
import com.selvetor.antilost.view.LostSetActivity;
import com.selvetor.antilost.view.TimeDisturbActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;

/** Do not disturb by time: from the manager's do-not-disturb item, a quiet period is added and then listed. */
@RunWith(RobolectricTestRunner.class)
public class TimeDisturbActivityTest {

    /**
     * Takes the next intent that from started and checks that it targets type. It then builds that
     * screen from the intent itself, so its extras pass through.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A tap on the item `steps` rows below the middle of a wheel. */
    private static void tapWheel(View wheel, int steps) {
        // Rows lie mItemHeight apart from the wheel's vertical middle. For example, a 300-pixel
        // wheel with 40-pixel rows and steps 2 gives y = 150 + 2 * 40 = 230.
        float y = wheel.getHeight() / 2f + steps * (float) MapsTestKit.field(wheel, "mItemHeight");
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, read as a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void addsAQuietPeriodAndListsIt() {
        Map<String, Object> tag = AntilostTestKit.bindTag("7200041", "AA:BB:CC:71:00:41");
        MapsTestKit.insert("antilost_settings", "Owner", tag.get("Owner"), "Mac", tag.get("Mac"), "AntiLostSwitch", true,
                "AntiLostShock", false, "SwitchDisturb", true, "AreaDisturb", false, "TimeDisturb", true);
        AntilostManagerActivity manager = Robolectric.buildActivity(AntilostManagerActivity.class,
                new Intent().putExtra("deviceMac", "AA:BB:CC:71:00:41")).setup().get();
        manager.findViewById(R.id.item_antilost_disturb).performClick();
        Intent toLostSet = shadowOf(manager).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<LostSetActivity> lostSetScreen =
                Robolectric.buildActivity(LostSetActivity.class, toLostSet).setup();
        LostSetActivity lostSet = lostSetScreen.get();
        // The add-period row can start out hidden, so the click waits until the row is visible.
        MapsTestKit.await(() -> lostSet.findViewById(R.id.addlost_date_rl).getVisibility() == View.VISIBLE);
        lostSet.findViewById(R.id.addlost_date_rl).performClick();
        TimeDisturbActivity screen = next(lostSet, TimeDisturbActivity.class);

        screen.findViewById(R.id.name_disturb_rl).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edt_)).setText("Night");
        name.findViewById(R.id.tv_pos).performClick();
        screen.findViewById(R.id.time_disturb_rl).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out its wheels, so that getHeight inside tapWheel is no longer zero.
        MapsTestKit.idle();
        tapWheel(time.findViewById(R.id.start_picker_date), 2);   // 03 o'clock
        tapWheel(time.findViewById(R.id.end_picker_date), 3);     // 04 o'clock
        time.findViewById(R.id.btn_pos).performClick();
        screen.findViewById(R.id.date_disturb_rl).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((CheckBox) days.findViewById(R.id.date_monday)).setChecked(true);
        ((CheckBox) days.findViewById(R.id.date_friday)).setChecked(true);
        days.findViewById(R.id.btn_pos).performClick();
        // The title bar's right text saves the period; the screen then finishes.
        screen.findViewById(R.id.right_tv).performClick();

        MapsTestKit.await(screen::isFinishing);
        List<Map<String, Object>> periods = MapsTestKit.store().rows("disturb_times", "Phone", tag.get("Owner"));
        assertEquals(1, periods.size());
        assertEquals("Night", periods.get(0).get("Name"));
        // Days are stored as numbers joined by semicolons: Monday is 1 and Friday is 5, giving
        // 1;5.
        assertEquals("1;5", periods.get(0).get("EveryDay"));
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // TimeStart and TimeEnd hold epoch milliseconds, and only their hour and minute in the
        // default zone are compared.
        assertEquals("03:00", hm.format(new Date((Long) periods.get(0).get("TimeStart"))));
        assertEquals("04:00", hm.format(new Date((Long) periods.get(0).get("TimeEnd"))));

        // back on the lost settings, the period is listed
        lostSetScreen.pause().resume();
        ListView list = lostSet.findViewById(R.id.lost_time_lv);
        MapsTestKit.await(() -> list.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter, without waiting for the ListView to lay
        // it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Night", ((TextView) row.findViewById(R.id.lost_time_name)).getText().toString());
        // The row joins the start and end times with the str_zhi string.
        assertEquals("03:00" + lostSet.getString(R.string.str_zhi) + "04:00",
                ((TextView) row.findViewById(R.id.lost_time_date)).getText().toString());
    }

    @Test
    public void refusesAPeriodWithoutNameOrEndingBeforeItStarts() {
        Map<String, Object> tag = AntilostTestKit.bindTag("7200042", "AA:BB:CC:71:00:42");
        TimeDisturbActivity screen = Robolectric.buildActivity(TimeDisturbActivity.class,
                new Intent().putExtra("deviceMac", "AA:BB:CC:71:00:42")).setup().get();
        // With no name entered, saving is refused first, and the toast is the time_name string.
        screen.findViewById(R.id.right_tv).performClick();
        assertEquals(screen.getString(R.string.time_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.time_disturb_rl).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        MapsTestKit.idle();
        // Only the start wheel moves, three rows down, and the end wheel keeps its row, which
        // gives a range that ends before it starts.
        tapWheel(time.findViewById(R.id.start_picker_date), 3);
        time.findViewById(R.id.btn_pos).performClick();
        assertEquals(screen.getString(R.string.no_time_reasonable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused range keeps the dialog open and leaves the screen's time field empty.
        assertEquals(true, time.isShowing());
        assertEquals("", ((TextView) screen.findViewById(R.id.time_disturb)).getText().toString());
        // Idles once more so that any late save would have run before the store is checked.
        MapsTestKit.idle();
        assertEquals(0, MapsTestKit.store().rows("disturb_times", "Phone", tag.get("Owner")).size());
    }
}
