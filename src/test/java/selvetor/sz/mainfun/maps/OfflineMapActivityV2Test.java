/*
 * Checks the offline map screen opened from the settings. serverOffers replaces the contents of
 * the static city lists in MKOfflineMap before the screen is built. The test then waits for the
 * hot list and checks the row text, and starts Shenzhen's download from the hot row. It expects
 * the download manager and loading views to show one entry at 0%, and the hot row to show the
 * downing text. A second tap must not add a second entry.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.OfflineMapActivityV2;

/** Offline maps (from the settings' offline map item): the map server's cities are listed; a download is started and shown. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityV2Test {

    /**
     * Builds a city record with size in bytes; type 1 is used for provinces and 2 for cities in
     * these tests.
     */
    static MKOLSearchRecord city(int id, String name, int size, int type) {
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityID = id;
        record.cityName = name;
        record.size = size;
        record.cityType = type;
        return record;
    }

    /** The city lists the map server offers (kept by the offline map stand-in). */
    @SuppressWarnings("unchecked")
    static void serverOffers(List<MKOLSearchRecord> cities, List<MKOLSearchRecord> hot) throws Exception {
        // Clears and refills the existing static lists rather than replacing them. Anything
        // holding a reference sees the new content, and cities left by earlier tests are dropped.
        for (String name : new String[]{"CITIES", "HOT_CITIES"}) {
            Field field = MKOfflineMap.class.getDeclaredField(name);
            field.setAccessible(true);
            List<MKOLSearchRecord> list = (List<MKOLSearchRecord>) field.get(null);
            list.clear();
            list.addAll(name.equals("CITIES") ? cities : hot);
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheCitiesAndStartsADownload() throws Exception {
        MKOLSearchRecord province = city(7100, "Guangdong", 0, 1);
        MKOLSearchRecord shenzhen = city(7101, "Shenzhen", 3 * 1024 * 1024, 2);
        province.childCities = new ArrayList<>(List.of(shenzhen, city(7102, "Zhuhai", 512 * 1024, 2)));
        // Shenzhen is both a child of the province and the only hot city, so one record backs two
        // lists.
        serverOffers(List.of(province), List.of(shenzhen));

        OfflineMapActivityV2 screen = Robolectric.buildActivity(OfflineMapActivityV2.class,
                new Intent(MapsTestKit.app(), OfflineMapActivityV2.class)).setup().get();
        ListView hot = screen.findViewById(R.id.hotCityList);
        // The hot adapter is set after the screen reads the lists, so the test waits until it
        // exists with one row.
        MapsTestKit.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
        // The whole-city list has one group: the province.
        assertEquals(1, ((android.widget.ExpandableListView) screen.findViewById(R.id.allCityList)).getExpandableListAdapter().getGroupCount());
        View shenzhenRow = row(hot, 0);
        assertEquals("Shenzhen", ((TextView) shenzhenRow.findViewById(R.id.tv_city_name)).getText().toString());
        // 3*1024*1024 bytes is shown as 3.0M before any download starts.
        assertEquals("3.0M", ((TextView) shenzhenRow.findViewById(R.id.tv_state)).getText().toString());

        shenzhenRow.findViewById(R.id.iv_down_img).performClick();
        MapsTestKit.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_download_manager_view).getVisibility());
        // Both the download manager panel and its loading view become visible after the first tap.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_loading_view).getVisibility());
        ListView loading = screen.findViewById(R.id.loadingList);
        assertEquals(1, loading.getAdapter().getCount());
        // A download just started shows the downing text with 0%.
        assertEquals(screen.getString(R.string.downing) + "0%",
                ((TextView) row(loading, 0).findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(screen.getString(R.string.downing) + "3.0M",
                ((TextView) row(hot, 0).findViewById(R.id.tv_state)).getText().toString());

        // a city already downloading is not started twice
        row(hot, 0).findViewById(R.id.iv_down_img).performClick();
        MapsTestKit.idle();
        // The second tap shows the downloaded string as a toast, and the loading list keeps its
        // single entry.
        assertEquals(screen.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, loading.getAdapter().getCount());
    }
}
