/*
 * Drives the Baidu track replay screen for a watch in China. at() gives the epoch milliseconds
 * used both as history row names and as point times. onTop makes the ActivityManager report the
 * screen as the top task, and query fills the date and time pickers and presses OK. Each test
 * stores a location and a history row, opens the screen from the track menu intent, sets it on top
 * and queries. It then waits for a Polyline overlay and reads its private points list. Values give
 * longitude before latitude, and the assertions expect them swapped into LatLng.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.selvetor.sz.common.model.MenuType;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.NewTraceActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** Track replay on the Baidu map (the device page's track menu): the watch's points of the chosen day and hours become the line drawn. */
@RunWith(RobolectricTestRunner.class)
public class NewTraceActivityTest {

    /**
     * Uses March 2024 in the system's default zone, so the times match whatever zone the screen's
     * pickers use; at(5, 9) is 5 March 2024 at 09:00 local time.
     */
    static long at(int day, int hour) {
        return LocalDateTime.of(2024, 3, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The top task of the phone is the screen (the screen drops replies that come while it is not on top). */
    static void onTop(Context screen, Class<?> type) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(screen, type);
        // After setTasks, getRunningTasks reports exactly this one task, with the screen as its
        // top activity.
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Picks the day and the hours in the screen's pickers and asks for the trace. */
    static void query(android.app.Activity screen, int day, int fromHour, int toHour) {
        screen.findViewById(R.id.i_txt_qrysdate).performClick();
        // The picker's month is zero based, so 2 means March, matching at(). The listener is
        // called directly, as choosing a date in the dialog would.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2024, 2, day);
        screen.findViewById(R.id.i_txt_qrystime).performClick();
        // The start-time picker opened by the click is the latest dialog, and pickTime sets it.
        pickTime(fromHour);
        screen.findViewById(R.id.i_txt_qryetime).performClick();
        pickTime(toHour);
        // Pressed last, after the day and both hours are in place.
        screen.findViewById(R.id.i_btn_qryok).performClick();
    }

    private static void pickTime(int hour) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour with minute 0; pressing the positive button passes the time to the
        // screen's listener.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void drawsThePointsOfTheChosenDayAndHours() {
        MapsTestKit.signIn("7100005");
        MapsTestKit.insert("locations", "Tsn", "MAPST001", "Mid", "mid-t001", "BaiDuLa", 22.5, "BaiDuLo", 113.9,
                "Geo", "Home", "MemberName", "Tom", "GpsTime", "/Date(1700000000000)/", "GpsStatus", "GPS");
        // Four points: three on day 5 at 9, 10 and 11 o'clock, and one on day 6. The query for day
        // 5 from 8 to 12 keeps the first three, including the LBS one, and drops the next-day
        // point. First and last are expected at 22.50,113.90 and 22.55,113.93.
        MapsTestKit.insert("location_history", "Mid", "mid-t001", "Name", String.valueOf(at(5, 9)), "Value",
                at(5, 9) + ",GPS,113.90,22.50,School gate;" + at(5, 10) + ",GPS,113.91,22.52,Park;"
                        + at(5, 11) + ",LBS,113.93,22.55,Mall;" + at(6, 9) + ",GPS,114.00,22.60,Next day");
        TerminalBean watch = new TerminalBean();
        watch.setTsn("MAPST001");
        watch.setChina(true);
        NewTraceActivity screen = Robolectric.buildActivity(NewTraceActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_TRACK_REPLAY, watch)).setup().get();
        // Set before the query, so the reply that comes later finds the screen on top.
        onTop(screen, NewTraceActivity.class);
        query(screen, 5, 8, 12);

        BaiduMap map = ((MapView) screen.findViewById(R.id.i_mainbmapnew_view)).getMap();
        MapsTestKit.await(() -> !MapsTestKit.overlays(map, Polyline.class).isEmpty());
        // The first Polyline overlay's private points field holds the drawn coordinates.
        List<LatLng> points = MapsTestKit.field(MapsTestKit.overlays(map, Polyline.class).get(0), "points");
        assertEquals(3, points.size());
        assertEquals(22.50, points.get(0).latitude, 1e-9);
        assertEquals(113.90, points.get(0).longitude, 1e-9);
        assertEquals(22.55, points.get(2).latitude, 1e-9);
        assertEquals(113.93, points.get(2).longitude, 1e-9);
        // Once a trace is drawn, the msbackctr layout is expected to be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.i_layout_msbackctr).getVisibility());
    }

    @Test
    public void aPointWithoutAddressIsDrawnToo() {
        MapsTestKit.signIn("7100005");
        MapsTestKit.insert("locations", "Tsn", "MAPST004", "Mid", "mid-t004", "BaiDuLa", 22.5, "BaiDuLo", 113.9,
                "Geo", "Home", "MemberName", "Tom", "GpsTime", "/Date(1700000000000)/", "GpsStatus", "GPS");
        // The 10 o'clock point ends in an empty address after its last comma. It must still be
        // read and drawn as the middle point, at 22.52,113.91.
        MapsTestKit.insert("location_history", "Mid", "mid-t004", "Name", String.valueOf(at(9, 9)), "Value",
                at(9, 9) + ",GPS,113.90,22.50,School gate;" + at(9, 10) + ",LBS,113.91,22.52,;"
                        + at(9, 11) + ",GPS,113.93,22.55,Mall");
        TerminalBean watch = new TerminalBean();
        watch.setTsn("MAPST004");
        watch.setChina(true);
        NewTraceActivity screen = Robolectric.buildActivity(NewTraceActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_TRACK_REPLAY, watch)).setup().get();
        onTop(screen, NewTraceActivity.class);
        query(screen, 9, 8, 12);

        BaiduMap map = ((MapView) screen.findViewById(R.id.i_mainbmapnew_view)).getMap();
        MapsTestKit.await(() -> !MapsTestKit.overlays(map, Polyline.class).isEmpty());
        List<LatLng> points = MapsTestKit.field(MapsTestKit.overlays(map, Polyline.class).get(0), "points");
        assertEquals(3, points.size());
        assertEquals(22.52, points.get(1).latitude, 1e-9);
        assertEquals(113.91, points.get(1).longitude, 1e-9);
    }
}
