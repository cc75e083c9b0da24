/*
 * Checks the Baidu GPS screen for a watch in China, opened from the pinpoint menu intent after
 * signing in. With a location row in the server store, the test waits for the address text and
 * then checks the name, the marker and its title. It also checks that a locate command was stored
 * and that no toast appears. Without a row, a failure dialog is shown and the map stays without
 * markers. A third test checks that the history button starts NewTraceActivity for the same Tsn.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selvetor.sz.common.model.MenuType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.GpsActivity;
import selvetor.sz.mainfun.activity.NewTraceActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** The GPS screen (the device page's locate menu, watch in China): asks the watch to locate and shows its last position. */
@RunWith(RobolectricTestRunner.class)
public class GpsActivityTest {

    /**
     * Signs in with the same phone for every test, so they all share one account; setChina(true)
     * gives the Baidu variant of the menu intent.
     */
    private GpsActivity open(String tsn) {
        MapsTestKit.signIn("7100003");
        TerminalBean watch = new TerminalBean();
        watch.setTsn(tsn);
        watch.setChina(true);
        watch.setSampleName("W01");
        return Robolectric.buildActivity(GpsActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_PINPOINT, watch)).setup().get();
    }

    @Test
    public void showsTheWatchAtItsLastPosition() {
        // Both coordinate pairs are the same here, so the marker's 22.54,114.06 holds whichever
        // pair the screen uses.
        MapsTestKit.insert("locations", "Tsn", "MAPSP001", "BaiDuLa", 22.54, "BaiDuLo", 114.06,
                "OldLa", 22.54, "OldLo", 114.06, "Geo", "Futian, Shenzhen", "BatteryStr", "80%",
                "OnlineStat", 1, "OnlineStr", "online", "MemberName", "Lily",
                "GpsTime", "/Date(1700000000000)/", "GpsStatus", "GPS");
        GpsActivity screen = open("MAPSP001");
        TextView address = screen.findViewById(R.id.gps_gpsMessage_tv);
        // The address is filled from the reply, so waiting on it also waits for the marker added
        // along with it.
        MapsTestKit.await(() -> "Futian, Shenzhen".contentEquals(address.getText()));
        assertEquals("Lily", ((TextView) screen.findViewById(R.id.gps_name)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.i_mainbmapnew_view)).getMap();
        // Only Marker overlays are kept, in the order they were added, so index 0 is the first
        // marker put on the map.
        List<Marker> markers = MapsTestKit.overlays(map, Marker.class);
        assertEquals(22.54, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(114.06, markers.get(0).getPosition().longitude, 1e-9);
        assertTrue(markers.get(0).getTitle().contains("Lily"));
        // the screen asked the watch to locate itself now
        MapsTestKit.await(() -> !MapsTestKit.store().rows("watch_commands", "Tsn", "MAPSP001").isEmpty());
        // and read its positioning mode, of which a new watch has none: nothing to tell the user
        long end = System.currentTimeMillis() + 1000;
        // The loop ends on the first toast or after one second, whichever comes first. If no toast
        // came, getTextOfLatestToast is null and the assertion passes.
        MapsTestKit.await(() -> ShadowToast.getLatestToast() != null || System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHistoryButtonOpensTheWatchsTrace() {
        GpsActivity screen = open("MAPSP004");
        screen.findViewById(R.id.gps_histrack_ib).performClick();
        Intent trace = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewTraceActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals("MAPSP004", trace.getStringExtra("Tsn"));
    }

    @Test
    public void aWatchWithoutPositionShowsTheFailure() {
        GpsActivity screen = open("MAPSP002");
        // MAPSP002 has no location row, so the screen shows a dialog instead of a marker; it is
        // polled until it is showing.
        MapsTestKit.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        // The message is read from the dialog's txt_msg view and compared with the
        // trace_can_not_select_data_tip resource.
        assertEquals(screen.getString(R.string.trace_can_not_select_data_tip),
                ((TextView) tip.findViewById(R.id.txt_msg)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.i_mainbmapnew_view)).getMap();
        assertTrue(MapsTestKit.overlays(map, Marker.class).isEmpty());
    }
}
