/*
 * Defines the protocol between the sneaker sport screens and their presenter: a View interface, a
 * Presenter interface whose calls start watch, upload and history requests, and a set of integer
 * result codes. The presenter reports each outcome to the view as one of these codes through the
 * view's OnSuccess and OnError callbacks. The view switches on the code and may then read
 * getResult for the message to show. Codes are compared by value, so each code a view handles must
 * stay distinct from the others it handles.
 */
package com.selvetor.sz.sneakers.contract;

import com.selvetor.sz.common.base.IBaseView;
import com.selvetor.sz.sneakers.bean.SportModel;

public interface SneakersSportContract {

    /**
     * Adds nothing to IBaseView; a screen implements it to mark itself as a view of this contract.
     */
    interface View extends IBaseView{
    }

    int Sport_Success = 8209;
    int Sport_Fail = 8210;

    int GETSPORTHISTORY_SUCCESS = 8215;
    int GETSPORTHISTORY_FAIL = 8216;

    int SETSCREENDISPLAY_SUCCESS = 8217;
    int SETSCREENDISPLAY_FAIL = 8224;

    int SETVOICE_SUCCESS = 8225;
    int SETVOICE_FAIL = 8226;

    int GETSPORTSETTING_SUCCESS = 8227;
    int GETSPORTSETTING_FAIL = 8228;

    /**
     * These step request codes have only success values, with REQUEST_DEFIAL_INFO as the shared
     * negative value.
     */
    int REQUEST_GETSTEP_SUCESS= 1;
    int REQUEST_GETSTEPDATA_HISTORY_SUCESS= 2;
    int REQUEST_DEVICE_WATCH_DETAIL_SUCESS= 3;
    int REQUEST_SET_UNIT_SUCESS= 4;
    int REQUEST_SET_DEVICE_STATS_SUCESS= 5;
    int REQUEST_SET_SPORT_GOAL_SUCESS= 6;
    int REQUEST_UPLOAD_STEP_DATA_SUCESS= 7;
    int REQUEST_GET_SPORT_HISTORY_SUCESS= 8;
    int REQUEST_DEFIAL_INFO= -1;
    /**
     * For location history, client info and sport history uploads, the fail code is the negation
     * of the success code, for example 10 and -10.
     */
    int GETSPORTLOCATIONHISTORY_SUCCESS= 10;
    int GETSPORTLOCATIONHISTORY_FAIL= -10;

    int UPLOADCLIENTINFO_SUCCESS = 9;
    int UPLOADCLIENTINFO_FAIL = -9;
    int UPLOAD_SPORT_HISTORY_SUCCESS= 11;
    int UPLOAD_SPORT_HISTORY_FAIL = -11;
    int NOT_NETWORK=8229;

    interface Presenter {

        /*****记录运动轨迹数据*****/
        void UploadStepDataWithDateTime(int uniqueid, int type, String leftMac, String context);
        void uploadStepData(int uniqueid, int type, int subtype, String leftMac, String context);
        void getStepData(String mac, boolean isRising,String startTime, String endTime);
        void setUnit(int unit, String mac, String leftMac);
        void getStepDataHistoryDetail(int type, String mac, String leftMac);
        void setDeviceStats(int value, String mac, String leftMac);
        void setSportTarget(String mac,String leftMac);
        void setSportGoal(int step, String mac, String leftMac);
        void getDeviceWatchDetail(String mac, String leftMac);

        void UploadClientInfo(String mac,int type,double altitude,double speed);
        void UploadSportHistory(String mac,String locationList,double altitude,String startTim,String endTime,int step,double calories,double dis,double speed,int uniqueid);
        void GetSportHistory(String mac,boolean isFull);
        void GetSportLocationHistory(String extData,String mac,int sportId,String leftMac,int type);

        /*****设置手表运动设置*****/
        void setScreenDisplay(boolean open,String start,String end,String mac);
        void setVoice(boolean isOpen,String plan,String senstivity ,String mac);
        void getSportSetting(String mac ,String plan, String sensitivity);

        /*****其他*****/
        SportModel getSportModel();
        /**
         * Returns the text a view shows after a callback, as the map screen does in a Toast for
         * client info and location history results.
         */
        String getResult();
    }
}
