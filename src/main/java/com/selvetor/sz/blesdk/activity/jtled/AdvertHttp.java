/*
 * Builds form-encoded POST requests for an LED advert backend and hands each one to OkHttpUtils
 * together with a caller-supplied Callback. The constructor fixes the phone number, left and right
 * MAC addresses and sample name, which later requests reuse; no method changes them afterwards.
 * Each public method fills a fresh map of string parameters and passes it, with an endpoint path
 * under Config.URL, to the shared post helper. post adds a Token field, an Accept-Language header
 * and a fixed tag, then executes the call. Results reach the caller only through the Callback.
 */
package com.selvetor.sz.blesdk.activity.jtled;

import android.text.TextUtils;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

public class AdvertHttp {
    /**
     * Either MAC may be null or empty. getMyRevLedListNew and getMakingRevLedListNew turn null or
     * empty into an empty string, while getLedAdvListNew sends the field as it is.
     */
    private String rightMac;
    private String leftMac;

    /**
     * Only getLedAdvListNew reads this, comparing it against TypeBean's type values to choose
     * MsgType.
     */
    private String sampleName;
    private String phoneNum;

    public AdvertHttp(String phone, String left, String right, String sample) {
        this.phoneNum = phone;
        this.leftMac = left;
        this.rightMac = right;
        this.sampleName = sample;
    }

    /**
     * 上传用户位置
     *
     * @param lat  地理位置
     * @param lng  地理位置
     * @param back
     */
    public void UploadUserLocation(double lat, double lng,
                                   Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        mMap.put("Lat", String.valueOf(lat));
        mMap.put("Lng", String.valueOf(lng));
        mMap.put("MapType", "0");//地图类型（0:谷歌地图 1：高德地图）

        post(Config.URL + "Led/UploadUserLocation", mMap, back);
    }

    /**
     * 检测这台设备
     * @param mac mac地址
     * @param back
     */
    public void getLedState(String mac, Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("Phone", phoneNum);
        mMap.put("Mac", mac);

        post(Config.URL + "/Bluetooth/GetetLedState", mMap, back);
    }

    /**
     * Dispatches by getType: 2 fetches the merchant-wide advert list, and 0 or 1 fetch the user's
     * own adverts with getType passed through as GetType. Any other value sends no request, so
     * back is never invoked.
     */
    public void getAdvList(int getType, boolean priceOrder, boolean timeOrder, String levelKey, int pageIndex, Callback back) {
        switch (getType) {
            case 2:
                getLedAdvListNew(priceOrder, timeOrder, levelKey, pageIndex, back);
                break;
            case 0:
            case 1:
                getMyRevLedListNew(getType, priceOrder, timeOrder, levelKey, pageIndex, back);
                break;
        }
    }

    /**
     * 获取所有商家广告
     *
     * @param priceOrder true:从低到高；false:从高到低
     * @param timeOrder  true:从低到高；false:从高到低
     * @param pageIndex  页
     * @param back
     */
    private void getLedAdvListNew(boolean priceOrder, boolean timeOrder, String levelKey, int pageIndex,
                                  Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("Phone", phoneNum);
        mMap.put("LeftMac", leftMac);
        mMap.put("RightMac", rightMac);
        // MsgType is 1 when sampleName equals TypeBean.getType20(), 2 when it equals getType21(),
        // and 0 for null, empty or any other name. The empty check comes first, so equals is never
        // called on a null sampleName.
        if (TextUtils.isEmpty(sampleName)) {
            mMap.put("MsgType", "0");
        } else {
            if (sampleName.equals(TypeBean.getType20())) {
                mMap.put("MsgType", "1");
            } else if (sampleName.equals(TypeBean.getType21())) {
                mMap.put("MsgType", "2");
            } else {
                mMap.put("MsgType", "0");
            }
        }
        // Booleans map to 1 for true and 2 for false. For example, priceOrder=false sends
        // PriceOrder=2. timeOrder fills the DistanceOrder field.
        mMap.put("PriceOrder", priceOrder ? "1" : "2");
        mMap.put("DistanceOrder", timeOrder ? "1" : "2");
        mMap.put("LevelKey", levelKey);
        mMap.put("LedSearchRange", "0");//(0:附近广告，100：显示全部广告)
        mMap.put("MapType", "0");//地图类型（0:谷歌地图 1：高德地图）
        // Page size is fixed at 15, so pageIndex picks a page of that size.
        mMap.put("PageSize", "15");
        mMap.put("PageIndex", String.valueOf(pageIndex));
        post(Config.URL + "Led/GetLedAdListNew", mMap, back);
    }

