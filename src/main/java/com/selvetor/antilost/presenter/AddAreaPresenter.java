/*
 * Loads, creates and deletes the user's disturb areas by posting forms to the server and reporting
 * back through the contract view. Each area is a name tied to a WiFi name and a WiFi MAC. Each
 * public call starts one request: showWaiting(true) goes up first, and the response path hides it
 * and calls OnSuccess or OnError with a contract code. Results are kept in fields that the view
 * reads after its callback: the area list and server message after a load, the message after a
 * save, and the list position after a delete. Every request identifies the user by area code and
 * user number joined into Phone.
 */
package com.selvetor.antilost.presenter;

import com.selvetor.antilost.bean.DisturbAreaModel;
import com.selvetor.antilost.contract.AddAreaContract;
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

public class AddAreaPresenter implements AddAreaContract.Presenter {
    private static final String TAG = "AddAreaPresenter";
    private final AddAreaContract.View lstSetView;
    private ArrayList<DisturbAreaModel> mResultlist = null;
    private String mResultString;
    /**
     * Position passed to the last delete the server accepted. It stays 0 until then, and failed
     * deletes leave it unchanged.
     */
    private int delete_positon = 0;

    public AddAreaPresenter(AddAreaContract.View lstSetView) {
        this.lstSetView = lstSetView;
    }

    @Override
    public void getAreaWifi(String Mac) {
        requestAreaWifi(Mac);
    }

    @Override
    public ArrayList<DisturbAreaModel> getAreaList() {
        // Null until a load returns a List. After that it holds the last list received.
        return mResultlist;
    }

    @Override
    public void DeleteAreaDisturb(int id, int positon) {
        requestDeleteAreaWifi(id, positon);
    }

    @Override
    public int getDeleteAreaDisturb() {
        return delete_positon;
    }


    @Override
    public void setAreaWifi(String AreaName, String AreaWifiName, String AreaWifiMac) {
        requestsetAreaWifi(AreaName, AreaWifiName, AreaWifiMac);
    }

    @Override
    public String getResultString() {
        return mResultString;
    }


    private void requestAreaWifi(String Mac) {
        Map<String, String> map = new HashMap<>();
        lstSetView.showWaiting(true);
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // Colons in the device MAC become dashes, so "AA:BB:CC:DD:EE:FF" is sent as
        // "AA-BB-CC-DD-EE-FF"; other characters pass through unchanged.
        map.put("Mac", Mac.replaceAll(":", "-"));
        HttpUtils.post(Config.URL + "/Bluetooth/GetDisturbWIFIArea", map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg, String errorMsg) {
                lstSetView.showWaiting(false);
                lstSetView.OnError(AddAreaContract.AddArea_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(int code, JSONObject jMapInfoData) {
                parseLostSetResult(jMapInfoData);
            }
        });
    }

    /**
     * Only an rType of 0 leads to a callback; any other rType gives neither OnSuccess nor OnError,
     * just a hidden waiting indicator. mResultString is also updated only on that path.
     */
    private void parseLostSetResult(JSONObject jbaseResponseData) {
        try {
            if (jbaseResponseData != null&& jbaseResponseData.getInt("rType") == 0) {
                mResultString = jbaseResponseData.getString("rMessage");
                JSONObject mjdata = jbaseResponseData.getJSONObject("rData");
                if (mjdata != null) {
                    JSONArray jsonALets = mjdata.getJSONArray("List");
                    // An empty List leaves mResultlist empty, and OnSuccess(8209) still fires.
                    mResultlist = new ArrayList<>();
                    if (jsonALets.length() > 0) {
                        for (int i = 0; i < jsonALets.length(); i++) {
                            DisturbAreaModel n = new DisturbAreaModel();
                            JSONObject ja = jsonALets.getJSONObject(i);
                            // A missing field throws from getInt or getString and ends the loop.
                            // For example, if item 2 of 3 lacks "WIFIMac", mResultlist holds only
                            // item 1, OnSuccess is skipped and the exception is only logged.
                            n.setId(ja.getInt("Id"));
                            n.setMac(ja.getString("Mac"));
                            n.setPhone(ja.getString("Phone"));
                            n.setAreaName(ja.getString("AreaName"));
                            n.setWIFIName(ja.getString("WIFIName"));
                            n.setWIFIMac(ja.getString("WIFIMac"));
                            mResultlist.add(n);
                        }
                    }

                }
                lstSetView.showWaiting(false);
                lstSetView.OnSuccess(AddAreaContract.AddArea_ID_SUCCESS);

            }
        } catch (Exception ee) {
            Logger.exception(ee);
        }
        // Runs on every path, including after an exception, so the indicator does not stay up; on
        // success it repeats the earlier hide.
        lstSetView.showWaiting(false);
    }


