/*
 * Exercises the step and sport screens of a watch end to end. It seeds the store behind
 * Watch.store() with day records and weather rows, starts each screen with the extras its caller
 * in the app passes, and drives it by clicks, touches and dialogs. Results are checked in three
 * places: the stored settings and device rows, the finished activity's result intent, and the
 * views or toast shown. day() writes one counted day, and dayButton() finds a calendar day button
 * by its label anywhere in a view tree. The location tests grant the permission and prepare the
 * shadowed LocationManager before the screen starts.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.blesdk.view.QLProgressButton;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import WheelView.view.WheelView_2;
import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CalendarChooseActivity;
import selvetor.sz.mainfun.activity.HealthStepsSharing;
import selvetor.sz.mainfun.activity.Parent_childActivity;
import selvetor.sz.mainfun.activity.SportExtActivity;
import selvetor.sz.mainfun.activity.SportsActivity;
import selvetor.sz.mainfun.activity.WatchStepSettingActivity;
import standin.server.Store;

/** Steps of a watch: parent-child step task, the step goal, the day's sport, calendar pick, sharing. */
@RunWith(RobolectricTestRunner.class)
public class WatchSportsTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    /** A day the watch counted, as it reports it. */
    private static void day(String tsn, String day, int steps, String mileage) {
        // Inserts hold the store object's lock, so they cannot interleave with other code
        // synchronized on the same store.
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("Day", day);
            row.put("StepNum", steps);
            row.put("Mileage", mileage);
            // Calorie, active minutes and hourly steps are fixed values. The sport screen test
            // reads "120.5" and "35" back from them.
            row.put("Calorie", "120.5");
            row.put("ActiveMinute", 35);
            row.put("HourSteps", "0,0,0,120,340");
            store.insert("day_steps", row);
        }
    }

    /**
     * Searches the view tree depth-first for the first shown QLProgressButton whose text equals
     * the label. It returns null when none matches, so callers wait for a non-null result before
     * using one.
     */
    private static QLProgressButton dayButton(View view, String text) {
        // isShown() skips hidden buttons, so the same label on an invisible button elsewhere in
        // the tree is not returned.
        if (view instanceof QLProgressButton && view.isShown() && text.equals(((QLProgressButton) view).getText())) {
            return (QLProgressButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QLProgressButton found = dayButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void parentChildTaskIsSetAndClosed() throws Exception {
        String phone = Watch.signIn("1391110060");
        String tsn = "WSPRT00001";
        Watch.bindWatch(phone, tsn, "520");
        // as the home menu "parent-child" starts it
        Parent_childActivity tasks = Watch.start(Parent_childActivity.class,
                new Intent().putExtra("tsn", tsn).putExtra("type", "520")).get();
        // The setting is "0" or absent for a new watch. The click must wait for the screen's first
        // read of it.
        Watch.await(() -> "0".equals(Watch.setting(tsn, "Pedometer")) || Watch.setting(tsn, "Pedometer") == null);
        Watch.click(tasks, R.id.pci_ll2);
        Watch.await(tasks::isFinishing);
        // Choosing the second task stores "2", and the next screen receives the same value as
        // rData.
        assertEquals("2", Watch.setting(tsn, "Pedometer"));

        SportsActivity sports = Watch.next(tasks, SportsActivity.class).get();
        assertEquals("2", sports.getIntent().getStringExtra("rData"));
        Watch.click(sports, R.id.right_tv);
        Watch.await(sports::isFinishing);
        // The right button on the sports screen resets the setting to "0" and leads back to the
        // task list.
        assertEquals("0", Watch.setting(tsn, "Pedometer"));
        Watch.next(sports, Parent_childActivity.class);
    }

    @Test
    public void stepGoalIsChosenOnTheWheel() throws Exception {
        String phone = Watch.signIn("1391110061");
        String tsn = "WSPRT00002";
        Watch.bindWatch(phone, tsn, "520");
        // as the settings row "motion target" starts it
        WatchStepSettingActivity goal = Watch.start(WatchStepSettingActivity.class,
                new Intent().putExtra("TSN", tsn).putExtra("SportGoal", "8000")).get();
        WheelView_2 wheel = goal.findViewById(R.id.step_wv);
        // Item 6 is where the wheel lands for the passed goal "8000". After the turn, item 7 is
        // confirmed as "9000" further down.
        assertEquals(6, wheel.getCurrentItem());

        // a tap on the row below the centre turns the wheel one step
        float below = wheel.getHeight() / 2f + wheel.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, below, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, below, 0));
        // The wheel moves by a scroll animation. Each pass advances the main looper 20 ms and
        // calls computeScroll directly. It stops as soon as the item changes, or after 100 passes,
        // which is 2 seconds.
        for (int i = 0; i < 100 && wheel.getCurrentItem() == 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            wheel.computeScroll();
        }
        assertEquals(7, wheel.getCurrentItem());

        Watch.click(goal, R.id.sure_step);
        Watch.await(goal::isFinishing);
        // Confirming writes the new goal both to the device row and to the result intent as
        // "sportTarget".
        assertEquals("9000", Watch.rows("devices", "tsn", tsn).get(0).get("SportGoal"));
        assertEquals("9000", shadowOf(goal).getResultIntent().getStringExtra("sportTarget"));
    }

    @Test
    public void daySportIsShownAndOffersSharing() throws Exception {
        String phone = Watch.signIn("1391110062");
        String tsn = "WSPRT00003";
        Watch.bindWatch(phone, tsn, "520");
        // The record is keyed by today's date in yyyy-MM-dd form, and the screen started without a
        // date is expected to show its figures.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        day(tsn, today, 4321, "2.6");
        // as the home menu "sport" starts it
        SportExtActivity sport = Watch.start(SportExtActivity.class, new Intent().putExtra("tsn", tsn)
                .putExtra("name", "Kid").putExtra("type", "520").putExtra("isChina", true).putExtra("head_url", "")).get();
        TextView distance = sport.findViewById(R.id.sport_dis_value);
        // The distance is filled in only after the record arrives, so the test waits for it before
        // reading energy and time from the same record.
        Watch.await(() -> "2.6".equals(distance.getText().toString()));
        assertEquals("120.5", ((TextView) sport.findViewById(R.id.sport_energy_value)).getText().toString());
        assertEquals("35", ((TextView) sport.findViewById(R.id.sport_time_value)).getText().toString());

        // share: the day's figures are shown on the card; WeChat is not on this phone
        Watch.click(sport, R.id.right_img);
        // The sharing screen opens from the sport screen's right icon and is checked under the
        // same distance id.
        HealthStepsSharing share = Watch.next(sport, HealthStepsSharing.class).get();
        assertEquals("2.6", ((TextView) share.findViewById(R.id.sport_dis_value)).getText().toString());
        Watch.click(share, R.id.shaere_wx);
        assertEquals(share.getString(R.string.weixin_anzhuangtishi), Watch.toast());
    }

    @Test
    public void weatherOfThePlaceNearestIsShown() throws Exception {
        String phone = Watch.signIn("1391110064");
        String tsn = "WSPRT00005";
        Watch.bindWatch(phone, tsn, "520");
        Store store = Watch.store();
        synchronized (store) {
            // The phone's fix at 22.6, 114.1 is about 0.06 and 0.04 degrees from the first row and
            // about 17.3 and 2.3 degrees from the second. So the first row's temperature and city
            // are expected.
            store.insert("weather", Map.of("City", "Shenzhen", "Lat", 22.54, "Lng", 114.06, "Temperature", "26°C", "Icon", 1));
            store.insert("weather", Map.of("City", "Beijing", "Lat", 39.9, "Lng", 116.4, "Temperature", "3°C", "Icon", 2));
        }
        // The permission is granted before the screen starts, so its first look at the network
        // provider's last known location can succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.6);
        here.setLongitude(114.1);
        shadowOf((LocationManager) Watch.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // as the home menu "sport" starts it
        SportExtActivity sport = Watch.start(SportExtActivity.class, new Intent().putExtra("tsn", tsn)
                .putExtra("name", "Kid").putExtra("type", "520").putExtra("isChina", true).putExtra("head_url", "")).get();
        TextView weather = sport.findViewById(R.id.sport_weather_tv);
        Watch.await(() -> "26°C".equals(weather.getText().toString()));
        assertEquals("Shenzhen", ((TextView) sport.findViewById(R.id.sport_city_tv)).getText().toString());
    }

    @Test
    public void leavingBeforeAFixStopsTheLocationUpdates() throws Exception {
        String phone = Watch.signIn("1391110065");
        String tsn = "WSPRT00006";
        Watch.bindWatch(phone, tsn, "520");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) Watch.app().getSystemService(Context.LOCATION_SERVICE);
        // the phone knows no place yet: the screen waits for a fix for its weather
        ActivityController<SportExtActivity> screen = Watch.start(SportExtActivity.class, new Intent().putExtra("tsn", tsn)
                .putExtra("name", "Kid").putExtra("type", "520").putExtra("isChina", true).putExtra("head_url", ""));
        // With no fix known, the activity itself is registered as a location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(screen.get()));
        // Taking the screen through pause, stop and destroy must remove that listener, leaving the
        // manager with none at all.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void calendarPicksAPastDayOnly() throws Exception {
        String phone = Watch.signIn("1391110063");
        String tsn = "WSPRT00004";
        Watch.bindWatch(phone, tsn, "520");
        // Seeds one record of 5000 steps on the tenth of the month the calendar opens on.
        day(tsn, "2024-05-10", 5000, "3.0");
        Calendar may = Calendar.getInstance();
        may.set(2024, Calendar.MAY, 15, 12, 0, 0);
        // as the sport screen's title opens it
        CalendarChooseActivity pick = Watch.start(CalendarChooseActivity.class,
                new Intent().putExtra("tsn", tsn).putExtra("date", may.getTimeInMillis())).get();
        // The buttons get their progress after the month's records are fetched, so the test waits
        // until day 10 shows the seeded 5000. Its maximum is expected to be 10000.
        Watch.await(() -> dayButton(pick.getWindow().getDecorView(), "10") != null
                && dayButton(pick.getWindow().getDecorView(), "10").getProgressValue() == 5000);
        assertEquals(10000, dayButton(pick.getWindow().getDecorView(), "10").getMaxValue());

        dayButton(pick.getWindow().getDecorView(), "10").performClick();
        // Picking a past day finishes the screen at once. The result's "date" must fall on the
        // 10th of the same month.
        assertTrue(pick.isFinishing());
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(shadowOf(pick).getResultIntent().getLongExtra("date", 0));
        assertEquals(10, picked.get(Calendar.DATE));
        assertEquals(Calendar.MAY, picked.get(Calendar.MONTH));

        // a day to come is refused
        Calendar later = Calendar.getInstance();
        // A year ahead keeps the whole shown month in the future. Even its first day lies at least
        // eleven months past today, so day "1" must be refused.
        later.add(Calendar.YEAR, 1);
        CalendarChooseActivity future = Watch.start(CalendarChooseActivity.class,
                new Intent().putExtra("tsn", tsn).putExtra("date", later.getTimeInMillis())).get();
        dayButton(future.getWindow().getDecorView(), "1").performClick();
        // A refused day leaves the screen open and only shows the error toast.
        assertFalse(future.isFinishing());
        assertEquals(future.getString(R.string.str_sel_error_date), Watch.toast());
    }
}
