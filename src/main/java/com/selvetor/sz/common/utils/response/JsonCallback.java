/*
 * Converts responses for an OkHttpUtils Callback into the subclass's type argument T, optionally
 * showing a waiting dialog while the request runs and a toast when it fails. The body is first
 * read as a ResponseBean envelope whose rData is a string. If the envelope reports failure, its
 * rMessage travels as a NullPointerException, which onError toasts verbatim, while any other
 * exception gets a generic network-failure string. The dialog is built in the constructor, shown
 * in onBefore and hidden in onAfter.
 */
package com.selvetor.sz.common.utils.response;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.entiy.ResponseBean;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class JsonCallback<T> extends Callback<T> {

    private boolean isShowToast;
    private WaitingDialogV2 mWaitingDialog;
    private boolean isShowLoading;
    private Activity activity;

    /**
     * No activity, toast or dialog, so onError only prints the stack trace.
     */
    public JsonCallback() {
        this(null, false, false, null);
    }

    public JsonCallback(Activity activity) {
        this(activity, null);
    }

    /**
     * Turns on both toast and loading dialog, using s as the dialog's wait text.
     */
    public JsonCallback(Activity activity, String s) {
        this(activity, true, true, s);
    }

    public JsonCallback(Activity activity, boolean isShowLoading) {
        this(activity, true, isShowLoading, null);
    }

    public JsonCallback(Activity activity, boolean isShowToast, boolean isShowLoading) {
        this(activity, isShowToast, isShowLoading, null);
    }

    /**
     * When isShowToast is set, onError calls activity.getString for non-envelope errors, so
     * activity needs to be non-null then.
     */
    public JsonCallback(Activity activity, boolean isShowToast, boolean isShowLoading, String s) {
        this.activity = activity;
        this.isShowToast = isShowToast;
        this.isShowLoading = isShowLoading;
        if (this.isShowLoading) {
            mWaitingDialog = new WaitingDialogV2(activity);
            mWaitingDialog.setWaitText(s);
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        if (isShowLoading) {
            mWaitingDialog.showDialog(true);
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (isShowLoading) {
            mWaitingDialog.showDialog(false);
        }
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        Logger.json("JsonCallback", body, response.toString());
        ResponseBean<String> responseBean = JSON.parseObject(body, new TypeReference<ResponseBean<String>>() {
        });
        // T is taken from the generic superclass of the concrete class, so the direct subclass
        // must name a concrete type argument, e.g. new JsonCallback<User>() {...} yields
        // User.class.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (!responseBean.isSuccess()) {
            // A failed envelope is raised as NullPointerException carrying rMessage, which is the
            // type onError checks to show the server's text instead of the generic failure
            // message.
            throw new NullPointerException(responseBean.getrMessage());
        }
        // For T = String, rData is returned as is; otherwise rData, itself JSON text, is parsed a
        // second time into T.
        return type.equals(String.class) ? (T) responseBean.getrData() : JSON.parseObject(responseBean.getrData(), type);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        if (isShowToast) {
            if (e instanceof NullPointerException) {
                ToastUtil.showToast(activity, e.getMessage());
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.str_netil_fail));
            }
        }
    }
}
