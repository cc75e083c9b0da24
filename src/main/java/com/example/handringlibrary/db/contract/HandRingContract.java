/*
 * Declares the result codes and presenter methods for general band settings sent by mac: wrist
 * recognition, lost reminder, finding band or phone, and app notices. Its codes start at 0x2011
 * and overlap those of other contracts. The view must read each code against this contract.
 */
package com.example.handringlibrary.db.contract;

import com.example.handringlibrary.db.bean.ApplicationModel;
import com.example.handringlibrary.db.bean.HandRingModel;
import com.selvetor.sz.common.base.IBaseView;

public interface HandRingContract {
    int HandRing_Success = 0x2011;
    int HandRing_Fail = 0x2012;
    int WristsRecognition_Success = 0x2013;
    int WristsRecognition_Fail = 0x2014;
    int Lost_Remind_Success = 0x2015;
    int Lost_Remind_Fail = 0x2016;
    int Looking_Phone_Success = 0x2017;
    int Looking_Phone_Fail = 0x2018;
    int Application_Notice_Success = 0x2019;
    int Application_Notice_Fail = 0x2020;
    int Application_Status_Success = 0x2021;
    int Application_Status_Fail = 0x2022;
    int FIND_HANDRING_SUCCESS = 0x2023;
    int FIND_HANDRING_FAIL = 0x2024;

    interface View extends IBaseView {
    }

    interface Presenter {
        void getHandRingInfo(String mac);

        void setWristsRecognition(String mac, boolean on);

        void setLostRemind(String mac, boolean on);

        void setLookingHnadRing(String mac, boolean on);

        void setLookingPhone(String mac, boolean on);

        /**
         * The switch here is an int, unlike the boolean on parameters of the other setters.
         */
        void setApplicationNotice(String mac, int type, int on);

        void getApplicationStatus(String mac);

        /**
         * getResult returns a HandRingModel here, so text messages come from getMessageResult and
         * app settings from getAppResult.
         */
        HandRingModel getResult();
        String getMessageResult();

        ApplicationModel getAppResult();
    }
}
