package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.WatchAlbumActivity;
import standin.server.Store;

/** The watch album (home menu): the photos the watch took, by day; one is picked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class WatchAlbumTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    private static void photo(String tsn, String path, String added) {
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("Path", path);
            row.put("AddDate", added);
            store.insert("device_album", row);
        }
    }

    @Test
    public void photosAreShownByDayAndOneIsDeleted() throws Exception {
        String phone = Watch.signIn("1391110030");
        String tsn = "WALBM00001";
        Watch.bindWatch(phone, tsn, "W01");
        photo(tsn, "http://127.0.0.1/a.jpg", "2024-05-02 09:00:00");
        photo(tsn, "http://127.0.0.1/b.jpg", "2024-05-02 08:00:00");
        photo(tsn, "http://127.0.0.1/c.jpg", "2024-05-01 18:00:00");
        WatchAlbumActivity album = Watch.start(WatchAlbumActivity.class, new Intent().putExtra("Tsn", tsn)).get();
        RecyclerView days = album.findViewById(R.id.album_xrv);
        Watch.await(() -> days.getAdapter().getItemCount() == 2 && days.findViewHolderForAdapterPosition(0) != null);
        GridView today = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.watch_gridview);
        assertEquals(2, today.getAdapter().getCount());

        // edit, pick the newest photo, delete after the confirmation
        Watch.click(album, R.id.right_tv);
        Watch.await(() -> today.getChildCount() == 2);
        today.performItemClick(today.getChildAt(0), 0, 0);
        Watch.click(album, R.id.delete_watch);
        Watch.clickInDialog(R.id.tv_pos);
        Watch.await(() -> Watch.rows("device_album", "Tsn", tsn).size() == 2);
        assertEquals("http://127.0.0.1/b.jpg", Watch.rows("device_album", "Tsn", tsn).get(0).get("Path"));
    }
}
