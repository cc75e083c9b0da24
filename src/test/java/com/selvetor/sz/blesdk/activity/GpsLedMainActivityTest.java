/*
 * Seeds LED users' positions into led_locations, opens GpsLedMainActivity at a point, and checks
 * the count line for each radius the seek bar sets and the result returned on confirm. The count
 * text updates after setup and after each seek bar change, so every check waits for the expected
 * text instead of reading it once.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** The GPS LED main screen: picks the area of an advert and counts the LED users inside it. */
@RunWith(RobolectricTestRunner.class)
public class GpsLedMainActivityTest {

    /**
     * Inserts one user position into led_locations; every row here uses MapType 0.
     */
    private static void userAt(String phone, double lat, double lng) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("PhoneNum", phone);
        row.put("Lat", lat);
        row.put("Lng", lng);
        row.put("MapType", 0);
        store().insert("led_locations", row);
    }

    @Test
    public void countsTheUsersInsideTheChosenRadiusAndReturnsTheArea() {
        // users about 110 m, 280 m and 5 km north of the point
        userAt("8613909100091", 40.0010, 116.5);
        userAt("8613909100092", 40.0025, 116.5);
        userAt("8613909100093", 40.0450, 116.5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsLedMainActivity.class)
                .putExtra("lat", 40.0).putExtra("Lng", 116.5);
        GpsLedMainActivity screen = Robolectric.buildActivity(GpsLedMainActivity.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.gps_led_number);
        String within = screen.getString(R.string.str_radius);
        String people = screen.getString(R.string.str_person);
        // The line joins str_radius, the radius in metres with one decimal, km_person, the count
        // and str_person; at the start it reads 200.0 with one user.
        waitFor(() -> (within + "200.0" + screen.getString(R.string.km_person) + "1" + people).equals(count.getText().toString()));

        ((SeekBar) screen.findViewById(R.id.seekbar)).setProgress(300);
        waitFor(() -> (within + "300.0" + screen.getString(R.string.km_person) + "2" + people).equals(count.getText().toString()));
        // below 200 m the radius stays at 200
        ((SeekBar) screen.findViewById(R.id.seekbar)).setProgress(120);
        waitFor(() -> count.getText().toString().startsWith(within + "200.0"));

        // Confirm returns result code 1132 with the radius left by the 120 step, which is 200.
        screen.findViewById(R.id.right_tv).performClick();
        assertEquals(1132, shadowOf(screen).getResultCode());
        assertEquals(200.0, shadowOf(screen).getResultIntent().getDoubleExtra("Radius", 0), 0.01);
    }
}
