/*
 * Tests the sneaker step screens, with shoes bound through ShoesTestKit and daily step rows placed
 * in its store. When a step notification arrives, the step screen uploads the shoe's count and
 * redraws its ring and distance. The details screen sums the stored rows by day or by month and
 * passes the month figure to the share screen. The settings screen opens the goal and unit
 * editors, whose choices are written to the bound shoe row and shown again once settings resume.
 * One test inflates the step layout on its own to check that its ring animation ends.
 */
package com.selvetor.sz.sneakers;

import static com.selvetor.sz.ShoesTestKit.next;
import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.BleShoresAndHandRingStepShareView;
import com.selvetor.sz.common.view.SneakerCircleProgressBar;
import com.selvetor.sz.sneakers.view.SneakerSettingActivicty;
import com.selvetor.sz.sneakers.view.SneakerStepDetailsActivity;
import com.selvetor.sz.sneakers.view.SneakerStepTargeSetActivity;
import com.selvetor.sz.sneakers.view.SneakerUnitSetActivity;
import com.selvetor.sz.sneakers.view.SneakersStepActivity;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.qqtheme.framework.widget.WheelView_2;

/** Sneakers: the day's steps from the shoe, the step details by day and month, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class SneakersStepsTest {

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
    }

    /**
     * Adds one day's row for a shoe to the kit's steps table; ActiveMinute is fixed at 20 and is
     * not checked by these tests.
     */
    private static void steps(String mac, String day, int count) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", mac);
        row.put("Day", day);
        row.put("StepNum", count);
        row.put("ActiveMinute", 20);
        ShoesTestKit.store().insert("steps", row);
    }

    @Test
    public void shoeCountIsUploadedAndShown() throws Exception {
        String phone = ShoesTestKit.signIn("861370000301");
        // Height 180 gives the 1.8 in the distance, and the 9000 goal becomes the ring's maximum.
        ShoesTestKit.bindShoes(phone, "C3-00-00-00-01-01", "", "Height", "180", "Weight", "80", "SportGoal", 9000);
        // as StartupFunctionUtils starts it from the "health steps" menu of sneakers
        SneakersStepActivity screen = start(SneakersStepActivity.class, new Intent()
                .putExtra("MAC", "C3-00-00-00-01-01").putExtra("name", "Runner").putExtra("headUrl", ""));
        TextView minutes = screen.findViewById(R.id.sport_time_value);
        waitFor(() -> "0".equals(minutes.getText().toString())); // the day so far came from the server

        // the shoe answers the step request with its count, one decimal digit a byte: 6000
        BleDevice shoe = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C3:00:00:00:01:01"));
        // The bytes travel in a NotifyDataBean together with their shoe, so the screen can match
        // the report to the bound MAC.
        EventBusUtils.post(new ViewEvent(new NotifyDataBean(shoe, new byte[]{0x01, 6, 0, 0, 0}), 2030));
        SneakerCircleProgressBar progress = screen.findViewById(R.id.sport_progressbar);
        // The ring is polled because the count is handled after the post returns.
        waitFor(() -> progress.getProgress() == 6000);
        assertEquals(9000, progress.getMax());
        // The count is also uploaded: the shoe's steps row now holds 6000.
        assertEquals(6000, ShoesTestKit.store().row("steps", "Mac", "C3-00-00-00-01-01").get("StepNum"));
        // 6000 x 0.415 = 2490, and 2490 x 1.8 = 4482 m, which is shown as 4.48 in thousands.
        assertEquals("4.48", ((TextView) screen.findViewById(R.id.sport_dis_value)).getText().toString()); // 6000 x 0.415 x 1.8 m
    }

    @Test
    public void theRingOfALayoutWithoutAGoalAnimatesToTheEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without its screen, so no goal is ever set on the ring.
        SneakerCircleProgressBar ring = LayoutInflater.from(host).inflate(R.layout.activity_sneakers_step, null)
                .findViewById(R.id.sport_progressbar);
        Animation grow = ring.getAnimation();
        Transformation frame = new Transformation();
        // The first call starts the animation at time 0; the second, 1000 ms later, reaches its
        // end.
        grow.getTransformation(0, frame);
        grow.getTransformation(1000, frame); // the last frame of the 1000 ms animation
        assertTrue(grow.hasEnded());
    }

    @Test
    public void detailsShowTheDayAndTheMonth() throws Exception {
        String phone = ShoesTestKit.signIn("861370000302");
        ShoesTestKit.bindShoes(phone, "C3-00-00-00-02-01", "", "SportGoal", 8000);
        // Both dates come from today, so the day row and the month row fall in the current month
        // whatever day the test runs.
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        // On the first of the month both rows are for today, so the day total is 5000 instead of
        // 3000.
        steps("C3-00-00-00-02-01", today.toString(), 3000);
        steps("C3-00-00-00-02-01", first.toString(), 2000);
        SneakerStepDetailsActivity details = start(SneakerStepDetailsActivity.class, new Intent()
                .putExtra("leftMac", "C3-00-00-00-02-01").putExtra("name", "Runner").putExtra("headUrl", ""));
        TextView number = details.findViewById(R.id.step_number_details);
        TextView title = details.findViewById(R.id.tv_title);
        waitFor(() -> today.toString().equals(title.getText().toString()));
        assertEquals(today.equals(first) ? "5000" : "3000", number.getText().toString());

        // The month view sums both rows, 3000 + 2000 = 5000, and titles itself with the yyyy-MM
        // part of the date.
        details.findViewById(R.id.ll_moth).performClick();
        waitFor(() -> today.toString().substring(0, 7).equals(title.getText().toString()));
        assertEquals("5000", number.getText().toString());

        // the month's steps are shared (a phone refuses a screen the manifest does not declare)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.ll_share).performClick();
        // The share screen started by the click must show the month total.
        BleShoresAndHandRingStepShareView share = next(details, BleShoresAndHandRingStepShareView.class);
        assertEquals("5000", ((TextView) share.findViewById(R.id.tv_stepNum)).getText().toString());
    }

    @Test
    public void settingsChangeTheGoalAndTheUnit() throws Exception {
        ShoesTestKit.serveBleService();
        String phone = ShoesTestKit.signIn("861370000303");
        // Goal 7000 and Unit 0 must show as 7000 steps and the first unit label.
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C3-00-00-00-03-01", "", "SportGoal", 7000, "Unit", 0);
        // as StartupFunctionUtils starts it from the device settings menu of sneakers
        org.robolectric.android.controller.ActivityController<SneakerSettingActivicty> screen = org.robolectric.Robolectric
                .buildActivity(SneakerSettingActivicty.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SneakerSettingActivicty.class)
                        .putExtra("leftMac", "C3-00-00-00-03-01").putExtra("rightMac", "")).setup();
        // The controller is kept so the screen can be paused and resumed at the end.
        SneakerSettingActivicty settings = screen.get();
        TextView goalText = settings.findViewById(R.id.tv_ydmb);
        TextView unitText = settings.findViewById(R.id.tv_danwei);
        waitFor(() -> ("7000" + settings.getString(R.string.step)).equals(goalText.getText().toString()));
        assertEquals(settings.getString(R.string.str_gz), unitText.getText().toString());

        settings.findViewById(R.id.ll_ydmb).performClick();
        SneakerStepTargeSetActivity goal = next(settings, SneakerStepTargeSetActivity.class);
        WheelView_2 wheel = goal.findViewById(R.id.check_wv);
        // Wheel entries step by 1000 from 2000: index 5 is 2000 + 5 x 1000 = 7000, and index 13 is
        // 15000.
        assertEquals(5, wheel.getSelectedIndex()); // 7000
        wheel.setSelectedIndex(13); // 15000
        goal.findViewById(R.id.btn_next).performClick();
        // The editor finishes once the goal is saved; only then is the stored row checked.
        waitFor(goal::isFinishing);
        assertEquals(15000, shoes.get("SportGoal"));

        settings.findViewById(R.id.ll_danwei).performClick();
        SneakerUnitSetActivity unit = next(settings, SneakerUnitSetActivity.class);
        // Choosing the second unit must store Unit 1.
        unit.findViewById(R.id.ll_yingzhi).performClick();
        waitFor(unit::isFinishing);
        assertEquals(1, shoes.get("Unit"));

        // Resuming makes the settings reload the row, so both labels show the new values.
        screen.pause().resume(); // back on the settings screen
        waitFor(() -> settings.getString(R.string.str_yz).equals(unitText.getText().toString()));
        assertEquals("15000" + settings.getString(R.string.step), goalText.getText().toString());
    }

    @Test
    public void aGoalNotOnTheWheelIsSentAsTheWheelShowsIt() throws Exception {
        ShoesTestKit.serveBleService();
        String phone = ShoesTestKit.signIn("861370000304");
        // A goal of 0 is not on the wheel, which starts at 2000.
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C3-00-00-00-04-01", "", "SportGoal", 0, "Unit", 0);
        SneakerSettingActivicty settings = start(SneakerSettingActivicty.class,
                new Intent().putExtra("leftMac", "C3-00-00-00-04-01").putExtra("rightMac", ""));
        TextView goalText = settings.findViewById(R.id.tv_ydmb);
        waitFor(() -> ("0" + settings.getString(R.string.step)).equals(goalText.getText().toString()));
        settings.findViewById(R.id.ll_ydmb).performClick();
        SneakerStepTargeSetActivity goal = next(settings, SneakerStepTargeSetActivity.class);
        // An off-wheel goal leaves the wheel at index 0, and confirming sends that 2000 instead of
        // the old 0.
        assertEquals(0, ((WheelView_2) goal.findViewById(R.id.check_wv)).getSelectedIndex()); // 2000
        goal.findViewById(R.id.btn_next).performClick();
        waitFor(goal::isFinishing);
        assertEquals(2000, shoes.get("SportGoal"));
    }
}
