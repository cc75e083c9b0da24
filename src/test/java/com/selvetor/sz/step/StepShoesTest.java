/*
 * Tests the step screens shared by several shoe kinds, each given a left and a right MAC. notify()
 * posts raw packets on the event bus as the BLE layer does, and steps() writes history rows
 * straight into the kit's store. The live screen is checked against both its views and the
 * uploaded row. The history screen is checked against rows inserted before it starts, and the goal
 * screens against the map bindShoes returned.
 */
package com.selvetor.sz.step;

import static com.selvetor.sz.ShoesTestKit.next;
import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.step.view.BleDeviceStepActivity;
import com.selvetor.sz.step.view.BleDeviceStepHistoryActivity;
import com.selvetor.sz.step.view.BleDeviceStepSetActivity;
import com.selvetor.sz.step.view.BleDeviceStepTargeSetActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.qqtheme.framework.widget.WheelView_2;

/** Step shoes (massage, thermostat, wet and monitor shoes): the day's steps, their history and the goal. */
@RunWith(RobolectricTestRunner.class)
public class StepShoesTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, handing the kit's shared state back to
        // ShoesTestKit.
        ShoesTestKit.cleanUp();
    }

    /** The intent StartupFunctionUtils starts for the "health steps" menu of a pair of shoes. */
    private static Intent steps(String left, String right) {
        return new Intent().putExtra("MAC", left).putExtra("RightMac", right).putExtra("type", "HWX");
    }

    /** A packet the shoe notifies, posted as the BLE layer posts it (event 2030). */
    private static void notify(String mac, int... bytes) {
        byte[] data = new byte[bytes.length];
        // The cast keeps only the low 8 bits, so values from 128 to 255 can be written as plain
        // ints.
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        // The MAC here takes the colon form the Bluetooth adapter uses, unlike the dash form given
        // to bindShoes.
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        EventBusUtils.post(new ViewEvent(new NotifyDataBean(device, data), 2030));
    }

    /**
     * Same as the sneakers helper, but with a fixed 10 active minutes.
     */
    private static void steps(String mac, String day, int count) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", mac);
        row.put("Day", day);
        row.put("StepNum", count);
        row.put("ActiveMinute", 10);
        ShoesTestKit.store().insert("steps", row);
    }

    @Test
    public void shoeStepPacketsAreUploadedAndShownAgainstTheGoal() throws Exception {
        String phone = ShoesTestKit.signIn("861370000201");
        // Height 170 drives the distance, and SportGoal 10000 is the base of the percentage
        // asserted below.
        ShoesTestKit.bindShoes(phone, "C2-00-00-00-01-01", "C2-00-00-00-01-02", "Height", "170", "Weight", "60", "SportGoal", 10000);
        BleDeviceStepActivity screen = start(BleDeviceStepActivity.class, steps("C2-00-00-00-01-01", "C2-00-00-00-01-02"));

        for (int i = 0; i < 2; i++) { // the first full reading of a day only marks the day
            // Each pass sends a step packet and then a minutes packet. Only the second pass is
            // counted, leaving 4500 steps and 30 active minutes in the stored row.
            notify("C2:00:00:00:01:01", 0x07, 0, 4, 5, 0, 0);
            notify("C2:00:00:00:01:01", 0x09, 0, 0, 0, 3, 0);
        }
        TextView total = screen.findViewById(R.id.tv_total_consumption);
        // 45% is 4500 steps out of the 10000 goal.
        String expected = screen.getString(R.string.str_total_consumption, "45%", 0);
        waitFor(() -> expected.equals(total.getText().toString()));
        // By the step-length rule noted in the sneakers test, 4500 × 0.415 × 1.7 m = 3174.75 m,
        // shown as 3.17.
        assertEquals("3.17", ((TextView) screen.findViewById(R.id.tv_jl)).getText().toString());
        assertEquals("197.34", ((TextView) screen.findViewById(R.id.tv_rl)).getText().toString());
        Map<String, Object> row = ShoesTestKit.store().row("steps", "Mac", "C2-00-00-00-01-01");
        assertEquals(4500, row.get("StepNum"));
        assertEquals(30, row.get("ActiveMinute"));
    }

    @Test
    public void historyListsTheMonthsWithSteps() throws Exception {
        String phone = ShoesTestKit.signIn("861370000202");
        ShoesTestKit.bindShoes(phone, "C2-00-00-00-02-01", "C2-00-00-00-02-02", "SportGoal", 5000);
        // With no rows for either shoe, the screen shows its empty layout.
        BleDeviceStepHistoryActivity empty = start(BleDeviceStepHistoryActivity.class, steps("C2-00-00-00-02-01", "C2-00-00-00-02-02"));
        waitFor(() -> empty.findViewById(R.id.data_empty_layout).getVisibility() == View.VISIBLE);

        steps("C2-00-00-00-02-01", "2024-03-02", 2500);
        steps("C2-00-00-00-02-02", "2024-03-02", 2600);
        // The three rows fall in two months: the left and right rows on the same March day make
        // one item, and April makes the second.
        steps("C2-00-00-00-02-01", "2024-04-10", 6000);
        BleDeviceStepHistoryActivity history = start(BleDeviceStepHistoryActivity.class, steps("C2-00-00-00-02-01", "C2-00-00-00-02-02"));
        RecyclerView list = history.findViewById(R.id.rl_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, history.findViewById(R.id.data_empty_layout).getVisibility());
    }

    @Test
    public void newGoalIsSavedAndShown() throws Exception {
        String phone = ShoesTestKit.signIn("861370000203");
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C2-00-00-00-03-01", "C2-00-00-00-03-02", "SportGoal", 8000);
        // TargetStepNum 8000 is what the goal wheel opens on. The MACs are passed here in colon
        // form.
        BleDeviceStepSetActivity settings = start(BleDeviceStepSetActivity.class, steps("C2:00:00:00:03:01", "C2:00:00:00:03:02")
                .putExtra("TargetStepNum", 8000));
        settings.findViewById(R.id.ll_ydmb).performClick();
        BleDeviceStepTargeSetActivity goal = next(settings, BleDeviceStepTargeSetActivity.class);
        WheelView_2 wheel = goal.findViewById(R.id.check_wv);
        assertEquals(6, wheel.getSelectedIndex()); // 8000, the current goal
        // Under the same 2000 + 1000 × index fit (6 is 8000), index 10 is 12000.
        wheel.setSelectedIndex(10);
        goal.findViewById(R.id.btn_next).performClick();
        waitFor(goal::isFinishing);
        assertEquals(12000, shoes.get("SportGoal"));
        // The settings screen is updated as soon as the goal screen finishes, with the R.string.bu
        // suffix after the number.
        assertEquals("12000" + settings.getString(R.string.bu), ((TextView) settings.findViewById(R.id.tv_ydmb)).getText().toString());
    }
}
