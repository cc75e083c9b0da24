/*
 * Posts the phone-call and message reminder settings of a Bluetooth device, addressed by its left
 * MAC, and reports each outcome to the view as an integer code from CallRemindContract. Every
 * request method shows the waiting indicator and posts the stored phone number, the MAC, an
 * optional Value, and empty RightMac and Token through HttpUtils. On failure it hides the
 * indicator and sends a method-specific error code. Successful responses, except
 * setMessageRemind's, go to parseLostSetResult with a numeric type tag. That method stores
 * rMessage for getResult and, for the state query, the parsed CallPhoneBean for
 * getPhoneStateModel.
 */
package com.example.handringlibrary.db.presenter;

import com.example.handringlibrary.db.bean.CallPhoneBean;
import com.example.handringlibrary.db.contract.CallRemindContract;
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

public class CallRemindPresenter implements CallRemindContract.Presenter {
    private static final String TAG = "CallRemindPresenter";

    /**
     * Server rMessage from the last response whose rType was 0; rejected responses leave the
     * previous value in place.
     */
    private String callRemindResult = "";
    private final CallRemindContract.View callRemindView;
    /**
     * State returned by getLDTXState; null until one succeeds and kept across later calls.
     */
    private CallPhoneBean result = null;

    public CallRemindPresenter(CallRemindContract.View homeview) {
        callRemindView = homeview;
    }

