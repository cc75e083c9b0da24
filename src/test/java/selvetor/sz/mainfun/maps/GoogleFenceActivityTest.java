/*
 * Tests Google_FenceActivity for a watch with its China flag off, with the PlaceGeocoder shadow
 * registered through @Config. The test seeds one fence, checks its circle on the map taken from
 * the MapFragment, then walks the add flow inline. That flow runs through the add button, the
 * map-pick option, the map's click listener read by reflection, the confirm dialog and the name
 * and radius form. Circles come from the map's "circles" field, whose last entry is the newest
 * fence.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.selvetor.sz.common.model.MenuType;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.Google_FenceActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** Electronic fences on the Google map (a watch outside China): list, set a centre by a tap and a radius, save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class GoogleFenceActivityTest {

    private static Circle fenceCircle(GoogleMap map) {
        List<Circle> circles = MapsTestKit.field(map, "circles");
        // No centre dot is drawn after the circle here, so the last circle is the fence itself. An
        // empty list makes the index -1 and get throws.
        return circles.get(circles.size() - 1);
    }

    @Test
    public void listsFencesAndSavesOneSetOnTheMap() {
        MapsTestKit.signIn("7100002");
        MapsTestKit.insert("fences", "ID", "fence-home", "tsn", "MAPSG001", "EFNAME", "Home",
                "loandlastr", "-0.12,51.5:600", "enabled", "0", "IsOpen", "true", "maptype", "1");
        TerminalBean watch = new TerminalBean();
        watch.setTsn("MAPSG001");
        watch.setChina(false);
        Google_FenceActivity screen = Robolectric.buildActivity(Google_FenceActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_ANQUAN_WEILAN, watch)).setup().get();
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        GridView list = screen.findViewById(R.id.fence_gv);
        MapsTestKit.await(() -> list.getAdapter().getCount() == 1);
        // "-0.12,51.5:600" puts the centre at latitude 51.5, longitude -0.12, and LatLng equality
        // compares both parts.
        assertEquals(new LatLng(51.5, -0.12), MapsTestKit.field(fenceCircle(map), "center"));
        assertEquals(600.0, (double) MapsTestKit.field(fenceCircle(map), "radius"), 1e-9);

        screen.findViewById(R.id.right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_tv1).performClick();
        // The dialog is kept so the wait below can tell when the map tap has opened a new one.
        Dialog addDialog = ShadowDialog.getLatestDialog();
        MapsTestKit.<GoogleMap.OnMapClickListener>field(map, "mapClickListener").onMapClick(new LatLng(51.51, -0.16));
        // The screen's answer to the tap may be posted, so the test waits for a different latest
        // dialog instead of reading it at once.
        MapsTestKit.await(() -> ShadowDialog.getLatestDialog() != addDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_positive).performClick();
        // Idling after the confirm lets the name and radius form be shown before it is read.
        MapsTestKit.idle();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.my_alert_et1)).setText("Park");
        ((EditText) form.findViewById(R.id.my_alert_et2)).setText("250");
        form.findViewById(R.id.my_alert_positive).performClick();

        // The save and the list reload finish asynchronously, so the test waits for both before
        // reading the row.
        MapsTestKit.await(() -> MapsTestKit.store().rows("fences", "tsn", "MAPSG001").size() == 2
                && list.getAdapter().getCount() == 2);
        Map<String, Object> saved = MapsTestKit.store().rows("fences", "tsn", "MAPSG001").get(1);
        assertEquals("Park", saved.get("EFNAME"));
        // A tap at latitude 51.51, longitude -0.16 with radius 250 is stored longitude first, as
        // "-0.16,51.51:250".
        assertEquals("-0.16,51.51:250", saved.get("loandlastr"));
        assertEquals(new LatLng(51.51, -0.16), MapsTestKit.field(fenceCircle(map), "center"));
        assertEquals(250.0, (double) MapsTestKit.field(fenceCircle(map), "radius"), 1e-9);
    }
}