    /**
     * 查看自己的历史广告 进行中的广告
     *
     * @param getType    0：广告历史记录；1：进行中的广告
     * @param priceOrder true:从低到高；false:从高到低
     * @param timeOrder  true:从低到高；false:从高到低
     * @param pageIndex  页
     * @param back
     */
    private void getMyRevLedListNew(int getType, boolean priceOrder, boolean timeOrder, String levelKey,
                                    int pageIndex, Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("Phone", phoneNum);
        mMap.put("PageSize", "15");
        mMap.put("PageIndex", String.valueOf(pageIndex));
        mMap.put("GetType", String.valueOf(getType));
        mMap.put("MapType", "0");//地图类型（0:谷歌地图 1：高德地图）
        // Null or empty MACs are sent as an empty string here, unlike getLedAdvListNew.
        mMap.put("RightMac", TextUtils.isEmpty(rightMac) ? "" : rightMac);//右耳蓝牙mac地址
        mMap.put("LeftMac", TextUtils.isEmpty(leftMac) ? "" : leftMac);//左耳蓝牙mac地址
        mMap.put("LedSearchRange", "0");//(0:附近广告，100：显示全部广告)
        mMap.put("PriceOrder", priceOrder ? "1" : "2");//1为从低到高；2为从高到低
        mMap.put("DistanceOrder", timeOrder ? "1" : "2");//1为从低到高；2为从高到低
        mMap.put("LevelKey", levelKey);
        System.out.println(mMap.toString());
        post(Config.URL + "Led/GetMyRevLedListNew", mMap, back);
    }

    /**
     * 进行中的广告
     *
     * @param back
     */
    public void getMakingRevLedListNew(Callback back) {
        // Asks for up to 100 entries in one page, with both orders set to 2 and no level key, so
        // callers get one unpaged result.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("Phone", phoneNum);
        mMap.put("PageSize", "100");
        mMap.put("PageIndex", "1");
        mMap.put("GetType", "0");
        mMap.put("MapType", "0");//地图类型（0:谷歌地图 1：高德地图）
        mMap.put("RightMac", TextUtils.isEmpty(rightMac) ? "" : rightMac);//右耳蓝牙mac地址
        mMap.put("LeftMac", TextUtils.isEmpty(leftMac) ? "" : leftMac);//左耳蓝牙mac地址
        mMap.put("LedSearchRange", "0");//(0:附近广告，100：显示全部广告)
        mMap.put("PriceOrder", "2");//1为从低到高；2为从高到低
        mMap.put("DistanceOrder", "2");//1为从低到高；2为从高到低
        mMap.put("LevelKey", "");
        System.out.println(mMap.toString());
        post(Config.URL + "Led/GetMyRevLedListNew", mMap, back);
    }


    /**
     * 验证广告数量（剩余数量）
     *
     * @param adsId 广告id
     * @param macs  mac 地址，多个以逗号分隔
     * @param back
     */
    public void checkLedAdsCount(int adsId, String macs, Callback back) {
        // macs goes out as a single string, so joining several addresses with commas is up to the
        // caller. The app time zone from TimeUtils is sent as AppTimeZoneV2, as in receiveAdvert
        // and setLedStatus.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        mMap.put("AdsId", String.valueOf(adsId));
        mMap.put("Macs", macs);
        mMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        post(Config.URL + "Led/CheckLedAdsCount", mMap, back);
    }

