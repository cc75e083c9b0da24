/*
 * Checks the outdoor-running screens with a ring. HandrOutDoorsActivity totals the runs already in
 * the Store's sports table, and its start button leads through the countdown screen to
 * HandRunningTimerActivity2. That timer then shows the data the ring notifies. Runs are inserted
 * by run before the screen opens, and HandRingTests.ringNotifies feeds raw notification bytes for
 * the ring's address.
 */
package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.handringlibrary.db.view.runningOutdoors.HandRunningTimerActivity2;
import com.example.handringlibrary.db.view.runningOutdoors.HandrOutDoorsActivity;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.sneakers.view.ActivitySneakerCountdownActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

/** Outdoor runs with the ring: the runs so far, then a new run after the countdown, with the ring's heart rate and steps. */
@RunWith(RobolectricTestRunner.class)
public class HandRingOutdoorTest {

    @After
    public void signOut() {
        HandRingTests.signOut();
    }

    /**
     * Inserts one run for the ring into the sports table. The start value is used as both start
     * and end time, and only seconds and metres vary between calls, so the totals below depend on
     * those two alone.
     */
    private static void run(Store s, String mac, String start, int seconds, double metres) {
        Map<String, Object> run = new LinkedHashMap<>();
        run.put("Mac", mac);
        run.put("StartTime", start);
        run.put("EndTime", start);
        run.put("StepNum", 3000);
        run.put("Speed", 0.0);
        run.put("Mi", 0.0);
        run.put("Mileage", metres);
        run.put("Calorie", 100.0);
        run.put("HeartRate", "");
        run.put("ActiveTime", seconds);
        // Written under the Store's lock, as every access to the Store here is.
        synchronized (s) {
            s.insert("sports", run);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theRunsSoFarAreTotalledAndANewRunShowsTheRingsHeartRateAndSteps() throws Exception {
        String mac = "C1-00-00-00-88-01";
        HandRingTests.signInWithRing("1390088001", mac);
        Store s = HandRingTests.store();
        // Two runs: 1800 s over 2500 m, then 3600 s over 3500 m.
        run(s, mac, "2026-03-01 07:00:00", 1800, 2500);
        run(s, mac, "2026-03-02 07:00:00", 3600, 3500);

        HandrOutDoorsActivity outdoors = Robolectric.buildActivity(HandrOutDoorsActivity.class,
                menuIntent(MenuType.MENU_OUTDOORS, ring(mac))).setup().get();
        // Waits for the run count, 2, before the totals are read.
        assertTrue(waitFor(() -> "2".equals(text(outdoors, R.id.sportcount_tv))));
        // 2500 m + 3500 m = 6000 m, shown as 6.00 with two decimals; 1800 s + 3600 s = 5400 s,
        // shown as 1.5 on the next line.
        assertEquals("6.00", text(outdoors, R.id.mileage_tv));
        assertEquals("1.5", text(outdoors, R.id.sportminute_tv));

        // start: the countdown runs, then the running timer opens
        outdoors.findViewById(R.id.outdoors_start).performClick();
        Intent countdownIntent = shadowOf(outdoors).getNextStartedActivity();
        assertEquals(ActivitySneakerCountdownActivity.class.getName(), countdownIntent.getComponent().getClassName());
        ActivitySneakerCountdownActivity countdown = Robolectric.buildActivity(ActivitySneakerCountdownActivity.class, countdownIntent).setup().get();
        assertTrue(waitFor(countdown::isFinishing));
        // Robolectric does not deliver the countdown's result by itself. Passing the result code
        // and intent back to the outdoors screen is what makes it start the timer.
        shadowOf(outdoors).receiveResult(countdownIntent, shadowOf(countdown).getResultCode(), shadowOf(countdown).getResultIntent());
        Intent timerIntent = shadowOf(outdoors).getNextStartedActivity();
        assertEquals(HandRunningTimerActivity2.class.getName(), timerIntent.getComponent().getClassName());
        HandRunningTimerActivity2 timer = Robolectric.buildActivity(HandRunningTimerActivity2.class, timerIntent).setup().get();

        // the ring reports heart rate 88, then its step count 50 and, later, 120
        HandRingTests.ringNotifies(mac, (byte) 2, (byte) 88);
        // The heart rate is shown as the notification gives it.
        assertEquals("88", text(timer, R.id.tv_rate));
        HandRingTests.ringNotifies(mac, (byte) 1, (byte) 5, (byte) 0);
        HandRingTests.ringNotifies(mac, (byte) 1, (byte) 1, (byte) 2, (byte) 0);
        // The preference holds the steps taken since the first report: 120 − 50 = 70.
        assertEquals("70", AppSettings.getPrefString(timer, "hand_step_num_name", ""));
    }
}
