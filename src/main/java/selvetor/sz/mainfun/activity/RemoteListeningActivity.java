/*
 * Fetches the device's recordings and plays one at a time. initData turns each item of the reply's
 * List into a Recorder holding its time, path and address. The adapter's play button calls play,
 * which keeps playingPosition as the single row marked as playing. Sound goes through the shared
 * MediaManager: pause is called on onPause and release on onDestroy.
 */
package selvetor.sz.mainfun.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.RemoteListeningAdapter;
import selvetor.sz.mainfun.audio.MediaManager;
import selvetor.sz.mainfun.entity.Recorder;

/**
 * 远程监听：设备录下并上传的声音，按时间列出 (地点、时间)，点一条播放，再点停止。
 * 设备号来自 extra ""，头像来自 extra "headurl" (StartupFunctionUtils 的 MENU_REMOTE_LISTENING)。
 */
public class RemoteListeningActivity extends BaseActivity {

    private final List<Recorder> recorders = new ArrayList<>();
    private RemoteListeningAdapter adapter;
    private String tsn;
    /**
     * Index of the row now playing, or -1 when nothing plays. play and the completion listener
     * keep it in step with the rows' isPlaying flags.
     */
    private int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_listening);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tsn = getIntent().getStringExtra("");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_remote_listening);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemoteListeningAdapter(this, recorders, getIntent().getStringExtra("headurl"));
        adapter.setOnClickPlayBtn(new RemoteListeningAdapter.OnClickPlayBtn() {
            @Override
            public void ClickPlay(int position) {
                play(position);
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // A missing tsn is sent as an empty value instead of null.
        map.put("Tsn", tsn == null ? "" : tsn);
        map.put("Token", "");
        HttpUtils.post(Config.URL + "D01/GetRemoteListeningList", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String data) {
                // The list is cleared before parsing. A reply without List leaves it empty, and
                // one that fails part-way leaves the rows read so far; either way it is redrawn
                // below.
                recorders.clear();
                try {
                    JSONArray list = new JSONObject(data).optJSONArray("List");
                    // optJSONArray gives null when List is absent, which ends the loop before the
                    // first item.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        recorders.add(new Recorder(item.optString("AddDate"), item.optString("Path"), item.optString("Address")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
            }
        });
    }

    /**
     * 点正在放的一条停止；点别的一条先停掉前一条再放
     */
    private void play(final int position) {
        // Computed before the stop below resets playingPosition. Tapping the playing row only
        // stops it. For example, with row 2 playing, tapping row 2 stops it, while tapping row 5
        // stops row 2 and starts row 5.
        boolean same = position == playingPosition;
        if (playingPosition >= 0) {
            MediaManager.stop();
            recorders.get(playingPosition).setisPlaying(false);
            playingPosition = -1;
        }
        if (!same) {
            playingPosition = position;
            recorders.get(position).setisPlaying(true);
            // The listener captures this position, so when the sound ends it clears that row's
            // flag, resets playingPosition and redraws.
            MediaManager.playSound(this, recorders.get(position), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    recorders.get(position).setisPlaying(false);
                    playingPosition = -1;
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Redraws after either branch so the rows' play state matches the flags just changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }
}
