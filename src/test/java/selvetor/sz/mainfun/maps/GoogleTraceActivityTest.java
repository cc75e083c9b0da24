/*
 * Drives the Google track replay screen end to end. Each test signs in, puts a last location and
 * history rows for the watch into the server store, and opens the screen from the intent the track
 * menu starts. It then picks a day and hours with NewTraceActivityTest.query and reads the
 * GoogleMap's private polylines list by reflection. A history Value holds points separated by
 * semicolons, each as time, mode, longitude, latitude and address. LatLng takes latitude first, so
 * the expected points swap each pair, for example -0.12,51.50 becomes LatLng(51.50, -0.12).
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.selvetor.sz.common.model.MenuType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.Google_traceActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** Track replay on the Google map (the track menu of a watch outside China): the points of the chosen day and hours. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTraceActivityTest {

    @Test
    public void drawsThePointsOfTheChosenDayAndHours() {
        MapsTestKit.signIn("7100006");
        MapsTestKit.insert("locations", "Tsn", "MAPST002", "Mid", "mid-t002", "OldLa", 51.5, "OldLo", -0.12,
                "Geo", "Home", "MemberName", "Amy", "GpsTime", "/Date(1700000000000)/", "GpsStatus", "GPS");
        // Three points on day 7 at 13, 14 and 15 o'clock. The query for 14 to 16 keeps only the
        // last two, so the 13 o'clock point at 51.49,-0.14 must not be drawn.
        MapsTestKit.insert("location_history", "Mid", "mid-t002", "Name", String.valueOf(NewTraceActivityTest.at(7, 14)), "Value",
                NewTraceActivityTest.at(7, 13) + ",GPS,-0.14,51.49,Before;" + NewTraceActivityTest.at(7, 14) + ",GPS,-0.12,51.50,Home;"
                        + NewTraceActivityTest.at(7, 15) + ",GPS,-0.10,51.52,Office");
        TerminalBean watch = new TerminalBean();
        watch.setTsn("MAPST002");
        // Outside China, as every Google screen test here sets it; the Baidu screen tests set
        // true.
        watch.setChina(false);
        Google_traceActivity screen = Robolectric.buildActivity(Google_traceActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_TRACK_REPLAY, watch)).setup().get();
        NewTraceActivityTest.query(screen, 7, 14, 16);

        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        List<Polyline> lines = MapsTestKit.field(map, "polylines");
        // The line is added only after the reply comes back on another thread, so the live list is
        // polled while the main looper runs.
        MapsTestKit.await(() -> !lines.isEmpty());
        List<LatLng> points = MapsTestKit.field(lines.get(0), "points");
        assertEquals(2, points.size());
        assertEquals(new LatLng(51.50, -0.12), points.get(0));
        assertEquals(new LatLng(51.52, -0.10), points.get(1));
    }

    @Test
    public void tappingALaterSegmentDrawsIt() {
        MapsTestKit.signIn("7100006");
        MapsTestKit.insert("locations", "Tsn", "MAPST003", "Mid", "mid-t003", "OldLa", 51.5, "OldLo", -0.12,
                "Geo", "Home", "MemberName", "Amy", "GpsTime", "/Date(1700000000000)/", "GpsStatus", "GPS");
        // Two history rows for the same watch: the 9 o'clock row holds one point and the 10
        // o'clock row holds two. Together they become the two entries the segment list is awaited
        // to show.
        MapsTestKit.insert("location_history", "Mid", "mid-t003", "Name", String.valueOf(NewTraceActivityTest.at(8, 9)), "Value",
                NewTraceActivityTest.at(8, 9) + ",GPS,-0.12,51.50,Home");
        MapsTestKit.insert("location_history", "Mid", "mid-t003", "Name", String.valueOf(NewTraceActivityTest.at(8, 10)), "Value",
                NewTraceActivityTest.at(8, 10) + ",GPS,-0.10,51.52,Office;" + NewTraceActivityTest.at(8, 11) + ",GPS,-0.08,51.53,Park");
        TerminalBean watch = new TerminalBean();
        watch.setTsn("MAPST003");
        watch.setChina(false);
        Google_traceActivity screen = Robolectric.buildActivity(Google_traceActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_TRACK_REPLAY, watch)).setup().get();
        NewTraceActivityTest.query(screen, 8, 8, 12);
        ExpandableStickyListHeadersListView segments = screen.findViewById(R.id.i_lv_mstraclst);
        // The segment list is filled from the reply, so a count of 2 shows that both rows arrived
        // and were split apart.
        MapsTestKit.await(() -> segments.getWrappedList().getCount() == 2);

        // the first segment, drawn now, has one point; the user opens the list and taps the second
        screen.findViewById(R.id.right_tv).performClick();
        // Position 1 is the 10 o'clock row. The assertions then expect the first polyline to hold
        // only that row's two points, in time order.
        segments.getWrappedList().performItemClick(null, 1, 1);

        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        List<Polyline> lines = MapsTestKit.field(map, "polylines");
        MapsTestKit.await(() -> !lines.isEmpty());
        List<LatLng> points = MapsTestKit.field(lines.get(0), "points");
        assertEquals(2, points.size());
        assertEquals(new LatLng(51.52, -0.10), points.get(0));
        assertEquals(new LatLng(51.53, -0.08), points.get(1));
    }
}
