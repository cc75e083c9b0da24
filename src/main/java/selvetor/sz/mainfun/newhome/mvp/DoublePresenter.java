/*
 * Sends device state for a paired-device screen to the server. Each method builds a form map and
 * posts it with HttpUtils to a path under Config.URL. MAC addresses have colons replaced by
 * hyphens, and the phone number comes from the "PhoneNum" preference, defaulting to empty. Only
 * setLedState reacts to the response: on success it posts a view event. Every other result,
 * success or failure, is discarded.
 */
package selvetor.sz.mainfun.newhome.mvp;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.KHttpCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.baseactivity.BaseApplication;

public class DoublePresenter extends BasePresenter<DoubleContract.View> implements DoubleContract.Presenter {


    /**
     * @param leftOrRight 左边为false，右边为true
     */
    @Override
    public void updateFirstBindState(int id, boolean leftOrRight) {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", String.valueOf(id));
        // true sends Type "0" and false sends "1".
        params.put("Type", leftOrRight ? "0" : "1");
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // Both callbacks are empty, so a failed update is neither retried nor reported.
        HttpUtils.post(Config.URL + "Terminal/UpdateFirstBindState", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String object) {
            }

            @Override
            public void onFailure(int responseCode, String data, String message) {
            }
        });
    }

    @Override
    public void upBattery(String mac, int batteryLeft, boolean isLeft) {
        Map<String, Object> params = new HashMap<>();
        params.put("Phone", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        // For example, "AA:BB:CC:DD:EE:FF" is sent as "AA-BB-CC-DD-EE-FF".
        params.put("Mac", mac.replaceAll(":","-"));
        // The left device goes as IsRight "0", the right one as "1".
        params.put("IsRight", isLeft ? "0":"1");
        // The value is sent as given, with no range check.
        params.put("Battery", String.valueOf(batteryLeft));
        // OnlineStat is always sent blank.
        params.put("OnlineStat", "");
        params.put("Token", "");
        HttpUtils.post(Config.URL + "Bluetooth/AddLedStat", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void onFailure(int responseCode, String data, String message) {

            }
        });
    }

    @Override
    public void updateChargeState(String mac, int chargeState) {
        Map<String, Object> params = new HashMap<>();
        params.put("Mac", mac.replaceAll(":","-"));
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // chargeState is sent as its decimal text, so -1 becomes "-1".
        params.put("ChargeState", String.valueOf(chargeState));
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // Uses KHttpCallBack with empty handlers, so the outcome is ignored.
        HttpUtils.post(Config.URL + "/Bluetooth/UpdateChargeState", params, new KHttpCallBack() {
            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void onFailure(int responseCode, String data, String message) {

            }
        });
    }

    /**
     * @param restState 0 关闭 1开启
     */
    @Override
    public void setLedState(final String mac, int restState) {
        Map<String, Object> params = new HashMap<>();
        params.put("Phone", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        params.put("Mac", mac.replaceAll(":","-"));
        // ShowStepNumber "0" and IsOnline "1" are fixed on every call; only the rest-state switch
        // varies.
        params.put("ShowStepNumber", "0");
        params.put("IsOpenRestState", restState + ""); //  1 表示开启 0表示关闭
        params.put("IsOnline", "1");
        params.put("Token", "");
        HttpUtils.post(Config.URL + "Bluetooth/SetLedState", params, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String object) {
                // On success, posts view event 2032 with message "0" and the MAC as content so
                // listeners can tell which device changed. mac is final so the anonymous callback
                // can capture it.
                EventBusUtils.post(new ViewEvent<String>(2032).setMessage("0").setMessage_Content(mac));
            }

            @Override
            public void onFailure(int responseCode, String data, String errorCode) {

            }
        });
    }
}
