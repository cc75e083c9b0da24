/*
 * Turns disturb modes on or off, loads the disturb settings and deletes one timed disturb entry
 * for a device. Each call posts a form to the server and reports through the contract view. It
 * shows the waiting indicator first; the response path then hides it and signals OnSuccess or
 * OnError with a contract code. Results the view reads afterwards are kept in fields: the server
 * message after a switch change, the parsed DisturbModel after a load, and the list position after
 * a delete. Loads are deserialized into DisturbModel by the Gson handler, while the switch and
 * delete responses are read as JSON.
 */
package com.selvetor.antilost.presenter;

import com.selvetor.antilost.bean.DisturbModel;
import com.selvetor.antilost.contract.LostSetContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.GsonResponseHandler;
import com.selvetor.sz.common.listener.JsonResponseHandler;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LostSetPresenter implements LostSetContract.Presenter {
    private static final String TAG = "LostSetPresenter";
    private final LostSetContract.View lstSetView;
    /**
     * Set only by a load with rType 0. A later failed load keeps the earlier model, and the getter
     * returns null before the first success.
     */
    private DisturbModel mDisturbInfoResult;
    private String mResultString;
    private int delete_positon = 0;


    public LostSetPresenter(LostSetContract.View lstSetView) {
        this.lstSetView = lstSetView;
    }

    @Override
    public void getDisturbInfo(String Mac) {
        requestgetDisturbInfo(Mac);
    }

    @Override
    public DisturbModel getDisturbInfoResultString() {
        return mDisturbInfoResult;
    }

    @Override
    public void DeleteTimeDisturb(String Mac, String id, int position) {
        requestgetDeleteDisturbDate(Mac, id, position);
    }

    @Override
    public int getDeleteTimeDisturb() {
        return delete_positon;
    }

    @Override
    public void setisOpen(boolean isopen, int type, String mac) {
        requestLostSet(isopen,type,mac);
    }

    @Override
    public String getResultString() {
        return mResultString;
    }


    private void requestLostSet(boolean isopen, int type, String mac){
        Map<String, String> map = new HashMap<>();
        lstSetView.showWaiting(true);
        map.put("Phone",UserModel.getInstance().getAreaCode()+ UserModel.getInstance().getUserNo());
        // Both values are sent as text, so isopen true and type 2 become "true" and "2".
        map.put("IsOpen", "" + isopen);
        map.put("Type", "" + type);
        map.put("Mac", mac.replaceAll(":", "-"));
        HttpUtils.post(Config.URL+"/Bluetooth/SetSwitchDisturb", map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg, String errorMsg) {
                lstSetView.showWaiting(false);
                lstSetView.OnError(LostSetContract.LostSet_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(int code, JSONObject jMapInfoData) {
                parseLostSetResult(jMapInfoData);

            }
        });
    }

    /**
     * An rType other than 0 produces no callback to the view, and an exception from a missing key
     * is only logged. The final hide runs on every path.
     */
    private void parseLostSetResult(JSONObject jbaseResponseData){
        try {
            if (jbaseResponseData != null) {
                if (jbaseResponseData.getInt("rType") == 0) {
                    mResultString = jbaseResponseData.getString("rMessage");
                    lstSetView.showWaiting(false);
                    lstSetView.OnSuccess(LostSetContract.LostSet_ID_SUCCESS);
                }
            }
        } catch (Exception ee) {
            Logger.exception(ee);
        }
        lstSetView.showWaiting(false);
    }



    private void requestgetDisturbInfo(String mac){
        Map<String, String> map = new HashMap<>();
        lstSetView.showWaiting(true);
        map.put("Phone",UserModel.getInstance().getAreaCode()+ UserModel.getInstance().getUserNo());
        map.put("Mac", mac.replaceAll(":", "-"));
        HttpUtils.post(Config.URL+"/Bluetooth/GetDisturbInfo", map,  new GsonResponseHandler<DisturbModel>() {
            @Override
            public void onFailure(int code, String msg, String errorMsg) {
                lstSetView.showWaiting(false);
                lstSetView.OnError(LostSetContract.DisturbInfo_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(int code, DisturbModel model) {
                parseDisturbInfoResult(model);

            }
        });
    }

    private void parseDisturbInfoResult(DisturbModel mDisturbInfoResult) {
        try{
            if (mDisturbInfoResult != null) {
                if (mDisturbInfoResult.getrType() == 0) {
                    // The parameter shadows the field, so this. is needed to store it; only a
                    // model with rType 0 is kept.
                    this.mDisturbInfoResult = mDisturbInfoResult;
                    lstSetView.showWaiting(false);
                    lstSetView.OnSuccess(LostSetContract.DisturbInfo_ID_SUCCESS);
                }
            }

        }catch (Exception ee){
            Logger.exception(ee);
        }
        lstSetView.showWaiting(false);
    }

    private void requestgetDeleteDisturbDate( String Mac, String Id, int position){
        Map<String, String> map = new HashMap<>();
        lstSetView.showWaiting(true);
        map.put("Phone",UserModel.getInstance().getAreaCode()+ UserModel.getInstance().getUserNo());
        map.put("Mac", Mac.replaceAll(":", "-"));
        // The id string is sent unchanged, without any parsing.
        map.put("Id", Id);
        map.put("Token", "");
        HttpUtils.post(Config.URL+"/Bluetooth/DelTimeDisturb", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int code, String message, String errorMsg) {
                lstSetView.showWaiting(false);
                lstSetView.OnError(LostSetContract.DisturbInfo_DELETE_FAIL);
            }

            @Override
            public void onSuccess(String response) throws Exception {
                lstSetView.showWaiting(false);
                if (response != null) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // optInt gives 0 when rType is missing, so such a body counts as a
                        // successful delete.
                        if (jobj.optInt("rType") == 0) {
                            // Recorded before OnSuccess, so getDeleteTimeDisturb() already returns
                            // this position inside the callback.
                            delete_positon = position;
                            lstSetView.OnSuccess(LostSetContract.DisturbInfo_DELETE_SUCCESS);

                        } else {
                            lstSetView.OnError(LostSetContract.DisturbInfo_DELETE_FAIL);

                        }
                    } catch (Exception ex) {
                        // A JSON parse error is only logged and the view gets no result, although
                        // the indicator was already hidden above.
                        Logger.exception(ex);
                    }

                }
            }
        });
    }

}
