/*
 * Plays audio files through VoiceUtils and mirrors playback in a seek bar and elapsed/total time
 * labels. When the LedType extra is 1, it also writes a switch-on command over BLE to up to two
 * devices before each start. MusicPopupWindow holds the track list, and initView, judgePlayMusic
 * and onItemClick keep currentPosition and currentPath in step before playMusic uses them. The
 * isStart flag chooses between play and pause, allows seeking, and gates the back-key dialog and
 * event-bus reactions. MusicPlayService is started with both addresses in initView and stopped in
 * onDestroy after the players are released.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import android.support.constraint.ConstraintLayout;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.service.MusicPlayService;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.EventsID;
import com.selvetor.sz.common.entiy.MusicFileBean;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.BitmapUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.MusicFFTUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.VoiceUtils;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.MusicPopupWindow;
import com.selvetor.sz.common.view.TitleBarView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicRhythmActivity extends BaseActivity implements MusicPopupWindow.MusicItemClick, VoiceUtils.PlayInterface, MediaPlayer.OnCompletionListener {


    private ImageView iv_loop;
    private boolean isLoop = false;
    private boolean isStart = false;
    private SeekBar music_sb;
    private AppCompatTextView title_atv;
    private TitleBarView title_music_bar;
    private AppCompatTextView atv_start_time, atv_end_time;
    private ConstraintLayout cl_music;
    private ImageView play_music_iv;
    private MusicPopupWindow mPopwindow;
    public float mPercent;
    private String currentPath = "";
    private ImageView iv_pointer;
    private ImageView iv_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_music_rhythm);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // Each address keeps its "" default unless the intent carries a non-empty value, so an
        // intent from startAct leaves RightMac empty.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("MAC"))) {
            MAC = getIntent().getStringExtra("MAC");
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac");
        }
        // The service receives both addresses even when one or both are still empty strings.
        startService(new Intent(this, MusicPlayService.class).putExtra("MAC", MAC).putExtra("RightMac", RightMac));
        mPopwindow = new MusicPopupWindow(this);
        mPopwindow.backgroundAlpha(this, 1f);
        int ledType = getIntent().getIntExtra("LedType", 0);
        // Only LedType 1 enables the BLE switch-on write; the default 0 makes sendOpenSleep send
        // nothing.
        isCoolLed = ledType == 1;

        music_sb = findViewById(R.id.music_sb);
        title_atv = findViewById(R.id.title_atv);
        title_music_bar = findViewById(R.id.title_music_bar);
        atv_start_time = findViewById(R.id.atv_start_time);
        atv_end_time = findViewById(R.id.atv_end_time);
        cl_music = findViewById(R.id.cl_music);
        play_music_iv = findViewById(R.id.play_music_iv);
        iv_pointer = findViewById(R.id.iv_pointer);
        iv_record = findViewById(R.id.iv_record);
        iv_loop = findViewById(R.id.iv_loop);
        // Preselects the first track without playing it, so the title and total length show before
        // the user presses play.
        if (null != mPopwindow.getmMusicBeanList() && mPopwindow.getmMusicBeanList().size() > 0) {
            currentPosition = 0;
            currentPath = mPopwindow.getmMusicBeanList().get(0).getMusicPath();
            title_atv.setText(mPopwindow.getmMusicBeanList().get(0).getMusicName());
            setInitTime();
        }
        initListener();

    }

    /**
     * A throwaway MediaPlayer is prepared only to read the duration. The field currentPosition is
     * the track index 0 here and is passed as the playback position, so the bar shows 0 and the
     * start label 00:00.
     */
    private void setInitTime() {
        try {
            MediaPlayer mPlayer = new MediaPlayer();
            mPlayer.setDataSource(currentPath);
            mPlayer.prepare();
            int duration = mPlayer.getDuration();
            refreshView(currentPosition, duration);
            mPlayer.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        play_music_iv.setOnClickListener(this);
        findViewById(R.id.iv_loop).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_last).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        music_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips programmatic updates from refreshView. While stopped, a drag snaps back to
                // 0, which later makes playMusic(false) restart the track instead of resuming. For
                // example, progress 40 with max 100 gives mPercent 40.0.
                if (fromUser) {
                    if (isStart == true) {
                        mPercent = progress * 100f / music_sb.getMax();
                    } else {
                        music_sb.setProgress(0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A percent of exactly 0 is never sent, so dragging to the very start does not
                // seek.
                if (mPercent > 0 && isStart == true) {
                    VoiceUtils.getIntanste(MusicRhythmActivity.this).setPercent(mPercent);
                }
            }
        });
        title_music_bar.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                showTipeDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_music_iv) {
            if (isStart == true) {
                isStart = false;
                stopMusic();
            } else {
                isStart = true;
                playMusic(false);

            }
        } else if (v.getId() == R.id.iv_loop) {
            if (isLoop) {
                isLoop = false;
                iv_loop.setImageResource(R.drawable.yybf_xh);
            } else {
                isLoop = true;
                iv_loop.setImageResource(R.drawable.yybf_dqxh);
            }
            VoiceUtils.getIntanste(this).setMusicLoop(isLoop);
        } else if (v.getId() == R.id.iv_search) {
            // The popup opens on the current index. The dismiss listener restores full alpha, and
            // item clicks come back to onItemClick.
            mPopwindow.setPositon(currentPosition);
            mPopwindow.showAtLocation(cl_music, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // 监听窗口的消失事件
            mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mPopwindow.backgroundAlpha(MusicRhythmActivity.this, 1f);

                }
            });
            mPopwindow.setOnItemClickLitener(this);
        } else if (v.getId() == R.id.iv_last) {
            judgePlayMusic(false);
        } else if (v.getId() == R.id.iv_next) {
            judgePlayMusic(true);
        }
    }

    /**
     * Wraps around both ways: with 5 tracks, next from index 4 goes to 0 and previous from 0 goes
     * to 4. A null or empty list does nothing. The chosen track always starts fresh through
     * playMusic(true).
     */
    private void judgePlayMusic(boolean isNext) {
        if (null != mPopwindow && null != mPopwindow.getmMusicBeanList() && mPopwindow.getmMusicBeanList().size() > 0) {
            if (isNext) {
                //下一首
                if (currentPosition < mPopwindow.getmMusicBeanList().size() - 1) {
                    currentPosition++;
                } else {
                    currentPosition = 0;
                }
            } else {
                if (currentPosition > 0) {
                    currentPosition--;
                } else {
                    currentPosition = mPopwindow.getmMusicBeanList().size() - 1;
                }
            }
            currentPath = mPopwindow.getmMusicBeanList().get(currentPosition).getMusicPath();
            title_atv.setText(mPopwindow.getmMusicBeanList().get(currentPosition).getMusicName());
            playMusic(true);
        }
    }

    /**
     * Pauses rather than stops, so a later playMusic(false) can resume from the same point; the
     * pointer returns to angle 0 and the record gets mode 2 instead of the 1 used when playing.
     */
    private void stopMusic() {
        BitmapUtils.getInstance().rotaingImageView(0, iv_pointer, 0);
        play_music_iv.setImageResource(R.drawable.yybf_ks);
        BitmapUtils.getInstance().startRotaing(this, 2, iv_record);
        VoiceUtils.getIntanste(this).pause();

    }

    /**
     * The permission check comes first and clears isStart on failure, so the play button stays in
     * its stopped state. An empty path returns before any UI change.
     */
    private void playMusic(boolean isNext) {
        boolean canFFT = MusicFFTUtils.getInstance(this).verifyAudioPermissions();
        if (!canFFT) {
            ToastUtil.showToast(this, "需要权限播放歌曲");
            isStart = false;
            return;
        }
        if (TextUtils.isEmpty(currentPath)) {
            ToastUtil.showToast(this, "请选择歌曲");
            return;
        }
        // The LED switch-on write is issued before playback starts.
        sendOpenSleep();
        isStart = true;
        if (isNext) {
            VoiceUtils.getIntanste(this).playSound(currentPath, this).setPlayInterface(this);
        } else {
            // Progress 0 means nothing has played yet, or the seek listener snapped back, so a new
            // playSound starts. Any other value resumes the paused player.
            if (music_sb.getProgress() == 0) {
                VoiceUtils.getIntanste(this).playSound(currentPath, this).setPlayInterface(this);
            } else {
                VoiceUtils.getIntanste(this).resume();
            }
        }
        // 开始播放器
        BitmapUtils.getInstance().rotaingImageView(20, iv_pointer, 1000);
        play_music_iv.setImageResource(R.drawable.yybf_zt);
        BitmapUtils.getInstance().startRotaing(this, 1, iv_record);
    }

    /**
     * Puts only isOnline and MAC in the intent, so RightMac and LedType fall back to their
     * defaults and no LED write happens. This class never reads isOnline.
     */
    public static void startAct(Context context, String mac, boolean isOnline) {
        Intent intent = new Intent(context, MusicRhythmActivity.class);
        intent.putExtra("isOnline", isOnline);
        intent.putExtra("MAC", mac);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears the path, releases the FFT and voice players, then stops the service started in
        // initView.
        super.onDestroy();
        currentPath = "";
        MusicFFTUtils.getInstance(this).releaseMusic();
        VoiceUtils.getIntanste(this).stop();
        VoiceUtils.getIntanste(this).release();
        stopService(new Intent(this, MusicPlayService.class));
    }

    @Override
    public void initData() {

    }

    /**
     * Playback progress callback from VoiceUtils; refreshView moves the work onto the UI thread.
     */
    @Override
    public void playProgress(int currentPosition, int duration) {
        refreshView(currentPosition, duration);
    }

    @Override
    public void playFrequency(int[] data) {

    }

    /**
     * The bar shows a percentage: 30000 ms of 120000 gives 25, with labels 00:30 and 02:00. A
     * duration of 0 or less leaves the views unchanged. The product currentPosition * 100
     * overflows int once the position passes 21,474,836 ms.
     */
    private void refreshView(final int currentPosition, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (duration > 0) {
                        music_sb.setProgress(currentPosition * 100 / duration);
                        if (!TextUtils.isEmpty(formatTime(currentPosition))) {
                            atv_start_time.setText(formatTime(currentPosition));
                        }

                        if (!TextUtils.isEmpty(formatTime(duration))) {
                            atv_end_time.setText(formatTime(duration));
                        }
                    }
                } catch (ArithmeticException ex) {
                    ex.toString();
                }

            }
        });
    }

    /**
     * Without loop mode, a finished track advances to the next one, wrapping to index 0 after the
     * last; repeat is left to VoiceUtils through setMusicLoop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isLoop) {
            judgePlayMusic(true);
        }
    }

    private boolean isCoolLed;
    private String MAC = "";
    private String RightMac = "";
    private int currentPosition = 0;

    /**
     * The same switch-on bytes go to each non-empty address. Each successful write posts ViewEvent
     * 2095 with that address and what 0; failures are ignored.
     */
    private void sendOpenSleep() {
        //send open
        if (isCoolLed) {
            byte[] byt = Light1248Utils.fromListStringToByteArray(Light1248Utils
                    .getSwitchDataString(true));
            if (!TextUtils.isEmpty(RightMac)) {
                FastBleUtils.create().getCoolLedInstance().write(RightMac, byt, new FastBleUtils.OnBleWriteListener() {
                    @Override
                    public void onWriteSuccess() {
                        EventBusUtils.post(new ViewEvent<>(2095).setMessage(RightMac).setWhat(0));
                    }

                    @Override
                    public void onWriteFailure() {

                    }
                });

            }
            if (!TextUtils.isEmpty(MAC)) {
                FastBleUtils.create().getCoolLedInstance().write(MAC, byt, new FastBleUtils.OnBleWriteListener() {
                    @Override
                    public void onWriteSuccess() {
                        EventBusUtils.post(new ViewEvent<>(2095).setMessage(MAC).setWhat(0));
                    }

                    @Override
                    public void onWriteFailure() {

                    }
                });

            }
        }
    }

    @Override
    public void onItemClick(int position, MusicFileBean bean) {
        mPopwindow.dismiss();
        currentPosition = position;
        currentPath = bean.getMusicPath();
        title_atv.setText(bean.getMusicName());
        playMusic(true);
    }

    /**
     * Converts milliseconds to mm:ss. Minutes wrap past 59, so 3,720,000 ms (62 minutes) shows as
     * 02:00.
     */
    private String formatTime(int time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // the value is a duration, so format it without any zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStr = sdf.format(date);
        return timeStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while playing opens the confirmation dialog and skips super, so the activity stays
        // until the dialog's yes button finishes it. While stopped, back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && isStart) {
            showTipeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes finishes the activity, which triggers onDestroy cleanup; cancel only closes the dialog.
     * The title-bar back button shows this dialog whether or not music is playing.
     */
    private void showTipeDialog() {
        new com.selvetor.sz.common.view.AlertDialog(this).builder().setMsg(getString(R.string.back_music_stop)).
                setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(ViewEvent viewEvent) {
        // CLOSE_WARNING resumes or starts playback through playMusic(false), but only while
        // isStart is set. Event 2090 pauses but leaves isStart true, so a later CLOSE_WARNING
        // resumes from the same point. Event 2101 finishes the screen.
        switch (viewEvent.getEvent()) {
            case EventsID.CLOSE_WARNING:
                if (isStart) {
                    playMusic(false);
                }
                break;
            case 2090:
                if (isStart) {
                    stopMusic();
                }
                break;
            case 2101:
                finish();
                break;
        }
    }
}
