/*
 * Tests the sneaker outdoor-sport flow: totals from runs kept on the server, the detail list and
 * map, the voice setting carried through the countdown, and a run timed with the shadow location
 * manager and then saved. Activities are chained through next, or by starting the intent the
 * previous screen produced, and results are checked in the store ShoesTestKit exposes. The GPS
 * test mixes real time with looper time, because the run clock follows the wall clock while
 * location updates are driven by idling the main looper.
 */
package com.selvetor.sz.sneakers;

import static com.selvetor.sz.ShoesTestKit.next;
import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.view.SharePopupWindow;
import com.selvetor.sz.sneakers.view.ActivitySneakerCountdownActivity;
import com.selvetor.sz.sneakers.view.SneakerBaiDuMapActivity;
import com.selvetor.sz.sneakers.view.SneakersOutDoorsActivity;
import com.selvetor.sz.sneakers.view.SneakersOutDoorsDetailsActivity;
import com.selvetor.sz.sneakers.view.SneakersRuningSetActivity;
import com.selvetor.sz.sneakers.view.SneakersRuningTimerActivity;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sneakers outdoors: the runs kept on the server, the run settings, the countdown and a run recorded with the phone's GPS. */
@RunWith(RobolectricTestRunner.class)
public class SneakersOutdoorTest {

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
    }

    /** The intent StartupFunctionUtils starts for the outdoor-sport menu of sneakers. */
    private static Intent outdoors(String mac) {
        // The LeftMac given here is dash-separated, matching the stored rows.
        return new Intent().putExtra("LeftMac", mac).putExtra("mSampleName", "YDX").putExtra("headUrl", "");
    }

    /**
     * Seeds one finished run; only the times, Mileage in metres and ActiveTime in seconds vary,
     * and the other columns are fixed.
     */
    private static void run(String mac, String start, String end, double metres, int seconds) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", mac);
        row.put("StartTime", start);
        row.put("EndTime", end);
        row.put("StepNum", 3000);
        row.put("Speed", 6.0);
        row.put("Mi", 0.0);
        row.put("Mileage", metres);
        row.put("Calorie", 150.0);
        row.put("HeartRate", "0");
        row.put("ActiveTime", seconds);
        ShoesTestKit.store().insert("sports", row);
    }

    /**
     * Measures and lays out the view at 480 by 2000 px, so the RecyclerView creates children that
     * can be clicked by index.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    @Test
    public void runsAreTotalledAndOpenOnTheMap() throws Exception {
        String phone = ShoesTestKit.signIn("861370000401");
        ShoesTestKit.bindShoes(phone, "C4-00-00-00-01-01", "");
        // Two runs of 1500 m and 2500 m, each lasting 1800 s.
        run("C4-00-00-00-01-01", "2024-05-01 07:00:00", "2024-05-01 07:30:00", 1500, 1800);
        run("C4-00-00-00-01-01", "2024-05-02 07:00:00", "2024-05-02 07:30:00", 2500, 1800);
        SneakersOutDoorsActivity outdoors = start(SneakersOutDoorsActivity.class, outdoors("C4-00-00-00-01-01"));
        TextView count = outdoors.findViewById(R.id.sportcount_tv);
        waitFor(() -> "2".equals(count.getText().toString()));
        // 4000 m shows as "4.00" and 3600 s as "1.0", so these fields are in kilometres and hours.
        assertEquals("4.00", ((TextView) outdoors.findViewById(R.id.mileage_tv)).getText().toString());
        assertEquals("1.0", ((TextView) outdoors.findViewById(R.id.sportminute_tv)).getText().toString());

        outdoors.findViewById(R.id.amountSportLayout).performClick();
        SneakersOutDoorsDetailsActivity details = next(outdoors, SneakersOutDoorsDetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.outdoor_detaols_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4); // two days, one run each, newest first
        layout(list);
        // Child 0 is the newest day's header and child 1 is its run, the 2500 m one, hence "2.50"
        // on the map.
        list.getChildAt(1).performClick();
        SneakerBaiDuMapActivity map = next(details, SneakerBaiDuMapActivity.class);
        TextView time = map.findViewById(R.id.tv_time);
        // A run from 07:00 to 07:30 gives "00:30:00".
        waitFor(() -> "00:30:00".equals(time.getText().toString()));
        assertEquals("2.50", ((TextView) map.findViewById(R.id.tv_distance)).getText().toString());

        // its share button opens the share screen (a phone refuses a screen the manifest does not declare)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage permissions granted, clicking share must start SharePopupWindow as an
        // activity.
        map.findViewById(R.id.rightImgContainer).performClick();
        ShoesTestKit.idle();
        next(map, SharePopupWindow.class);
    }

    @Test
    public void voiceSettingReachesTheCountdownWhichStartsTheTimer() throws Exception {
        String phone = ShoesTestKit.signIn("861370000402");
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C4-00-00-00-02-01", "");
        SneakersRuningSetActivity settings = start(SneakersRuningSetActivity.class, new Intent().putExtra("LeftMac", "C4-00-00-00-02-01"));
        ((ToggleButton) settings.findViewById(R.id.voice_play_swtich)).setChecked(true);
        // Turning the voice switch on writes VoiceBroadcast true into the pair's row; the row
        // returned by bindShoes is polled until it does.
        waitFor(() -> Boolean.TRUE.equals(shoes.get("VoiceBroadcast")));

        SneakersOutDoorsActivity outdoors = start(SneakersOutDoorsActivity.class, outdoors("C4-00-00-00-02-01"));
        Thread.sleep(500); // the run settings are read on resume
        ShoesTestKit.idle();
        outdoors.findViewById(R.id.outdoors_start).performClick();
        // The start button launches the countdown for a result, and the voice setting rides along
        // as voiceBroadcast.
        Intent countdownIntent = shadowOf(outdoors).getNextStartedActivityForResult().intent;
        assertTrue(countdownIntent.getBooleanExtra("voiceBroadcast", false));

        ActivitySneakerCountdownActivity countdown = start(ActivitySneakerCountdownActivity.class, countdownIntent);
        TextView seconds = countdown.findViewById(R.id.number_djs);
        countdown.findViewById(R.id.add_five_second).performClick();
        assertEquals("8", seconds.getText().toString()); // 3 s by default, plus five
        countdown.findViewById(R.id.startnow_btn).performClick();
        assertTrue(countdown.isFinishing());
        // Result code 1003 is what leads the outdoor screen on to the timer, as the receiveResult
        // below shows.
        assertEquals(1003, shadowOf(countdown).getResultCode());

        // Handing the result back by hand makes the outdoor screen start the timer with the same
        // LeftMac.
        shadowOf(outdoors).receiveResult(countdownIntent, 1003, new Intent());
        Intent timer = shadowOf(outdoors).getNextStartedActivity();
        assertEquals(SneakersRuningTimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals("C4-00-00-00-02-01", timer.getStringExtra("LeftMac"));
    }

    @Test
    public void runTimedOverGpsIsSavedAndShownOnTheMap() throws Exception {
        String phone = ShoesTestKit.signIn("861370000403");
        ShoesTestKit.bindShoes(phone, "C4-00-00-00-03-01", "");
        // Location permissions are granted and a last known fix is set before the timer starts, so
        // a fix exists from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5400);
        here.setLongitude(114.0500);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SneakersRuningTimerActivity timer = start(SneakersRuningTimerActivity.class, outdoors("C4-00-00-00-03-01")
                .putExtra("SampleName", "YDX"));
        TextView clock = timer.findViewById(R.id.timer_runing);
        Location there = new Location(here);
        there.setLatitude(22.5409); // about 100 m north
        there.setTime(System.currentTimeMillis() + 1);
        // Runs 12 s of wall time, idling the looper 500 ms and sleeping 250 ms on each pass; after
        // the first 2 s the fix moves to "there", so about 100 m is covered.
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end) { // the clock ticks in real time, the GPS every 2 s of looper time
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            if (System.currentTimeMillis() > end - 10000) shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, there);
            Thread.sleep(250);
        }
        // Fixed-width HH:MM:SS strings compare in time order, so this asserts that more than ten
        // seconds ran.
        assertTrue(clock.getText().toString(), clock.getText().toString().compareTo("00:00:10") > 0);
        // About 100 m shows as "0.10".
        assertEquals("0.10", ((TextView) timer.findViewById(R.id.distance_runing)).getText().toString());

        timer.findViewById(R.id.runing_ends).performClick();
        // tv_pos in the end-run dialog is the save choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick(); // save
        waitFor(timer::isFinishing);
        Map<String, Object> saved = ShoesTestKit.store().row("sports", "Mac", "C4-00-00-00-03-01");
        // ActiveTime over 10 s and Mileage within 1 m of 100 tie the saved row to the timed run.
        assertTrue((Integer) saved.get("ActiveTime") > 10);
        assertEquals(100, (Double) saved.get("Mileage"), 1.0);
        // the run just saved opens in the detail, found by its times
        SneakerBaiDuMapActivity map = next(timer, SneakerBaiDuMapActivity.class);
        TextView distance = map.findViewById(R.id.tv_distance);
        // Polls until the map shows the saved run's 100 m.
        waitFor(() -> "0.10".equals(distance.getText().toString()));
    }

    @Test
    public void fiveSecondsAddedBetweenTwoStepsAreKept() throws Exception {
        ActivitySneakerCountdownActivity countdown = start(ActivitySneakerCountdownActivity.class,
                new Intent().putExtra("voiceBroadcast", false));
        TextView seconds = countdown.findViewById(R.id.number_djs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the 3 has faded in
        countdown.findViewById(R.id.add_five_second).performClick();
        // The five seconds are added to the 3 already shown, giving 8.
        assertEquals("8", seconds.getText().toString());
        // After another 800 ms one step has passed with the added seconds kept, so the count reads
        // 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("7", seconds.getText().toString());
    }
}
