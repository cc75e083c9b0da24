/*
 * Repeats a callback on this handler's looper: start posts a runnable that calls the callback with
 * null and then reposts itself every delay ms. stop clears the flag and removes pending posts.
 * destroy also blocks any later start.
 */
package com.example.handringlibrary.db.utils

import android.os.Handler

/*
* 利用handler循环时钟
* */
class HandlerTimer(val callback: Callback, val delay: Long = 1000) : Handler() {

    /*是否开始*/
    @Volatile
    private var isStart = false

    /*是否释放*/
    private var isDestroy = false

    private var runnable: Runnable? = null

    fun start(startDelay: Long = 0) {
        if (isStart || isDestroy) {
            return
        }
        isStart = true;
        if (runnable == null) {
            runnable = object : Runnable {
                override fun run() {
                    // Checked on each tick, so a run already queued after stop or destroy does
                    // nothing and does not reschedule.
                    if (!isStart || isDestroy) {
                        return
                    }
                    callback.handleMessage(null)
                    postDelayed(runnable, delay)
                }
            }
        }
        postDelayed(runnable, startDelay)
    }

    fun stop() {
        isStart = false
        removeCallbacks(runnable)
    }

    fun destroy() {
        isDestroy = true
        stop()
    }


}
