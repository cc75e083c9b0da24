/*
 * Handles envelope responses and drives UI feedback around them. onProgress(-1, -1) lazily takes a
 * waiting dialog from the top activity and shows it. The main-thread part of onSuccess then
 * dispatches the envelope by rType, optionally toasts rMessage, and finally hides and drops the
 * dialog, which is the state shared by the two calls. The flags default to dialog on, success
 * toast off and failure toast on, and each constructor overrides a subset of them.
 */
package com.selvetor.sz.common.utils.response;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.IResponseHandler;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MHttpCallBack implements IResponseHandler {

    private static final String TAG = "MHttpCallBack";
    public boolean isShowDialog = true;
    public boolean isShowSuccessToast = false;
    public boolean isShowFailureToast = true;
    private WaitingDialogV2 waitingDialogV2;

    public MHttpCallBack() {
    }

    /**
     * The int argument is ignored; it only gives this constructor a signature distinct from
     * MHttpCallBack(boolean isShowDialog).
     */
    public MHttpCallBack(boolean isShowFailureToast, int i) {
        this.isShowFailureToast = isShowFailureToast;
    }

    public MHttpCallBack(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public MHttpCallBack(boolean isShowDialog, boolean isShowSuccessToast) {
        this.isShowDialog = isShowDialog;
        this.isShowSuccessToast = isShowSuccessToast;
    }

    public MHttpCallBack(boolean isShowDialog, boolean isShowSuccessToast, boolean isShowFailureToast) {
        this.isShowDialog = isShowDialog;
        this.isShowSuccessToast = isShowSuccessToast;
        this.isShowFailureToast = isShowFailureToast;
    }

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
                    int rType = jsonObject.getInt("rType");
                    // Both keys are read before branching, so a missing one fails the whole
                    // response even on success: {"rType":0,"rData":"x"} reaches onFailure(-1,
                    // ...), not onSuccess.
                    String rMessage = jsonObject.getString("rMessage");
                    String data = jsonObject.getString("rData");
                    // Toasts go to whatever activity is on top when the response arrives; if none
                    // is tracked, the toast is skipped but the subclass callbacks still run.
                    Activity activity = ActivityCollector.getTopActivity();
                    if (rType == 0) {
                        onSuccess(data);
                        // The toast follows the subclass callback, so an IllegalStateException
                        // from onSuccess skips it and is reported to onFailure as -1 instead.
                        if (isShowSuccessToast) {
                            if (activity != null) {
                                ToastUtil.showToast(activity, rMessage);
                            }
                        }
                    } else {
                        onFailure(rType, rMessage, data);
                        if (isShowFailureToast) {
                            if (activity != null) {
                                ToastUtil.showToast(activity, rMessage);
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    onFailure(-1, e.getMessage(), "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage(), "-1");
                }

                // Reached after both the success and failure branches, closing the dialog opened
                // by onProgress and clearing the field so the next onProgress(-1, -1) fetches a
                // fresh one.
                if (waitingDialogV2 != null) {
                    waitingDialogV2.showDialog(false);
                    waitingDialogV2 = null;
                }
            }
        });
    }

    @Override
    public void onProgress(float progress, long total) {
        // Only the (-1, -1) pair is taken as the request-start signal; ordinary progress values
        // are ignored.
        if (progress == -1 && total == -1) {
            if (isShowDialog) {
                Activity activity = ActivityCollector.getTopActivity();
                if (activity != null) {
                    if (waitingDialogV2 == null) {
                        // The dialog is fetched once and kept until the response closes it; with
                        // no top activity and no existing dialog, nothing is shown.
                        waitingDialogV2 = WaitingDialogV2.getWaitingDialog(activity);
                    }
                }
                if (waitingDialogV2 != null) {
                    waitingDialogV2.showDialog(true);
                }
            }
        }
    }

    public abstract void onSuccess(String string);

    public abstract void onFailure(int badCode, String message, String code);
}
