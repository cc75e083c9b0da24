/*
 * Walks a wearer profile through the binding wizard and checks what the server stores. The first
 * test clicks through the sex, height, weight and sport-target screens in order, each reached from
 * the previous one through next, and ends on BleDeviceBindActivity, whose confirm button sends
 * everything and opens the main screen. The second test starts the bind screen directly with the
 * profile already in the intent, and checks two refusals: an empty name and a pair owned by
 * another account.
 */
package com.selvetor.sz.devicebind;

import static com.selvetor.sz.ShoesTestKit.next;
import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.devicebind.view.BleDeviceBindActivity;
import com.selvetor.sz.devicebind.view.BleDeviceHeightSetActivity;
import com.selvetor.sz.devicebind.view.BleDeviceSexSettingActivity;
import com.selvetor.sz.devicebind.view.BleDeviceSportTargeSetActivity;
import com.selvetor.sz.devicebind.view.BleDeviceWeightSetActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.qqtheme.framework.widget.WheelView_2;

/** Binding a pair of shoes: the wearer's sex, height, weight and sport target go to the server with the binding. */
@RunWith(RobolectricTestRunner.class)
public class ShoeBindingTest {

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
    }

    /** The intent BleDeviceScanActivity.JumpBind starts once both shoes are picked. */
    private static Intent fromScan(String left, String right) {
        // deviceType 14 comes back as the string "14" in the stored BindType.
        return new Intent().putExtra("LeftMac", left).putExtra("RightMac", right)
                .putExtra("IsType", 1).putExtra("deviceType", 14);
    }

    /**
     * Sends a down, a move and an up at the same height, 20 ms apart; the horizontal distance
     * decides how far the weight ruler turns.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void wearerProfileIsBoundWithTheShoes() throws Exception {
        String phone = ShoesTestKit.signIn("861370000101");
        BleDeviceSexSettingActivity sex = start(BleDeviceSexSettingActivity.class, fromScan("C1:00:00:00:01:01", "C1:00:00:00:01:02"));
        // Picking ll_wom is what makes the stored Sex 2.
        sex.findViewById(R.id.ll_wom).performClick();
        sex.findViewById(R.id.btn_next).performClick();

        // Index 165 - 50 = 115 selects 165, so the height wheel's first entry is 50, as the stored
        // "165" confirms.
        BleDeviceHeightSetActivity height = next(sex, BleDeviceHeightSetActivity.class);
        ((WheelView_2) height.findViewById(R.id.check_wv)).setSelectedIndex(165 - 50);
        height.findViewById(R.id.btn_next).performClick();

        BleDeviceWeightSetActivity weight = next(height, BleDeviceWeightSetActivity.class);
        // One ruler step is 8 dp in pixels; dragging 25 steps to the left adds 2.5 kg, so one step
        // is 0.1 kg and the stored weight reads "62.5".
        float step = 8 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        drag(weight.findViewById(R.id.wt_wheelView), 300, 300 - 25 * step); // 60 kg + 2.5 kg
        weight.findViewById(R.id.btn_next).performClick();

        // Index 7 on the target wheel must store SportGoal 8000.
        BleDeviceSportTargeSetActivity target = next(weight, BleDeviceSportTargeSetActivity.class);
        ((WheelView_2) target.findViewById(R.id.check_wv)).setSelectedIndex(7); // 8000 steps
        target.findViewById(R.id.btn_next).performClick();

        BleDeviceBindActivity bind = next(target, BleDeviceBindActivity.class);
        ((EditText) bind.findViewById(R.id.edit_device_name)).setText("Grandma's shoes");
        // Confirming sends the name entered above together with the profile gathered over the
        // wizard.
        bind.findViewById(R.id.right_tv).performClick();
        waitFor(bind::isFinishing);

        // Stored rows key MACs with dashes, while the intents carry colons.
        Map<String, Object> row = ShoesTestKit.store().row("devices", "Mac", "C1-00-00-00-01-01");
        assertEquals(phone, row.get("Owner"));
        assertEquals("C1-00-00-00-01-02", row.get("RightMac"));
        assertEquals("Grandma's shoes", row.get("name"));
        assertEquals(2, row.get("Sex"));
        assertEquals("165", row.get("Height"));
        assertEquals("62.5", row.get("Weight"));
        assertEquals(8000, row.get("SportGoal"));
        assertEquals("14", row.get("BindType"));
        Intent home = shadowOf(bind).getNextStartedActivity();
        // After binding, the main screen opens on tab 0.
        assertEquals("selvetor.sz.mainfun.activity.MainActivity", home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("switch_tab", -1));
    }

    @Test
    public void bindingRefusesNoNameAndShoesOfAnotherAccount() throws Exception {
        ShoesTestKit.bindShoes("861370000199", "C1-00-00-00-02-01", "C1-00-00-00-02-02");
        ShoesTestKit.signIn("861370000102");
        // The profile arrives as extras, so the wizard screens are skipped.
        Intent intent = fromScan("C1:00:00:00:02:01", "C1:00:00:00:02:02").putExtra("Sex", 1)
                .putExtra("Height", 170).putExtra("Weight", 70.0).putExtra("SportTarge", 9000);
        BleDeviceBindActivity bind = start(BleDeviceBindActivity.class, intent);

        ((EditText) bind.findViewById(R.id.edit_device_name)).setText("");
        // An empty name only shows the str_no_device toast, and the screen stays open.
        bind.findViewById(R.id.right_tv).performClick();
        assertEquals(bind.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.edit_device_name)).setText("Mine");
        bind.findViewById(R.id.right_tv).performClick();
        // The refused binding still finishes the screen, but nothing is started after it and no
        // device is stored for this account.
        waitFor(bind::isFinishing);
        assertEquals("device bound by another account", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertTrue(ShoesTestKit.store().rows("devices", "Owner", "861370000102").isEmpty());
    }
}