    /**
     * Turns the call reminder on or off by sending Value 1 or 0; an accepted response is reported
     * as CallRemind_Success through parseLostSetResult type 0.
     */
    @Override
    public void setCallRemind(String mMacLeft, boolean open) {
        Map<String, String> params = new HashMap<>();
        callRemindView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", mMacLeft);
        if (open) {
            params.put("Value", "1");
        } else {
            params.put("Value", "0");
        }
        params.put("RightMac", "");
        params.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateLDTX", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int httpCode, String rMessage, String body) {
                callRemindView.showWaiting(false);
                callRemindView.OnError(CallRemindContract.CallRemind_Fail);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 0);
            }
        });
    }

    /**
     * Turns the message reminder on or off. Its success callback never reads the body, so any
     * response HttpUtils passes to onSuccess is reported as MessageRemind_SuccessOpen or
     * MessageRemind_SuccessClose. The choice follows the requested flag, whatever rType the body
     * holds, and callRemindResult is not updated.
     */
    @Override
    public void setMessageRemind(String mMacLeft, boolean open) {
        Map<String, String> params = new HashMap<>();
        callRemindView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", mMacLeft);
        if (open) {
            params.put("Value", "1");
        } else {
            params.put("Value", "0");
        }
        params.put("RightMac", "");
        params.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateXXTX", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int httpCode, String rMessage, String body) {
                callRemindView.showWaiting(false);
                callRemindView.OnError(CallRemindContract.MessageRemind_Fail);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                callRemindView.showWaiting(false);
                if (open) {
                    callRemindView.OnSuccess(CallRemindContract.MessageRemind_SuccessOpen);
                } else {
                    callRemindView.OnSuccess(CallRemindContract.MessageRemind_SuccessClose);
                }
            }
        });
    }

    /**
     * Sends mSetTime as the Value for the UpdateLDYCTX endpoint; type tag 2 maps an accepted
     * response to UPDATELDTX_SUCCESS.
     */
    @Override
    public void setUpdateLDTX(String mMacLeft, int mSetTime) {
        Map<String, String> params = new HashMap<>();
        callRemindView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", mMacLeft);
        params.put("Value", mSetTime + "");
        params.put("RightMac", "");
        params.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateLDYCTX", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int httpCode, String rMessage, String body) {
                callRemindView.showWaiting(false);
                callRemindView.OnError(CallRemindContract.UPDATELDTX_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 2);
            }
        });
    }

    /**
     * Same as setUpdateLDTX but for UpdateLDYCSC with a string value; type tag 3 maps an accepted
     * response to UPDATELDYCSC_SUCCESS.
     */
    @Override
    public void setUpdateLDTCSC(String mMacLeft, String mSetTime) {
        Map<String, String> params = new HashMap<>();
        callRemindView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", mMacLeft);
        // Concatenating with an empty string turns a null mSetTime into the text null rather than
        // throwing.
        params.put("Value", mSetTime + "");
        params.put("RightMac", "");
        params.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateLDYCSC", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int httpCode, String rMessage, String body) {
                callRemindView.showWaiting(false);
                callRemindView.OnError(CallRemindContract.UPDATELDYCSC_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 3);
            }
        });
    }

    /**
     * Queries the device's reminder state without a Value parameter. Type tag 4 makes
     * parseLostSetResult deserialize the body into CallPhoneBean before it reports
     * GET_LDTX_STATE_SUCCESS.
     */
    @Override
    public void getLDTXState(String mMacLeft) {
        Map<String, String> params = new HashMap<>();
        callRemindView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", mMacLeft);
        params.put("RightMac", "");
        params.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/GetLDTXState", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int httpCode, String rMessage, String body) {
                callRemindView.showWaiting(false);
                callRemindView.OnError(CallRemindContract.GET_LDTX_STATE_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 4);
            }
        });
    }

    /**
     * Sends status as the Value to UpdateXXTXXSLXR; type tag 5 maps an accepted response to
     * UPDATE_MESSAGE_SWITCH_SUCCESS.
     */
    @Override
    public void updateMessageSwitch(String mMacLeft, final int status) {
        Map<String, String> params = new HashMap<>();
        callRemindView.showWaiting(true);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", mMacLeft);
        params.put("Value", status + "");
        params.put("RightMac", "");
        params.put("Token", "");

        HttpUtils.post(Config.URL + "Bluetooth/UpdateXXTXXSLXR", params, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int httpCode, String rMessage, String body) {
                callRemindView.showWaiting(false);
                callRemindView.OnError(CallRemindContract.UPDATE_MESSAGE_SWITCH_FAIL);

            }

            @Override
            public void onSuccess(String response) throws Exception {
                parseLostSetResult(response, 5);
            }
        });
    }

    /**
     * Interprets a successful HTTP body by type tag: 0 is the call reminder, 2 and 3 the two value
     * updates, 4 the state query and 5 the message switch. Only an rType of 0 produces a callback.
     * A non-zero rType, a null body or a body that fails JSON parsing sends nothing to the view,
     * and the exception case is logged.
     */
    private void parseLostSetResult(String responseInfo, int type) {
        try {
            if (responseInfo != null) {
                if (new JSONObject(responseInfo).getInt("rType") == 0) {
                    callRemindResult = new JSONObject(responseInfo).getString("rMessage");
                    if (type == 0) {
                        callRemindView.showWaiting(false);
                        callRemindView.OnSuccess(CallRemindContract.CallRemind_Success);
                    } else if (type == 1) {

                    } else if (type == 2) {
                        callRemindView.OnSuccess(CallRemindContract.UPDATELDTX_SUCCESS);
                    } else if (type == 3) {
                        callRemindView.OnSuccess(CallRemindContract.UPDATELDYCSC_SUCCESS);
                    } else if (type == 4) {
                        // Gson maps the whole response body onto CallPhoneBean by its field names,
                        // not just a nested part.
                        result = new Gson().fromJson(responseInfo, CallPhoneBean.class);
                        callRemindView.OnSuccess(CallRemindContract.GET_LDTX_STATE_SUCCESS);
                    } else if (type == 5) {
                        callRemindView.OnSuccess(CallRemindContract.UPDATE_MESSAGE_SWITCH_SUCCESS);
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Always reached, so every path through this method ends with the indicator hidden, even
        // when no code was reported.
        callRemindView.showWaiting(false);
    }


    /**
     * Returns the last accepted rMessage, or an empty string if none has arrived.
     */
    @Override
    public String getResult() {
        return callRemindResult;
    }

    /**
     * Null until getLDTXState has received a response with rType 0.
     */
    @Override
    public CallPhoneBean getPhoneStateModel() {
        return result;
    }

}
