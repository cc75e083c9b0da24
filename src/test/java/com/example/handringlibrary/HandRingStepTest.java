/*
 * Checks the step screen under Robolectric. The device row gets a height, weight and goal first.
 * The ring then notifies a step count, and the test expects the distance, energy and goal the
 * screen shows and the count uploaded to the server. It then follows the records link to the
 * details screen. A second test fixes the default time zone to an afternoon hour and reads that
 * hour back from the details screen's title.
 */
package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.handringlibrary.db.view.StepDetailsActivity;
import com.example.handringlibrary.db.view.runningToday.HanderStepActivity;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.sneakers.view.SneakerStepDetailsActivity;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

/** Today's steps: the ring's count, uploaded, and the day's totals and goal the server sends back. */
@RunWith(RobolectricTestRunner.class)
public class HandRingStepTest {

    @After
    public void signOut() {
        HandRingTests.signOut();
    }

    private static String text(HanderStepActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theRingsStepsAreUploadedAndTheDaysTotalsShown() throws Exception {
        String mac = "C1-00-00-00-33-01";
        String phone = HandRingTests.signInWithRing("1390033001", mac);
        Store s = HandRingTests.store();
        // Profile values go on the device row before the step screen opens, because the distance
        // and energy figures are derived from them.
        synchronized (s) {
            Map<String, Object> row = s.rows("devices", "Owner", phone).get(0);
            row.put("Height", "170");
            row.put("Weight", "60");
            row.put("SportGoal", 8000);
        }
        HanderStepActivity steps = Robolectric.buildActivity(HanderStepActivity.class,
                menuIntent(MenuType.MENU_JIANKANG_JIBU, ring(mac))).setup().get();

        // the ring counts 1234 steps (its digits one a byte after the type byte 1)
        HandRingTests.ringNotifies(mac, (byte) 1, (byte) 1, (byte) 2, (byte) 3, (byte) 4);
        // Waits on the distance, then checks the other values without waiting.
        assertTrue(waitFor(() -> "0.87".equals(text(steps, R.id.sport_dis_value))));
        assertEquals("1234", text(steps, R.id.tv_current_progress));
        // 1234 steps of 170 cm * 0.415 = 0.87 km; 60 kg * 0.87 km * 1.036 = 54.12 kcal
        assertEquals("54.12", text(steps, R.id.sport_energy_value));
        // The target text is the sports_target string with the goal 8000 appended.
        assertEquals(steps.getString(R.string.sports_target) + 8000, text(steps, R.id.tv_target_step));
        synchronized (s) {
            // The uploaded count is stored as the integer 1234, not as text.
            assertEquals(1234, s.rows("steps", "Mac", mac).get(0).get("StepNum"));
        }

        // the records: the day's details, from the server
        steps.findViewById(R.id.tv_check_records).performClick();
        Intent details = shadowOf(steps).getNextStartedActivity();
        // The records link opens the sneaker details screen, which must show the same 1234.
        assertEquals(SneakerStepDetailsActivity.class.getName(), details.getComponent().getClassName());
        SneakerStepDetailsActivity records = Robolectric.buildActivity(SneakerStepDetailsActivity.class, details).setup().get();
        assertTrue(waitFor(() -> "1234".equals(((TextView) records.findViewById(R.id.step_number_details)).getText().toString())));
    }

    @Test
    public void theDetailsTitleShowsAnAfternoonTimeByItsHourOfTheDay() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now three in the afternoon
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        try {
            StepDetailsActivity details = Robolectric.buildActivity(StepDetailsActivity.class).setup().get();
            String title = ((TextView) details.findViewById(R.id.title_tv)).getText().toString();
            // Characters 11–12 of the title must be "15", the 24-hour form of three in the
            // afternoon; the whole title is the failure message.
            assertEquals(title, "15", title.substring(11, 13));
        } finally {
            // The default zone belongs to the whole JVM, so it is put back for the tests that
            // follow.
            TimeZone.setDefault(zone);
        }
    }
}
