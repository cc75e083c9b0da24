/*
 * Drives the alarm for one device MAC, either a warning ring or a look-phone ring, chosen by the
 * isWarning flag fixed at construction. play() first applies a five-second per-device debounce
 * kept in SharedPreferences, then posts dialog events, starts a looping shared player from
 * RingMediaPlayer and may vibrate. A CountDownTimer calls stop() after 45 or 48 seconds. The
 * warning path is also gated by the per-device switches and do-not-disturb rules read from
 * ControlModel. A CLOSE_WARNING event whose message matches the MAC also calls stop().
 */
package com.selvetor.antilost.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.selvetor.antilost.bean.AntilostDeviceBean;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.sz.common.entiy.EventsID;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.view.RingDialog;
import com.selvetor.sz.common.view.floatwindow.PermissionUtil;

import org.greenrobot.eventbus.Subscribe;

public class RingManager {
    private static final String TAG = "RingManager";
    AudioManager mAudioManager;
    /**
     * Decides for the whole lifetime which shared player is used and which checks play() applies.
     */
    private final boolean isWarning;
    private final Context mContext;
    private final String DeviceMac;
    /**
     * Set true only by the non-warning branch of play(), and reset to false by stop().
     */
    private boolean LookForPhoneIng = false;
    private RingDialog mDialog;


    /**
     * 构造方法
     *
     * @param context    上下文
     * @param deviceMac  当前设备Mac
     * @param isWarning  是否为防丢警告铃声
     */
    public RingManager(Context context, String deviceMac, boolean isWarning) {
        mContext = context;
        this.isWarning = isWarning;
        DeviceMac = deviceMac;
        // Registering here lets onEventMainThread receive CLOSE_WARNING events as soon as the
        // manager exists.
        EventBusUtils.register(this);
    }

    private Context getContext() {
        return mContext;
    }

    private void showDialog() {
        if (mContext != null) {
            // Dismiss the earlier dialog before the reference is overwritten, since it cannot be
            // reached afterwards.
            if (mDialog != null) {
                mDialog.dissmiss();
            }
            mDialog = RingDialog.getInstance(mContext).builder();

            // Event 2093 is posted only when PermissionUtil reports false; the 2090 event below is
            // posted either way.
            if (!PermissionUtil.hasPermission(mContext)) {
                EventBusUtils.post(new ViewEvent<>(2093));
            }

            // what=0 marks a warning manager and what=1 the other kind, with the MAC as message so
            // the receiver can tell devices apart.
            if (isWarning) {
                EventBusUtils.post(new ViewEvent<>(2090).setWhat(0).setMessage(DeviceMac));
            } else {
                EventBusUtils.post(new ViewEvent<>(2090).setWhat(1).setMessage(DeviceMac));
            }
        }
    }


