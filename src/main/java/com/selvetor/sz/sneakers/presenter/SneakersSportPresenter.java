/*
 * Sends sneaker sport requests to the server for a SneakersSportContract.View and reports the
 * results back through that view. Each request method builds a form map from the stored phone
 * number, one or two shoe MAC addresses, an empty Token and its own fields. It posts the map to a
 * path under Config.URL and, in the callback, reads rType (and usually rMessage) from the JSON
 * reply. An rType of 0 counts as success: fetch methods first parse the body and hand its rData to
 * the SneakerModel singleton, then call OnSuccess with a request-specific code, while other
 * outcomes go to OnError. The last rMessage is kept in SportResult, so the view can read it
 * through getResult from inside its callbacks.
 */
package com.selvetor.sz.sneakers.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.HDateGsonAdapter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.sneakers.bean.SportModel;
import com.selvetor.sz.sneakers.bean.SportSettingModel;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonDeviceWatchDetail;
import com.selvetor.sz.sneakers.model.GsonSportHistory2;
import com.selvetor.sz.sneakers.model.GsonSportLocationHistory;
import com.selvetor.sz.sneakers.model.GsonStepData;
import com.selvetor.sz.sneakers.model.GsonStepHistoryDetail;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SneakersSportPresenter implements SneakersSportContract.Presenter {

    private static final String TAG = "SneakersSportPresenter";
    /**
     * View that receives every waiting toggle, success code and error code. It is fixed at
     * construction, so one presenter always reports to the same view.
     */
    private final SneakersSportContract.View sportView;
    /**
     * Holds the rMessage of the latest reply that wrote it and starts as an empty string. Every
     * callback writes this one field, so overlapping requests leave whichever reply was handled
     * last. setScreenDisplay, setVoice and getSportSetting never write it.
     */
    private String SportResult = "";
    /**
     * Starts null and is assigned only in AnalysisSportHistory; getSportModel returns it as it is.
     */
    private SportModel sportModel = null;

    public SneakersSportPresenter(SneakersSportContract.View sportView) {
        this.sportView = sportView;
    }

    /**
     * Posts a goal for the left shoe alone to Shoes/SetSportGoal, with RightMac sent empty. It
     * calls OkHttpUtils directly, with an Accept-Language header from Config.language, instead of
     * going through HttpUtils. The goal string is sent unchanged. A transport error reports
     * Sport_Fail, and every reply goes to parseLostSetResult, which also clears the waiting
     * indicator.
     */
    @Override
    public void setSportTarget(String lMac, String goal) {
        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("Goal", goal);
        map.put("RightMac", "");
        map.put("Token", "");
        PostFormBuilder builder = OkHttpUtils.post().addHeader("Accept-Language", Config.language);
        String uri = Config.URL + "Shoes/SetSportGoal";
        // execute with a callback returns at once, so the result arrives later in onError or
        // onResponse.
        builder.url(uri)
                .params(map).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        sportView.showWaiting(false);
                        sportView.OnError(SneakersSportContract.Sport_Fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseLostSetResult(response);
                    }
                });
    }

    /**
     * Reads rType from the reply. Only rType 0 stores rMessage and reports Sport_Success; any
     * other value reports nothing to the view. A null response returns without a report. A body
     * that is not JSON, or one missing rType or rMessage, lands in the catch and is only logged.
     */
    private void parseLostSetResult(String response) {
        try {
            if (response != null) {
                int rType = new JSONObject(response).getInt("rType");
                if (rType == 0) {//功能执行成功
                    // The reply is parsed a second time here. The message is stored before
                    // OnSuccess so the view can read it through getResult inside its callback.
                    SportResult = new JSONObject(response).getString("rMessage");
                    sportView.OnSuccess(SneakersSportContract.Sport_Success);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Sits outside the try so the indicator is cleared on every path: success, rejection, null
        // body or parse exception.
        sportView.showWaiting(false);
    }

    /**
     * Returns the message from the most recent reply that wrote SportResult, or an empty string
     * before any has. It does not record which request the message came from.
     */
    @Override
    public String getResult() {
        return SportResult;
    }

    /**
     * Fetches step data for one day and both MACs and, on rType 0, stores the parsed rData in
     * SneakerModel before reporting REQUEST_GETSTEP_SUCESS. Unlike most methods here, it never
     * toggles the waiting indicator. Values become text through + "", so true is sent as "true"
     * and a null day as "null".
     */
    @Override
    public void getStepData(String day, boolean isShowChart, String lMac, String rMac) {
        String timeZone = TimeUtils.getTimeZone();
        Map<String, String> map = new HashMap<>();
        map.put("Day", day + "");
        map.put("ShowChart", isShowChart + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("RightMac", rMac);
        // HourLevel is always sent as 1, and the app time zone from TimeUtils goes along with it.
        map.put("HourLevel", "1");
        map.put("AppTimeZoneV2", timeZone);
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/GetStepData";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                // There is no waiting indicator to clear, because this method never shows one.
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // Logs the whole reply body at info level before it is checked.
                Log.i("获取计步信息接口", result);
                // An empty or null body returns without calling OnSuccess or OnError, so the view
                // gets no report for this request.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                // getString throws JSONException when rMessage is absent. That happens before
                // rType is checked, so such a reply produces no view callback from this method
                // even when rType is 0.
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    // The data is parsed and stored before OnSuccess, so the view finds the new
                    // values in SneakerModel when it is notified.
                    handGetStepDataResult(result);
                    sportView.OnSuccess(SneakersSportContract.REQUEST_GETSTEP_SUCESS);
                } else {
                    // Any non-zero rType reports REQUEST_DEFIAL_INFO, the same code a transport
                    // failure gives. The server message is still available through getResult.
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Parses the full reply into GsonStepData with the date-aware Gson from HDateGsonAdapter and
     * passes its rData to the SneakerModel singleton. If the parse yields null or rData is null,
     * nothing is stored and the earlier value in SneakerModel stays.
     */
    private void handGetStepDataResult(String result) {
        GsonStepData homePageGsonModle = HDateGsonAdapter.createGson().fromJson(result, GsonStepData.class);
        if (homePageGsonModle != null) {
            if (homePageGsonModle.getRData() != null) {
                SneakerModel.getInstance().setStepData(homePageGsonModle.getRData());
            }
        }
    }

    /**
     * Requests step history of the given type for both MACs. Day is taken from the current system
     * time through TimeUtils, not from the caller. Waiting is shown before the post and cleared at
     * the start of both callbacks.
     */
    @Override
    public void getStepDataHistoryDetail(int getType, String lMac, String rMac) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("GetType", getType + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("RightMac", rMac);
        map.put("Day", TimeUtils.getSystemCurrentTime());
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/GetStepDataHistoryDetail";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                Log.i("获取历史计步信息", result);
                // Cleared before the empty check, so an empty body still hides the indicator even
                // though no success or error report follows.
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    handeGetStepDataHistoryDetailResult(result);
                    sportView.OnSuccess(SneakersSportContract.REQUEST_GETSTEPDATA_HISTORY_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Follows the same pattern as handGetStepDataResult for GsonStepHistoryDetail. A null object
     * or null rData leaves SneakerModel unchanged.
     */
    private void handeGetStepDataHistoryDetailResult(String result) {
        GsonStepHistoryDetail gsonStepHistoryDetail = HDateGsonAdapter.createGson().fromJson(result, GsonStepHistoryDetail.class);
        if (gsonStepHistoryDetail != null) {
            if (gsonStepHistoryDetail.getRData() != null) {
                SneakerModel.getInstance().setStepHistoryDetail(gsonStepHistoryDetail.getRData());
            }
        }
    }

    /**
     * Fetches watch detail for both MACs and sends DeviceSoftwareVersion as an empty field. On
     * rType 0 it stores the parsed rData in SneakerModel before reporting
     * REQUEST_DEVICE_WATCH_DETAIL_SUCESS.
     */
    @Override
    public void getDeviceWatchDetail(String lMac, String rMac) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("DeviceSoftwareVersion", "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("RightMac", rMac);
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/GetDeviceWatchDetail";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    handeGetDeviceWatchDetail(result);
                    sportView.OnSuccess(SneakersSportContract.REQUEST_DEVICE_WATCH_DETAIL_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Parses into GsonDeviceWatchDetail and stores rData only when both the object and rData are
     * non-null.
     */
    private void handeGetDeviceWatchDetail(String result) {
        GsonDeviceWatchDetail gsonDeviceWatchDetail = HDateGsonAdapter.createGson().fromJson(result, GsonDeviceWatchDetail.class);
        if (gsonDeviceWatchDetail != null) {
            if (gsonDeviceWatchDetail.getRData() != null) {
                SneakerModel.getInstance().setDeviceWatchDetail(gsonDeviceWatchDetail.getRData());
            }
        }
    }

    /**
     * Sends the unit code as text to Shoes/SetUnit, so a type of 1 becomes "1". Only rType and
     * rMessage are read from the reply, so success just reports REQUEST_SET_UNIT_SUCESS.
     */
    @Override
    public void setUnit(int type, String lMac, String rMac) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("Unit", type + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("RightMac", rMac);
        map.put("Token", "");
        String url = Config.URL + "Shoes/SetUnit";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.REQUEST_SET_UNIT_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Uses the same flow as setUnit for Shoes/SetDeviceStats, with the status integer sent as
     * DeviceStats.
     */
    @Override
    public void setDeviceStats(int status, String lMac, String rMac) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("DeviceStats", status + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("RightMac", rMac);
        map.put("Token", "");
        String url = Config.URL + "Shoes/SetDeviceStats";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.REQUEST_SET_DEVICE_STATS_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Posts an integer goal to the same Shoes/SetSportGoal path as setSportTarget, but through
     * HttpUtils and with both MACs. It reports REQUEST_SET_SPORT_GOAL_SUCESS or
     * REQUEST_DEFIAL_INFO instead of the Sport_ codes. A step of 8000 is sent as "8000".
     */
    @Override
    public void setSportGoal(int step, String lMac, String rMac) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("Goal", step + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac);
        map.put("RightMac", rMac);
        map.put("Token", "");
        String url = Config.URL + "Shoes/SetSportGoal";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.REQUEST_SET_SPORT_GOAL_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Uploads a step count with its type and duration. The duration is sent under the key
     * TimeLength, and success reports REQUEST_UPLOAD_STEP_DATA_SUCESS.
     */
    @Override
    public void uploadStepData(int stepCount, int stepType, int stepTime, String lMac, String rMac) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("StepCount", stepCount + "");
        map.put("StepType", stepType + "");
        map.put("TimeLength", stepTime + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // Colons in each MAC become dashes, so "AA:BB:CC" is sent as "AA-BB-CC". Both MACs must be
        // non-null, because replaceAll is called on them directly.
        map.put("LeftMac", lMac.replaceAll(":", "-"));
        map.put("RightMac", rMac.replaceAll(":", "-"));
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/UploadStepData";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.REQUEST_UPLOAD_STEP_DATA_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Requests sport history for one MAC under the single key Mac, with GetDetail sent as "true"
     * or "false". On rType 0 the rData goes to SneakerModel through setOutDoorSport2 before
     * REQUEST_GET_SPORT_HISTORY_SUCESS is reported.
     */
    @Override
    public void GetSportHistory(String lMacOrrMac, boolean isGetDetail) {
        sportView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac", lMacOrrMac);
        map.put("GetDetail", isGetDetail + "");
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/GetSportHistory";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    handeGetSportHistory(result);
                    sportView.OnSuccess(SneakersSportContract.REQUEST_GET_SPORT_HISTORY_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Parses into GsonSportHistory2 and skips storing when the object or its rData is null.
     */
    private void handeGetSportHistory(String result) {
        GsonSportHistory2 gsonSportHistory2 = HDateGsonAdapter.createGson().fromJson(result, GsonSportHistory2.class);
        if (gsonSportHistory2 != null && gsonSportHistory2.getRData() != null) {
            SneakerModel.getInstance().setOutDoorSport2(gsonSportHistory2.getRData());
        }
    }

    /**
     * Fetches the location track of one sport between startTime and endTime, which are sent
     * exactly as given. A transport failure reports NOT_NETWORK, while a non-zero rType reports
     * GETSPORTLOCATIONHISTORY_FAIL, so the view can tell the two apart.
     */
    @Override
    public void GetSportLocationHistory(String startTime, String endTime, int sportId, String lMacOrrMac, int mapType) {
        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        map.put("SportId", sportId + "");
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac", lMacOrrMac);
        map.put("MapType", mapType + "");
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/GetSportLocationHistory";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.NOT_NETWORK);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    handeSportLocationHistory(result);
                    sportView.OnSuccess(SneakersSportContract.GETSPORTLOCATIONHISTORY_SUCCESS);
                } else {
                    sportView.OnError(SneakersSportContract.GETSPORTLOCATIONHISTORY_FAIL);
                }
            }
        });
    }

    /**
     * Stores the parsed rData through setSportLocationHistory only when both the object and rData
     * are non-null.
     */
    private void handeSportLocationHistory(String result) {
        GsonSportLocationHistory gsonSportHistory = HDateGsonAdapter.createGson().fromJson(result, GsonSportLocationHistory.class);
        if (gsonSportHistory != null && gsonSportHistory.getRData() != null) {
            SneakerModel.getInstance().setSportLocationHistory(gsonSportHistory.getRData());
        }
    }

    /**
     * Uploads coordinates for one MAC, with the phone number sent under the key Phone instead of
     * PhoneNum. Latitude and longitude go through Double.toString, so 22.5 becomes "22.5". The two
     * outcomes report UPLOADCLIENTINFO_SUCCESS or UPLOADCLIENTINFO_FAIL.
     */
    @Override
    public void UploadClientInfo(String lMacOrrMac, int mapType, double lat, double lng) {
        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("Phone", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac", lMacOrrMac);
        map.put("MapType", mapType + "");
        map.put("Lat", lat + "");
        map.put("Lng", lng + "");
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/UploadClientInfo";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.UPLOADCLIENTINFO_SUCCESS);
                } else {
                    sportView.OnError(SneakersSportContract.UPLOADCLIENTINFO_FAIL);
                }
            }
        });
    }

    /**
     * Uploads a finished sport session for one MAC. Each double goes through Double.toString, so
     * 3.5 becomes "3.5", a whole 2 becomes "2.0", and values of 10,000,000 or more take forms like
     * "1.0E7". A null heartRateDetailNew is sent as the text "null", and wmId is sent under
     * ActiveTime. A transport failure reports NOT_NETWORK, while a non-zero rType reports
     * UPLOAD_SPORT_HISTORY_FAIL.
     */
    @Override
    public void UploadSportHistory(String lMacOrrMac, String heartRateDetailNew, double calorie, String startTime, String endTime, int step, double speed, double mi, double mileage, int wmId) {
        Map<String, String> map = new HashMap<>();
        sportView.showWaiting(true);
        map.put("Mac", lMacOrrMac);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("HeartRate", heartRateDetailNew + "");
        map.put("Calorie", calorie + "");
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        map.put("StepNum", step + "");
        map.put("Speed", speed + "");
        map.put("Mi", mi + "");
        map.put("Mileage", mileage + "");
        map.put("ActiveTime", wmId + "");
        map.put("Token", "");
        String url = Config.URL + "Bluetooth/UploadSportHistory";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.showWaiting(false);
                sportView.OnError(SneakersSportContract.NOT_NETWORK);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                sportView.showWaiting(false);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.UPLOAD_SPORT_HISTORY_SUCCESS);
                } else {
                    sportView.OnError(SneakersSportContract.UPLOAD_SPORT_HISTORY_FAIL);
                }
            }
        });

    }

    /**
     * Uploads a step count stamped with the given time string for the left MAC only, with RightMac
     * sent empty. It never shows the waiting indicator, and it logs the full parameter map through
     * map.toString before the post. Success reuses REQUEST_UPLOAD_STEP_DATA_SUCESS, the same code
     * uploadStepData reports.
     */
    @Override
    public void UploadStepDataWithDateTime(int step, int type, String stepTime, String lMac) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("StepCount", step + "");
        map.put("StepType", type + "");
        map.put("StepTime", stepTime + "");
        map.put("LeftMac", lMac);
        map.put("RightMac", "");
        map.put("Token", "");
        Log.i("上传计步信息参数", map.toString());
        String url = Config.URL + "Bluetooth/UploadStepDataWithDateTime";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                SportResult = js.getString("rMessage");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.REQUEST_UPLOAD_STEP_DATA_SUCESS);
                } else {
                    sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
                }
            }
        });
    }

    /**
     * Returns the SportModel last parsed by AnalysisSportHistory, or null if none has been parsed.
     */
    @Override
    public SportModel getSportModel() {
        return sportModel;
    }

    /**
     * Sends the screen on/off flag to Shoes/SetScreenDisplay, with the keys phoneNum, LeftMac and
     * rightMac in the casing written here. The MACs are joined with "", so a null MAC is sent as
     * "null". rMessage is not read, so getResult keeps whatever an earlier request stored, and no
     * waiting indicator is shown.
     */
    @Override
    public void setScreenDisplay(boolean isOpen, String lMac, String rMac, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("isOpen", isOpen + "");
        map.put("phoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac + "");
        map.put("rightMac", rMac + "");
        map.put("Token", "");
        String url = Config.URL + "Shoes/SetScreenDisplay";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.SETSCREENDISPLAY_SUCCESS);
                } else {
                    sportView.OnError(SneakersSportContract.SETSCREENDISPLAY_FAIL);
                }
            }
        });
    }

    /**
     * Uses the same request shape and handling as setScreenDisplay, sent to
     * Shoes/SetVoiceBroadcast, and reports SETVOICE_SUCCESS or SETVOICE_FAIL.
     */
    @Override
    public void setVoice(boolean isOpen, String lMac, String rMac, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("isOpen", isOpen + "");
        map.put("phoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac + "");
        map.put("rightMac", rMac + "");
        map.put("Token", "");
        String url = Config.URL + "Shoes/SetVoiceBroadcast";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                if (rType == 0) {
                    sportView.OnSuccess(SneakersSportContract.SETVOICE_SUCCESS);
                } else {
                    sportView.OnError(SneakersSportContract.SETVOICE_FAIL);
                }
            }
        });
    }

    /**
     * Fetches sport settings for the MACs. On rType 0 the body is parsed into SportSettingModel
     * and its rData goes to SneakerModel before GETSPORTSETTING_SUCCESS is reported. Like
     * setScreenDisplay, it skips the waiting indicator and leaves SportResult untouched.
     */
    @Override
    public void getSportSetting(String lMac, String rMac, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("LeftMac", lMac + "");
        map.put("rightMac", rMac + "");
        map.put("Token", "");
        String url = Config.URL + "Shoes/GetSportSetting";
        HttpUtils.post(url, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String msg, String result) {
                sportView.OnError(SneakersSportContract.REQUEST_DEFIAL_INFO);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject js = new JSONObject(result);
                int rType = js.getInt("rType");
                if (rType == 0) {
                    // Parsed only after rType is checked, so a rejected reply never changes the
                    // stored settings. A null model or null rData still leads to the success
                    // report.
                    SportSettingModel sportSettingModel = HDateGsonAdapter.createGson().fromJson(result, SportSettingModel.class);
                    if (sportSettingModel != null) {
                        if (sportSettingModel.getRData() != null) {
                            SneakerModel.getInstance().setSportSettingData(sportSettingModel.getRData());
                        }
                    }
                    sportView.OnSuccess(SneakersSportContract.GETSPORTSETTING_SUCCESS);
                } else {
                    sportView.OnError(SneakersSportContract.GETSPORTSETTING_FAIL);
                }
            }
        });

    }

    /**
     * Parses a reply into SportModel with a plain Gson instead of the HDateGsonAdapter one, and
     * replaces sportModel with the result. Gson returns null for a null or empty input, so
     * sportModel becomes null in that case.
     */
    private void AnalysisSportHistory(String result) {
        Gson gson = new Gson();
        sportModel = gson.fromJson(result, SportModel.class);
    }

}
