/*
 * Covers the watch's message lists and its voice chat. Rows of user_logs and chats are seeded in
 * the server store, then MessageActivity, D01MessageActivity or ChatingActivity is opened as the
 * home menu would open it. The tests check that messages are listed newest first, that a pull-down
 * refresh does not duplicate them, and that a D01 message is deleted on the server and in the
 * list. The chat test records through the button's own file and sends it, checks the stored chat,
 * then plays the watch's message.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.ChatingActivity;
import selvetor.sz.mainfun.activity.D01MessageActivity;
import selvetor.sz.mainfun.activity.MessageActivity;
import selvetor.sz.mainfun.adapter.ChatingAdapter;
import selvetor.sz.mainfun.audio.AudioRecordButton;
import standin.server.Store;

/** The watch's messages (home menu "messages", both kinds) and voice chat with the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchMessagesTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    /** A line of the watch's log, as the watch reports it. */
    private static void log(String tsn, int id, String text, String time) {
        // Rows are written under the store's lock with Read 0, so each message starts out unread.
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("id", id);
            row.put("logMsg", text);
            row.put("logTime", time);
            row.put("Title", "Alert");
            row.put("Read", 0);
            row.put("Addr", "");
            store.insert("user_logs", row);
        }
    }

    @Test
    public void watchMessagesAreListedNewestFirst() throws Exception {
        String phone = Watch.signIn("1391110050");
        String tsn = "WMSG000001";
        Watch.bindWatch(phone, tsn, "W01");
        log(tsn, 9101, "Left the school fence", "2024-05-02 08:00:00");
        log(tsn, 9102, "Battery low", "2024-05-02 09:30:00");
        MessageActivity messages = Watch.start(MessageActivity.class,
                new Intent().putExtra("tsn", tsn).putExtra("phone", phone)).get();
        RecyclerView list = messages.findViewById(R.id.message_lv);
        // Position 1 must be laid out too, so that both rows have been bound before the first one
        // is read.
        Watch.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Battery low", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_message)).getText().toString());
        // The later of the two logs comes first, and its time is shown without the seconds.
        assertEquals("2024-05-02 09:30", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void pullingToRefreshShowsEachMessageOnce() throws Exception {
        String phone = Watch.signIn("1391110053");
        String tsn = "WMSG000003";
        Watch.bindWatch(phone, tsn, "W01");
        log(tsn, 9301, "Left the school fence", "2024-05-02 08:00:00");
        log(tsn, 9302, "Battery low", "2024-05-02 09:30:00");
        MessageActivity messages = Watch.start(MessageActivity.class,
                new Intent().putExtra("tsn", tsn).putExtra("phone", phone)).get();
        RecyclerView list = messages.findViewById(R.id.message_lv);
        Watch.await(() -> list.getAdapter().getItemCount() == 2);

        // the user pulls the list down from its top
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 50 and moves to 100, then to 250, a 200 pixel drag downward
        // from the list's top, and is lifted there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 20, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 250, 0));
        Screens.settle();
        // After refreshing, the two logs are listed once each, not appended to the rows already
        // shown.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void d01MessageIsDeleted() throws Exception {
        String phone = Watch.signIn("1391110051");
        String tsn = "WMSG000002";
        Watch.bindWatch(phone, tsn, "D01");
        log(tsn, 9201, "Vibration alarm", "2024-05-02 08:00:00");
        log(tsn, 9202, "Ignition on", "2024-05-02 09:30:00");
        D01MessageActivity messages = Watch.start(D01MessageActivity.class,
                new Intent().putExtra("tsn", tsn).putExtra("phone", phone)).get();
        ListView list = messages.findViewById(R.id.my_listView);
        // The D01 list shows the later log first, like the watch list.
        Watch.await(() -> list.getChildCount() == 2);
        assertEquals("Ignition on", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        Watch.clickInDialog(R.id.my_alert_positive);
        // Both the server row and the adapter must drop to one before checking which log is left.
        Watch.await(() -> Watch.rows("user_logs", "Tsn", tsn).size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("Vibration alarm", Watch.rows("user_logs", "Tsn", tsn).get(0).get("logMsg"));
    }

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        String phone = Watch.signIn("1391110052");
        String tsn = "WCHAT00001";
        Watch.bindWatch(phone, tsn, "W01");
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("ChatStr", "00");
            row.put("ChatLenth", "2.0");
            row.put("ChatLenthStr", "2");
            row.put("SendTime", System.currentTimeMillis());
            // SendTo "1" marks the seeded chat as coming from the watch; the recording sent from
            // the app is stored with "0".
            row.put("SendTo", "1");
            row.put("IsUsed", "0");
            row.put("ChatUrl", "");
            store.insert("chats", row);
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the home menu "voice talk" starts it
        ActivityController<ChatingActivity> screen = Watch.start(ChatingActivity.class, new Intent().putExtra("UserPicHead", "")
                .putExtra("Tsn", tsn).putExtra("OnlineStat", 1).putExtra("Type", "W01").putExtra("isInvite", false));
        ChatingActivity chat = screen.get();
        RecyclerView list = chat.findViewById(R.id.listview);
        ChatingAdapter adapter = (ChatingAdapter) list.getAdapter();
        Watch.await(() -> adapter.getItemCount() == 1);

        // hold the button, speak for a second (the microphone's recording lands in the button's file), let go
        AudioRecordButton button = chat.findViewById(R.id.recordButton);
        long down = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button's private mFilePath is read only after ACTION_DOWN, and bytes are written
        // there to stand for what the microphone recorded.
        java.lang.reflect.Field file = AudioRecordButton.class.getDeclaredField("mFilePath");
        file.setAccessible(true);
        Files.write(new File((String) file.get(button)).toPath(), new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52});
        // The test sleeps for as long as the gap between the down and up events, so that both the
        // event times and the real clock count a recording of over a second.
        Thread.sleep(1100);
        button.onTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 5, 5, 0));

        // The sent chat is the second stored row, and the test waits for the adapter's second item
        // to reach state 1 before checking it.
        Watch.await(() -> Watch.rows("chats", "Tsn", tsn).size() == 2 && adapter.getDataList().get(1).getState() == 1);
        Map<String, Object> sent = Watch.rows("chats", "Tsn", tsn).get(1);
        assertEquals("0", sent.get("SendTo"));
        // ChatStr holds the recorded file's bytes as hex, and upper-casing makes the comparison
        // ignore the hex case.
        assertEquals("2321414D52", String.valueOf(sent.get("ChatStr")).toUpperCase());
        // The list item takes the Id that the server gave the stored chat.
        assertEquals(String.valueOf(sent.get("Id")), String.valueOf(adapter.getDataList().get(1).getId()));
        // tapping the watch's message plays it, its sound waves moving
        Watch.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View heard = list.findViewHolderForAdapterPosition(0).itemView;
        // ShadowMediaPlayer has to know the data source before it can play. The watch's message is
        // registered as 2000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adapter.getDataList().get(0).getFilePathString()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        heard.findViewById(R.id.recorder_length2).performClick();
        assertTrue(((AnimationDrawable) heard.findViewById(R.id.id_recorder_anim2).getBackground()).isRunning());
        // leaving the screen stops its polling for the watch's replies
        screen.pause().stop().destroy();
    }
}
