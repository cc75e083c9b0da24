/*
 * A singleton that attaches an Android Visualizer to a playing MediaPlayer's audio session. For
 * each FFT capture it turns the first eight bytes into values from 0 to 127, encodes them with
 * Light1248Utils and posts them in a ViewEvent through EventBusUtils. getCurrentFrequency checks
 * RECORD_AUDIO through the stored Activity before it replaces any existing Visualizer.
 * setVisualizerEnabled pauses or resumes capture, and releaseMusic frees the Visualizer and clears
 * the field so a later start begins afresh.
 */
package com.selvetor.sz.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;

/**
 * 音乐声波工具类
 *
 *
 */
public class MusicFFTUtils implements Visualizer.OnDataCaptureListener {

    private Activity mActivity;
    private static MusicFFTUtils mMusicFFTUtils;
    private final int GET_RECODE_AUDIO = 1;
    private String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO};
    private Visualizer visualizer;

    private MusicFFTUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * The most recently passed non-null Activity is kept and used for permission calls.
     */
    public static MusicFFTUtils getInstance(Activity activity) {
        // If the first call passes null, the instance is built with no Activity, and
        // verifyAudioPermissions cannot work until a later call supplies one.
        if (mMusicFFTUtils == null) {
            synchronized (MusicFFTUtils.class) {
                if (mMusicFFTUtils == null) {
                    mMusicFFTUtils = new MusicFFTUtils(activity);
                }
            }
        }
        if (activity != null) {
            mMusicFFTUtils.mActivity = activity;
        }
        return mMusicFFTUtils;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        float[] fftRealArr = new float[fft.length / 2];
        int index = 0;
        for (int i = 0; i < fftRealArr.length; i++) {
            int mul = i * 2;
            fftRealArr[i] = (float) Math.hypot(fft[mul], fft[mul + 1]);
            if (fftRealArr[index] < fftRealArr[i])
                index = i;
        }

        // The values sent are built from the raw capture bytes, encoded into a byte array and
        // posted inside a ViewEvent built with 2102.
        int[] sendArray = parseFFTData(fft);

        byte[] sendByte = Light1248Utils.fromListStringToByteArray(Light1248Utils.getMusicDataString(sendArray));
        ViewEvent viewEvent = new ViewEvent(2102);

        EventBusUtils.post(viewEvent.setData_notify(sendByte));
    }

    public void getCurrentFrequency(MediaPlayer mperMediaPlayers) {
        try {
            if (verifyAudioPermissions()) {
                // With no player, or one that is not playing, nothing changes and any earlier
                // Visualizer keeps running.
                if (mperMediaPlayers != null && mperMediaPlayers.isPlaying()) {
                    // The old Visualizer is disabled and released before a new one is created, so
                    // only one capture exists at a time.
                    if (visualizer != null) {
                        visualizer.setEnabled(false);
                        visualizer.release();
                        visualizer = null;
                    }
                    // 得到当前正在播放的音频的SessionId
                    int sessionId = mperMediaPlayers.getAudioSessionId();
                    visualizer = new Visualizer(sessionId);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // As-played scaling makes the captured values follow the playback volume.
                        visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
                        visualizer.setMeasurementMode(1);//Visualizer.MEASUREMENT_MODE_PEAK_RMS
                    }
                    // This must come before setEnabled(true), because capture size can change only
                    // while capture is disabled. 128 bytes per capture covers the eight bytes that
                    // parseFFTData reads.
                    visualizer.setCaptureSize(128);
                    // Waveform capture is off and FFT capture is on, so only onFftDataCapture
                    // fires, at the highest rate the device allows.
                    visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate(), false, true);
                    visualizer.setEnabled(true);//开启状态
                }
            }
        } catch (IllegalStateException e) {
        }

    }

    /**
     * Reads the first eight bytes, so a capture shorter than eight throws. Each byte maps to its
     * absolute value; for example -5 gives 5.
     */
    private int[] parseFFTData(byte[] model) {
        int[] sendArray = new int[8];
        for (int i = 0; i < sendArray.length; i++) {
            byte byteData = (byte) Math.abs(model[i]);
            // Math.abs(-128) 转回byte仍为负数
            if (byteData < 0) {
                // 128 does not fit in a byte, so 127 is used, which keeps every output within 0 to
                // 127.
                sendArray[i] = 127;
            } else {
                sendArray[i] = byteData;
            }
        }
        return sendArray;
    }

    public boolean verifyAudioPermissions() {
        int permission = ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(mActivity, PERMISSION_AUDIO, GET_RECODE_AUDIO);
            // Returns false right after prompting, so the caller must call getCurrentFrequency
            // again once permission is granted.
            return false;
        }
        return true;
    }

    public void setVisualizerEnabled(boolean enable) {
        if (visualizer != null) {
            visualizer.setEnabled(enable);
        }
    }

    public void releaseMusic() {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(false);
                visualizer.release();
                visualizer = null;
            }
        } catch (IllegalStateException x) {
            x.toString();
        }
    }
}
