/*
 * Drives two mode screens of the watch and checks what each sends back to its caller, plus what
 * the positioning screen writes to the watch's stored settings through the Watch helper. The first
 * test signs in, binds and manages a watch and seeds its work mode before its screen starts. The
 * second test needs no user, so it only starts the process.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CommunicateModelActivity;
import selvetor.sz.mainfun.activity.PositioningModeActivity;

/** The watch's positioning mode and its call mode, from its settings list. */
@RunWith(RobolectricTestRunner.class)
public class WatchModesTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    @Test
    public void emergencyPositioningIsChosen() throws Exception {
        String phone = Watch.signIn("1391110070");
        String tsn = "WMODE00001";
        Watch.bindWatch(phone, tsn, "X03");
        Watch.manage(tsn, "X03", phone);
        // The seeded work mode makes the screen open with the silent option selected. The await
        // below confirms this before anything is clicked.
        Watch.seed(tsn, "WorkMode", "1,3600");
        PositioningModeActivity modes = Watch.start(PositioningModeActivity.class, new Intent().putExtra("SampleName", "X03")).get();
        View silent = modes.findViewById(R.id.silent_mode_iv);
        Watch.await(silent::isSelected);

        Watch.click(modes, R.id.positioning_ll_emergency_mode_iv);
        // The emergency choice only takes effect once the confirm dialog's positive button is
        // pressed. The stored value then changes from "1,3600" to "0,60".
        Watch.clickInDialog(R.id.my_alert_positive);
        View emergency = modes.findViewById(R.id.emergency_mode_iv);
        Watch.await(emergency::isSelected);
        assertEquals("0,60", Watch.setting(tsn, "WorkMode"));

        modes.onBackPressed();
        // The result extra carries the first field of the saved value, which is "0" from "0,60".
        assertEquals("0", shadowOf(modes).getResultIntent().getStringExtra("workMode"));
    }

    @Test
    public void callModeIsPicked() throws Exception {
        // Only the process is started, without a sign-in, because this screen takes the current
        // mode from its intent.
        Watch.startProcess();
        // as the settings row "call mode" starts it, with the watch's mode (0: two-way talk)
        CommunicateModelActivity mode = Watch.start(CommunicateModelActivity.class,
                new Intent().putExtra("communicate_model", "0")).get();
        assertEquals(View.VISIBLE, mode.findViewById(R.id.iv_item2_select).getVisibility());
        assertEquals(View.GONE, mode.findViewById(R.id.iv_item1_select).getVisibility());

        // The extra "0" selected the second row. Picking the first row finishes the screen at once
        // with RESULT_OK and model "1", so the row for each value is checked.
        Watch.click(mode, R.id.ll_item_1);
        assertTrue(mode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        assertEquals("1", shadowOf(mode).getResultIntent().getStringExtra("model"));
    }
}
