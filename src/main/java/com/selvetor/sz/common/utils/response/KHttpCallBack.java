/*
 * Reads and logs the response body on the calling thread, then on the Android main thread parses
 * it as a JSON envelope and dispatches by rType. An rType of 0 passes rData to onSuccess, and any
 * other value passes rType, rMessage and rData to onFailure. JSON errors and IllegalStateException
 * are reported to onFailure with -1 and the exception message.
 */
package com.selvetor.sz.common.utils.response;

import android.annotation.SuppressLint;

import com.selvetor.sz.common.utils.IResponseHandler;
import com.selvetor.sz.common.utils.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对返回数据的处理
 */
@Deprecated
public abstract class KHttpCallBack implements IResponseHandler {

    private static final String TAG = "KHttpCallBack";

    @SuppressLint("CheckResult")
    @Override
    public void onSuccess(Response response) throws Exception {
        final String str = response.body().string();
        Logger.printLongMsg(TAG, "onSuccess() " + str);
        Flowable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // getInt and getString throw JSONException for a missing key, so a failure
                    // envelope without rMessage ends in onFailure(-1, ...) rather than with
                    // partial data.
                    int rType = jsonObject.getInt("rType");
                    if (rType == 0) {
                        onSuccess(jsonObject.getString("rData"));
                    } else {
                        onFailure(rType, jsonObject.getString("rMessage"), jsonObject.getString("rData"));
                    }
                } catch (IllegalStateException e) {
                    // -1 as both badCode and code string marks a local failure, not a server
                    // rType. An IllegalStateException thrown from the subclass's own onSuccess or
                    // onFailure also lands here.
                    onFailure(-1, e.getMessage(), "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage(), "-1");
                }
            }
        });
    }

    @Override
    public void onProgress(float progress, long total) {
    }

    public abstract void onSuccess(String string);

    public abstract void onFailure(int badCode, String message, String code);
}
