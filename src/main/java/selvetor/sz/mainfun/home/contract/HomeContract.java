/*
 * Groups the result codes and the presenter operations of the home screen under one interface,
 * split into a Presenter and a View. The constants are plain ints with no value shared: -2 to 2
 * for looking up terminals by phone, and 2018/2019 for the out-day terminal request. View adds
 * nothing to IBaseView, so the contract defines no view methods of its own.
 */
package selvetor.sz.mainfun.home.contract;

import com.selvetor.sz.common.base.IBaseView;
import com.selvetor.sz.common.entiy.GpsLocationModel;
import com.selvetor.sz.common.model.TsnEntityDB;

import java.util.List;

import selvetor.sz.mainfun.entity.UploadLbsAndWifiInfoModel;

public interface HomeContract {

    /** 获取手机号对应的手环设备成功  */
    int REQUEST_TERMINAL_SUCESSED_ID = 1;
    /** 抛出错误  */
    int REQUEST_TERMINAL_ERROR_ID = -1;
    /** 网络请求错误(服务器错误等返回码)  */
    int REQUEST_TERMINAL_FAILT_ID = 0;
    /** 网络请求成功,设备数据为空  */
    int REQUEST_GetMyTerminalByPhone_NULL = 2;
    /** 网络请求失败 */
    int REQUEST_GetMyTerminalByPhone_ERROR_ID = -2;

    /** 获取出游设备成功 */
    int GET_OUTDAY_TERMINAL_BY_PHONE_SUCCESS = 2018;
    /** 获取出游设备失败 */
    int GET_OUTDAY_TERMINAL_BY_PHONE_FAIL = 2019;

    /**
     * Operations the home screen calls on its presenter; the signatures carry no return value
     * except getResultString.
     */
    interface Presenter {

        void getTerminalByPhone(String appId, GpsLocationModel mGpsLocationModel, String phoneNumber);

        void getOutDayTerminalByPhone();

        void uploadLbsAndWifiInfo(UploadLbsAndWifiInfoModel info);

        String getResultString();

        void UploadHeartRate(String HeartRate, String device_name, String Current_Time, int Mac_Address);

        void GetMyTerminalByPhone();

        void UpdateBattery(List<TsnEntityDB> tsnEntityDBS, int Battery, int flag, String tboxTNumber, int mCtSkey);
    }

    /**
     * Empty on purpose in the contract: the home view needs only what IBaseView already declares.
     */
    interface View extends IBaseView {

    }
}
