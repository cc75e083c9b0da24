/*
 * Sends a wearable's weight goal to the server and reports the outcome to a WeightContract.View.
 * setWeightTarget shows the waiting state, builds form parameters from the stored phone number and
 * the given MAC and weight, and posts them asynchronously. The HTTP callback either reports
 * Weight_Fail or hands the body to parseLostSetResult. That method stores the server message for
 * getResult and signals Weight_Success.
 */
package com.example.handringlibrary.db.presenter;

import com.example.handringlibrary.db.contract.WeightContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class WeightPresenter implements WeightContract.Presenter {

    private static final String TAG = "WeightPresenter";
    /**
     * Holds the rMessage of the last successful reply; it stays empty until one arrives, so
     * getResult is only meaningful after OnSuccess.
     */
    private  String WeightResult = "";
    private final WeightContract.View weightView;


    public WeightPresenter(WeightContract.View weightView) {
        this.weightView = weightView;
    }

    @Override
    public void setWeightTarget(String LefeMac, String weight) {
        Map<String, String> params = new HashMap<>();
        weightView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac",LefeMac);
        params.put("Weight", weight);
        params.put("RightMac", "");
        params.put("Token", "");

        // The request carries Config.language as Accept-Language and posts to Config.URL plus the
        // UpdateDeviceWeightGoal path.
        OkHttpUtils.post().addHeader("Accept-Language",Config.language)
                .url(Config.URL + "Bluetooth/UpdateDeviceWeightGoal")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures clear the waiting state before reporting, so the view never
                // stays blocked.
                weightView.showWaiting(false);
                weightView.OnError(WeightContract.Weight_Fail);
            }

            @Override
            public void onResponse(String response, int id) {
                parseLostSetResult(response);
            }
        });
    }

    @Override
    public String getResult() {
        return WeightResult;
    }

    
    /**
     * Success requires a non-null body whose rType is 0. Any other rType sends neither OnSuccess
     * nor OnError, and malformed JSON is only logged.
     */
    private void parseLostSetResult(String response){
        try {
            if (response != null && new JSONObject(response).getInt("rType")==0){
                WeightResult =new JSONObject(response).getString("rMessage");
                weightView.OnSuccess(WeightContract.Weight_Success);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Runs after the try block on every path, so the waiting indicator set in setWeightTarget
        // is always cleared once a response arrives.
        weightView.showWaiting(false);
    }

}
