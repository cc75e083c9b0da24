/*
 * Covers a watch's touch friends: friend requests being agreed, a friend being renamed, and a
 * friend moving onto the blacklist and off it again. Friend rows are put straight into the server
 * store, then the touch screen is opened for the watch. The tsn field is shared by friends() and
 * friend(), so a test sets it before seeding and friends() then sets it again. Each action is
 * checked both in the recycler views and in the store's tables.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.BlacklistActivity;
import selvetor.sz.mainfun.activity.FriendRequestActivity;
import selvetor.sz.mainfun.activity.WatchEditTextActivity;
import selvetor.sz.mainfun.activity.WatchTouchActivity;
import standin.server.Store;

/** The watch's touch friends (from the home menu "touch and talk"): requests, names, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class WatchFriendsTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    /**
     * The watch under test, which friend() reads when it writes its rows.
     */
    private String tsn;

    /**
     * Signs in the given phone, binds tsn as a W01 watch and opens the touch screen for it,
     * keeping tsn for later table lookups.
     */
    private ActivityController<WatchTouchActivity> friends(String phoneNo, String tsn) throws Exception {
        String phone = Watch.signIn(phoneNo);
        this.tsn = tsn;
        Watch.bindWatch(phone, tsn, "W01");
        return Watch.start(WatchTouchActivity.class, new Intent().putExtra("Tsn", tsn));
    }

    /** A friend the watch made with another watch (the watches do this themselves). */
    private void friend(String table, int state) {
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("OwnerTsn", tsn);
            // The friend's Tsn is the owner's with "F" appended, so it always differs from the
            // watch under test.
            row.put("FriendTsn", tsn + "F");
            row.put("FriendName", "Tom");
            row.put("AddDate", "2024-05-01 10:00:00");
            row.put("HeadPic", "");
            row.put("State", state);
            store.insert(table, row);
        }
    }

    /**
     * Waits until the adapter holds count items and, if there are any, until position 0 is laid
     * out; returns that holder or null for an empty list.
     */
    private static RecyclerView.ViewHolder first(RecyclerView list, int count) {
        Watch.await(() -> list.getAdapter().getItemCount() == count && (count == 0 || list.findViewHolderForAdapterPosition(0) != null));
        return count == 0 ? null : list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void friendRequestIsAgreed() throws Exception {
        tsn = "WFRND00001";
        // The request is seeded before the screen opens, so the touch screen starts with a pending
        // request to show.
        friend("device_friend_requests", 0);
        ActivityController<WatchTouchActivity> touch = friends("1391110020", tsn);
        Watch.await(() -> touch.get().findViewById(R.id.message_watch_touch).isShown());

        Watch.click(touch.get(), R.id.friedn_list_rl);
        FriendRequestActivity requests = Watch.next(touch.get(), FriendRequestActivity.class).get();
        RecyclerView list = requests.findViewById(R.id.new_friend_rv);
        RecyclerView.ViewHolder row = first(list, 1);
        assertEquals("Tom", ((TextView) row.itemView.findViewById(R.id.new_friend_name)).getText().toString());
        row.itemView.findViewById(R.id.new_friend_agree).performClick();
        // Agreeing moves the row: it leaves the requests table and appears in device_friends under
        // the same name.
        Watch.await(() -> Watch.rows("device_friend_requests", "OwnerTsn", tsn).isEmpty());
        assertEquals("Tom", Watch.rows("device_friends", "OwnerTsn", tsn).get(0).get("FriendName"));
        first(list, 0);

        // Back on the touch screen, the agreed friend is listed there.
        Watch.back(touch);
        RecyclerView.ViewHolder friend = first(touch.get().findViewById(R.id.touch_rv), 1);
        assertEquals("Tom", ((TextView) friend.itemView.findViewById(R.id.firend_name_tv)).getText().toString());
    }

    @Test
    public void friendIsRenamed() throws Exception {
        tsn = "WFRND00002";
        // The friend's name is stored as FriendName, which the edit screen loads into its field
        // before it is retyped.
        friend("device_friends", 0);
        ActivityController<WatchTouchActivity> touch = friends("1391110021", tsn);
        first(touch.get().findViewById(R.id.touch_rv), 1).itemView.findViewById(R.id.watch_touch_edit).performClick();
        WatchEditTextActivity edit = Watch.next(touch.get(), WatchEditTextActivity.class).get();
        assertEquals("Tom", ((TextView) edit.findViewById(R.id.watch_edit_et)).getText().toString());
        Watch.type(edit, R.id.watch_edit_et, "Tommy");
        Watch.click(edit, R.id.right_tv);
        Watch.await(edit::isFinishing);
        assertEquals("Tommy", Watch.rows("device_friends", "OwnerTsn", tsn).get(0).get("FriendName"));
    }

    @Test
    public void friendGoesOnTheBlacklistAndBack() throws Exception {
        tsn = "WFRND00003";
        friend("device_friends", 0);
        ActivityController<WatchTouchActivity> touch = friends("1391110022", tsn);
        RecyclerView friends = touch.get().findViewById(R.id.touch_rv);
        first(friends, 1).itemView.findViewById(R.id.watch_touch_delete).performClick();
        // The negative button of this dialog puts the friend on the blacklist: the row leaves
        // device_friends and one blacklist row appears.
        Watch.clickInDialog(R.id.my_alert_negative);
        Watch.await(() -> Watch.rows("device_friend_blacklist", "OwnerTsn", tsn).size() == 1);
        assertTrue(Watch.rows("device_friends", "OwnerTsn", tsn).isEmpty());
        first(friends, 0);

        Watch.click(touch.get(), R.id.right_tv);
        BlacklistActivity blacklist = Watch.next(touch.get(), BlacklistActivity.class).get();
        RecyclerView.ViewHolder row = first(blacklist.findViewById(R.id.blacklist_rv), 1);
        assertEquals("Tom", ((TextView) row.itemView.findViewById(R.id.black_list_name)).getText().toString());
        row.itemView.findViewById(R.id.black_list_remove).performClick();
        Watch.await(() -> Watch.rows("device_friend_blacklist", "OwnerTsn", tsn).isEmpty());
        // Removing the friend from the blacklist puts the friend row back.
        assertEquals(1, Watch.rows("device_friends", "OwnerTsn", tsn).size());
    }
}
