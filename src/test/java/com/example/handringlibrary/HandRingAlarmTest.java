package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.handringlibrary.db.view.HandRingSettingActivity;
import com.example.handringlibrary.db.view.alarmClock.AlarmClockEditActivity;
import com.example.handringlibrary.db.view.alarmClock.AlarmClockLabelActivity;
import com.example.handringlibrary.db.view.alarmClock.AlarmClockListActivity;
import com.example.handringlibrary.db.view.alarmClock.AlarmClockRepeatActivity;
import com.example.handringlibrary.db.view.alarmClock.WeekSelectActivity;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.FastClickUtils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Store;

/** Alarm clocks of the ring: made on the edit screen (time, label, repeat days), listed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HandRingAlarmTest {

    /**
     * Signing out after every test stops one test's session from leaking into the next.
     */
    @After
    public void signOut() {
        HandRingTests.signOut();
    }

    /** Starts the screen the activity just started, as it started it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the Intent recorded, so returnResult can still consume it with
        // getNextStartedActivity.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Fails early if the click opened a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it for a result. */
    private static void returnResult(Activity from, Activity finished) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Delivers the result as onActivityResult on the parent; idling lets it apply the UI
        // changes before assertions.
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the time wheel the given number of rows below its middle row. */
    private static void turn(View wheel, int rows) {
        // The wheel's private row height is read reflectively, so this breaks if the field is
        // renamed.
        float rowHeight = ReflectionHelpers.getField(wheel, "mItemHeight");
        // Taps rows below the centre. For example, rows = 7 lands 7 * rowHeight below the middle,
        // and the test expects hour 7 to be saved afterwards.
        float y = wheel.getHeight() / 2f + rows * rowHeight;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static List<Map<String, Object>> alarms(String mac) throws Exception {
        Store s = HandRingTests.store();
        // Locks the store while reading, since the server writes it from other threads.
        synchronized (s) {
            return s.rows("handring_alarms", "Mac", mac);
        }
    }

    /** The alarm list, opened from the ring's settings page. */
    private static ActivityController<AlarmClockListActivity> openList(String mac) throws Exception {
        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(mac))).setup().get();
        settings.findViewById(R.id.alarm_clock_reminder).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<AlarmClockListActivity> list = Robolectric.buildActivity(AlarmClockListActivity.class, intent).setup();
        // A non-null adapter marks that the list has finished its first load.
        assertTrue(waitFor(() -> ((RecyclerView) list.get().findViewById(R.id.rv_alarm)).getAdapter() != null));
        return list;
    }

    @Test
    public void anAlarmMadeOnTheEditScreenIsSavedAndListed() throws Exception {
        String mac = "C1-00-00-00-55-01";
        HandRingTests.signInWithRing("1390055001", mac);
        ActivityController<AlarmClockListActivity> listController = openList(mac);
        AlarmClockListActivity list = listController.get();
        // A ring with no alarms starts with the list hidden.
        assertEquals(View.GONE, list.findViewById(R.id.rv_alarm).getVisibility());

        list.findViewById(R.id.rightImgContainer).performClick();
        AlarmClockEditActivity edit = next(list, AlarmClockEditActivity.class);
        turn(edit.findViewById(R.id.picker_hour), 7);
        turn(edit.findViewById(R.id.picker_minte), 30);

        // label
        edit.findViewById(R.id.label_alarm).performClick();
        AlarmClockLabelActivity label = next(edit, AlarmClockLabelActivity.class);
        ((EditText) label.findViewById(R.id.label_alarm_et)).setText("Gym");
        label.findViewById(R.id.imageViewContainer).performClick();
        returnResult(edit, label);
        assertEquals("Gym", ((TextView) edit.findViewById(R.id.label_alarm_tv)).getText().toString());

        // repeat: Monday and Wednesday, picked on the week screen
        edit.findViewById(R.id.frequency_alarm).performClick();
        AlarmClockRepeatActivity repeat = next(edit, AlarmClockRepeatActivity.class);
        repeat.findViewById(R.id.setting_alarm).performClick();
        WeekSelectActivity week = next(repeat, WeekSelectActivity.class);
        RecyclerView days = week.findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        days.measure(0, 0);
        days.layout(0, 0, 1000, 2000);
        // Positions 1 and 3; the third test treats position 0 as Sunday, so these are Monday and
        // Wednesday.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Leaving the week screen with back hands the picked days to the repeat screen.
        week.onBackPressed();
        returnResult(repeat, week);
        // The repeat screen finishes itself once it receives the week result, passing the days on
        // to the edit screen.
        assertTrue(repeat.isFinishing());
        returnResult(edit, repeat);
        assertEquals("Monday,Wednesday", ((TextView) edit.findViewById(R.id.frequency_alarm_tv)).getText().toString());

        edit.findViewById(R.id.right_tv).performClick();
        assertTrue(waitFor(edit::isFinishing));
        // The first stored row for the MAC is the alarm just saved; this ring had none before.
        Map<String, Object> saved = alarms(mac).get(0);
        assertEquals(7, saved.get("Hour"));
        assertEquals(30, saved.get("Min"));
        assertEquals("Gym", saved.get("Name"));
        // With custom days, Mode 3 is stored and CustomValue lists the picked positions, here
        // "1,3".
        assertEquals(3, saved.get("Mode"));
        assertEquals("1,3", saved.get("CustomValue"));

        // back on the list, it reads them again
        listController.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rv_alarm);
        // Waits for the reload: the list becomes visible with exactly the one saved alarm.
        assertTrue(waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("07:30", ((TextView) rows.getChildAt(0).findViewById(R.id.time_alarm_tv)).getText().toString());
        assertEquals("Gym", ((TextView) rows.getChildAt(0).findViewById(R.id.name_alarm)).getText().toString());
        // On the list the repeat days are shown as the localized day names joined with no
        // separator.
        assertEquals(list.getString(R.string.str_Monday) + list.getString(R.string.str_Wednesday), ((TextView) rows.getChildAt(0).findViewById(R.id.frequency_alarm_tv)).getText().toString());
    }

    @Test
    public void anAlarmDeletedOnItsEditScreenIsGone() throws Exception {
        String mac = "C1-00-00-00-55-02";
        HandRingTests.signInWithRing("1390055002", mac);
        ActivityController<AlarmClockListActivity> listController = openList(mac);
        AlarmClockListActivity list = listController.get();
        list.findViewById(R.id.rightImgContainer).performClick();
        AlarmClockEditActivity add = next(list, AlarmClockEditActivity.class);
        // Saving without changing anything stores an alarm with Mode 0.
        add.findViewById(R.id.right_tv).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals(0, alarms(mac).get(0).get("Mode"));
        // Consumes the Intent of the add screen so the next peek sees the edit screen opened from
        // the row.
        shadowOf(list).getNextStartedActivity();

        listController.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rv_alarm);
        assertTrue(waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Tapping the row's content opens the edit screen for that alarm.
        rows.getChildAt(0).findViewById(R.id.content).performClick();
        AlarmClockEditActivity edit = next(list, AlarmClockEditActivity.class);
        edit.findViewById(R.id.delete_alarm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete is carried out only after the dialog's tv_pos button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        assertTrue(waitFor(edit::isFinishing));
        // The row is removed from the store, not just hidden.
        assertTrue(alarms(mac).isEmpty());
    }

    @Test
    public void weekdaysAndSundayAreSavedAsThoseDays() throws Exception {
        String mac = "C1-00-00-00-55-03";
        HandRingTests.signInWithRing("1390055003", mac);
        AlarmClockListActivity list = openList(mac).get();
        list.findViewById(R.id.rightImgContainer).performClick();
        AlarmClockEditActivity edit = next(list, AlarmClockEditActivity.class);
        edit.findViewById(R.id.frequency_alarm).performClick();
        AlarmClockRepeatActivity repeat = next(edit, AlarmClockRepeatActivity.class);
        repeat.findViewById(R.id.setting_alarm).performClick();
        WeekSelectActivity week = next(repeat, WeekSelectActivity.class);
        RecyclerView days = week.findViewById(R.id.recyclerView);
        days.measure(0, 0);
        days.layout(0, 0, 1000, 2000);
        // Sunday to Friday
        for (int day = 0; day <= 5; day++) days.findViewHolderForAdapterPosition(day).itemView.performClick();
        week.onBackPressed();
        returnResult(repeat, week);
        returnResult(edit, repeat);

        // A user taps save seconds after the last tap: FastClickUtils drops one within 700 ms.
        ReflectionHelpers.setStaticField(FastClickUtils.class, "lastClickTime", 0L);
        edit.findViewById(R.id.right_tv).performClick();
        assertTrue(waitFor(edit::isFinishing));
        Map<String, Object> saved = alarms(mac).get(0);
        assertEquals(3, saved.get("Mode"));
        // Even six days stay a custom list under Mode 3, with positions 0 to 5.
        assertEquals("0,1,2,3,4,5", saved.get("CustomValue"));
    }
}
