/*
 * Sends outdoor-sport requests to the server for a view and reports the outcome back to it. Each
 * of the four public calls shows the view's waiting indicator, builds a form from the stored phone
 * number plus its arguments, and posts it through OkHttpUtils with an Accept-Language header. A
 * transport error hides the indicator and reports OUTDOOR_FAIL. Any returned body goes to
 * parsetResult with a flag naming the request, which stores rMessage for getResult and maps the
 * flag to a success or fail code. For the history fetch it also parses the whole body into the
 * SportModel that getSportModel returns.
 */
package com.example.handringlibrary.db.presenter;

import com.example.handringlibrary.db.bean.SportModel;
import com.example.handringlibrary.db.contract.OutDoorsContract;
import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OutDoorsPresenter implements OutDoorsContract.Presenter {
    private static final String TAG = "OutDoorsPresenter";
    /**
     * View that receives the waiting, success and error callbacks; it is fixed at construction and
     * every callback in this class goes to it.
     */
    private final OutDoorsContract.View OutDoorView;
    /**
     * Last rMessage from a parsed response; stays empty until a body with both rType and rMessage
     * arrives, and keeps its previous value when parsing throws.
     */
    private String OutDoorsResult = "";
    /**
     * Set only by an accepted history fetch (flag 2); null until then, and left unchanged by later
     * refused or failed fetches.
     */
    private SportModel sportModel=null;

    public OutDoorsPresenter(OutDoorsContract.View OutDoorView){
        this.OutDoorView = OutDoorView;
    }
    @Override
    public void UploadSportHistory(String mac,String startTime,String endTime,int stepNum,int speed,int kilometre) {
        Map<String, String> map = new HashMap<>();
        OutDoorView.showWaiting(true);
        // The phone number comes from saved preferences, with an empty string when none is stored;
        // UploadClientInfo and GetSportLocationHistory read the same key but send it as Phone
        // rather than PhoneNum.
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac",mac);
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        // Numbers are sent as decimal text, e.g. stepNum 1200 becomes "1200".
        map.put("StepNum", stepNum+"");
        map.put("Speed",speed+"" );
        map.put("kilometre", kilometre + "");
        map.put("Token", "");

        PostFormBuilder postFormBuilder=OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Bluetooth/UploadSportHistory");
        postFormBuilder.params(map).addHeader("Accept-Language", Config.language).build().execute(
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Hides the indicator before reporting so the view is not left waiting
                        // after a network or HTTP failure.
                        OutDoorView.showWaiting(false);
                        OutDoorView.OnError(OutDoorsContract.OUTDOOR_FAIL);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Flag 1 makes parsetResult answer with the upload-history codes.
                        parsetResult(response,1);
                    }

                });
    }

    @Override
    public void GetSportHistory(String mac, boolean GetDetail) {
        Map<String, String> map = new HashMap<>();
        OutDoorView.showWaiting(true);
        map.put("PhoneNum",AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac",mac);
        // GetDetail is sent as "1" or "0" rather than as boolean text.
        if (GetDetail)
            map.put("GetDetail","1");
        else
            map.put("GetDetail","0");
        map.put("Token","");

        PostFormBuilder post = OkHttpUtils.post().addHeader("Accept-Language", Config.language);
        post.addHeader("Accept-Language", Config.language).url(Config.URL + "Bluetooth/GetSportHistory").params(map).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        OutDoorView.showWaiting(false);
                        OutDoorView.OnError(OutDoorsContract.OUTDOOR_FAIL);                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Flag 2 is the only flag for which parsetResult also fills sportModel.
                        parsetResult(response,2);
                    }

                });
    }

    @Override
    public void UploadClientInfo(String mac,int maptype,double lat,double lng) {
        Map<String, String> map = new HashMap<>();
        OutDoorView.showWaiting(true);
        map.put("Phone", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac", mac);
        map.put("MapType",maptype+"");
        // Coordinates use Java double text, so 22.5 is sent as "22.5" and a whole value such as
        // 114 as "114.0".
        map.put("Lat",lat+"");
        map.put("Lng",lng+"");
        map.put("Token", "");

        PostFormBuilder post = OkHttpUtils.post().addHeader("Accept-Language", Config.language);
        post.url(Config.URL + "Bluetooth/UploadClientInfo").params(map).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        OutDoorView.showWaiting(false);
                        OutDoorView.OnError(OutDoorsContract.OUTDOOR_FAIL);                    }

                    @Override
                    public void onResponse(String response, int i) {
                        parsetResult(response,3);
                    }

                });
    }

    @Override
    public void GetSportLocationHistory(String day, int sportId, String mac, int MapType) {
        Map<String, String> map = new HashMap<>();
        OutDoorView.showWaiting(true);
        map.put("Day", day);
        map.put("SportId", sportId+"");
        map.put("Phone", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Mac", mac);
        map.put("MapType", MapType + "");
        map.put("Token", "");

        PostFormBuilder post = OkHttpUtils.post().addHeader("Accept-Language", Config.language);
        post.url(Config.URL + "Bluetooth/GetSportLocationHistory").params(map).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        OutDoorView.showWaiting(false);
                        OutDoorView.OnError(OutDoorsContract.OUTDOOR_FAIL);                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Flag 4 selects the location-history codes; only rMessage is kept from
                        // this body.
                        parsetResult(response,4);
                    }

                });
    }

    // flg: 1 upload history, 2 get history, 3 upload client info, 4 get location history
    private void parsetResult(String response,int flg){
        // A null body skips parsing but still reaches the final showWaiting(false), so the view
        // then gets no success or fail code.
        if (response != null) {
            try {
                // rType is read before rMessage; a body that is not JSON or lacks either key
                // throws, is logged, and leads to no callback besides hiding the indicator.
                int rType = new JSONObject(response).getInt("rType");
                OutDoorsResult = new JSONObject(response).getString("rMessage");

                // rType 0 means the server accepted the request; any other value selects the fail
                // code for the same flag, and a flag outside 1 to 4 leads to no callback.
                if (rType == 0){
                    if (flg==1)
                        OutDoorView.OnSuccess(OutDoorsContract.UPLOADSPOTHISTORY_SUCCESS);
                    else if (flg==2){
                        // The model is parsed before OnSuccess so the view can read it through
                        // getSportModel inside that callback.
                        AnalysisSportHistory(response);
                        OutDoorView.OnSuccess(OutDoorsContract.GETSPORTHISTORY_SUCCESS);
                    }
                    else if (flg==3)
                        OutDoorView.OnSuccess(OutDoorsContract.UPLOADCLIENTINFO_SUCCESS);
                    else if (flg==4)
                        OutDoorView.OnSuccess(OutDoorsContract.GETSPORTLOCATIONHISTORY_SUCCESS);
                }else {
                    // Refusals are reported through OnSuccess with the matching FAIL code, not
                    // through OnError, so the view tells them apart by code.
                    if (flg==1)
                        OutDoorView.OnSuccess(OutDoorsContract.UPLOADSPOTHISTORY_FAIL);
                    else if (flg==2)
                        OutDoorView.OnSuccess(OutDoorsContract.GETSPORTHISTORY_FAIL);
                    else if (flg==3)
                        OutDoorView.OnSuccess(OutDoorsContract.UPLOADCLIENTINFO_FAIL);
                    else if (flg==4)
                        OutDoorView.OnSuccess(OutDoorsContract.GETSPORTLOCATIONHISTORY_FAIL);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // Runs on every path, including null bodies and parse exceptions.
        OutDoorView.showWaiting(false);
    }

    private void AnalysisSportHistory(String response){
        Gson gson = new Gson();
        // The whole response, including rType and rMessage, is mapped onto SportModel; a Gson
        // error here reaches parsetResult's catch and skips OnSuccess.
        sportModel = gson.fromJson(response,SportModel.class);
    }

    @Override
    public String getResult() {
        return OutDoorsResult;
    }

    @Override
    public SportModel getSportModel() {
        return sportModel;
    }
}
