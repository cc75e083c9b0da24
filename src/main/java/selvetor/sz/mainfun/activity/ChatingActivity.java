/*
 * Shows the voice-chat history for one device identified by the Tsn extra, records new clips and
 * uploads them, and for one device type polls for replies. initView reads the intent and wires the
 * record button, whose onFinished appends a Recorder in the SENDING state and passes its list
 * index to sendYuYinHttp, which later updates that same row. initData requests the history and,
 * for the type returned by TypeBean.getType2(), starts an 8-second Timer that polls for replies.
 * The request codes 3013 and 3016 match the cases in processMessage. succeedId is shared by the
 * history load, the upload response and the polling, and marks the newest chat id seen. onDestroy
 * stops the timer, unregisters from EventBus and releases MediaManager.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ImageToHex;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.ChatingAdapter;
import selvetor.sz.mainfun.audio.AudioRecordButton;
import selvetor.sz.mainfun.audio.MediaManager;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.Recorder;
import selvetor.sz.mainfun.utils.HttpUtils;

public class ChatingActivity extends BaseActivity {

    /**
     * Read from the intent extras, where a missing key gives 0; while it is 0, onFinished drops
     * each new recording and shows a toast instead of sending it.
     */
    private int OnlineStat = 0;
    private String UserPicHead = "";
    /**
     * Sent as PageCount in both the history query and the polling query.
     */
    private int pager = 30;

    private ChatingAdapter mAdapter;
    private RecyclerView mlistview;
    private AudioRecordButton button;
    private String tsn;
    private String type;
    /**
     * Newest chat id seen so far. It is sent as overid when polling and filters the polled
     * entries, so it is advanced by the history load, by an rType 6 upload reply and by each reply
     * added while polling.
     */
    private int succeedId;
    /**
     * Used as both the first delay and the period of the polling timer, so the first poll comes 8
     * s after initData and then every 8 s.
     */
    private static final long DELAY_TIME = 8 * 1000;
    private Timer timer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this line
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chating);
        super.onCreate(savedInstanceState);
        // On vivo devices this may show a settings dialog instead of the normal permission prompt.
        requestAudioRuntimePermission();
        EventBusUtils.register(this);
    }

    @Override
    public void initView() {
        // Device serial and type decide which upload path is used and whether polling starts.
        tsn = getIntent().getStringExtra("Tsn");
        type = getIntent().getStringExtra("Type");
        OnlineStat = getIntent().getExtras().getInt("OnlineStat");
        UserPicHead = getIntent().getExtras().getString("UserPicHead");
        mlistview = findViewById(R.id.listview);
        mlistview.setLayoutManager(new LinearLayoutManager(this));
        button = findViewById(R.id.recordButton);
        // mAdapter is only assigned below, but these callbacks run later, when the user presses
        // the button.
        button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onStart() {
                // Stops any playing clip so playback and recording do not overlap.
                mAdapter.stopPlay();
            }

            @Override
            public void onFinished(float seconds, final String filePath) {
                if (OnlineStat == 0) {
                    ToastUtil.showToast(ChatingActivity.this, getString(R.string.baby_is_online));
                    return;
                }
                // Builds the local outgoing entry: id -1 until the server assigns one, and service
                // false to mark it as sent from this side.
                Recorder rcd = new Recorder();
                rcd.setId(-1);
                rcd.setTime(seconds);
                // Rounds the length up for display, so 2.3 seconds is shown as "3".
                rcd.setChatLenthStr(String.valueOf((int) Math.ceil(rcd.getTime())));
                rcd.setFilePathString(filePath);
                rcd.setService(false);
                rcd.setSendTo("0");
                rcd.setTsn(tsn);
                rcd.setIsUsed("1");
                rcd.setSendTime(TimeUtils.getDate2());
                rcd.setState(Recorder.SENDING);//发送中
                mAdapter.addData(rcd);
                // The new entry is the last item, so its index is size minus one; the upload
                // updates the row at that index.
                sendYuYinHttp(mAdapter.getDataList().size() - 1);
            }
        });

        mAdapter = new ChatingAdapter(this, mlistview, UserPicHead);
        mlistview.setAdapter(mAdapter);

        // The recording panel is hidden when the isInvite extra is true, and is shown when the
        // extra is false or missing.
        ConstraintLayout layout = findViewById(R.id.rl_record_view);
        boolean isInvite = getIntent().getBooleanExtra("isInvite", false);
        layout.setVisibility(isInvite ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte file is read as
     * 1024, 1024 and 452 bytes. Both streams are closed before the bytes are returned.
     */
    private byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Asks for confirmation, then marks the row as SENDING again and reuses sendYuYinHttp for the
     * same index. That call reuses the hex string cached by a failed attempt, so the file is not
     * read again.
     */
    public void resendYuYin(final int index) {
        new TipAlertDialog(this).builder()
                .setMsg(getString(R.string.resend_yuyin_text))
                .setNegativeButton(getResources().getString(R.string.str_cancel), null)
                .setPositiveButton(getString(R.string.resend_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Recorder recorder = mAdapter.getRecorderByIndex(index);
                        // The index may no longer point at an entry, for example after the list
                        // was replaced; in that case nothing happens.
                        if (recorder == null) {
                            return;
                        }
                        recorder.setState(Recorder.SENDING);
                        mAdapter.notifyItemChanged(index);

                        sendYuYinHttp(index);
                    }
                })
                .setCancelable(true)
                .showDialog();
    }

    /**
     * Uploads the clip at the given list index and sets that row to FINISH or FAILED from the
     * server reply.
     */
    public void sendYuYinHttp(final int index) {
        try {
            String url = "PositionW01/AddChat";//默认W01
            // Only the type from getType4() uses the PositionW03 path; every other type, including
            // an unknown one, posts to PositionW01.
            if (TypeBean.getType2().equals(type)) {
                url = "PositionW01/AddChat";
            } else if (TypeBean.getType17().equals(type)) {
                url = "PositionW01/AddChat";
            } else if (TypeBean.getType4().equals(type)) {
                url = "PositionW03/AddChat";
            }
            final Recorder recorder = mAdapter.getRecorderByIndex(index);
            if (recorder == null) {
                return;
            }
            // A failed attempt leaves the hex string on the recorder, so a resend skips reading
            // the file; the first attempt reads the file and hex-encodes its bytes.
            String tempHex = recorder.getYuYinByteString();
            if (TextUtils.isEmpty(tempHex)) {
                tempHex = ImageToHex.byte2HexStr(readStream(new FileInputStream(new File(recorder.getFilePathString()))));
            }
            final String finalResult = tempHex;
            // The audio travels as a hex form parameter, and ChatLenth carries the raw float
            // seconds rather than the rounded display value. The read timeout of 120 s is longer
            // than the 30 s connect and write timeouts.
            OkHttpUtils.post()
                    .url(Config.URL + url)
                    .addHeader("Accept-Language", Config.language)
                    .addParams("Tsn", tsn)
                    .addParams("ChatStr", tempHex)
                    .addParams("ChatLenth", String.valueOf(recorder.getTime()))
                    .build()
                    .connTimeOut(30000L)
                    .writeTimeOut(30000L)
                    .readTimeOut(120000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network error the hex string is kept for a resend and the row
                            // is shown as failed.
                            e.printStackTrace();
                            recorder.setYuYinByteString(finalResult);
                            recorder.setState(Recorder.FAILED);
                            mAdapter.notifyItemChanged(index);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ReturnVo vo = JSON.parseObject(response, ReturnVo.class);
                            if (vo.isSuccess()) {
                                // On success the server id and length text replace the local
                                // values; the hex string is not kept.
                                Recorder rd = JSON.parseObject(vo.getrData(), Recorder.class);
                                recorder.setId(rd.getId());
                                recorder.setChatLenthStr(rd.getChatLenthStr());
                            } else {
                                // Every failure branch keeps the hex string so that resendYuYin
                                // can reuse it.
                                if (vo.getrType() == 5) {
                                    ToastUtil.showToast(ChatingActivity.this, getString(R.string.baby_is_online));
                                    recorder.setYuYinByteString(finalResult);
                                } else if (vo.getrType() == 6) {
                                    // rType 6 still returns a chat record. Its id is adopted and
                                    // also becomes succeedId, so polling only picks up entries
                                    // newer than this one, yet the row ends as FAILED because
                                    // isSuccess is false.
                                    Recorder rd = JSON.parseObject(vo.getrData(), Recorder.class);
                                    recorder.setId(rd.getId());
                                    recorder.setChatLenthStr(rd.getChatLenthStr());
                                    recorder.setYuYinByteString(finalResult);
                                    succeedId = rd.getId();
                                } else {
                                    recorder.setYuYinByteString(finalResult);
                                }
                            }
                            // Only a successful reply gives FINISH; rTypes 5 and 6 and any other
                            // failure all end as FAILED.
                            recorder.setState(vo.isSuccess() ? Recorder.FINISH : Recorder.FAILED);
                            mAdapter.notifyItemChanged(index);
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown before the request is built, such as a failed file read, is
            // only printed here.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        //获取瞄千里列表，或定位留言回复列表，
        String url = "PositionW01/GetChatList?Tsn=" + tsn + "&PageCount=" + pager;
        // The history query uses the PositionW01 path for every device type.
        HttpUtils.httpGet(url, 3013);
        if (TypeBean.getType2().equals(type)) {
            W01TimeUpdate();//W01类型设备定时获取联系人回复
        }
    }

    private void W01TimeUpdate() {
        // A java.util.Timer cannot be scheduled again once it has been cancelled, so any running
        // timer is cancelled and replaced instead of reused.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.purge();
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, not the main thread.
                timeUpdata();
            }
        }, DELAY_TIME, DELAY_TIME);
    }

    private void clearTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            // Setting the field to null lets a later W01TimeUpdate create a new timer.
            timer = null;
        }
    }

    private void timeUpdata() {
        // overid passes the newest id seen, so the server can return the entries after it.
        String url = "PositionW01/GetChatOverList?Tsn=" + tsn + "&PageCount=" + pager + "&overid=" + succeedId;
        HttpUtils.httpGet(url, 3016);
    }

    @Override
    public void processMessage(Message msg) {
        try {
            if (msg.obj != null) {
                // msg.obj holds the JSON reply; rType is read as a string and compared with "0".
                JSONObject jon = new JSONObject(msg.obj.toString());
                String rType = jon.getString("rType");
                switch (msg.what) {

                    case 3013:
                        if (rType.equals("0")) {

                            // Posts event 2036 with this device's serial each time the history
                            // loads successfully.
                            EventBus.getDefault().post(new ViewEvent<>(2036).setMessage(tsn));

                            List<Recorder> list = new ArrayList<>();
                            JSONArray arr = jon.getJSONArray("rData");
                            for (int i = 0; i < arr.length(); i++) {
                                Recorder re = new Recorder();
                                JSONObject jsonobj = arr.getJSONObject(i);
                                re.setId(jsonobj.getInt("Id"));
                                re.setIsUsed(jsonobj.getString("IsUsed"));
                                re.setChatLenthStr(jsonobj.getString("ChatLenthStr"));
                                String utcTime = jsonobj.getString("SendTime");
                                // SendTime is converted with TimeUtils.getDeviceTime before it is
                                // displayed.
                                String localTime = TimeUtils.getDeviceTime(utcTime);
                                re.setSendTime(localTime);
                                re.setSendTo(jsonobj.getString("SendTo"));
                                re.setTime(Float.valueOf(jsonobj.getString("ChatLenth")));
                                re.setFilePathString(jsonobj.getString("ChatUrl"));
                                re.setTsn(jsonobj.getString("Tsn"));

                                // Server entries are marked as service entries and shown as
                                // finished.
                                re.setService(true);
                                re.setState(Recorder.FINISH);//默认成功
                                list.add(re);
                                // The id of the last array element becomes succeedId; an empty
                                // array leaves succeedId unchanged.
                                if (arr.length() - 1 == i) {
                                    succeedId = jsonobj.getInt("Id");
                                }
                            }

                            // The history replaces the adapter's whole list, so indexes held by
                            // uploads that are still running refer to the new list.
                            mAdapter.setNewData(list);
                        } else {
                            ToastUtil.showToast(this, jon.getString("rMessage"));
                        }
                        break;
                    // rType is not checked here; only the rData array is read.
                    case 3016:
                        JSONArray arr = jon.getJSONArray("rData");
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jsonobj = arr.getJSONObject(i);
                                int index = jsonobj.getInt("Id");
                                String index2 = jsonobj.getString("SendTo");
                                // Only entries with SendTo "1" and an id above succeedId are
                                // added, and succeedId moves to each added id. Example: with
                                // succeedId 10 and ids 12 then 11, the entry with id 12 is added,
                                // succeedId becomes 12, and the entry with id 11 is skipped.
                                if (succeedId < index && (index2.equals("1"))) {
                                    Recorder re = new Recorder();
                                    re.setId((jsonobj.getInt("Id")));
                                    re.setIsUsed(jsonobj.getString("IsUsed"));
                                    String utcTime = jsonobj.getString("SendTime");
                                    String localTime = TimeUtils.getDeviceTime(utcTime);
                                    re.setSendTime(localTime);
                                    re.setChatLenthStr(jsonobj.getString("ChatLenthStr"));
                                    re.setSendTo(jsonobj.getString("SendTo"));
                                    re.setTime(Float.valueOf(jsonobj.getString("ChatLenth")));
                                    re.setFilePathString(jsonobj.getString("ChatUrl"));
                                    re.setTsn(jsonobj.getString("Tsn"));

                                    re.setService(true);
                                    mAdapter.addData(re);
                                    succeedId = jsonobj.getInt("Id");
                                }
                            }
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the rest of the message; entries already added stay in the
            // list.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a recording in progress and pauses playback while the activity is not in the
        // foreground.
        button.cancelRecord();
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so the timer thread does not keep sending requests after the screen is
        // gone.
        clearTimer();
        EventBusUtils.unRegister(this);
        MediaManager.release();
    }

    /**
     * 录音参数并解决vivo手机麦克风权限无法弹窗问题
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * 44100 Hz, 16-bit stereo PCM from the microphone; these values are used only by the
     * permission probe below.
     */
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static int bufferSizeInBytes = 0;

    /**
     * Checks microphone access by actually starting an AudioRecord; if the record state is not
     * RECORDING, access is treated as denied.
     */
    public boolean isHasPermission() {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // The recorder is released before the dialog appears. Confirm opens the system
            // app-settings list, and cancel closes this screen.
            audioRecord.release();
            AlertDialog dlg = new AlertDialog(ChatingActivity.this).builder()
                    .setMsg(getString(R.string.str_set_permissions_tip))
                    .setNegativeButtonColor(getResources().getColor(R.color.blue_auxiliary_007aff))
                    .setPositiveButtonColor(getResources().getColor(R.color.blue_auxiliary_007aff))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转系统应用设置界面
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(ChatingActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
            if (dlg != null) {
                dlg.show();
            }
            return false;
        } else {
            // The probe succeeded, so the recorder is stopped and released at once.
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    private void requestAudioRuntimePermission() {
        // The manufacturer string is compared exactly and case-sensitively. If the vivo probe
        // fails, the method returns early and the settings dialog takes the place of the runtime
        // request.
        if (Build.MANUFACTURER.equals("vivo")) { // vivo手机
            if (!isHasPermission()) {
                return;
            }
        }
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        requestRuntimePermission(permissions, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(ChatingActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(ViewEvent event) {
        switch (event.getEvent()) {
            // Event 2082 triggers an immediate poll for replies, whatever the device type and
            // outside the timer schedule.
            case 2082:
                timeUpdata();
                break;
        }
    }
}
