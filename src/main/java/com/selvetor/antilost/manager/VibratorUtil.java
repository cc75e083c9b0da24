package com.selvetor.antilost.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * 震动milliseconds毫秒
     *
     * @param context      上下文
     * @param milliseconds 震动持续毫秒
     */
    @SuppressLint("MissingPermission")
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 按震动数组震动
     *
     * @param context 上下文
     * @param pattern 震动数组
     * @param isRepeat 是否循环
     * @param isNBFSDevice 是否是nbfs手表
     */
    @SuppressLint("MissingPermission")
    public static void Vibrate(Context context, long[] pattern, boolean isRepeat, boolean isNBFSDevice) {
        //nbfs手表时手机不震动
        if (!isNBFSDevice) {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 1 loops from the pattern's second element, and -1 plays the pattern
            // once. The first element is the delay before vibration starts.
            vib.vibrate(pattern, isRepeat ? 1 : -1);
        }
    }

    /**
     * 震动关闭
     *
     * @param context     上下文
     */
    @SuppressLint("MissingPermission")
    public static void VibrateClose(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Cancels any ongoing vibration, including a pattern started by Vibrate.
        vib.cancel();
    }
}
