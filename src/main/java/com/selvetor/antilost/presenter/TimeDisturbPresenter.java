/*
 * Sends add and edit requests for a device's time-based disturb periods and reports the result to
 * a TimeDisturbContract view. Each public method forwards to a private request method, which shows
 * the waiting indicator, builds form parameters and posts them. Both kinds of reply go to
 * parseTimeDisturbResult. That method stores rMessage and calls OnSuccess, or calls OnError with
 * the server's rType; the view reads getResultString after the callback.
 */
package com.selvetor.antilost.presenter;

import com.selvetor.antilost.contract.TimeDisturbContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.JsonResponseHandler;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TimeDisturbPresenter implements TimeDisturbContract.Presenter {

    private static final String TAG = "TimeDisturbPresenter";

    private final TimeDisturbContract.View timeDisturbView;
    /**
     * Set with optString, so after any non-null reply it holds rMessage or "" when the key is
     * absent.
     */
    private String mResultString;

    public TimeDisturbPresenter(TimeDisturbContract.View timeDisturbView) {
        this.timeDisturbView = timeDisturbView;
    }

    @Override
    public void EditTimeDisturb(String mac, String id, String name, String start, String end, String everyDay) {
//        Id
// Phone
// EveryDay
//            Mac
//        TimeDisturb
//        TimeStart
//        TimeEnd
// Name

        requesteditTimeDisturb(mac, id, name, start, end, everyDay);

    }

    @Override
    public void addTimeDisturb(String mac, String name, String start, String end, String everyDay) {
//        Phone
//        Mac
//        TimeDisturb
//        TimeStart
//        TimeEnd
//        Name

        requestaddTimeDisturb(mac, name, start, end, everyDay);

    }

    @Override
    public String getResultString() {
        return mResultString;
    }


    private void requestaddTimeDisturb(String mac, String name, String start, String end, String everyDay) {
        Map<String, String> params = new HashMap<>();
        timeDisturbView.showWaiting(true);
        params.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // Sent as "true" by both add and edit, so these requests always enable the period.
        params.put("TimeDisturb", "true");
        // The time is joined to TimeUtils.getAntilostDate() with a space, e.g. date D and "08:00"
        // give "D 08:00".
        params.put("TimeStart", TimeUtils.getAntilostDate() + " " + start + "");
        params.put("TimeEnd", TimeUtils.getAntilostDate() + " " + end + "");
        params.put("Name", name);
        params.put("EveryDay", everyDay);
        params.put("Mac", mac.replaceAll(":", "-"));
        HttpUtils.post(Config.URL + "Bluetooth/AddTimeDisturb", params, new
                JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg, String s2) {
                        timeDisturbView.showWaiting(false);
                        timeDisturbView.OnError(TimeDisturbContract.TimeDisturb_ERROR_NET_FAIL_ID);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        parseTimeDisturbResult(object);
                    }
                });

    }

    /**
     * Shared by add and edit replies; exceptions from a missing rType are logged without any
     * callback.
     */
    private void parseTimeDisturbResult(JSONObject object) {
        try {
            if (object != null) {
                // Read before rType, so the message is kept even when the rType lookup throws.
                mResultString = object.optString("rMessage");
                if (object.getInt("rType") == 0) {
                    timeDisturbView.showWaiting(false);
                    timeDisturbView.OnSuccess(TimeDisturbContract.TimeDisturb_ID_SUCCESS);
                } else {
                    timeDisturbView.showWaiting(false);
                    // The server's nonzero rType is passed as the error code, so the view must
                    // tell it apart from TimeDisturb_ERROR_NET_FAIL_ID.
                    timeDisturbView.OnError(object.getInt("rType"));
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Runs on every path, including a null reply, so the indicator is hidden once a reply is
        // handled.
        timeDisturbView.showWaiting(false);
    }


    private void requesteditTimeDisturb(String mac, String id, String name, String starttime, String endtime, String everyDay) {
        Map<String, String> params = new HashMap<>();
        timeDisturbView.showWaiting(true);
        params.put("Id", id);
        params.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        params.put("Mac", mac.replaceAll(":", "-"));
        params.put("TimeDisturb", "true");
        params.put("EveryDay", everyDay);
        // Passed through unchanged, with no date prefix, unlike the add request.
        params.put("TimeStart", starttime);
        params.put("TimeEnd", endtime);
        params.put("Name", name);
        HttpUtils.post(Config.URL + "Bluetooth/UpdateTimeDisturb", params, new
                JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg, String s2) {
                        timeDisturbView.showWaiting(false);
                        timeDisturbView.OnError(TimeDisturbContract.TimeDisturb_ERROR_NET_FAIL_ID);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        parseTimeDisturbResult(object);
                    }
                });
    }
}
