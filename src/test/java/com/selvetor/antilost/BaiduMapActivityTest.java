/*
 * Robolectric test, run in the Chinese locale, that binds a tag and stores the place and time its
 * link dropped. It then opens the Baidu map screen through the position menu intent for that MAC.
 * It waits until the map's first marker sits at the stored latitude, then checks the marker's
 * longitude and that its title carries the place name and the minute of the drop. Finally it taps
 * the title bar's right text to switch to the history, which must list one place while the map
 * view is hidden.
 */
package com.selvetor.antilost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selvetor.antilost.view.BaiduMapActivity;
import com.selvetor.sz.common.model.MenuType;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** The tag's last place (the tag page's position menu, phone in Chinese: the Baidu map): where the tag was lost, and its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BaiduMapActivityTest {

    @Test
    public void showsWhereTheTagWasLost() {
        Map<String, Object> tag = AntilostTestKit.bindTag("7200061", "AA:BB:CC:71:00:61");
        // what Bluetooth/UpdateDisconnectLoction kept when the tag's link dropped
        tag.put("Lat", 22.53);
        tag.put("Lng", 113.93);
        tag.put("Geo", "Coastal City, Shenzhen");
        tag.put("DisconnectDate", "2024-03-05 10:20:00");
        TerminalBean bean = new TerminalBean();
        bean.setMac("AA:BB:CC:71:00:61");
        BaiduMapActivity screen = Robolectric.buildActivity(BaiduMapActivity.class,
                MapsTestKit.menuIntent(MenuType.ANTILOST_DEVICE_POSITION, bean)).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.antilost_baidu_map)).getMap();
        MapsTestKit.await(() -> {
            List<Marker> markers = MapsTestKit.overlays(map, Marker.class);
            // Polling for a non-empty list first avoids an index error while the map is still
            // loading; the latitude is compared exactly, so the marker must carry the stored
            // double unchanged.
            return !markers.isEmpty() && markers.get(0).getPosition().latitude == 22.53;
        });
        Marker lost = MapsTestKit.overlays(map, Marker.class).get(0);
        assertEquals(113.93, lost.getPosition().longitude, 1e-9);
        assertTrue(lost.getTitle().contains("Coastal City, Shenzhen"));
        // Checking only up to the minute leaves the title free to show or leave out the seconds of
        // the stored time.
        assertTrue(lost.getTitle().contains("2024-03-05 10:20"));

        // the history lists the lost places
        screen.findViewById(R.id.right_tv).performClick();
        RecyclerView history = screen.findViewById(R.id.alibaba_map_rc);
        MapsTestKit.await(() -> history.getAdapter().getItemCount() == 1);
        // The history replaces the map by hiding the map view itself, not by covering it.
        assertEquals(View.GONE, screen.findViewById(R.id.antilost_baidu_map).getVisibility());
    }
}
