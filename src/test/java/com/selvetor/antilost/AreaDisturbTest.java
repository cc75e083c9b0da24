package com.selvetor.antilost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.antilost.view.AddAreaActivity;
import com.selvetor.antilost.view.LostSetActivity;
import com.selvetor.antilost.view.SetDisturbActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;

/** Do not disturb by area: from the lost settings, the Wi-Fi network of "Home" is chosen and saved, then shown. */
@RunWith(RobolectricTestRunner.class)
public class AreaDisturbTest {

    @Test
    public void savesTheHomeWifiAsAQuietArea() {
        Map<String, Object> tag = AntilostTestKit.bindTag("7200051", "AA:BB:CC:71:00:51");
        // AreaDisturb is on here, and the test waits below for the area row to show before
        // clicking it.
        MapsTestKit.insert("antilost_settings", "Owner", tag.get("Owner"), "Mac", tag.get("Mac"), "AntiLostSwitch", true,
                "AntiLostShock", false, "SwitchDisturb", true, "AreaDisturb", true, "TimeDisturb", false);
        // the networks the phone sees
        WifiManager wifi = (WifiManager) MapsTestKit.app().getSystemService(Context.WIFI_SERVICE);
        // Cafe at −80 dBm is weaker than HomeNet at −40, so a list ordered by signal puts HomeNet
        // first even though it is added second.
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "11:22:33:44:55:01", "", -80, 2412),
                ShadowScanResult.newInstance("HomeNet", "11:22:33:44:55:02", "", -40, 2437))));

        LostSetActivity lostSet = Robolectric.buildActivity(LostSetActivity.class,
                new Intent().putExtra("deviceMac", "AA:BB:CC:71:00:51")).setup().get();
        // The area row must be visible before the click, so the test waits for the server's
        // settings to load first.
        MapsTestKit.await(() -> lostSet.findViewById(R.id.set_lost_area_rl).getVisibility() == View.VISIBLE);
        lostSet.findViewById(R.id.set_lost_area_rl).performClick();
        SetDisturbActivity areas = Robolectric.buildActivity(SetDisturbActivity.class,
                shadowOf(lostSet).getNextStartedActivity()).setup().get();
        areas.findViewById(R.id.setdisturb_home).performClick();
        AddAreaActivity add = Robolectric.buildActivity(AddAreaActivity.class,
                shadowOf(areas).getNextStartedActivity()).setup().get();

        ListView networks = add.findViewById(R.id.addarea_lv);
        // strongest first
        assertEquals("HomeNet", ((ScanResult) networks.getAdapter().getItem(0)).SSID);
        // Selecting row 0 chooses HomeNet, and right_tv then saves the choice.
        networks.performItemClick(null, 0, 0);
        add.findViewById(R.id.right_tv).performClick();

        // The add screen finishes after the save, so the stored rows are read only after that.
        MapsTestKit.await(add::isFinishing);
        List<Map<String, Object>> saved = MapsTestKit.store().rows("disturb_areas", "Phone", tag.get("Owner"));
        assertEquals(1, saved.size());
        // AreaName is the app's own Home string, not the network name.
        assertEquals(areas.getString(R.string.str_home), saved.get(0).get("AreaName"));
        assertEquals("HomeNet", saved.get(0).get("WIFIName"));
        assertEquals("11:22:33:44:55:02", saved.get(0).get("WIFIMac"));
        TextView home = areas.findViewById(R.id.disturb_name_home);
        // The area list screen, still alive behind the add screen, shows the network under Home
        // once it has reloaded.
        MapsTestKit.await(() -> "HomeNet".contentEquals(home.getText()));
    }

    @Test
    public void listsAnOtherAreaAndDropsItWhenAReloadFindsNone() {
        Map<String, Object> tag = AntilostTestKit.bindTag("7200052", "AA:BB:CC:71:00:52");
        MapsTestKit.insert("disturb_areas", "Phone", tag.get("Owner"), "Mac", tag.get("Mac"), "AreaName", "Gym",
                "WIFIName", "GymNet", "WIFIMac", "11:22:33:44:55:03");
        SetDisturbActivity areas = Robolectric.buildActivity(SetDisturbActivity.class,
                new Intent().putExtra("deviceMac", "AA:BB:CC:71:00:52")).setup().get();
        ListView list = areas.findViewById(R.id.setdisturb_lv);
        // The seeded Gym area comes back from the server as the list's only entry.
        MapsTestKit.await(() -> list.getCount() == 1);

        // the area is deleted from another phone; a save elsewhere makes this screen reload
        MapsTestKit.store().delete("disturb_areas", "AreaName", "Gym");
        EventBusUtils.post(new ViewEvent(2086));
        // Reaching zero shows that the reload replaces the list with the server's answer instead
        // of adding to it.
        MapsTestKit.await(() -> list.getCount() == 0);
    }
}