    private void requestsetAreaWifi(String AreaName, String AreaWifiName, String AreaWifiMac) {
        Map<String, String> map = new HashMap<>();
        lstSetView.showWaiting(true);
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // The save request sends an empty Mac and always sets AreaDisturb to "true", so this call
        // only ever stores an area with disturb turned on.
        map.put("Mac", "");
        map.put("AreaName", AreaName);
        map.put("AreaWifiName", AreaWifiName);
        map.put("AreaWifiMac", AreaWifiMac);
        map.put("AreaDisturb", "true");
        HttpUtils.post(Config.URL + "Bluetooth/SetAreaDisturb", map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg, String errorMsg) {
                lstSetView.showWaiting(false);
                lstSetView.OnError(AddAreaContract.SETAREA_ERROR_NET_FAIL_ID);
            }

            @Override
            public void onSuccess(int code, JSONObject jMapInfoData) {
                parsesetAreaResult(jMapInfoData);

            }
        });
    }

    private void parsesetAreaResult(JSONObject jbaseResponseData) {
        try {
            if (jbaseResponseData != null) {
                if (jbaseResponseData.getInt("rType") == 0) {
                    mResultString = jbaseResponseData.getString("rMessage");
                    lstSetView.showWaiting(false);
                    lstSetView.OnSuccess(AddAreaContract.UPDATE_AreaContract_ID_SUCCESS);
                } else {
                    // A server rejection reports the same code as a network failure, so the view
                    // cannot tell the two apart. On this branch the waiting indicator is hidden
                    // only by the final line of the method.
                    lstSetView.OnError(AddAreaContract.SETAREA_ERROR_NET_FAIL_ID);
                }
            }
        } catch (Exception ee) {
            Logger.exception(ee);
        }
        lstSetView.showWaiting(false);
    }


    private void requestDeleteAreaWifi(int id, int position) {
        Map<String, String> map = new HashMap<>();
        lstSetView.showWaiting(true);
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // The numeric id is sent as its decimal string, so 42 becomes "42".
        map.put("Id", "" + id);
        map.put("Token", "");
        HttpUtils.post(Config.URL + "/Bluetooth/DelDisturbWIFIArea", map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg, String errorMsg) {
                lstSetView.showWaiting(false);
                lstSetView.OnError(AddAreaContract.UPDATE_DELETE_Area_FAIL);
            }

            @Override
            public void onSuccess(int code, JSONObject jMapInfoData) {
                // Hidden before the body is checked, so a null or unparsable response still clears
                // the indicator but produces no OnSuccess or OnError.
                lstSetView.showWaiting(false);
                if (jMapInfoData != null) {
                    try {
                        if (jMapInfoData.getInt("rType") == 0) {
                            // Stored before OnSuccess fires, so the view can call
                            // getDeleteAreaDisturb() inside the callback and get the position of
                            // the removed entry.
                            delete_positon = position;
                            lstSetView.OnSuccess(AddAreaContract.UPDATE_DELETE_Area_SUCCESS);

                        } else {
                            lstSetView.OnError(AddAreaContract.UPDATE_DELETE_Area_FAIL);

                        }
                    } catch (Exception ee) {
                        Logger.exception(ee);
                    }

                }
            }
        });
    }
}
