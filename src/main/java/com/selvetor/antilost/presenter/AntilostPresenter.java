/*
 * Fetches and saves a device's anti-loss switch settings and fetches its disturb info. Each is a
 * form POST whose raw string response is parsed here and handed to the view through onResult(code,
 * message, data). A success passes the response's rData object with an empty message; a server
 * rejection or parse failure passes a message and null data. The two fetch calls show a waiting
 * dialog through showProgress and remove it with hideProgress at the start of either callback.
 * setWarningShock runs without a dialog and sends the ring and shock flags it reads from
 * ControlModel. mContext supplies the localized network-failure text and can be replaced through
 * getContext.
 */
package com.selvetor.antilost.presenter;

import android.app.Activity;

import com.selvetor.antilost.R;
import com.selvetor.antilost.contract.AntilostContract;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntilostPresenter implements AntilostContract.Presenter {

    /**
     * Every callback checks this for null before use, so a null view simply receives no results.
     */
    private final AntilostContract.View IControlView;
    private  Activity mContext;
    /**
     * Created lazily by showProgress and cleared by hideProgress, so each request that shows a
     * dialog gets a fresh one from whichever activity is on top at that moment.
     */
    private WaitingDialogV2 waitingDialogV2;


    public AntilostPresenter(AntilostContract.View IControlView, Activity IControlContext) {
        this.IControlView = IControlView;
        this.mContext = IControlContext;
    }

    public void showProgress() {
        // The dialog is bound to the activity ActivityCollector reports as topmost, not to
        // mContext; when there is none, no new dialog is created.
        Activity activity = ActivityCollector.getTopActivity();
        if (activity != null) {
            if (waitingDialogV2 == null) {
                waitingDialogV2 = WaitingDialogV2.getWaitingDialog(activity);
            }
        }
        waitingDialogV2.showDialog(true);
    }

    private void hideProgress() {
        if (waitingDialogV2 != null) {
            waitingDialogV2.showDialog(false);
            // Dropping the reference makes the next showProgress build a new dialog, possibly on a
            // different top activity.
            waitingDialogV2 = null;
        }
    }

    @Override
    public void getContext(Activity context) {
        // Replaces the activity used for error strings. Callbacks of requests already in flight
        // also pick up the new value, because they read the field only when they run.
        mContext = context;
    }

    @Override
    public void getAntilostSwitchInfo(String mac) {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // replace with a literal ":" gives the same result as the replaceAll used elsewhere, so
        // "AA:BB" becomes "AA-BB".
        map.put("Mac", mac.replace(":", "-"));
        map.put("Token","");
        Logger.map("",map);
        HttpUtils.post(Config.URL + "Bluetooth/GetAntiSwitchInfo", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String errorMsg) {
                Logger.e("error_msg",message);
                hideProgress();
                if (IControlView != null) {
                    IControlView.onResult(AntilostContract.ERROR_ID_NET_FAIL, mContext.getString(R.string.str_netil_fail), null);//网络异常
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    hideProgress();
                    JSONObject jobj = new JSONObject(response);
                    // optInt returns 0 when rType is absent or not a number, so a response body
                    // without rType is also treated as success.
                    if (jobj.optInt("rType") == 0) {
                        if (IControlView != null) {
                            // optJSONObject yields null when rData is missing, so the view can
                            // receive the success code with null data.
                            IControlView.onResult(AntilostContract.GET_ANTILOST_SWITCH_INFO, "", jobj.optJSONObject("rData"));
                        }
                    } else {
                        if (IControlView != null) {
                            IControlView.onResult(AntilostContract.ERROR_ID_RESULT, jobj.getString("rMessage"), null);
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                    if (IControlView != null) {
                        // Reached when the body is not valid JSON, or when a rejected response has
                        // no rMessage. The code -1 has no named constant in this class.
                        IControlView.onResult(-1, e.getMessage(), null);
                    }
                }
            }
        });
    }

    @Override
    public void getDisturbInfo( String mac) {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        map.put("Mac", mac.replaceAll(":", "-"));
        HttpUtils.post(Config.URL + "/Bluetooth/GetDisturbInfo",map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String errorMsg) {
                hideProgress();
                if (IControlView != null) {
                    IControlView.onResult(AntilostContract.GET_DISTURBINFO_FAIL, mContext.getString(R.string.str_netil_fail), null);//网络异常
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    hideProgress();
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.optInt("rType") == 0) {
                        if (IControlView != null) {
                            IControlView.onResult(AntilostContract.GET_DISTURBINFO_SUCCESS, "", jobj.optJSONObject("rData"));
                        }
                    } else {
                        // Unlike the switch-info request, network failure, rejection and parse
                        // failure here all map to GET_DISTURBINFO_FAIL, so only the message tells
                        // them apart.
                        if (IControlView != null) {
                            IControlView.onResult(AntilostContract.GET_DISTURBINFO_FAIL, jobj.getString("rMessage"), null);
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                    if (IControlView != null) {
                        IControlView.onResult(AntilostContract.GET_DISTURBINFO_FAIL, e.getMessage(), null);
                    }
                }
            }
        });
    }

    //设置震动 响铃
    @Override
    public void setWarningShock(String mac) {
        Map<String, String> map = new HashMap<>();
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        map.put("Mac", mac.replace(":", "-"));
        // The flags are looked up under the MAC as passed, with colons, while the server receives
        // the dashed form. Each flag is sent as the text "true" or "false".
        map.put("AntiLostSwitch", ControlModel.getInstance().getWarningRing(mac) ? "true" : "false");
        map.put("AntiLostShock", ControlModel.getInstance().getShockState(mac) ? "true" : "false");
        map.put("Token","");
        Logger.map("",map);
        // No progress dialog is shown or hidden for this request, and the same optInt rule below
        // treats a body without rType as success.
        HttpUtils.post(Config.URL + "Bluetooth/SetAntiSwitchInfo", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String errorMsg) {
                Logger.e("error_msg",message);
                if (IControlView != null) {
                    IControlView.onResult(AntilostContract.ERROR_ID_NET_FAIL, mContext.getString(R.string.str_netil_fail), null);//网络异常
                }
            }

            @Override
            public void onSuccess(String response) throws Exception {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.optInt("rType") == 0) {
                        if (IControlView != null) {
                            IControlView.onResult(AntilostContract.RESULT_ID_SETWARNING_SHOCK_SUCC, "", jobj.optJSONObject("rData"));
                        }
                    } else {
                        if (IControlView != null) {
                            IControlView.onResult(AntilostContract.ERROR_ID_RESULT, jobj.getString("rMessage"), null);
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                    if (IControlView != null) {
                        IControlView.onResult(-1, e.getMessage(), null);
                    }
                }
            }
        });
    }
}
