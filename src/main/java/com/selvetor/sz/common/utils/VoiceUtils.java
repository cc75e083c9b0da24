/*
 * Plays one audio file at a time through a shared MediaPlayer and declares a listener for progress
 * and frequency data. playSound creates or resets the player, prepares and starts it, starts
 * frequency capture in MusicFFTUtils, and starts a once-a-second timer whose ticks call
 * sendUpdateProgressMsg to pass position and duration to the PlayInterface. pause and stop record
 * currentTime and isStopped so resume knows whether to prepare again and where to seek. release
 * frees the player and stops the timer, and mContext is handed to MusicFFTUtils on each call.
 */
package com.selvetor.sz.common.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VoiceUtils {

    private final String TAG = "VoiceUtils";

    private static VoiceUtils utils;
    private MediaPlayer mMediaPlayer;
    private int currentTime = 0;       // 暂停或停止的时间
    private boolean isStopped = false;
    private Activity mContext;
    private PlayInterface playInterface;


    private CompositeDisposable mCompositeDisposable;

    /**
     * One instance is shared; the most recently passed non-null Activity is kept and handed on to
     * MusicFFTUtils.
     */
    public static VoiceUtils getIntanste(Activity activity) {

        // Created on the first call under a class lock; later calls reuse it.
        if (utils == null) {
            synchronized (VoiceUtils.class) {
                if (utils == null) {
                    utils = new VoiceUtils(activity);
                }
            }
        }
        if (activity != null) {
            utils.mContext = activity;
        }
        return utils;
    }

    public VoiceUtils(Activity activity) {
        this.mContext = activity;
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    // 播放音频
    public VoiceUtils playSound(String mRecAudioPath, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            // The first call builds the player and its error handler; later calls reset it, since
            // a new data source can only be set after reset.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mpp, int what, int extra) {
                        mMediaPlayer.reset();
                        // Returning false marks the error unhandled, so MediaPlayer then calls the
                        // completion listener given to playSound.
                        return false;
                    }
                });
            } else {
                mMediaPlayer.reset();
            }
            // Clears an earlier stop so resume does not prepare again.
            isStopped = false;
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(mRecAudioPath);
            // Prepares synchronously; an IOException is logged and frequency capture and the timer
            // are skipped.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            startGetFFT();
            delayPlayShow();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    private void startGetFFT(){
        MusicFFTUtils.getInstance(mContext).getCurrentFrequency(mMediaPlayer);
    }

    private void delayPlayShow() {
        if (mCompositeDisposable != null) {
            // Disposes the timer of an earlier playSound so only one ticks; the first tick comes
            // at once, then one per second, on the main thread.
            mCompositeDisposable.clear();
            mCompositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(getObserver()));
        }
    }

    private DisposableObserver getObserver() {
        return new DisposableObserver() {

            @Override
            public void onNext(Object value) {
                sendUpdateProgressMsg();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    public void sendUpdateProgressMsg() {
        // Ticks keep coming while paused or stopped; this reports only while playing with a
        // listener set, in milliseconds.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int position = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            if (playInterface != null) {
                playInterface.playProgress(position, duration);
            }
        }

    }

    /**
     * 根据百分比设置播放位置
     *
     * @param per
     */
    public void setPercent(float per) {

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // per is a percentage: 25 on a 200000 ms track seeks to 50000 ms; ignored when not
            // playing.
            currentTime = (int) (per * mMediaPlayer.getDuration() / 100);
            mMediaPlayer.seekTo(currentTime);
        }
    }

    /**
     * 设置播放进度的接口
     *
     * @param playInterface
     */
    public void setPlayInterface(PlayInterface playInterface) {
        this.playInterface = playInterface;
    }

    /**
     * 暂停文件的播放
     */
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Saves the position for resume and turns frequency capture off.
            currentTime = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            MusicFFTUtils.getInstance(mContext).setVisualizerEnabled(false);
        }
    }

    /**
     * 恢复播放文件
     */
    public void resume() {
        if (null != mMediaPlayer) {
            // After stop the player must be prepared again; a failed prepare returns early and
            // leaves it stopped.
            if (isStopped) {
                try {
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                isStopped = false;
            }
            mMediaPlayer.start();
            // After stop currentTime is 0, so playback restarts from the beginning; after pause it
            // seeks back.
            if (currentTime > 0) {
                mMediaPlayer.seekTo(currentTime);
            }
            MusicFFTUtils.getInstance(mContext).setVisualizerEnabled(true);
        }
    }

    /**
     * 设置是非循环播放
     *
     * @param isLoop
     */
    public void setMusicLoop(boolean isLoop) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLoop);
        }
    }

    /**
     * 停止播放文件
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            isStopped = true;
            currentTime = 0;
            MusicFFTUtils.getInstance(mContext).setVisualizerEnabled(false);
        }
    }

    /**
     * 停止播放文件，并释放资源
     */
    public void release() {
        // The player is reset, released and set to null so the next playSound builds a new one;
        // clearing the container stops the timer but keeps it usable.
        MusicFFTUtils.getInstance(mContext).releaseMusic();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    /**
     * Only playProgress is called from this class.
     */
    public interface PlayInterface {
        void playProgress(int position, int duration);
        void playFrequency(int[] bytes);
    }
}
