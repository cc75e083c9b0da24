/*
 * Sends sedentary-reminder settings for a device to the server and reports results to a view. Each
 * public call shows the waiting indicator, builds a form from the stored phone number, the left
 * MAC, an empty RightMac and Token, and posts it with HttpUtils.post to its own endpoint. The
 * switch, do-not-disturb and state calls pass the body to parseLostSetResult with flags 1 to 3.
 * That method stores rMessage for getResult and sends the matching success code. The start- and
 * end-time updates leave their success handlers empty.
 */
package com.example.handringlibrary.db.presenter;

import com.example.handringlibrary.db.contract.SedentaryRemindContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SedentaryRemindPresenter implements SedentaryRemindContract.Presenter {
    private static final String TAG = "sedentaryRemindPresenter";
    private final SedentaryRemindContract.View sedentaryRemindView;
    /**
     * Holds rMessage from the last accepted response only; refusals and failures leave it
     * unchanged.
     */
    private String sedentaryRemindResult = "";

    public SedentaryRemindPresenter(SedentaryRemindContract.View view) {
        this.sedentaryRemindView = view;
    }

    @Override
    public void setSedentaryRemind(String leftMac, boolean isON) {

        Map<String, String> map = new HashMap<>();
        sedentaryRemindView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        // Value carries the switch as "1" for on and "0" for off.
        if (isON)
            map.put("Value", 1 + "");
        else
            map.put("Value", 0 + "");
        // RightMac is sent empty on every request here; only the left device is addressed.
        map.put("RightMac", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateJZTX", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                sedentaryRemindView.showWaiting(false);
                // Transport failures go to OnError, while parseLostSetResult only ever calls
                // OnSuccess.
                sedentaryRemindView.OnError(SedentaryRemindContract.SedentaryRemind_Fail);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 1);

            }
        });
    }

    @Override
    public void updateJZTXStartTime(String leftMac, String jztxStartTime) {

        Map<String, String> map = new HashMap<>();
        sedentaryRemindView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        // The start time is forwarded as given; no format is checked here.
        map.put("Value", jztxStartTime);
        map.put("RightMac", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateJZTXStartTime", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                // On failure only the indicator is hidden; no error code is sent to the view.
                sedentaryRemindView.showWaiting(false);
            }

            @Override
            public void onSuccess(String response) throws Exception {

            }
        });
    }

    @Override
    public void updateJZTXEndTime(String leftMac, String jztxEndTime) {

        Map<String, String> map = new HashMap<>();
        sedentaryRemindView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        map.put("Value", jztxEndTime);
        map.put("RightMac", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateJZTXEndTime", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
            }

            @Override
            public void onSuccess(String response) throws Exception {

            }
        });
    }

    @Override
    public void updateSedentaryDisturb(String leftMac, boolean isON) {

        Map<String, String> map = new HashMap<>();
        sedentaryRemindView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        // val starts at 0 and becomes 1 only when isON, giving the same "1"/"0" encoding as
        // setSedentaryRemind.
        int val = 0;
        if (isON)
            val = 1;
        map.put("Value", val + "");
        map.put("RightMac", "");
        map.put("Token", "");

        // Do-not-disturb has its own endpoint and fail code, and uses flag 2 in
        // parseLostSetResult.
        HttpUtils.post(Config.URL + "Bluetooth/UpdateWXMDR", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                sedentaryRemindView.showWaiting(false);
                sedentaryRemindView.OnError(SedentaryRemindContract.SEDENTARYREMIND_DISTURB_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 2);

            }
        });
    }

    @Override
    public void getJZTXState(String leftMac) {

        Map<String, String> map = new HashMap<>();
        sedentaryRemindView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        // The state query sends no Value field; the view reads the answer from getResult after
        // SEDENTARYREMIND_STATE_SUCCESS.
        map.put("RightMac", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/GetJZTXState", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                sedentaryRemindView.showWaiting(false);
                sedentaryRemindView.OnError(SedentaryRemindContract.SEDENTARYREMIND_STATE_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 3);

            }
        });
    }

    // flg: 1 remind switch, 2 do-not-disturb, 3 state query
    private void parseLostSetResult(String response, int flg) {
        try {
            // A null body, a non-zero rType, or a flag outside 1 to 3 leads to no success or error
            // callback; only the indicator is hidden.
            if (response != null) {
                int rType = new JSONObject(response).getInt("rType");

                if (rType == 0) {
                    // rMessage is read only on acceptance, so after a refusal getResult still
                    // returns the previous message.
                    sedentaryRemindResult = new JSONObject(response).getString("rMessage");

                    if (flg == 1)
                        sedentaryRemindView.OnSuccess(SedentaryRemindContract.SedentaryRemind_Success);
                    else if (flg == 2)
                        sedentaryRemindView.OnSuccess(SedentaryRemindContract.SEDENTARYREMIND_DISTURB_SUCCESS);
                    else if (flg == 3)
                        sedentaryRemindView.OnSuccess(SedentaryRemindContract.SEDENTARYREMIND_STATE_SUCCESS);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing rType or rMessage lands here, and the indicator is still
            // hidden afterwards.
            Logger.exception(e);
        }

        // Runs after every parse, whatever its outcome.
        sedentaryRemindView.showWaiting(false);
    }

    @Override
    public String getResult() {
        return sedentaryRemindResult;
    }
}
