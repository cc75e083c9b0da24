/*
 * Uploads step counts and fetches step data and history for a device, posting forms with
 * HttpUtils.post. The fetches do not return parsed data directly. GetStepData stores rData into
 * the SneakerModel singleton, and GetStepDataHistoryDetail stores it into the HandRingStepModel
 * singleton, before telling the view, which then reads it there. Each response's rMessage is kept
 * for getResult. The upload goes through parsetResult, while both fetches parse inline in their
 * callbacks.
 */
package com.example.handringlibrary.db.presenter;

import android.text.TextUtils;

import com.example.handringlibrary.db.bean.GsonStepHistoryDetail;
import com.example.handringlibrary.db.bean.HandRingStepModel;
import com.example.handringlibrary.db.contract.StepDataContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.HDateGsonAdapter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.sneakers.model.GsonStepData;
import com.selvetor.sz.sneakers.model.SneakerModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StepDataPresenter implements StepDataContract.Presenter {
    private static final String TAG = "StepDataPresenter";
    private final StepDataContract.View StepDataView;
    private String StepDataResult = "";

    public StepDataPresenter(StepDataContract.View view) {
        this.StepDataView = view;
    }

    @Override
    public void UploadStepDataWithDateTime(int stepCount, int stepType, String stepTime, String leftMac) {
        // The upload does not show the waiting indicator, yet parsetResult hides it once a body
        // arrives.
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("StepCount", stepCount + "");
        map.put("StepType", stepType + "");
        // stepTime is appended to an empty string, so a null argument is sent as "null".
        map.put("StepTime", stepTime + "");
        map.put("LeftMac", leftMac);
        map.put("RightMac ", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UploadStepDataWithDateTime", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                StepDataView.OnError(StepDataContract.STEP_DATA_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parsetResult(response, 1);
            }
        });
    }

    @Override
    public void GetStepData(String day, boolean isShowChart, String leftMac) {
        StepDataView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("Day", day + "");
        // ShowChart is sent as "true" or "false".
        map.put("ShowChart", isShowChart + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", leftMac);
        map.put("RightMac", "");
        map.put("HourLevel", "1");
        map.put("Token", "");
        HttpUtils.post(Config.URL + "Bluetooth/GetStepData", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                StepDataView.showWaiting(false);
                StepDataView.OnError(StepDataContract.GET_STEPDATA_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                // The indicator is hidden before parsing, so a JSON exception thrown below still
                // leaves it hidden; that exception propagates out of onSuccess.
                StepDataView.showWaiting(false);
                // An empty or null body leads to no callback to the view.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int rType = jsonObject.getInt("rType");
                    // rMessage is stored before rType is checked, so getResult also returns
                    // refusal messages here, unlike the upload path.
                    StepDataResult = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        handGetStepDataResult(response);
                        StepDataView.OnSuccess(StepDataContract.GET_STEPDATA_SUCCESS);
                    } else {
                        StepDataView.OnError(StepDataContract.GET_STEPDATA_FAIL);
                    }
                }
            }
        });
    }

    private void handGetStepDataResult(String response) {
        // The Gson from HDateGsonAdapter maps the whole body; only a non-null rData replaces the
        // stored step data.
        GsonStepData data = HDateGsonAdapter.createGson().fromJson(response, GsonStepData.class);
        if (data != null && data.getRData() != null) {
            SneakerModel.getInstance().setStepData(data.getRData());
        }
    }

    @Override
    public void GetStepDataHistoryDetail(int getType, String leftMac) {

        Map<String, String> map = new HashMap<>();
        StepDataView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("GetType", getType + "");
        map.put("LeftMac", leftMac);
        // Day is always the current time string from TimeUtils, not a value the caller chooses.
        map.put("Day", TimeUtils.getSystemCurrentTime());
        map.put("RightMac ", "");
        map.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/GetStepDataHistoryDetail", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int iError, String error, String msg) {
                StepDataView.showWaiting(false);
                // Both failure paths of this request report the literal code 8212 rather than a
                // named constant.
                StepDataView.OnError(8212);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                StepDataView.showWaiting(false);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int rType = jsonObject.getInt("rType");
                    StepDataResult = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        handeGetStepDataHistoryDetailResult(response);
                        StepDataView.OnSuccess(StepDataContract.REQUEST_GETSTEPDATA_HISTORY_SUCESS);
                    } else {
                        StepDataView.OnError(8212);
                    }
                }
            }
        });
    }

    private void handeGetStepDataHistoryDetailResult(String response) {

        GsonStepHistoryDetail data = HDateGsonAdapter.createGson().fromJson(response,
                GsonStepHistoryDetail.class);
        // A null rData leaves the previous history detail in HandRingStepModel, while the view is
        // still told of success.
        if (data != null && data.getRData() != null) {
            HandRingStepModel.getInstance().setStepHistoryDetail(data.getRData());
        }
    }

    private void parsetResult(String response, int flag) {
        if (response != null) {
            try {
                // Only rType 0 stores rMessage; a refusal is reported through OnSuccess with
                // STEP_DATA_FAIL.
                int rType = new JSONObject(response).getInt("rType");
                if (rType == 0) {

                    StepDataResult = new JSONObject(response).getString("rMessage");
                    StepDataView.OnSuccess(StepDataContract.STEP_DATA_SUCCESS);
                } else {
                    StepDataView.OnSuccess(StepDataContract.STEP_DATA_FAIL);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // Runs for null bodies and after logged parse errors as well.
        StepDataView.showWaiting(false);
    }

    @Override
    public String getResult() {
        return StepDataResult;
    }
}
