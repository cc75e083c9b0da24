/*
 * Debounces taps and repeated actions by comparing the current time with the time of the previous
 * check. Every method shares the one static lastClickTime and overwrites it on each call, even
 * when it reports a fast click, so a check by any method restarts the window for all of them; they
 * differ only in the threshold in milliseconds.
 */
package com.selvetor.sz.common.utils;

public class FastClickUtils {
    /**
     * Time of the latest check by any method; it starts at 0, so the very first check returns
     * false because the gap is the whole epoch time.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME =500;
    private static final int MAX_DELAY_TIME =2000;
    private static final int MESSAGESHO_MAX_DELAY_TIME = 700;
    private static final int HOME_MAX_DELAY_TIME = 200;
    private static final int DEVICELSIT_DELAY_TIME = 500;
    private static final int DEVICE_CONNECT_TIME = 1000*10;

    /**
     * 默认快速点击时长
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        // Example: checks at 10000 ms and 11500 ms leave a 1500 ms gap, under 2000, so the second
        // is fast; a third at 13000 measures from 11500 and is fast too, so steady taps every 1.5
        // s are all rejected.
        if(currentTime - lastClickTime<MAX_DELAY_TIME){
            flag = true;
        }

        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 快速点击
     * @param max 自定义时长
     */
    public static boolean isFastClick(int max) {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        // max is in milliseconds; with a max of 0 or less no call reports a fast click unless the
        // clock goes backwards.
        if(currentTime - lastClickTime<max){
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 快速点击预警消息
     */
    public static boolean isMessageShoeFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        if(currentTime - lastClickTime<MESSAGESHO_MAX_DELAY_TIME){
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * home顶部菜单
     */
    public static boolean isHomeMenuFastClick(int max) {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        if(currentTime - lastClickTime<max){
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }



    public static boolean isHomeMenuFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        if(currentTime - lastClickTime<HOME_MAX_DELAY_TIME){
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }


    /**
     * 启动时间
     */
    public static boolean isStartTime() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        // Uses the 500 ms window.
        if(currentTime - lastClickTime<DEVICELSIT_DELAY_TIME){
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 设备链接时间
     */
    public static boolean DeviceConnectTime() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        // Uses a 10000 ms window, so a second call within 10 seconds of any check returns true.
        if(currentTime - lastClickTime<DEVICE_CONNECT_TIME){
            flag = true;
        }
        lastClickTime = currentTime;
        return flag;
    }
}
