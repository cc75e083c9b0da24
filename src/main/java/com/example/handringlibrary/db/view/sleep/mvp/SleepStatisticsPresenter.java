/*
 * Fetches sleep statistics history from the server and hands the parsed result to the attached
 * view. The form carries the phone number stored in app settings (empty if unset), the device id
 * as Mac, the day and period type, an empty token and the phone's time zone. Nothing reaches the
 * view when the request fails.
 */
package com.example.handringlibrary.db.view.sleep.mvp;

import com.example.handringlibrary.db.bean.SleepStatisticsBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class SleepStatisticsPresenter extends BasePresenter<SleepStatisticsContract.View> implements SleepStatisticsContract.Presenter {
    @Override
    public void getSleepStatHistory(String device_id, String day_time, String date_type) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString( MyApplication.getAppContext(),"PhoneNum",""));
        map.put("Mac", device_id);
        map.put("DayInfo", day_time);
        map.put("GetType", date_type);
        map.put("Token","");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL+"Bluetooth/GetSleepStatHistory", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String json) {
                // The JSON body is parsed into a SleepStatisticsBean and passed straight on; the
                // view field is inherited from BasePresenter.
                SleepStatisticsBean bean = GsonUtil.jsonToBean(json, SleepStatisticsBean.class);
                view.getSleepStatHistorySuccess(bean);
            }

            @Override
            public void onFailure(int errorCode, String detail_Message, String JsonError) {
            }
        });
    }
}
