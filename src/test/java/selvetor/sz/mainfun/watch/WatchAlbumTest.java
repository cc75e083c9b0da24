/*
 * Writes device_album rows straight into the store and checks that WatchAlbumActivity groups them
 * into one entry per day, each with a grid of its photos. It also checks that picked photos are
 * deleted on the server. Each test signs in, binds a watch, writes photos, opens the album for the
 * tsn and waits for the first page. dragUp triggers the next page; the tests check that an empty
 * next page keeps what is shown, and that a pick made before a page arrives survives the
 * rebinding.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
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

    /**
     * Inserts one photo row; AddDate decides the photo's day group and its order within that day.
     */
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
        // Three photos over two days give two day entries; the view holder for position 0 exists
        // only after layout.
        Watch.await(() -> days.getAdapter().getItemCount() == 2 && days.findViewHolderForAdapterPosition(0) != null);
        GridView today = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.watch_gridview);
        // Position 0 is the latest day, which holds a and b.
        assertEquals(2, today.getAdapter().getCount());

        // edit, pick the newest photo, delete after the confirmation
        Watch.click(album, R.id.right_tv);
        // Entering edit mode rebinds the grid; waiting for two children makes getChildAt(0)
        // usable.
        Watch.await(() -> today.getChildCount() == 2);
        // Child 0 is the day's newest photo, a.
        today.performItemClick(today.getChildAt(0), 0, 0);
        Watch.click(album, R.id.delete_watch);
        // The delete button only asks; tv_pos confirms, and the row count falling to two shows
        // that the server removed one photo.
        Watch.clickInDialog(R.id.tv_pos);
        Watch.await(() -> Watch.rows("device_album", "Tsn", tsn).size() == 2);
        // The first remaining row is b, so a was the one removed.
        assertEquals("http://127.0.0.1/b.jpg", Watch.rows("device_album", "Tsn", tsn).get(0).get("Path"));
    }

    /** The user drags the list up, as to see more; at its end the list asks for the next page. */
    private static void dragUp(RecyclerView list) {
        // All events share one down time; the later event times spread the drag over about a
        // second.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        // Worked: the finger moves up 30 px, then 220 px more, 250 px in all; the last move
        // repeats the end point so the lift adds no further motion.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 270, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 20, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, 20, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 20, 50, 0));
    }

    @Test
    public void aPageAfterTheLastKeepsThePhotos() throws Exception {
        String phone = Watch.signIn("1391110031");
        String tsn = "WALBM00002";
        Watch.bindWatch(phone, tsn, "W01");
        photo(tsn, "http://127.0.0.1/a.jpg", "2024-05-02 09:00:00");
        photo(tsn, "http://127.0.0.1/b.jpg", "2024-05-01 18:00:00");
        WatchAlbumActivity album = Watch.start(WatchAlbumActivity.class, new Intent().putExtra("Tsn", tsn)).get();
        RecyclerView days = album.findViewById(R.id.album_xrv);
        // Waiting for the holder at position 1 ensures both day entries are laid out before the
        // drag.
        Watch.await(() -> days.getAdapter().getItemCount() == 2 && days.findViewHolderForAdapterPosition(1) != null);

        // all photos are on the first page: the next one comes back empty
        dragUp(days);
        Screens.settle();
        // Two entries remain and the empty-album view stays hidden: an empty page neither clears
        // the list nor shows the empty state.
        assertEquals(2, days.getAdapter().getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.no_album_ll).getVisibility());
    }

    @Test
    public void aPickedPhotoStaysPickedWhenTheNextPageComes() throws Exception {
        String phone = Watch.signIn("1391110032");
        String tsn = "WALBM00003";
        Watch.bindWatch(phone, tsn, "W01");
        // 16 photos, 4 a day: the first page (15) holds four days, the second the last photo
        for (int i = 0; i < 16; i++) {
            // Worked: i / 4 picks the day and i % 4 the hour, so p0 to p3 share the latest day,
            // and p8, with i % 4 = 0, is the latest photo of the third day.
            photo(tsn, "http://127.0.0.1/p" + i + ".jpg", String.format("2024-05-%02d %02d:00:00", 20 - i / 4, 20 - i % 4));
        }
        WatchAlbumActivity album = Watch.start(WatchAlbumActivity.class, new Intent().putExtra("Tsn", tsn)).get();
        RecyclerView days = album.findViewById(R.id.album_xrv);
        // Position 2 is the third day; its holder must exist before its grid is fetched.
        Watch.await(() -> days.getAdapter().getItemCount() == 4 && days.findViewHolderForAdapterPosition(2) != null);
        GridView third = days.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.watch_gridview);

        // edit, pick the third day's first photo, then scroll on: the second page binds the days again
        Watch.click(album, R.id.right_tv);
        Watch.await(() -> third.getChildCount() == 4);
        // Picks p8, the first cell of the third day.
        third.performItemClick(third.getChildAt(0), 0, 0);
        dragUp(days);
        // The entry count reaches five once the second page arrives; the holder at position 2 is
        // fetched again because rebinding may replace the old grid.
        Watch.await(() -> days.getAdapter().getItemCount() == 5 && days.findViewHolderForAdapterPosition(2) != null);
        GridView again = days.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.watch_gridview);
        Watch.await(() -> again.getChildCount() == 4);
        // The delete icon still showing on the first cell is the pick, carried across the new
        // page.
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.watch_delete_icon).getVisibility());

        Watch.click(album, R.id.delete_watch);
        Watch.clickInDialog(R.id.tv_pos);
        Watch.await(() -> Watch.rows("device_album", "Tsn", tsn).size() == 15);
        // Worked: 16 - 1 = 15 rows remain, and p8 is not among them.
        assertEquals(0, Watch.rows("device_album", "Path", "http://127.0.0.1/p8.jpg").size());
    }
}
