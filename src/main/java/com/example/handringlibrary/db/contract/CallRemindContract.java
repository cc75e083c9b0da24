/*
 * Declares the result codes and presenter methods for call and message reminders on a device
 * addressed by mac. These cover switching each reminder, changing call-reminder settings, reading
 * their state and toggling the message switch. Message reminders report success with separate open
 * and close codes but share one failure code.
 */
package com.example.handringlibrary.db.contract;

import com.example.handringlibrary.db.bean.CallPhoneBean;
import com.selvetor.sz.common.base.IBaseView;

public interface CallRemindContract {
    int CallRemind_Success = 0x2013;
    int CallRemind_Fail = 0x2014;
    int MessageRemind_SuccessOpen =0x2015;
    int MessageRemind_Fail = 0x2016;
    int UPDATELDTX_SUCCESS = 0x2017;
    int UPDATELDTX_FAIL = 0x2018;
    int UPDATELDYCSC_SUCCESS = 0x2019;
    int UPDATELDYCSC_FAIL = 0x2020;
    int GET_LDTX_STATE_SUCCESS = 0x2021;
    int GET_LDTX_STATE_FAIL =0x2022;
    int UPDATE_MESSAGE_SWITCH_SUCCESS = 0x2023;
    int UPDATE_MESSAGE_SWITCH_FAIL =0x2024;
    int MessageRemind_SuccessClose =0x2025;

    interface View extends IBaseView {
    }

    interface Presenter {
        void setCallRemind(String mac, boolean on);

        void setMessageRemind(String mac, boolean on);

        void setUpdateLDTX(String mac, int type);

        void setUpdateLDTCSC(String mac, String time);

        void getLDTXState(String mac);

        void updateMessageSwitch(String mac, int type);

        String getResult();

        /**
         * Unlike the String getResult, this exposes the call-reminder state as a CallPhoneBean.
         */
        CallPhoneBean getPhoneStateModel();
    }
}
