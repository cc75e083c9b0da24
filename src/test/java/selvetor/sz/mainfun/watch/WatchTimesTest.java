/*
 * Checks the watch's time screens by seeding a stored setting, starting the screen, changing
 * values through pickers, switches and check boxes, and reading back the string that reaches the
 * store. Each test first calls watch(), which signs in, binds and manages the serial and keeps it
 * in the tsn field for later lookups. pickTime() answers whichever time picker dialog the previous
 * click opened. Saved strings are compared whole, so their field order and zero padding are part
 * of what is checked.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AlarmActivity;
import selvetor.sz.mainfun.activity.ClassScheduleActivity;
import selvetor.sz.mainfun.activity.NoDisturbingActivity;
import selvetor.sz.mainfun.activity.NoDisturbingW01Activity;
import selvetor.sz.mainfun.activity.Sleep_timerActivity;
import standin.server.Store;

/** The watch's times, from its settings list: alarms, do-not-disturb (both kinds), sleep timer, class schedule. */
@RunWith(RobolectricTestRunner.class)
public class WatchTimesTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    /**
     * Set by watch() and null until then, so every test must call watch() before using the store.
     */
    private String tsn;

    private void watch(String phoneNo, String tsn, String type) throws Exception {
        String phone = Watch.signIn(phoneNo);
        this.tsn = tsn;
        Watch.bindWatch(phone, tsn, type);
        // The screens here get empty or near-empty intents, so the watch they work on comes from
        // this sign-in, bind and manage sequence.
        Watch.manage(tsn, type, phone);
    }

    /** Answers the time picker dialog shown last. */
    private static void pickTime(int hour, int minute) {
        // The cast fails unless the latest dialog is a time picker, so this must follow the click
        // that opens one.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked time reach the screen before the test's next step.
        Watch.idle();
    }

    @Test
    public void alarmIsSwitchedOnAndMoved() throws Exception {
        watch("1391110010", "WTIME00001", "X03");
        // Seeds three alarms of four comma fields each, separated by semicolons. The first alarm
        // shows as "07:00" from its last two fields.
        Watch.seed(tsn, "W03ClockTime", "1,0,07,00;2,0,12,00;3,0,18,00");
        AlarmActivity alarms = Watch.start(AlarmActivity.class, new Intent()).get();
        ListView lv = alarms.findViewById(R.id.alarm_lv);
        // The test waits for both the three adapter items and an attached child, because the first
        // row's views are clicked next.
        Watch.await(() -> lv.getAdapter().getCount() == 3 && lv.getChildCount() > 0);
        assertEquals("07:00", ((TextView) lv.getChildAt(0).findViewById(R.id.alarm_time)).getText().toString());

        lv.getChildAt(0).findViewById(R.id.alarm_iv).performClick();
        lv.getChildAt(0).findViewById(R.id.alarm_time).performClick();
        pickTime(6, 45);
        Watch.click(alarms, R.id.right_tv);
        Watch.await(alarms::isFinishing);
        // Only the first alarm changed: its second field went from 0 to 1 and its time became
        // 06,45. The other two are written back unchanged.
        assertEquals("1,1,06,45;2,0,12,00;3,0,18,00", Watch.setting(tsn, "W03ClockTime"));
    }

    @Test
    public void doNotDisturbPeriodsAreSwitchedOnForANewWatch() throws Exception {
        watch("1391110011", "WTIME00002", "X03");
        // nothing set yet: the screen shows its own periods
        NoDisturbingActivity screen = Watch.start(NoDisturbingActivity.class, new Intent()).get();
        TextView amStart = screen.findViewById(R.id.tv_am_start_time);
        // With nothing stored, the screen fills in its own periods. 08:00 is the morning start and
        // 16:30 the afternoon end.
        Watch.await(() -> "08:00".equals(amStart.getText().toString()));
        assertEquals("16:30", ((TextView) screen.findViewById(R.id.tv_pm_end_time)).getText().toString());

        Watch.click(screen, R.id.btn_open);
        Watch.await(() -> Watch.setting(tsn, "QuitTime") != null);
        // Switching on writes both periods in hhmm form after a leading "1". It also sets the
        // integer flag IsOpenQuitTime on the device row.
        assertEquals("1,0800-1130-,1400-1630-", Watch.setting(tsn, "QuitTime"));
        assertEquals(1, Watch.rows("devices", "tsn", tsn).get(0).get("IsOpenQuitTime"));
        // After the save, the same button shows the close label.
        Watch.await(() -> screen.getString(R.string.without_interruption_close)
                .equals(((TextView) screen.findViewById(R.id.btn_open)).getText().toString()));
    }

    @Test
    public void w01QuietTimeNeedsADayAndIsSaved() throws Exception {
        watch("1391110012", "WTIME00003", "W01");
        NoDisturbingW01Activity screen = Watch.start(NoDisturbingW01Activity.class,
                new Intent().putExtra("headurl", "").putExtra("nickname", "Kid")).get();
        Watch.click(screen, R.id.wo1_moring_tv1);
        pickTime(7, 30);
        ((ToggleButton) screen.findViewById(R.id.w01_nodisurbing_tgb)).setChecked(true);

        Watch.click(screen, R.id.w01_save_tv);
        // With no day checked, the save is refused: nothing is stored and the screen stays open.
        assertNull(Watch.setting(tsn, "ClockTime"));
        assertFalse(screen.isFinishing());

        ((CheckBox) screen.findViewById(R.id.w01_checkbox1)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.w01_checkbox3)).setChecked(true);
        Watch.click(screen, R.id.w01_save_tv);
        Watch.await(screen::isFinishing);
        // Traced from the inputs: "1" comes from the switched-on toggle, "0730" from the picked
        // 7:30, and "13" from check boxes 1 and 3.
        assertEquals("1,0730,13", Watch.setting(tsn, "ClockTime"));
    }

    @Test
    public void sleepTimeIsShownAndSaved() throws Exception {
        watch("1391110013", "WTIME00004", "520");
        Watch.seed(tsn, "SleepTime", "1,21:30-07:00");
        Sleep_timerActivity screen = Watch.start(Sleep_timerActivity.class, new Intent().putExtra("tsn", tsn)).get();
        TimePicker open = screen.findViewById(R.id.openWatchTime);
        TimePicker close = screen.findViewById(R.id.closeWatchTime);
        // The seeded "1,21:30-07:00" sets the open picker to 21:30 and the close picker to hour 7.
        Watch.await(() -> open.getHour() == 21 && open.getMinute() == 30);
        assertEquals(7, close.getHour());

        open.setHour(22);
        open.setMinute(0);
        close.setHour(6);
        close.setMinute(30);
        Watch.click(screen, R.id.right_tv);
        Watch.await(screen::isFinishing);
        // The new times are written in the same layout as the seed, with two-digit hours and
        // minutes.
        assertEquals("1,22:00-06:30", Watch.setting(tsn, "SleepTime"));
    }

    @Test
    public void sleepTimeNotLoadedIsSavedAsShown() throws Exception {
        watch("1391110015", "WTIME00006", "520");
        Sleep_timerActivity screen = Watch.start(Sleep_timerActivity.class, new Intent().putExtra("tsn", tsn)).get();
        // With nothing stored, the screen shows this toast and keeps the pickers' initial times.
        Watch.await(() -> "no sleep time set".equals(Watch.toast()));
        TimePicker open = screen.findViewById(R.id.openWatchTime);
        TimePicker close = screen.findViewById(R.id.closeWatchTime);

        Watch.click(screen, R.id.right_tv);
        Watch.await(screen::isFinishing);
        // The expected value is built from whatever the pickers show, after a leading "0". For
        // pickers at 9:05 and 7:00 it would be "0,09:05-07:00".
        assertEquals(String.format("0,%02d:%02d-%02d:%02d", open.getHour(), open.getMinute(), close.getHour(), close.getMinute()),
                Watch.setting(tsn, "SleepTime"));
    }

    @Test
    public void classScheduleShowsTheWatchsClasses() throws Exception {
        watch("1391110014", "WTIME00005", "520");
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("ClassTimeSpan", "08000840,08500930");
            // The names split on the commas and the colon into ten cells, five before the colon
            // and five after, and the blanks stay as empty strings.
            row.put("ClassName", "Maths,English,,Art,Music:Science,,,,PE");
            // The row is added straight to the curriculum table's list, not through insert().
            store.table("curriculum").add(row);
        }
        // nothing in the app starts this screen; it is started as its own code expects
        ClassScheduleActivity screen = Watch.start(ClassScheduleActivity.class, new Intent()).get();
        GridView grid = screen.findViewById(R.id.class_schedule_gv);
        // The grid holds those ten cells. Item 2 is the blank between "English" and "Art", and
        // item 9 is "PE".
        Watch.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        assertEquals("Maths", grid.getAdapter().getItem(0));
        assertEquals("", grid.getAdapter().getItem(2));
        assertEquals("PE", grid.getAdapter().getItem(9));
    }
}