    /**
     * 播放响铃
     *
     * @param second  播放多久
     */
    private void playRing(int second) {
        // The timer is armed before playback, so stop() still runs after the given seconds even if
        // the player was already playing or is null.
        CountDownPlayTimer(second);
        setRingVolume();
        MediaPlayer player = getMediaPlayer();
        // A second play() during one alarm resets the timer but does not call start() again on a
        // running player.
        if (player != null && !isPlaying()) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 停止响铃
     */
    private void stopRing() {
        // Releases and nulls the shared static player, so it is gone for every RingManager of the
        // same kind and is rebuilt on the next play.
        clearMediaPlayer();
    }

    /**
     * 是否正在播放中
     *
     * @return 返回当前播放中
     */
    public boolean isPlaying() {
        // Goes through the lazy getter, so this call creates the shared player if none exists yet.
        MediaPlayer player = getMediaPlayer();
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * 当前是否为寻找手机手机中
     *
     * @return true/false
     */
    public boolean isLookForPhoneIng() {
        return LookForPhoneIng;
    }

    private void setLookForPhoneIng(boolean lookForPhoneIng) {
        LookForPhoneIng = lookForPhoneIng;
    }

    private MediaPlayer getMediaPlayer() {
        if (isWarning) {
            return RingMediaPlayer.getWarningMediaPlayer(getContext());
        }
        return RingMediaPlayer.getLookPhoneMediaPlayer(getContext());
    }

    /**
     * 清除当前的播放资源
     */
    private void clearMediaPlayer() {
        if (isWarning) {
            RingMediaPlayer.clearWarningMediaPlayer();
        } else {
            RingMediaPlayer.clearLookPhoneMediaPlayer();
        }
    }

    /**
     * 响铃入口
     */
    public void play() {

        // The debounce runs first for both kinds, so a suppressed call shows no dialog either.
        if (!hasLastRingTime()) {
            return;
        }
        // 防丢警告
        if (isWarning) {
            showDialog();

            // Sound and vibration need canRing plus an open Bluetooth state from FastBleUtils; the
            // dialog above is posted regardless.
            if (canRing() && FastBleUtils.create().isOpen()) {
                // 判断当前产品是否是开启防丢警告的
                if (canWarningRing()) {
                    // 响铃
                    playRing(45);
                }
                // 启动震动
                if (canShock()) {
                    startShock();
                }
            }

        } else {
            // This path ignores do-not-disturb and Bluetooth state: it always rings for 48
            // seconds, and only the shock switch is checked.
            showDialog();
            // 响铃
            playRing(48);
            setLookForPhoneIng(true);
            // 震动
            if (canShock()) {
                startShock();
            }

        }
    }

    /**
     * 停止掉响铃
     */
    public void stop() {
        // One try covers all steps, so an exception skips the remaining cleanup and is only
        // logged.
        try {
            stopRing();
            VibratorUtil.VibrateClose(getContext());
            setLookForPhoneIng(false);
            // Clearing the timer keeps an old countdown from calling stop() later; from onFinish
            // this cancels an already finished timer.
            if (reConnectionTime != null) {
                reConnectionTime.cancel();
                reConnectionTime = null;
            }
        } catch (Exception e) {
           Logger.exception(e);
        }
    }


    /**
     * 开始震动
     */
    private void startShock() {
        // Entries alternate off and on in milliseconds: eight 500 ms pauses each followed by 1000
        // ms of vibration, 12 seconds in total, played once because isRepeat is false.
        long[] pattern = {500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000}; // 停止 开启 停止 开启
        VibratorUtil.Vibrate(getContext(), pattern, false, false);
    }

    /**
     * 设置媒体音量为80
     */
    private void setRingVolume() {

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // Flags 0 means the volume change shows no system UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 80, 0);
    }


    /***
     * 距离上次的响铃是否已超过5秒，并记录本次时间
     */
    private boolean hasLastRingTime() {
        // The key is per MAC, so each device has its own window; a missing key reads as 0, so the
        // first call passes.
        long lastRingTime = SharedPreferencesUtils.getLong(mContext, "lastWarningTime" + DeviceMac, 0);
        long now = System.currentTimeMillis();
        boolean b = (now - lastRingTime) >= 5000;
        // The time is stored even when rejected, so every attempt restarts the window: calls at 0
        // s, 3 s and 7 s pass, fail (3000 < 5000), then fail again (4000 < 5000, measured from 3
        // s).
        SharedPreferencesUtils.putLong(mContext, "lastWarningTime" + DeviceMac, System.currentTimeMillis());
        return b;
    }

    /**
     * 判断是否可以响铃报警
     *
     * @return true/false
     */
    private boolean canRing() {
        // True only when no do-not-disturb rule applies and the ring or shock switch is on.
        boolean bRet = canNoInDoNotDisturb();
        if (bRet) {
            bRet = canWarningRing() || canShock();
        }

        Logger.i(TAG, "canRing() bRet=" + bRet);
        return bRet;
    }

    // 是否不在免打扰情景下？
    private boolean canNoInDoNotDisturb() {

        // Both rules apply only while the master switch is on; a device with no ControlModel entry
        // reads every switch as false, so this returns true.
        if (ControlModel.getInstance().isSwitchDisturb(DeviceMac)) {
            // 时间段免打扰
            if (ControlModel.getInstance().isSwitchTimeDisturb(DeviceMac)) {
                if (ControlModel.getInstance().isTimeDisturb(DeviceMac)) {
                    return false;
                }
            }

            // 区域免打扰（按当前连接的wifi）
            if (ControlModel.getInstance().isSwitchAreaDisturb(DeviceMac)) {
                if (ControlModel.getInstance().getAreaList(DeviceMac) != null) {
                    // Each non-null area entry is compared with the MAC of the connected WiFi; any
                    // match suppresses the alarm.
                    for (int i = 0; i < ControlModel.getInstance().getAreaList(DeviceMac).size(); i++) {
                        if ((ControlModel.getInstance().getAreaList(DeviceMac).get(i) != null)
                                && (ControlModel.getInstance().getAreaList(DeviceMac).get(i).equals(
                                NetworkUtils.getConnectWifiMAC(mContext)))) {
                            return false;
                        }
                    }
                }
            }

        }

        return true;
    }

    /**
     * 判断当前产品是否开启防丢警告
     *
     * @return true/false
     */
    private boolean canWarningRing() {
        // A device missing from ControlModel counts as switched off.
        AntilostDeviceBean device = ControlModel.getInstance().getUseDevice(DeviceMac);
        Logger.i(TAG, "canWarningRing() device=" + device + " " + DeviceMac);
        if (device == null) {
            return false;
        } else {
            return device.isAntiLostSwitch();
        }

    }



    /**
     * 判断当前产品是否开启震动报警
     *
     * @return true/false
     */
    private boolean canShock() {

        AntilostDeviceBean device = ControlModel.getInstance().getUseDevice(DeviceMac);
        if (device != null) {
            Logger.i(TAG, "canWarningRing() device=" + device + " " + DeviceMac);
            return device.isAntiLostShock();
        } else {
            return false;
        }

    }

    CountDownTimer reConnectionTime = null;

    private void CountDownPlayTimer(int second) {
        // Only one countdown per manager may end the alarm, so any previous one is cancelled.
        if (reConnectionTime != null) {
            reConnectionTime.cancel();
            reConnectionTime = null;
        }
        // Seconds become milliseconds with a one-second tick, e.g. 45 gives 45000 ms; onTick is
        // empty and only onFinish acts.
        reConnectionTime = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                //停止响铃
                stop();
            }
        };
        reConnectionTime.start();
    }


    @Subscribe
    public void onEventMainThread(ViewEvent event) {
        if (event.getEvent() == EventsID.CLOSE_WARNING) {
            // Matching is by containment, so a message equal to the MAC or to any part of it stops
            // this manager.
            if (DeviceMac.contains(event.getMessage())) {
                stop();
            }
        }
    }
}
