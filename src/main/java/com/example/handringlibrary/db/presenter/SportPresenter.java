/*
 * Sets and reads step goals on the server for a view through HttpUtils.post. setSportTarget
 * addresses a device by MAC on a Shoes endpoint. setTerminalSportTarget and GetDeviceParam address
 * a terminal by Tsn and also send a time zone from TimeUtils. All three show the waiting
 * indicator, report transport failures as Sport_Fail, and hand bodies to parseLostSetResult. That
 * method fills the string returned by getResult and reports Sport_Success or Sport_Fail.
 */
package com.example.handringlibrary.db.presenter;

import android.content.Context;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.SportContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SportPresenter implements SportContract.Presenter {
    private static final String TAG = "SportPresenter";
    private final SportContract.View sportView;
    /**
     * Holds the server message, or after GetDeviceParam the SportGoal value; callers read it with
     * getResult after a callback.
     */
    private String SportResult = "";

    public SportPresenter(SportContract.View view) {
        this.sportView = view;
    }

    @Override
    public void setSportTarget(String leftMac, String goal, Context context) {

        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        // Strips the localized R.string.step text so only the number is sent; e.g. if that text
        // were "steps", "8000steps" would become "8000". replaceAll treats the text as a regular
        // expression.
        goal = goal.replaceAll(context.getString(R.string.step), "");
        map.put("Goal", goal);
        map.put("RightMac", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Shoes/SetSportGoal", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                sportView.showWaiting(false);
                sportView.OnError(SportContract.Sport_Fail);
            }

            @Override
            public void onSuccess(String response) throws Exception {

                parseLostSetResult(response, 1);

            }
        });
    }

    @Override
    public void setTerminalSportTarget(String tsn, String sportGoal) {
        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Tsn", tsn);
        map.put("SportGoal", sportGoal);
        // The time zone is sent on both Tsn-based requests but not on the MAC-based one.
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Terminal/SetSportGoal", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                sportView.showWaiting(false);
                sportView.OnError(SportContract.Sport_Fail);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 2);
            }
        });
    }

    @Override
    public void GetDeviceParam(String tsn) {
        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Tsn", tsn);
        map.put("AppTimeZoneV2",TimeUtils.getTimeZone());
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Terminal/GetDeviceParam", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                sportView.showWaiting(false);
                sportView.OnError(SportContract.Sport_Fail);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 3);
            }
        });
    }

    // flag 1 and 2 keep the server message, 3 reads the sport goal from the device parameters;
    // a refusal keeps the server message for all three
    private void parseLostSetResult(String response, int flag) {
        try {
            if (response != null) {
                int rType = new JSONObject(response).getInt("rType");

                // Flags 1 and 2 store rMessage; flag 3 takes SportGoal from rData, and since
                // optJSONObject gives null when rData is absent, the following call then throws
                // into the catch with no callback.
                if (rType == 0) {
                    if (flag == 1 || flag == 2)
                        SportResult = new JSONObject(response).getString("rMessage");
                    else
                        SportResult = new JSONObject(response).optJSONObject("rData").optString("SportGoal");

                    sportView.OnSuccess(SportContract.Sport_Success);
                } else {
                    // optString gives an empty message instead of throwing when rMessage is
                    // absent, so a refusal still reaches OnError.
                    SportResult = new JSONObject(response).optString("rMessage");
                    sportView.OnError(SportContract.Sport_Fail);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        // Hides the indicator for every body, including null ones and parse errors.
        sportView.showWaiting(false);
    }

    @Override
    public String getResult() {
        return SportResult;
    }
}
