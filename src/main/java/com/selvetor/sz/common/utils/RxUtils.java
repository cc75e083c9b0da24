/*
 * Schedules a Consumer to run on the Android main thread after a delay.
 */
package com.selvetor.sz.common.utils;

import android.annotation.SuppressLint;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 说明:Rx操作
 */
public class RxUtils {

    /**
     * 延迟一段时间执行逻辑
     *
     * @param i 延迟毫秒数
     * @param consumer
     */
    @SuppressLint("CheckResult")
    public static void delay(int i, Consumer<String> consumer) {
        // The consumer receives the single item from Flowable.just after i milliseconds. The
        // returned Disposable is dropped, so a scheduled call cannot be cancelled.
        Flowable.just("")
                .delay(i, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
