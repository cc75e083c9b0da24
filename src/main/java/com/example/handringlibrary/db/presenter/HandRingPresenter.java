/*
 * Sends hand-ring settings and queries to the server and reports each outcome to the injected view
 * as a contract code. Every request method reads the stored PhoneNum preference, builds a form map
 * with the ring's left MAC plus empty RightMac and Token, turns on the view's waiting indicator
 * and posts to an endpoint under Config.URL. Transport failures clear the indicator and report a
 * fixed error code directly. Successful replies go to one of four parse methods, which check rType
 * (0 is success) and either keep rMessage or fill a model before notifying the view. Parsed data
 * stays in fields that the view reads through getResult, getAppResult and getMessageResult once it
 * is notified.
 */
package com.example.handringlibrary.db.presenter;

import com.example.handringlibrary.db.bean.ApplicationModel;
import com.example.handringlibrary.db.bean.HandRingModel;
import com.example.handringlibrary.db.contract.HandRingContract;
import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HandRingPresenter implements HandRingContract.Presenter{
    private static final String TAG = "HandRingPresenter";
    /**
     * Model filled from the last successful device-detail reply; null until one arrives, and
     * replaced rather than merged by later ones.
     */
    private HandRingModel result = null;
    /**
     * Written by the application-status branches of parseLostSetResult; null until one of them
     * succeeds.
     */
    private ApplicationModel app_result = null;
    /**
     * Holds the last rMessage kept by any parse method, so each reply overwrites the text left by
     * the previous request.
     */
    private String HandRingResult = "";
    /**
     * Receives every waiting toggle and success or error code this presenter produces.
     */
    private final HandRingContract.View HandRingView;
    public HandRingPresenter(HandRingContract.View stepView){
        HandRingView = stepView;
    }

    @Override
    public void getHandRingInfo(String leftMac) {
        // The detail model becomes readable through getResult once the view receives
        // HandRing_Success.
        requestHandRingInfo(leftMac);
    }

    @Override
    public void setWristsRecognition(String leftMac, boolean isOpen) {
        Map<String, String> map = new HashMap<>();
        // The indicator goes on before posting; the failure callback and
        // parseWristsRecognitionResult both turn it off again.
        HandRingView.showWaiting(true);
        // PhoneNum comes from app preferences and defaults to an empty string when it was never
        // stored.
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        // The boolean is sent as the text flag 1 or 0.
        if (isOpen){
            map.put("Value","1");
        }else {
            map.put("Value","0");
        }
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/UpdateTWSB", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.WristsRecognition_Fail);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parseWristsRecognitionResult(s);
            }
        });
    }

    @Override
    public void setLostRemind(String leftMac, boolean isOpen) {
        Map<String, String> map = new HashMap<>();
        // Same request shape as setWristsRecognition, posted to UpdateFDTX, with the reply handled
        // by parseLostResult.
        HandRingView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        if (isOpen){
            map.put("Value","1");
        }else {
            map.put("Value","0");
        }
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/UpdateFDTX", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.Lost_Remind_Fail);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parseLostResult(s);
            }
        });
    }
    @Override
    public void setLookingPhone(String leftMac, boolean isOpen) {
        Map<String, String> map = new HashMap<>();
        HandRingView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        if (isOpen){
            map.put("Value","1");
        }else {
            map.put("Value","0");
        }
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/UpdateXZSJ", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.Looking_Phone_Fail);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parseLookingPhoneResult(s,1);
            }
        });
    }


    @Override
    public void setLookingHnadRing(String leftMac, boolean isOpen) {
        Map<String, String> map = new HashMap<>();
        HandRingView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        if (isOpen){
            map.put("Value","1");
        }else {
            map.put("Value","0");
        }
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/UpdateXZSJ", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.FIND_HANDRING_FAIL);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parseLookingPhoneResult(s,3);
            }
        });
    }

    /**
     * 寻找手机、应用消息、寻找手环设置结果
     * @param s
     */
    private void parseLookingPhoneResult(String s,int type) {
        // A null reply skips parsing, and the view gets no success or error code, only the
        // indicator cleared at the end.
        if (s!=null){
            try {
                int rType = new JSONObject(s).getInt("rType");
                // The message is stored before the view is notified, so getMessageResult already
                // returns it inside OnSuccess or OnError. A reply without rMessage throws here and
                // reaches the catch with no code reported.
                HandRingResult = new JSONObject(s).getString("rMessage");
                if (rType==0){
                    // type picks the code pair: 1 for finding the phone, 2 for application notice,
                    // 3 for finding the hand ring. Any other value reports nothing.
                    if (type==1){
                        HandRingView.OnSuccess(HandRingContract.Looking_Phone_Success);
                    }else if (type==2){
                        HandRingView.OnSuccess(HandRingContract.Application_Notice_Success);
                    }else if (type==3){
                        HandRingView.OnSuccess(HandRingContract.FIND_HANDRING_SUCCESS);
                    }

                }else {
                    if (type==1){
                        HandRingView.OnError(HandRingContract.Looking_Phone_Fail);
                    }else if (type==2){
                        HandRingView.OnError(HandRingContract.Application_Notice_Fail);
                    }else if (type==3){
                        HandRingView.OnError(HandRingContract.FIND_HANDRING_FAIL);
                    }
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // Reached on every path, including null input and parse exceptions, so the indicator never
        // stays on after a reply.
        HandRingView.showWaiting(false);
    }


    /**
     * rType 0 reaches the view as 8213 and any other rType as 8214. A null reply or bad JSON only
     * clears the indicator.
     */
    private void parseLostResult(String s) {
        try {
            if (s!=null){
                // rType is read first. rMessage is read separately inside each branch, so a reply
                // without it fails before any callback.
                int rType = new JSONObject(s).getInt("rType");
                if (rType==0){
                    HandRingResult = new JSONObject(s).getString("rMessage");
                    HandRingView.OnSuccess(HandRingContract.Lost_Remind_Success);
                }else {
                    HandRingResult = new JSONObject(s).getString("rMessage");
                    HandRingView.OnError(HandRingContract.Lost_Remind_Fail);
                }
            }
        }catch (Exception e) {
            Logger.exception(e);
        }
        HandRingView.showWaiting(false);
    }

    /**
     * Same shape as parseLostResult, with 8211 and 8212 as its codes.
     */
    private void parseWristsRecognitionResult(String json) {
        try {
            if (json!=null){
                int rType = new JSONObject(json).getInt("rType");
                if (rType==0){
                    HandRingResult = new JSONObject(json).getString("rMessage");
                    HandRingView.OnSuccess(HandRingContract.WristsRecognition_Success);
                }else {
                    HandRingResult = new JSONObject(json).getString("rMessage");
                    HandRingView.OnError(HandRingContract.WristsRecognition_Fail);
                }
            }
        }catch (Exception e) {
            Logger.exception(e);
        }
        HandRingView.showWaiting(false);
    }

    @Override
    public HandRingModel getResult() {
        return result;
    }

    @Override
    public ApplicationModel getAppResult() {
        return app_result;
    }

    /**
     * 消息提醒
     * @param leftMac
     * @param AppType
     * @param isOpen
     */
    @Override
    public void setApplicationNotice(String leftMac, int AppType, final int isOpen) {
        // AppType 0, 1 and 2 each select their own update endpoint.
        String PostUrl = "";
        if (AppType==0){//QQ
            PostUrl = Config.URL+"Bluetooth/UpdateQQ";
        }else if (AppType==1){//微信
            PostUrl = Config.URL+"Bluetooth/UpdateWX";
        }else if (AppType==2){//微博
            PostUrl = Config.URL+"Bluetooth/UpdateWB";
        }
        Map<String, String> map = new HashMap<>();
        HandRingView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        // isOpen is sent as its decimal text, so 1 becomes Value "1". The value is not
        // range-checked.
        map.put("Value",""+isOpen);
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(PostUrl, map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.Application_Notice_Fail);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                // Shares the type 2 branch of parseLookingPhoneResult, which yields the
                // Application_Notice codes.
                parseLookingPhoneResult(s,2);
            }
        });
    }

    @Override
    public void getApplicationStatus(String leftMac) {
        Map<String, String> map = new HashMap<>();
        HandRingView.showWaiting(true);
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/GetYYStat", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.Application_Status_Fail);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                // parseLostSetResult with 3 maps a successful reply into app_result before sending
                // Application_Status_Success.
                parseLostSetResult(s,3);
            }
        });
    }

    @Override
    public String getMessageResult() {
        return HandRingResult;
    }


    /**
     * The reply is passed to parseLostSetResult with 1, which turns a successful one into the
     * HandRingModel held in result.
     */
    private void requestHandRingInfo(String leftMac){
        HandRingView.showWaiting(true);
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        map.put("LeftMac",leftMac);
        map.put("RightMac","");
        map.put("Token","");
        HttpUtils.post(Config.URL+"Bluetooth/GetDeviceWatchDetail", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int i, String s, String s1) {
                HandRingView.showWaiting(false);
                HandRingView.OnError(HandRingContract.HandRing_Fail);
            }

            @Override
            public void onSuccess(String s) throws Exception {
                parseLostSetResult(s,1);
            }
        });
    }


    /**
     * The rType parameter is the reply kind chosen by the caller (1 device detail, 2 and 3
     * application data). It is separate from the server's rType field checked below. On success
     * the whole reply string goes to Gson, so the model is filled from the reply's top-level
     * fields.
     */
    private void parseLostSetResult(String s, int rType){
        if (s!=null){
            try {
            if (new JSONObject(s).getInt("rType")==0){
                    Gson gson = new Gson();
                    if (rType==1){//手环详情
                        result = gson.fromJson(s,HandRingModel.class);
                        // The indicator is cleared before OnSuccess, so the view sees it off while
                        // handling the code.
                        HandRingView.showWaiting(false);
                        HandRingView.OnSuccess(HandRingContract.HandRing_Success);
                    }else if (rType==2){//应用消息状态
                        app_result = gson.fromJson(s,ApplicationModel.class);
                        HandRingView.showWaiting(false);
                        HandRingView.OnSuccess(HandRingContract.Application_Notice_Success);
                    }else if (rType==3){//应用状态
                        app_result = gson.fromJson(s,ApplicationModel.class);
                        HandRingView.showWaiting(false);
                        HandRingView.OnSuccess(HandRingContract.Application_Status_Success);
                    }
                }else {
                    // rMessage is stored before the error code, so the view can show the server's
                    // text from inside OnError.
                    HandRingResult = new JSONObject(s).getString("rMessage");
                    if (rType==1){
                        HandRingView.OnError(HandRingContract.HandRing_Fail);
                    }else if (rType==2){
                        HandRingView.OnError(HandRingContract.Application_Notice_Fail);
                    }else if (rType==3){
                        HandRingView.OnError(HandRingContract.Application_Status_Fail);
                    }
                }
            } catch (Exception e) {
               Logger.exception(e);
            }
        }
        // Runs after every branch and after exceptions, which also covers replies that fail to
        // parse.
        HandRingView.showWaiting(false);
    }


}
