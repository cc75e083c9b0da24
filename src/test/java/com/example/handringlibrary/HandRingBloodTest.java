package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.handringlibrary.db.view.blood.BloodXinLvActivity;
import com.example.handringlibrary.db.view.blood.BloodXveYaActivity;
import com.example.handringlibrary.db.view.blood.BloodXveYangActivity;
import com.example.handringlibrary.db.view.blood.XveYaDetailActivity;
import com.selvetor.sz.common.model.MenuType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Heart rate, blood pressure and blood oxygen: a measurement of the ring, uploaded and read back. */
@RunWith(RobolectricTestRunner.class)
public class HandRingBloodTest {

    @After
    public void signOut() {
        HandRingTests.signOut();
    }
    /**
     * Ring of the first test; the second test uses its own MAC so stored readings never mix.
     */
    private static final String MAC = "C1-00-00-00-11-01";

    /**
     * Returns null while the screen has no tv_text, so callers can poll it inside waitFor.
     */
    private static String shown(Activity screen) {
        TextView text = screen.findViewById(R.id.tv_text);
        return text == null ? null : text.getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, MenuType menu) {
        Intent intent = menuIntent(menu, ring(MAC));
        // Confirms that the menu type routes to the expected activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aMeasurementIsUploadedAndShownOnTheHeartRateBloodPressureAndOxygenScreens() throws Exception {
        HandRingTests.signInWithRing("1390011001", MAC);
        BloodXveYaActivity pressure = open(BloodXveYaActivity.class, MenuType.MENU_XVE_YA);
        // The start prompt appears once the screen has finished setting up.
        assertTrue(waitFor(() -> pressure.findViewById(R.id.v0_textSub) != null
                && pressure.getString(R.string.start_measure_xueya).equals(((TextView) pressure.findViewById(R.id.v0_textSub)).getText().toString())));

        // start measuring; the ring answers: heart rate 72, pressure 121/79, oxygen 98
        pressure.findViewById(R.id.tv_measure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HandRingTests.ringNotifies(MAC, (byte) 2, (byte) 72, (byte) 121, (byte) 79, (byte) 98);
        assertTrue(waitFor(() -> "121/79".equals(shown(pressure))));
        RecyclerView days = pressure.findViewById(R.id.recycler_rootList);
        // One reading yields a single day group in the outer list.
        assertTrue(waitFor(() -> days.getAdapter().getItemCount() == 1));

        BloodXinLvActivity heart = open(BloodXinLvActivity.class, MenuType.MENU_HEART_RATE);
        // The heart rate and oxygen screens show values from the same measurement: 72, and 98 with
        // a percent sign.
        assertTrue(waitFor(() -> "72".equals(shown(heart))));
        BloodXveYangActivity oxygen = open(BloodXveYangActivity.class, MenuType.MENU_XVE_YANG);
        assertTrue(waitFor(() -> "98%".equals(shown(oxygen))));
    }

    @Test
    public void aReadingDeletedInItsDetailIsGoneFromTheList() throws Exception {
        HandRingTests.signInWithRing("1390011002", "C1-00-00-00-11-02");
        BloodXveYaActivity pressure = Robolectric.buildActivity(BloodXveYaActivity.class,
                menuIntent(MenuType.MENU_XVE_YA, ring("C1-00-00-00-11-02"))).setup().get();
        // A condition that never holds, used to let the looper and background work run for
        // waitFor's whole wait.
        waitFor(() -> false);
        pressure.findViewById(R.id.tv_measure).performClick();
        HandRingTests.ringNotifies("C1-00-00-00-11-02", (byte) 2, (byte) 70, (byte) 118, (byte) 76, (byte) 97);
        assertTrue(waitFor(() -> "118/76".equals(shown(pressure))));
        // a reading with a 0 is refused by the app and not uploaded
        pressure.findViewById(R.id.tv_measure).performClick();
        HandRingTests.ringNotifies("C1-00-00-00-11-02", (byte) 2, (byte) 70, (byte) 0, (byte) 76, (byte) 97);
        // Again lets everything settle, so the count below would include any late upload.
        waitFor(() -> false);
        // Exactly one blood pressure row for this MAC: the reading with a 0 was not stored.
        assertEquals(1, StandInServer.start().store().rows("handring_readings", "Kind", "BloodPressure").stream()
                .filter(r -> "C1-00-00-00-11-02".equals(r.get("Mac"))).count());

        // open the reading's detail from the list, delete it there
        RecyclerView days = pressure.findViewById(R.id.recycler_rootList);
        days.measure(0, 0);
        days.layout(0, 0, 1000, 2000);
        // Each day row holds its own list of readings; both lists need a layout before their
        // children exist.
        RecyclerView readings = days.getChildAt(0).findViewById(R.id.recycler_list);
        readings.measure(0, 0);
        readings.layout(0, 0, 1000, 2000);
        readings.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(pressure).getNextStartedActivity();
        XveYaDetailActivity detail = Robolectric.buildActivity(XveYaDetailActivity.class, detailIntent).setup().get();
        assertEquals("118/76", ((TextView) detail.findViewById(R.id.tv_text)).getText().toString());
        detail.findViewById(R.id.v_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertTrue(waitFor(detail::isFinishing));
        // The detail screen reports the deletion with result code 10.
        assertEquals(10, shadowOf(detail).getResultCode());
        // The deleted reading is gone from the store as well.
        assertEquals(0, StandInServer.start().store().rows("handring_readings", "Kind", "BloodPressure").stream()
                .filter(r -> "C1-00-00-00-11-02".equals(r.get("Mac"))).count());
    }
}
