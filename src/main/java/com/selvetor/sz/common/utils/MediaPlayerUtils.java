/*
 * Reads and sets stream volumes through AudioManager and keeps the results in static fields shared
 * by all callers. setRingVolume(true) saves the media level and raises it, and
 * setRingVolume(false) writes the saved level back. getVoiec maps a code from "1" to "6" onto a
 * stream, stores that stream's max and current index, logs them and returns the current one.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * 音量工具类
 *
 *
 */
public class MediaPlayerUtils {
    private static int current;
    private static int max;
    /**
     * Only the true branch writes this. A false call before any true call restores 0, and two true
     * calls in a row replace the saved level with the raised one.
     */
    private static int mVolumeValue;

    /**
     * 保存并调高媒体音量，或恢复之前保存的媒体音量
     */
    public static void setRingVolume(boolean mute,Context context) {

        AudioManager maudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            mVolumeValue = maudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, //音量类型
                    80, //要调节到的新音量
                    0);    // 传入0不会在界面上出现“调节音量”的滑动条。传入AudioManager.FLAG_SHOW_UI会出来。
        } else {
            maudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeValue, 0);
        }
    }
    public static int getVoiec(Context mContext,String type){
        AudioManager audioManager =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A null type throws here. A code outside "1" to "6" changes nothing and returns the
        // current value left by the previous call, which is 0 at first.
        if (type.equals("1")){
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);//系统允许的最大音量
            current = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);//得到当前音量
            Log.e("service","通话音量值："+max+"-"+current);

        }else if (type.equals("2")){
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);//系统允许的最大音量
            current = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);//得到当前音量
            Log.e("service","系统音量值："+max+"-"+current);

        }else if (type.equals("3")){
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);//系统允许的最大音量
            current = audioManager.getStreamVolume(AudioManager.STREAM_RING);//得到当前音量
            Log.e("service","系统铃声值："+max+"-"+current);

        }else if (type.equals("4")){
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//系统允许的最大音量
            current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//得到当前的媒体音量
            // Only the media branch scales its result: index 10 becomes (int) 66.0 = 66, while the
            // logged max stays unscaled.
            current = (int) (current * 6.6);
            Log.e("service","音乐音量值："+max+"-"+current);

        }else if (type.equals("5")){
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);//系统允许的最大音量
            current = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);//得到当前音量
            Log.e("service","闹铃音量值："+max+"-"+current);

        }else if (type.equals("6")){
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);//系统允许的最大音量
            current = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);//得到当前音量
            Log.e("service","提示声音音量值："+max+"-"+current);
        }
        return current;
    }
}
