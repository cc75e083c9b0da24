/*
 * Declares the codes and presenter methods for the sedentary reminder: switching it, reading its
 * state, switching its do-not-disturb mode and setting start and end times as strings. The state
 * codes come after the disturb codes numerically, despite the order written.
 */
package com.example.handringlibrary.db.contract;

import com.selvetor.sz.common.base.IBaseView;

public interface SedentaryRemindContract {
    int SedentaryRemind_Success = 0x2013;
    int SedentaryRemind_Fail = 0x2014;
    int SEDENTARYREMIND_STATE_SUCCESS = 0x2017;
    int SEDENTARYREMIND_STATE_FAIL = 0x2018;
    int SEDENTARYREMIND_DISTURB_SUCCESS = 0x2015;
    int SEDENTARYREMIND_DISTURB_FAIL = 0x2016;


    interface View extends IBaseView {
    }

    interface Presenter {
        void setSedentaryRemind(String mac, boolean on);

        void getJZTXState(String mac);

        void updateSedentaryDisturb(String mac, boolean on);

        void updateJZTXStartTime(String MAC, String startTime);

        void updateJZTXEndTime(String MAC, String startTime);

        String getResult();
    }
}
