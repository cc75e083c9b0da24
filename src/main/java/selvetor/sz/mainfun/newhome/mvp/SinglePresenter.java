/*
 * Sends per-device updates for one Bluetooth device to the server: it fetches the device's
 * notification switches into local preferences and posts battery, charge state, first-bind state
 * and last disconnect location. Each request stands alone and returns nothing to the caller, every
 * failure handler is empty, and only initSettingSwitch and submitOfflineLocation act on success,
 * writing to preferences or to ControlModel. MAC addresses go out with colons replaced by hyphens,
 * so "AA:BB:CC" is sent as "AA-BB-CC".
 */
package selvetor.sz.mainfun.newhome.mvp;

import android.text.TextUtils;

import com.selvetor.antilost.model.ControlModel;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.utils.response.KHttpCallBack;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.newhome.bean.DeviceWatchDetailBean;

public class SinglePresenter extends BasePresenter<SingleContract.View> implements SingleContract.Presenter {

    public SinglePresenter() {
    }


    @Override
    public void initSettingSwitch(final String IsRight) {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // The IsRight argument is used as the device MAC and sent as LeftMac, with RightMac left
        // empty.
        params.put("LeftMac", IsRight.replace(":", "-"));
        params.put("RightMac", "");
        params.put("Token", "");
        HttpUtils.post(Config.URL + "Bluetooth/GetDeviceWatchDetail", params, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String result) {
                DeviceWatchDetailBean bean = GsonUtil.jsonToBean(result, DeviceWatchDetailBean.class);
                // Preference keys are built from the MAC in the response, passed through
                // formatMac, not from the argument, so the settings land under the key format used
                // for that device elsewhere.
                String macStr = FastBleUtils.create().formatMac(bean.getMac());
                // Each of the six switches is stored under its own prefix plus the MAC, e.g.
                // "QQ_NOTIFICITION" followed by the formatted address.
                AppSettings.setPrefString(BaseApplication.getAppContext(), "CALL_PHONE_NOTIFICITION" + macStr, bean.isLDTX());
                AppSettings.setPrefString(BaseApplication.getAppContext(), "MESSAGE_NOTIFICITION" + macStr, bean.isXXTX());
                AppSettings.setPrefString(BaseApplication.getAppContext(), "WEIXIN_NOTIFICITION" + macStr, bean.isWX());
                AppSettings.setPrefString(BaseApplication.getAppContext(), "WEIBO_NOTIFICITION" + macStr, bean.isWB());
                AppSettings.setPrefString(BaseApplication.getAppContext(), "QQ_NOTIFICITION" + macStr, bean.isQQ());
                AppSettings.setPrefString(BaseApplication.getAppContext(), "IS_OPEN_FIND_PHONE" + macStr, bean.isXZSJ());
            }

            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        }
        );

    }

    @Override
    public void upBattery(String mac, int battery) {
        Map<String, String> params = new HashMap<>();
        params.clear();
        params.put("Phone", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        params.put("Mac", mac.replaceAll(":", "-"));
        // Battery is always reported with IsRight "0", and the online status field is sent empty.
        params.put("IsRight", "0");
        params.put("Battery", String.valueOf(battery));
        params.put("OnlineStat", "");
        params.put("Token", "");
        HttpUtils.post(Config.URL + "Bluetooth/AddLedStat", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        });
    }

    @Override
    public void updateFirstBindState(int Id) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", String.valueOf(Id));
        params.put("Type", "0");
        params.put("Token", "");
        // The device's time zone is sent with the bind-state update.
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Terminal/UpdateFirstBindState", params, new IHttpUtilsCallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        });
    }

    @Override
    public void updateChargeState(String mac, int chargeState) {
        Map<String, String> map = new HashMap<>();
        map.put("Mac", mac.replaceAll(":", "-"));
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("ChargeState", String.valueOf(chargeState));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Bluetooth/UpdateChargeState", map, new KHttpCallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        });
    }

    @Override
    public void submitOfflineLocation(final String mac, final String Lat, final String Lng, final String Addr) {
        // If any of the four values is empty, nothing is sent and the local location cache stays
        // unchanged.
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(Lat) || TextUtils.isEmpty(Lng) || TextUtils.isEmpty(Addr)) {
            return;
        }
        /**上传离线位置*/
        Map<String, String> params = new HashMap<>();
        params.put("Mac", mac.replaceAll(":", "-"));
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Lat", "" + Lat);
        params.put("Lng", "" + Lng);
        params.put("MapTy ", "0");
        params.put("Addr", Addr);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Bluetooth/UpdateDisconnectLoction", params, new KHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                //同步离线位置到本地
                try {
                    // The local cache is updated only after the server accepts the location, and
                    // ControlModel is keyed by the original colon-form mac, not the hyphenated
                    // one.
                    ControlModel.getInstance().setLatitude(mac, Double.parseDouble(Lat));
                    ControlModel.getInstance().setLongitude(mac, Double.parseDouble(Lng));
                    ControlModel.getInstance().setDeviceLastAddress(mac, Addr);
                    // The last offline time stored is the time the success response arrives, taken
                    // from TimeUtils.getDate3.
                    ControlModel.getInstance().setLastOfflineTime(mac, TimeUtils.getDate3());
                } catch (NumberFormatException e) {
                    e.toString();
                }
            }

            @Override
            public void onFailure(int statusCode, String result, String msg) {

            }
        });
    }

}
