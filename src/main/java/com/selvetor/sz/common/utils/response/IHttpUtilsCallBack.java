/*
 * Reads the raw OkHttp response body as text on the calling thread, logs it, and then hands that
 * text to the subclass's string onSuccess on the Android main thread. Exceptions thrown by the
 * subclass there are printed rather than propagated, and progress callbacks are ignored.
 */
package com.selvetor.sz.common.utils.response;

import android.annotation.SuppressLint;

import com.selvetor.sz.common.utils.IResponseHandler;
import com.selvetor.sz.common.utils.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.Response;

/**
 * 对返回数据的处理
 */
@Deprecated
public abstract class IHttpUtilsCallBack implements IResponseHandler {

    private static final String TAG = "IHttpUtilsCallBack";

    @SuppressLint("CheckResult")
    @Override
    public void onSuccess(Response response) throws Exception {
        // The body is read before the thread switch and captured in a final local, since the
        // main-thread consumer only sees this string, not the response.
        final String str = response.body().string();
        Logger.printLongMsg(TAG, "onSuccess() " + str);
        // Emitting one dummy value and observing it on the main thread is what moves the callback
        // onto the UI thread; the returned Disposable is dropped, hence the CheckResult
        // suppression.
        Flowable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                try {
                    onSuccess(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onProgress(float progress, long total) {
    }

    public abstract void onSuccess(String string) throws Exception;

    public abstract void onFailure(int badCode, String message, String code);
}
