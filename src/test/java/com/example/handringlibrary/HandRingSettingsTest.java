/*
 * Checks that the ring's settings page shows the values held in the ring's row of the Store, and
 * that the reminder screens it opens start from those values. It also checks that the step and
 * weight goals chosen on their wheels come back to the page. Each test writes the row under the
 * Store's lock before the page opens, then reads text views, toggles and result intents. A ring
 * not bound to the account, and a step goal beyond the wheel's range, each get a test of their
 * own.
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
import android.widget.ToggleButton;

import com.example.handringlibrary.db.view.CallRemindActivity;
import com.example.handringlibrary.db.view.HandRingSettingActivity;
import com.example.handringlibrary.db.view.SedentaryRemindActivity;
import com.example.handringlibrary.db.view.StepNumberActivity;
import com.example.handringlibrary.db.view.WeightSetActivity;
import com.selvetor.sz.common.model.MenuType;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** The ring's settings page: what the server keeps for the ring, the reminders opened from it, and the step and weight goals set from it. */
@RunWith(RobolectricTestRunner.class)
public class HandRingSettingsTest {

    @After
    public void signOut() {
        HandRingTests.signOut();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen the settings page starts from the row, as it starts it. */
    private static <T extends Activity> T openFrom(HandRingSettingActivity settings, int row, Class<T> type) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theSettingsShowWhatTheServerKeepsAndTheGoalsSetFromThemAreSaved() throws Exception {
        String mac = "C1-00-00-00-44-01";
        String phone = HandRingTests.signInWithRing("1390044001", mac);
        Store s = HandRingTests.store();
        Map<String, Object> row;
        synchronized (s) {
            row = s.rows("devices", "Owner", phone).get(0);
            // Set before the page opens: goals of 9000 steps and 55.5 kg, the call reminder on
            // with a 5 s delay, and the sitting reminder on with WXMDR on.
            row.put("SportGoal", 9000);
            row.put("WeightGoal", 55.5);
            row.put("LDTX", true);
            row.put("LDYCTX", true);
            row.put("LDYCSC", 5);
            row.put("JZTX", true);
            row.put("WXMDR", true);
        }
        ActivityController<HandRingSettingActivity> controller = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(mac))).setup();
        HandRingSettingActivity settings = controller.get();
        // The goal is shown with the bu suffix; waiting on it confirms the row has been read
        // before the rest is checked.
        assertTrue(waitFor(() -> ("9000" + settings.getString(R.string.bu)).equals(text(settings, R.id.sport_target))));
        assertEquals("55.5" + settings.getString(R.string.str_kg), text(settings, R.id.weight_target));
        assertEquals(settings.getString(R.string.str_open), text(settings, R.id.phone_target));
        assertEquals(settings.getString(R.string.str_open), text(settings, R.id.sedentary_target));

        // the call and sitting reminders open showing the states the page read
        CallRemindActivity calls = openFrom(settings, R.id.call_reminder, CallRemindActivity.class);
        assertTrue(((ToggleButton) calls.findViewById(R.id.call_phone_target)).isChecked());
        assertTrue(((ToggleButton) calls.findViewById(R.id.delay_reminding_tg)).isChecked());
        // LDYCSC 5 is shown as a delay of 5 seconds.
        assertEquals("Alert after 5 seconds", text(calls, R.id.call_remind_time));
        SedentaryRemindActivity sitting = openFrom(settings, R.id.sedentary_reminder, SedentaryRemindActivity.class);
        assertTrue(((ToggleButton) sitting.findViewById(R.id.sedentary_remind_target)).isChecked());
        // disturb_sedentary_tg is checked because WXMDR was set true.
        assertTrue(((ToggleButton) sitting.findViewById(R.id.disturb_sedentary_tg)).isChecked());

        // the step goal: the wheel starts at 9000; one row down is 10000
        StepNumberActivity stepGoal = openFrom(settings, R.id.runing_goal, StepNumberActivity.class);
        // Tapping below the wheel's middle moves it one row down, from 9000 to 10000, so the rows
        // step by 1000.
        HandRingTests.tapBelowMiddle(stepGoal.findViewById(R.id.step_wv));
        stepGoal.findViewById(R.id.sure_step).performClick();
        assertTrue(waitFor(stepGoal::isFinishing));
        // The chosen goal comes back as the target extra of the result intent.
        assertEquals("10000", shadowOf(stepGoal).getResultIntent().getStringExtra("target"));

        // the weight goal: the wheel starts at 55 kg; one row down is 56
        WeightSetActivity weightGoal = openFrom(settings, R.id.weight_goal, WeightSetActivity.class);
        // 55.5 opens the wheel on 55, so one row down is 56.
        HandRingTests.tapBelowMiddle(weightGoal.findViewById(R.id.target_wv));
        weightGoal.findViewById(R.id.sure_weight).performClick();
        assertTrue(waitFor(weightGoal::isFinishing));

        // back on the settings page, it reads them again
        controller.pause().resume();
        assertTrue(waitFor(() -> ("10000" + settings.getString(R.string.bu)).equals(text(settings, R.id.sport_target))));
        assertEquals("56.0" + settings.getString(R.string.str_kg), text(settings, R.id.weight_target));
    }

    @Test
    public void aRingNotBoundToTheAccountIsRefused() throws Exception {
        HandRingTests.signInWithRing("1390044002", "C1-00-00-00-44-02");
        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring("C1-00-00-00-44-99"))).setup().get();
        // The page shows the device not bound toast and leaves the step goal empty.
        assertTrue(waitFor(() -> "device not bound".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", text(settings, R.id.sport_target));
    }

    @Test
    public void aStepGoalAboveTheWheelsLastRowOpensThere() throws Exception {
        String mac = "C1-00-00-00-44-03";
        String phone = HandRingTests.signInWithRing("1390044003", mac);
        Store s = HandRingTests.store();
        synchronized (s) {
            // 40000 is above the wheel's last row, 30000.
            s.rows("devices", "Owner", phone).get(0).put("SportGoal", 40000);
        }
        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(mac))).setup().get();
        assertTrue(waitFor(() -> ("40000" + settings.getString(R.string.bu)).equals(text(settings, R.id.sport_target))));

        StepNumberActivity stepGoal = openFrom(settings, R.id.runing_goal, StepNumberActivity.class);
        // Confirming without moving the wheel returns its last row, 30000, not the 40000 the page
        // showed.
        stepGoal.findViewById(R.id.sure_step).performClick();
        assertTrue(waitFor(stepGoal::isFinishing));
        assertEquals("30000", shadowOf(stepGoal).getResultIntent().getStringExtra("target"));
    }
}
