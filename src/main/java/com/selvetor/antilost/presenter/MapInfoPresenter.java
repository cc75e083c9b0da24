/*
 * Loads a device's lost-location history, keeps its first record set for the view, and copies the
 * first record's time, coordinates and address into ControlModel under the dashed MAC. getMapInfo
 * posts the request, and parseMapInfoResult checks rType and rData and then updates ControlModel.
 * It signals MAP_SUCCESS, or MAP_DEFAULT when the server rejects the request or returns no data.
 * getOfflineMapInfo then returns the stored list.
 */
package com.selvetor.antilost.presenter;

import com.selvetor.antilost.contract.MapInfoContract;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.antilost.model.MapModel;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.GsonResponseHandler;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MapInfoPresenter implements MapInfoContract.Presenter {
    private static final String TAG = "MapInfoPresenter";
    private final MapInfoContract.View IMapInfoContractView;
    private ArrayList<MapModel.MapInfo> getOfflineMapInfo = null;

    public MapInfoPresenter(MapInfoContract.View IMapInfoContractView) {
        this.IMapInfoContractView = IMapInfoContractView;
    }


    @Override
    public void getMapInfo(String Mac, int MapType) {

        Map<String, String> map = new HashMap<>();
        map.put("Phone", UserModel.getInstance().getAreaCode() + UserModel.getInstance().getUserNo());
        // Final so that the callback can use it. The dashed form, such as "AA-BB", is also the key
        // under which ControlModel values are stored.
        final String myMac = Mac.replace(":", "-");
        map.put("Mac", myMac);
        map.put("MapType",   "" + MapType);
        map.put("Token", "");
        Logger.map("MapInfoPresenter",map);

        HttpUtils.post(Config.URL + "/Bluetooth/GetBluetoothLostHistory", map, new GsonResponseHandler<MapModel>() {
            @Override
            public void onFailure(int code, String msg, String errorMsg) {
                IMapInfoContractView.OnError(MapInfoContract.MAP_FAIL);
            }

            @Override
            public void onSuccess(int code, MapModel model) {
                parseMapInfoResult(model,myMac);
            }
        });
    }

    private void parseMapInfoResult(MapModel mMapBaseData,String Mac) {
        // A null model produces no callback at all.
        if (mMapBaseData != null) {
            try {
                if (mMapBaseData.getrType() == 0) {
                    if (mMapBaseData.getrData() != null && mMapBaseData.getrData().size() > 0) {
                        // Only the data list of the first rData entry is kept, and later entries
                        // are ignored. An empty list makes get(0) throw; the exception is only
                        // logged, the view gets no callback, and this field already holds the
                        // empty list.
                        getOfflineMapInfo = mMapBaseData.getrData().get(0).getData();
                        if(getOfflineMapInfo.get(0)!=null){
                           ControlModel c =  ControlModel.getInstance();
                           c.setLastOfflineTime(Mac,getTime(getOfflineMapInfo.get(0).getLostTime()));
                           c.setLatitude(Mac,getOfflineMapInfo.get(0).getLat());
                           c.setLongitude(Mac,getOfflineMapInfo.get(0).getLng());
                           c.setDeviceLastAddress(Mac,getOfflineMapInfo.get(0).getAddr());
                        }
                        IMapInfoContractView.OnSuccess(MapInfoContract.MAP_SUCCESS);
                    } else {
                        IMapInfoContractView.OnError(MapInfoContract.MAP_DEFAULT);
                    }

                }else{
                    IMapInfoContractView.OnError(MapInfoContract.MAP_DEFAULT);
                }
            } catch (Exception ee) {
                Logger.exception(ee);
            }
        }
    }


    @Override
    public ArrayList<MapModel.MapInfo> getOfflineMapInfo() {
        return getOfflineMapInfo;
    }




    private String getTime(String t) {
        // Strips the "/Date(" and ")/" wrapper and reads the rest as epoch milliseconds, so
        // "/Date(60000)/" becomes 60000 ms, formatted as year-month-day hour:minute in the
        // device's default zone and locale. Any other leftover characters make parseLong throw
        // NumberFormatException, which parseMapInfoResult catches and logs.
        t = t.replace("/Date(","");
        t = t.replace(")/", "");
        Date date = new Date(Long.parseLong(t));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Parses the value the same way as getTime but returns the Date itself without formatting.
     */
    private Date getTimeDate(String t) {
        t = t.replace("/Date(","");
        t = t.replace(")/", "");
        Date date = new Date(Long.parseLong(t));
        return date;
    }


}
