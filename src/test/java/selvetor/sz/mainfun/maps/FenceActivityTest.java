/*
 * Tests FenceActivity on the Baidu map for a watch flagged as in China. open() signs in and builds
 * the screen from the fence menu intent. pickPoint walks the add flow through its dialogs and
 * calls the map's stored click listener, found by reflection, then returns the name and radius
 * form that fill() completes. Fences are seeded into and read from the fences table through
 * MapsTestKit, and drawn circles are read from the map's overlays. loandlastr holds longitude,
 * latitude and radius, so "113.9,22.5:800" draws a circle of radius 800 centred at latitude 22.5,
 * longitude 113.9.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selvetor.sz.common.model.MenuType;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.FenceActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** Electronic fences on the Baidu map: the device page's fence menu lists the watch's fences; a new one is set on the map and saved. */
@RunWith(RobolectricTestRunner.class)
public class FenceActivityTest {

    private FenceActivity open(String tsn) {
        MapsTestKit.signIn("7100001");
        TerminalBean watch = new TerminalBean();
        watch.setTsn(tsn);
        watch.setChina(true);
        return Robolectric.buildActivity(FenceActivity.class,
                MapsTestKit.menuIntent(MenuType.MENU_ANQUAN_WEILAN, watch)).setup().get();
    }

    private static BaiduMap map(FenceActivity screen) {
        return ((MapView) screen.findViewById(R.id.fence_baidumv)).getMap();
    }

    /** The fence circle drawn last (the small red centre dot is drawn after it). */
    private static Circle fenceCircle(FenceActivity screen) {
        List<Circle> circles = MapsTestKit.overlays(map(screen), Circle.class);
        // The red centre dot is drawn after each fence circle, so the fence is second from the
        // end. With fewer than two circles the index is negative and get throws.
        return circles.get(circles.size() - 2);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the work the click posted, such as showing the next dialog.
        MapsTestKit.idle();
    }

    /** Add, "pick on the map", a tap on the map, confirm the point: the name/radius dialog is shown. */
    private static Dialog pickPoint(FenceActivity screen, LatLng point) {
        // right_tv starts adding a fence, and my_alert_tv1 chooses to pick the point on the map.
        screen.findViewById(R.id.right_tv).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.my_alert_tv1);
        // The listener FenceActivity set on the map is read from the map's field and called with
        // the point, as a tap on the map would.
        MapsTestKit.<BaiduMap.OnMapClickListener>field(map(screen), "mapClickListener").onMapClick(point);
        MapsTestKit.idle();
        // Confirming the picked point replaces the latest dialog with the name and radius form.
        click(ShadowDialog.getLatestDialog(), R.id.my_alert_positive);
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog dialog, String name, String radius) {
        ((EditText) dialog.findViewById(R.id.my_alert_et1)).setText(name);
        ((EditText) dialog.findViewById(R.id.my_alert_et2)).setText(radius);
        click(dialog, R.id.my_alert_positive);
    }

    @Test
    public void listsFencesAndSavesOneSetOnTheMap() {
        MapsTestKit.insert("fences", "ID", "fence-school", "tsn", "MAPSF001", "EFNAME", "School",
                "loandlastr", "113.9,22.5:800", "enabled", "0", "IsOpen", "false", "maptype", "0");
        FenceActivity screen = open("MAPSF001");
        GridView list = screen.findViewById(R.id.fence_gv);
        MapsTestKit.await(() -> list.getAdapter().getCount() == 1);
        Circle school = fenceCircle(screen);
        // The second number in loandlastr is the latitude and the first is the longitude.
        assertEquals(22.5, MapsTestKit.<LatLng>field(school, "center").latitude, 1e-9);
        assertEquals(113.9, MapsTestKit.<LatLng>field(school, "center").longitude, 1e-9);
        assertEquals(800, (int) MapsTestKit.field(school, "radius"));

        // A centre at latitude 22.6, longitude 114.05 with radius 300 is expected to be stored as
        // "114.05,22.6:300".
        fill(pickPoint(screen, new LatLng(22.6, 114.05)), "Park", "300");
        // saved, then the list is loaded again and the new fence drawn
        MapsTestKit.await(() -> MapsTestKit.store().rows("fences", "tsn", "MAPSF001").size() == 2
                && MapsTestKit.overlays(map(screen), Circle.class).size() >= 2
                && (int) MapsTestKit.field(fenceCircle(screen), "radius") == 300);
        assertEquals(2, list.getAdapter().getCount());
        List<Map<String, Object>> saved = MapsTestKit.store().rows("fences", "tsn", "MAPSF001");
        assertEquals(2, saved.size());
        // Index 1 is the new row, appended after the seeded fence.
        assertEquals("Park", saved.get(1).get("EFNAME"));
        assertEquals("114.05,22.6:300", saved.get(1).get("loandlastr"));
        Circle park = fenceCircle(screen);
        assertEquals(22.6, MapsTestKit.<LatLng>field(park, "center").latitude, 1e-9);
        assertEquals(300, (int) MapsTestKit.field(park, "radius"));
    }

    @Test
    public void refusesAFenceWithoutNameOrWithARadiusOutOfRange() {
        FenceActivity screen = open("MAPSF002");
        Dialog form = pickPoint(screen, new LatLng(22.6, 114.05));
        // The form stays open after each refusal, so the same dialog is filled again.
        fill(form, "", "300");
        assertEquals(screen.getString(R.string.fence_name_cannot_be_null), ShadowToast.getTextOfLatestToast());
        // Both 6000 and 49 give the same radius message, while 300 is accepted in the other tests.
        fill(form, "Far", "6000");
        assertEquals(screen.getString(R.string.enter_incorrect_the_radius_only_be), ShadowToast.getTextOfLatestToast());
        fill(form, "Near", "49");
        assertEquals(screen.getString(R.string.enter_incorrect_the_radius_only_be), ShadowToast.getTextOfLatestToast());
        MapsTestKit.idle();
        // Idling first lets any posted save run, so the empty table shows that nothing was sent.
        assertEquals(0, MapsTestKit.store().rows("fences", "tsn", "MAPSF002").size());
    }

    @Test
    public void savesAFenceWhoseNameHasAComma() {
        FenceActivity screen = open("MAPSF003");
        // The comma in the name must not be confused with the comma that separates the coordinates
        // in loandlastr.
        fill(pickPoint(screen, new LatLng(22.6, 114.05)), "Home, garden", "300");
        MapsTestKit.await(() -> MapsTestKit.store().rows("fences", "tsn", "MAPSF003").size() == 1);
        assertEquals("Home, garden", MapsTestKit.store().rows("fences", "tsn", "MAPSF003").get(0).get("EFNAME"));
    }
}
