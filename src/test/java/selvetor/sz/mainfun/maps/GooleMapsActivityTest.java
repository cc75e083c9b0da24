/*
 * Checks the Google locate screen for a watch outside China. The helper builds the screen from the
 * intent the pinpoint menu starts, so it gets the extras the app itself passes. One test puts a
 * last location in the server store, then reads the GoogleMap's private markers and camera fields
 * by reflection once the marker appears. The other test taps the history button and checks which
 * trace screen is started, and for which watch.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.selvetor.sz.common.model.MenuType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.GooleMapsActivity;
import selvetor.sz.mainfun.activity.Google_traceActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** The Google maps screen (the locate menu of a watch outside China) shows the watch at its last position. */
@RunWith(RobolectricTestRunner.class)
public class GooleMapsActivityTest {

    /**
     * setup() takes the screen through create, start and resume, so its map and first request are
     * under way when this returns.
     */
    private static GooleMapsActivity open(String tsn) {
        TerminalBean watch = new TerminalBean();
        watch.setTsn(tsn);
        watch.setChina(false);
        watch.setSampleName("W01");
        return Robolectric.buildActivity(GooleMapsActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_PINPOINT, watch)).setup().get();
    }

    @Test
    public void showsTheWatchAtItsLastPosition() {
        MapsTestKit.signIn("7100004");
        // The row holds two coordinate pairs that differ: BaiDu at 48.86,2.35 and Old at
        // 48.85,2.34. The assertions expect both the marker and the camera at the Old pair.
        MapsTestKit.insert("locations", "Tsn", "MAPSP003", "BaiDuLa", 48.86, "BaiDuLo", 2.35,
                "OldLa", 48.85, "OldLo", 2.34, "Geo", "Rue de Rivoli, Paris", "BatteryStr", "60%",
                "OnlineStat", 1, "OnlineStr", "online", "MemberName", "Hugo",
                "GpsTime", "/Date(1700000000000)/", "GpsStatus", "GPS");
        GooleMapsActivity screen = open("MAPSP003");
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        List<Marker> markers = MapsTestKit.field(map, "markers");
        MapsTestKit.await(() -> !markers.isEmpty());
        assertEquals(new LatLng(48.85, 2.34), markers.get(0).getPosition());
        // The marker title must name both the member and the address taken from the row.
        assertTrue(markers.get(0).getTitle().contains("Hugo"));
        assertTrue(markers.get(0).getTitle().contains("Rue de Rivoli, Paris"));
        // The camera target equal to the marker position shows the map was also moved to the
        // watch.
        assertEquals(new LatLng(48.85, 2.34), MapsTestKit.<com.google.android.gms.maps.model.CameraPosition>field(map, "camera").target);
    }

    @Test
    public void theHistoryButtonOpensTheWatchsTrace() {
        MapsTestKit.signIn("7100004");
        GooleMapsActivity screen = open("MAPSP005");
        screen.findViewById(R.id.gps_histrack_ib).performClick();
        // Robolectric records started intents instead of launching them, so the next one is the
        // intent sent by the history button.
        Intent trace = shadowOf(screen).getNextStartedActivity();
        assertEquals(Google_traceActivity.class.getName(), trace.getComponent().getClassName());
        // The watch's Tsn travels on as the "Tsn" extra, which the trace screen needs to load the
        // right watch.
        assertEquals("MAPSP005", trace.getStringExtra("Tsn"));
    }
}
