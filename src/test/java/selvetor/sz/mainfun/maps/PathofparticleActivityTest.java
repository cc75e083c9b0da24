/*
 * Checks that both track screens, the Baidu one and the Google one, read a watch's step record for
 * a day and show its steps, its time and the walked line. Each test inserts a step_trajectories
 * row through MapsTestKit. It then starts the screen with the sport screen's intent, waits for the
 * data to load and reads the drawn polyline's points out of the map by field name. Each test uses
 * its own watch number.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.GooglePathofparticleActivity;
import selvetor.sz.mainfun.activity.PathofparticleActivity;

/** The step track of a day on both maps (started by the sport screen's track button): steps, time and the walked line. */
@RunWith(RobolectricTestRunner.class)
public class PathofparticleActivityTest {

    /** The intent of SportExtActivity's track button: the watch, the child's name and the day shown. */
    private static Intent sportTrack(Class<?> screen, String tsn) {
        // The Day extra is a Date built from NewTraceActivityTest.at(9, 12), the same helper that
        // times the three track points below.
        return new Intent(MapsTestKit.app(), screen).putExtra("tsn", tsn).putExtra("name", "Kim")
                .putExtra("Day", new Date(NewTraceActivityTest.at(9, 12)));
    }

    /**
     * One day's record: 4321 steps, StepTime 55, and a Traj of three points separated by
     * semicolons, each as time,GPS,longitude,latitude,place. For example, "113.90,22.50" gives the
     * first point latitude 22.50.
     */
    private static void walked(String tsn) {
        MapsTestKit.insert("step_trajectories", "Tsn", tsn, "Day", "2024-03-09", "StepNum", "4321", "StepTime", "55",
                "Traj", NewTraceActivityTest.at(9, 8) + ",GPS,113.90,22.50,Gate;" + NewTraceActivityTest.at(9, 9)
                        + ",GPS,113.92,22.51,Lake;" + NewTraceActivityTest.at(9, 10) + ",GPS,113.95,22.53,Hill");
    }

    @Test
    public void baiduMapDrawsTheStepsOfTheDay() {
        walked("MAPSS001");
        PathofparticleActivity screen = Robolectric.buildActivity(PathofparticleActivity.class,
                sportTrack(PathofparticleActivity.class, "MAPSS001")).setup().get();
        TextView steps = screen.findViewById(R.id.tv_bushu);
        // The steps arrive after start-up, so the text is polled before anything else is read.
        MapsTestKit.await(() -> "4321".contentEquals(steps.getText()));
        assertEquals("55", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.i_mainbmapnew_view)).getMap();
        // Only the first polyline overlay is checked; its points are read from a field by name.
        List<LatLng> points = MapsTestKit.field(MapsTestKit.overlays(map, Polyline.class).get(0), "points");
        assertEquals(3, points.size());
        assertEquals(22.50, points.get(0).latitude, 1e-9);
        assertEquals(113.95, points.get(2).longitude, 1e-9);
    }

    @Test
    public void googleMapDrawsTheStepsOfTheDay() {
        walked("MAPSS002");
        GooglePathofparticleActivity screen = Robolectric.buildActivity(GooglePathofparticleActivity.class,
                sportTrack(GooglePathofparticleActivity.class, "MAPSS002")).setup().get();
        // The Google map keeps its polylines in a field list that fills later, so the list is
        // taken once and polled until it is not empty.
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        List<com.google.android.gms.maps.model.Polyline> lines = MapsTestKit.field(map, "polylines");
        MapsTestKit.await(() -> !lines.isEmpty());
        List<com.google.android.gms.maps.model.LatLng> points = MapsTestKit.field(lines.get(0), "points");
        assertEquals(3, points.size());
        // The middle row point, 113.92 then 22.51, must come out as latitude 22.51 and longitude
        // 113.92.
        assertEquals(new com.google.android.gms.maps.model.LatLng(22.51, 113.92), points.get(1));
        assertEquals("4321", ((TextView) screen.findViewById(R.id.tv_bushu)).getText().toString());
    }
}
