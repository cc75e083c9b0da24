/*
 * Checks the older offline map screen, built straight from an explicit intent. Before each test,
 * the shared offline map lists are filled with a province of two cities plus one standalone city,
 * the static download flag is cleared, and the test waits for two rows. Tapping the province opens
 * its child list, where a city's download is started; after the child list is closed, the province
 * list still starts downloads. After each test, the started downloads are removed by city id, so
 * the shared offline map state does not carry over.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static selvetor.sz.mainfun.maps.OfflineMapActivityV2Test.city;
import static selvetor.sz.mainfun.maps.OfflineMapActivityV2Test.serverOffers;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OffLineMapActivity;

/** The older offline map screen (nothing in the app starts it; it is started as its own code expects): a province opens on its own list and city downloads start. */
@RunWith(RobolectricTestRunner.class)
public class OffLineMapActivityTest {

    /**
     * The province record, whose child cities fill the second list.
     */
    private MKOLSearchRecord province;
    private OffLineMapActivity screen;
    private ListView provinces;
    private ListView childCities;

    /** The server offers a province with two cities, then a city of its own; the screen lists them. */
    @Before
    public void openScreen() throws Exception {
        // a download of an earlier screen in this process is not running here
        OffLineMapActivity.isXiaZai = false;
        // cityType 1 is used here for the province and 2 for the cities. Sizes are in bytes:
        // 3*1024*1024 is shown as 3.0M and 512*1024 as 512K.
        province = city(7300, "Guangdong", 0, 1);
        province.childCities = new ArrayList<>(List.of(city(7301, "Shenzhen", 3 * 1024 * 1024, 2),
                city(7302, "Zhuhai", 512 * 1024, 2)));
        // The province and Beijing are the two rows awaited below; the hot list is left empty.
        serverOffers(List.of(province, city(7310, "Beijing", 2 * 1024 * 1024, 2)), List.of());
        screen = Robolectric.buildActivity(OffLineMapActivity.class,
                new Intent(MapsTestKit.app(), OffLineMapActivity.class)).setup().get();
        provinces = screen.findViewById(R.id.lv_zhichi);
        childCities = screen.findViewById(R.id.lv_zhichi_city);
        // The adapter is set from a reply, so the test waits until it exists and holds both rows.
        MapsTestKit.await(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 2);
    }

    /** The downloads started here end with the test, so other screens' lists do not show them. */
    @After
    public void removeDownloads() {
        // Removes every city id a test here may have started, whether or not it ran.
        for (int id : new int[]{7301, 7302, 7310}) new MKOfflineMap().remove(id);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so the text reflects the adapter's current data
        // rather than a view already on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private void openProvince() {
        // Row 0 is the province; clicking it must show the child city list.
        provinces.performItemClick(row(provinces, 0), 0, 0);
        MapsTestKit.idle();
        assertEquals(View.VISIBLE, childCities.getVisibility());
    }

    @Test
    public void aCityOfAnOpenProvinceDownloads() {
        openProvince();
        // Row 1 of the child list is Zhuhai; its ll_xiazai area starts the download.
        row(childCities, 1).findViewById(R.id.ll_xiazai).performClick();
        MapsTestKit.idle();
        assertNotNull("Zhuhai downloads", new MKOfflineMap().getUpdateInfo(7302));
        // A downloading city shows the downing text followed by its size: Zhuhai's 512*1024 bytes
        // gives 512K. Shenzhen, not started, keeps a plain 3.0M.
        assertEquals(screen.getString(R.string.downing) + "512K",
                ((TextView) row(childCities, 1).findViewById(R.id.tv_citySize)).getText().toString());
        assertEquals("3.0M", ((TextView) row(childCities, 0).findViewById(R.id.tv_citySize)).getText().toString());
    }

    @Test
    public void aCityDownloadsAfterAProvinceWasClosed() {
        openProvince();
        // Clicking sheng_bg is expected to hide the child list. Row 1 of the province list,
        // Beijing, must then still start its download.
        screen.findViewById(R.id.sheng_bg).performClick();
        MapsTestKit.idle();
        assertEquals(View.GONE, childCities.getVisibility());
        row(provinces, 1).findViewById(R.id.ll_xiazai).performClick();
        MapsTestKit.idle();
        assertNotNull("Beijing downloads", new MKOfflineMap().getUpdateInfo(7310));
    }
}
