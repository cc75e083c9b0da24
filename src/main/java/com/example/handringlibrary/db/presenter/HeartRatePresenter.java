/*
 * Uploads, lists and deletes heart-rate readings and fetches sleep statistics, reporting outcomes
 * to the injected view as contract codes. Each request builds a form map with the stored PhoneNum
 * and either the device MAC or a record id, then posts under Config.URL. The first four requests
 * also send an empty Token and the local time zone. Their replies go through parsetResult, which
 * checks rType, keeps rMessage and runs the matching parser for history or sleep replies before
 * notifying the view. GetSleepStatV2 instead parses straight into a SleepRspBean, and the view
 * reads all parsed values through the getters after a success code.
 */
package com.example.handringlibrary.db.presenter;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.HeartRateModel;
import com.example.handringlibrary.db.bean.SleepQualityModel;
import com.example.handringlibrary.db.bean.SleepRspBean;
import com.example.handringlibrary.db.contract.HeartRateContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartRatePresenter implements HeartRateContract.Presenter{
    private static final String TAG = "HeartRatePresenter";
    /**
     * Last rMessage kept by parsetResult; getResult returns it.
     */
    private String HeartRateResult = "";
    /**
     * Starts as an empty list, so getHeartRateResult returns an empty list rather than null before
     * the first history reply.
     */
    private ArrayList<HeartRateModel> heartRateModel_List = null;
    /**
     * LastHeartRate and LastHeartRateTime come from rData of each history reply and stay 0 and
     * empty until then.
     */
    private int LastHeartRate = 0;
    private String LastHeartRateTime = "";
    private SleepQualityModel sleepQualityModel = null;
    private final HeartRateContract.View HeartRateView;
    public HeartRatePresenter(HeartRateContract.View stepView){
        HeartRateView = stepView;
        if (heartRateModel_List==null){
            heartRateModel_List = new ArrayList<>();
        }

    }

    @Override
    public void UploadHeartRate(String leftMac, String HeartRate, String HeartRateTime, int IsHidden) {
        Map<String, String> map = new HashMap<>();
        HeartRateView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("Mac",leftMac);
        map.put("HeartRate",HeartRate);
        // HeartRateTime and IsHidden are sent as text; parsetResult handles the reply as type 1.
        map.put("HeartRateTime",""+HeartRateTime);
        map.put("IsHidden",""+IsHidden);
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL+"Bluetooth/UploadHeartRateNew", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HeartRateView.showWaiting(false);
                HeartRateView.OnError(HeartRateContract.HEART_RATE_UPLOAD_FAIL);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parsetResult(s,1);
            }
        });
    }


    @Override
    public void GetHeartRateHistory(String leftMac) {
        Map<String, String> map = new HashMap<>();
        HeartRateView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("Mac",leftMac);
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL+"Bluetooth/GetHeartRateHistory", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HeartRateView.showWaiting(false);
                HeartRateView.OnError(HeartRateContract.HEART_RATE_FAIL);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                // Type 2 makes parsetResult rebuild the history list and last reading before the
                // success code.
                parsetResult(s,2);
            }
        });
    }

    @Override
    public void GetSleepStat(String leftMac,int IsHidden) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("Mac",leftMac);
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // The Day field comes from TimeUtils.getAssignDay given IsHidden, formatted as yyyy-MM-dd.
        map.put("Day", TimeUtils.getAssignDay(IsHidden,"yyyy-MM-dd"));
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/GetSleepStatNew", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HeartRateView.OnError(HeartRateContract.HEART_RATE_FAIL);
            }

            @Override
            public void onSuccess(String s) {
                parsetResult(s,3);
            }
        });
    }

    @Override
    public void DeleteHeartRate(int HeartRateId) {
        Map<String, String> map = new HashMap<>();
        HeartRateView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        // Identifies the reading by its server Id, the value each history entry keeps as
        // HeartRateId.
        map.put("Id",HeartRateId+"");
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL+"Bluetooth/DeleteHeartRate", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HeartRateView.showWaiting(false);
                HeartRateView.OnError(HeartRateContract.HEART_RATE_DELETE_FAIL);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parsetResult(s,4);
            }
        });
    }


    /**
     * type matches the caller: 1 upload, 2 history, 3 sleep, 4 delete. Any other value sends no
     * code.
     */
    private void parsetResult(String s, int type) {
        if (s!=null){
            try {
                int rType = new JSONObject(s).getInt("rType");
                // The message is required. If it is missing, the exception skips every callback
                // except the final indicator clear.
                HeartRateResult = new JSONObject(s).getString("rMessage");
                if (rType==0){
                    if (type==1){
                        HeartRateView.OnSuccess(HeartRateContract.HEART_RATE_UPLOAD_SUCCESS);
                    }else if (type==2){
                        // History and sleep data are parsed before OnSuccess, so the getters
                        // already hold the new values when the view is told.
                        AnalysisData(s);
                        HeartRateView.OnSuccess(HeartRateContract.HEART_RATE_HISTORY_SUCCESS);
                    }else if (type==3){
                        AnalysisSleepData(s);
                        HeartRateView.OnSuccess(HeartRateContract.HEART_RATE_SLEEP_STATE_SUCCESS);
                    }else if (type==4){
                        HeartRateView.OnSuccess(HeartRateContract.HEART_RATE_DELETE_SUCCESS);
                    }

                }else {
                    if (type==1){
                        HeartRateView.OnError(HeartRateContract.HEART_RATE_UPLOAD_FAIL);
                    }else if (type==2){
                        HeartRateView.OnError(HeartRateContract.HEART_RATE_HISTORY_FAIL);
                    }else if (type==3){
                        HeartRateView.OnError(HeartRateContract.HEART_RATE_SLEEP_STATE_FAIL);
                    }else if (type==4){
                        HeartRateView.OnError(HeartRateContract.HEART_RATE_DELETE_FAIL);
                    }
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        HeartRateView.showWaiting(false);
    }

    /**
     * 解析睡眠数据
     * @param s
     */
    private void AnalysisSleepData(String s) {
        Gson gson = new Gson();
        // Gson maps the whole reply onto SleepQualityModel and replaces the previous instance.
        sleepQualityModel = gson.fromJson(s,SleepQualityModel.class);
    }
    private SleepRspBean mSleepRspBean;
    private void AnalysisSleepDatav2(String s) {
        Gson gson = new Gson();
        // The result is read through GetSleepStatV2Data; the TypeToken resolves to plain
        // SleepRspBean here.
        mSleepRspBean = gson.fromJson(s,new TypeToken<SleepRspBean>(){}.getType());
    }

    /**
     * 解析心率数据
     * @param s
     */
    private void AnalysisData(String s) {
        // Builds a two-level list: one HeartRateModel per day in rData.List, each holding the
        // readings from that day's inner List. It catches its own JSONException, so parsetResult
        // still reports success when this parse fails.
        try {
            JSONObject json_object = new JSONObject(s);
            JSONObject rData = json_object.getJSONObject("rData");
            // The last reading is read before the list, so it updates even when the list is empty
            // or fails to parse later.
            LastHeartRate = rData.getInt("LastHeartRate");
            LastHeartRateTime = rData.getString("LastHeartRateTime");
            // An empty outer list leaves the previous heartRateModel_List in place.
            if (rData!=null&&rData.getJSONArray("List").length()>0){
                ArrayList<HeartRateModel> models = new ArrayList<>();
                for (int q=0;q<rData.getJSONArray("List").length();q++){
                    JSONObject jsonObject = rData.getJSONArray("List").getJSONObject(q);
                    HeartRateModel model = new HeartRateModel();
                    model.setHeartRateDate(jsonObject.getString("HeartRateDate"));
                    // A day with an empty inner list is kept, but no reading list is set on it.
                    if (jsonObject.getJSONArray("List").length()>0){
                        ArrayList<HeartRateModel.HeartRateDate> heartRateDates = new ArrayList<>();
                        for (int w=0;w<jsonObject.getJSONArray("List").length();w++){
                            JSONObject HeartRateData = jsonObject.getJSONArray("List").getJSONObject(w);
                            HeartRateModel.HeartRateDate heartRateDate = new HeartRateModel.HeartRateDate();
                            // The rate is stored as text with the localized unit string appended,
                            // for example 72 followed by the heartrate_unit resource.
                            heartRateDate.setHeartRate(HeartRateData.getInt("HeartRate")+ MyApplication.getAppContext().getString(R.string.heartrate_unit));
                            heartRateDate.setHeartRateTime(HeartRateData.getString("HeartRateTime"));
                            heartRateDate.setHeartRateTimeStr(HeartRateData.getString("HeartRateTimeStr"));
                            heartRateDate.setHeartRateId(HeartRateData.getInt("Id"));
                            heartRateDates.add(heartRateDate);
                        }
                        model.setHeartRateDate_List(heartRateDates);
                    }
                    models.add(model);
                }
                // The list is assigned only after every day parsed, so an exception partway
                // through keeps the old list.
                heartRateModel_List = models;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public int getLastHeartRate() {
        return LastHeartRate;
    }

    @Override
    public String getLastHeartRateTime() {
        return LastHeartRateTime;
    }

    @Override
    public SleepQualityModel getSleepQualityModel() {
        return sleepQualityModel;
    }

    @Override
    public String getResult() {
        return HeartRateResult;
    }

    @Override
    public ArrayList<HeartRateModel> getHeartRateResult() {
        return heartRateModel_List;
    }

    /**
     * 读取睡眠数据V2
     * @param leftMac
     * @param IsHidden
     */
    @Override
    public void GetSleepStatV2(String leftMac, int IsHidden) {
        // Sends no Token or time zone and shows no waiting indicator. MHttpCallBack(false)
        // receives the reply.
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("Mac",leftMac);
        map.put("Day", TimeUtils.getAssignDay(IsHidden,"yyyy-MM-dd"));
        HttpUtils.post(Config.URL+"Bluetooth/GetSleepStatV2", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String s) {
                // The server rType is not checked here: any reply reaching onSuccess is parsed and
                // reported with GetSleepStatV2_SUCCESS.
                AnalysisSleepDatav2(s);
                HeartRateView.OnSuccess(HeartRateContract.GetSleepStatV2_SUCCESS);
            }

            @Override
            public void onFailure(int i, String s, String s1) {

            }
        });
    }

    @Override
    public SleepRspBean GetSleepStatV2Data() {
        return mSleepRspBean;
    }
}