    /**
     * 接收广告
     *
     * @param macs mac地址
     * @param adsId 广告id
     * @param back
     */
    public void receiveAdvert(String macs, int adsId, Callback back) {
        // Sends the same fields as checkLedAdsCount to a different endpoint. Nothing here requires
        // the check to run before this call.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        mMap.put("AdsId", String.valueOf(adsId));
        mMap.put("Macs", macs);
        mMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        post(Config.URL + "Led/RevAdsV2", mMap, back);
    }

    /**
     * 完成广告（广告时间到或者广告缓存读完）
     *
     * @param revId 广告ID
     * @param back
     */
    public void setFinishAdvertis(int revId, Callback back) {
        // Keyed by RevId, like receiveAdsMoney, cancelAdvert and setRemainingTime, rather than by
        // the AdsId used when checking and receiving.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        mMap.put("RevId", String.valueOf(revId));
        System.out.println(mMap.toString());
        post(Config.URL + "Led/UpdateLedMakeMoneyNew", mMap, back);
    }

    /**
     * 领取广告
     *
     * @param revId 广告ID
     * @param back
     */
    public void receiveAdsMoney(int revId, Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        mMap.put("RevId", String.valueOf(revId));
        post(Config.URL + "Led/AddRevAdsMoneyNewV1", mMap, back);
    }

    /**
     * 根据广告 id 查看广告详情
     *
     * @param id
     * @param back
     */
    public void getAdvDetailInfo(int revId, int id, String type, Callback back) {
        String url;
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        // A revId of 0 chooses lookup by advert id. Any other revId, negative included, uses the
        // RevId endpoint and ignores id. For example, revId=0, id=7 sends Id=7, while revId=3,
        // id=7 sends RevId=3.
        if (revId == 0) {
            url = Config.URL + "Led/GetAdsDetailById";
            mMap.put("Id", String.valueOf(id));
        } else {
            url = Config.URL + "Led/GetAdsDetailByRevId";
            mMap.put("RevId", String.valueOf(revId));
        }
        mMap.put("MapType", "0");//地图类型（0:谷歌地图 1：高德地图）
        mMap.put("GetType", type);//1　获取缩图地址，其他值获取费缩略图地址
        post(url, mMap, back);
    }

    /**
     * 取消广告
     *
     * @param id
     * @param back
     */
    public void cancelAdvert(int id, Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        // The id argument is sent as RevId, not as an advert id.
        mMap.put("RevId", String.valueOf(id));
        post(Config.URL + "Led/CancelRevAdsNew", mMap, back);
    }

    /**
     * 设置广告余量时长
     *
     * @param revId 广告id
     * @param time
     * @param back
     */
    public void setRemainingTime(int revId, int time, Callback back) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("PhoneNum", phoneNum);
        mMap.put("RevId", String.valueOf(revId));
        mMap.put("RemainingTime", String.valueOf(time));

        post(Config.URL + "Led/SetAdRemainingTimeNew", mMap, back);
    }

    /**
     * 设置LED状态
     *
     * @param mac   mac 地址
     * @param back
     */
    public void setLedStatus(String mac, Callback back) {
        // Every flag is fixed (online, step display off, rest state off), so only mac and the time
        // zone differ between calls.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("Phone", phoneNum);
        mMap.put("Mac", mac);
        mMap.put("ShowStepNumber", "0");
        mMap.put("IsOpenRestState","0");
        mMap.put("IsOnline", "1");
        mMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        post(Config.URL + "Bluetooth/SetLedState", mMap, back);
    }

    private void post(String url, Map<String, String> map, Callback back) {
        // Adds Token to the caller's map itself, which is why each request method builds a fresh
        // map.
        map.put("Token", "");
        PostFormBuilder post = OkHttpUtils.post();
        // Config.language is read at call time, so a language change applies to later requests.
        PostFormBuilder addHeader = post.addHeader("Accept-Language", Config.language);
        PostFormBuilder post1 = addHeader.url(url);
        // Every request from this class carries the same tag, so cancelling that tag through
        // OkHttpUtils stops all of their pending requests together.
        PostFormBuilder postFormBuilder = post1.tag("OkHttpTag");
        OkHttpRequestBuilder params = postFormBuilder.params(map);
        RequestCall requestCall = params.build();
        // The response or failure is delivered to back.
        requestCall.execute(back);
    }
}
