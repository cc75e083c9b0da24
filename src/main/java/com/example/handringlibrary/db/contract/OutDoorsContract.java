/*
 * Declares the codes and presenter methods for outdoor sport: uploading and fetching sport
 * history, uploading the phone's location and fetching a route. The map screen calls
 * UploadClientInfo and GetSportLocationHistory, shows its results on the two success codes, and
 * toasts getResult after either failure code.
 */
package com.example.handringlibrary.db.contract;

import com.example.handringlibrary.db.bean.SportModel;
import com.selvetor.sz.common.base.IBaseView;

public interface OutDoorsContract {
    int OUTDOOR_SUCCESS = 0x2013;
    int OUTDOOR_FAIL = 0x2014;
    int UPLOADSPOTHISTORY_SUCCESS = 0x2015;
    int UPLOADSPOTHISTORY_FAIL = 0x2016;
    int GETSPORTHISTORY_SUCCESS = 0x2017;
    int GETSPORTHISTORY_FAIL = 0x2018;
    int UPLOADCLIENTINFO_SUCCESS = 0x2019;
    int UPLOADCLIENTINFO_FAIL= 0x2020;
    int GETSPORTLOCATIONHISTORY_SUCCESS = 0x2021;
    int GETSPORTLOCATIONHISTORY_FAIL = 0x2022;


    interface View extends IBaseView {
    }

    interface Presenter {

        void UploadSportHistory(String mac, String date, String time, int steps, int KCAL, int HM);

        void GetSportHistory(String token, boolean All);

        /**
         * The map screen passes its band mac in the token slot.
         */
        void UploadClientInfo(String token, int locationType, double longitude, double latitude);

        void GetSportLocationHistory(String date,  int stepId,String token, int GPType);

        String getResult();

        SportModel getSportModel();
    }
}
