/*
 * Posts add, update and fetch requests for a device's WiFi disturb areas and reports each outcome
 * to a SetAreaContract view. Each public method hands off to a private request method. That method
 * shows the waiting indicator, builds form parameters keyed by the user's phone and the device
 * MAC, and posts them. The response handler passes the JSON to a parser, which stores rMessage in
 * mResultString and, for fetches, the parsed areas in mResultlist. Replies arrive asynchronously,
 * so the view should read getResultString and getAreaList only after its OnSuccess or OnError
 * callback.
 */
package com.selvetor.antilost.presenter;

import com.selvetor.antilost.bean.DisturbAreaModel;
import com.selvetor.antilost.contract.SetAreaContract;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.JsonResponseHandler;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetAreaPresenter implements SetAreaContract.Presenter {

    private static final String TAG = "SetAreaPresenter";
    /**
     * Receives the waiting-indicator, success and error callbacks from every request and parse
     * path.
     */
    private final SetAreaContract.View lstSetView;
    /**
     * Holds rMessage from the last parsed reply; the fetch parser sets it only when rType is 0,
     * while the add and update parsers set it on both branches.
     */
    private String mResultString;
    /**
     * Stays null until a non-empty list is parsed. An empty reply resets it to null, so
     * getAreaList never returns a previous list.
     */
    private ArrayList<DisturbAreaModel> mResultlist = null;

    public SetAreaPresenter(SetAreaContract.View lostView) {
        this.lstSetView = lostView;
    }

    @Override
    public void SetWifi(String mac, String areaName, String AreaWifiName, String AreaWifiMac) {
        /**
         *  Phone
         *  Mac
         * AreaName
         * AreaWifiName
         * AreaWifiMac
         */
        requestAreaWifi(mac, areaName, AreaWifiName, AreaWifiMac);
    }

    @Override
    public void getAreaWifi(String mac) {
        getAreaWifiInfo(mac);
    }

    @Override
    public ArrayList<DisturbAreaModel> getAreaList() {
        // Filled asynchronously by parseWifiResult, so it reflects a fetch only after the view has
        // received OnSuccess(8213).
        return mResultlist;
    }

    /**
     * Fetch flow: a transport failure hides the indicator and reports 8214, and a JSON reply goes
     * to parseWifiResult.
     */
    private void getAreaWifiInfo(String mac) {
        Map<String, String> params = new HashMap<>();
        lstSetView.showWaiting(true);
        // The Phone value is the area code followed by the user number, e.g. "86" and "12345" give
        // "8612345".
        params.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // Colons become hyphens, e.g. "AA:BB:CC:DD:EE:FF" is sent as "AA-BB-CC-DD-EE-FF".
        params.put("Mac", mac.replaceAll(":", "-"));

        HttpUtils.post(Config.URL + "/Bluetooth/GetDisturbWIFIArea", params, new
                JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg, String s2) {
                        lstSetView.showWaiting(false);
                        lstSetView.OnError(8214);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        parseWifiResult(object);
                    }
                });
    }

    /**
     * Only rType 0 produces a view callback; any other rType ends with just the indicator hidden
     * and neither OnSuccess nor OnError. A missing key throws, is logged, and also skips the
     * callbacks.
     */
    private void parseWifiResult(JSONObject object) {
        try {
            if (object != null) {
                if (object.getInt("rType") == 0) {
                    JSONArray array;
                    mResultString = object.getString("rMessage");
                    JSONObject lstObj = object.getJSONObject("rData");
                    if (lstObj != null) {
                        JSONObject obj = null;

                        array = lstObj.getJSONArray("List");
                        // A new list is built only when entries exist; an empty reply leaves the
                        // list null.
                        mResultlist = null;
                        if (array.length() > 0) {
                            mResultlist = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                DisturbAreaModel temp = new DisturbAreaModel();
                                // Each entry needs all six keys; a missing one throws mid-loop,
                                // leaving mResultlist with the entries parsed so far and skipping
                                // OnSuccess.
                                obj = array.getJSONObject(i);
                                temp.setId(obj.getInt("Id"));
                                temp.setMac(obj.getString("Mac"));
                                temp.setPhone(obj.getString("Phone"));
                                temp.setAreaName(obj.getString("AreaName"));
                                temp.setWIFIName(obj.getString("WIFIName"));
                                temp.setWIFIMac(obj.getString("WIFIMac"));
                                mResultlist.add(temp);
                            }
                        }
                    }
                    lstSetView.showWaiting(false);
                    // Fires even when the reply held no entries, so the view must handle a null
                    // list from getAreaList.
                    lstSetView.OnSuccess(8213);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Reached on every path, including a null reply and caught exceptions, so the indicator is
        // always hidden once a reply is handled.
        lstSetView.showWaiting(false);
    }

    @Override
    public void UpdateWifi(String mac, String id, String areaName, String areaWifiName, String areaWifiMac) {
        /**
         *   Id
         *   Phone
         *   Mac
         *   AreaName
         *  AreaWifiName
         *   AreaWifiMac
         *   Token
         * */
        requestUpdateAreaWifi(mac, id, areaName, areaWifiName, areaWifiMac);
    }

    @Override
    public String getResultString() {
        return mResultString;
    }

    /**
     * Add flow: a transport failure reports the network-failure code, and a JSON reply goes to
     * parseLostSetResult.
     */
    private void requestAreaWifi(String mac, String areaName, String AreaWifiName, String AreaWifiMac) {
        Map<String, String> params = new HashMap<>();
        lstSetView.showWaiting(true);
        params.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        params.put("Mac", mac.replaceAll(":", "-"));
        params.put("AreaName", areaName);
        params.put("AreaWifiName", AreaWifiName);
        params.put("AreaWifiMac", AreaWifiMac);

        for (String data : params.keySet()) {
            // Logs each key with its value appended, e.g. "Mac" and "AA-BB" log as "MacAA-BB".
            Logger.e("数据", data + params.get(data));
        }

        HttpUtils.post(Config.URL + "/Bluetooth/AddDisturbWIFIArea", params, new
                JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg, String s2) {
                        lstSetView.showWaiting(false);
                        lstSetView.OnError(SetAreaContract.SetAreaContract_ERROR_NET_FAIL_ID);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        parseLostSetResult(object);
                    }
                });
    }

    /**
     * A nonzero rType is reported with the same network-failure code as a transport error.
     * rMessage is stored on both branches, so the view can show the server's text either way.
     * Exceptions are logged without a callback.
     */
    private void parseLostSetResult(JSONObject object) {
        if (object != null) {
            try {
                if (object.getInt("rType") == 0) {
                    mResultString = object.getString("rMessage");
                    lstSetView.showWaiting(false);
                    lstSetView.OnSuccess(SetAreaContract.SetAreaContract_ID_SUCCESS);
                } else {
                    mResultString = object.getString("rMessage");
                    lstSetView.OnError(SetAreaContract.SetAreaContract_ERROR_NET_FAIL_ID);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        lstSetView.showWaiting(false);
    }


    /**
     * Same fields as the add request, plus the record Id and an empty Token.
     */
    private void requestUpdateAreaWifi(String mac, String id, String areaName, String AreaWifiName, String AreaWifiMac) {
        Map<String, String> params = new HashMap<>();
        lstSetView.showWaiting(true);

        params.put("Id", id);
        params.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        params.put("Mac", mac.replaceAll(":", "-"));
        params.put("AreaName", areaName);
        params.put("AreaWifiName", AreaWifiName);
        params.put("AreaWifiMac", AreaWifiMac);
        params.put("Token", "");

        HttpUtils.post(Config.URL + "/Bluetooth/UpdateDisturbWIFIArea", params, new
                JsonResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String error_msg, String s2) {
                        lstSetView.showWaiting(false);
                        lstSetView.OnError(SetAreaContract.SetAreaContract_ERROR_NET_FAIL_ID);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject object) {
                        parseLostUpdateResult(object);
                    }
                });
    }

    /**
     * Handles update replies exactly as parseLostSetResult handles add replies.
     */
    private void parseLostUpdateResult(JSONObject object) {
        if (object != null) {
            try {
                if (object.getInt("rType") == 0) {
                    mResultString = object.getString("rMessage");
                    lstSetView.showWaiting(false);
                    lstSetView.OnSuccess(SetAreaContract.SetAreaContract_ID_SUCCESS);
                } else {
                    mResultString = object.getString("rMessage");
                    lstSetView.OnError(SetAreaContract.SetAreaContract_ERROR_NET_FAIL_ID);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        lstSetView.showWaiting(false);
    }


}
