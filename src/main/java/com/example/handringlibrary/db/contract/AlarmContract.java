/*
 * Declares the int result codes and the presenter/view pair for alarms. A presenter lists, adds,
 * deletes, updates and enables alarms for a device given by mac and token, and the view learns
 * each outcome from one of these codes. The same values appear in other contracts, so a code only
 * has meaning within the contract that sent it.
 */
package com.example.handringlibrary.db.contract;

import com.example.handringlibrary.db.bean.AlarmBean;
import com.selvetor.sz.common.base.IBaseView;

public interface AlarmContract {
    int AlarmContract_Success = 0x2013;
    int AlarmContract_Fail = 0x2014;
    int AlarmContract_ADD_Success = 0x2015;
    int AlarmContract_ADD_Fail = 0x2016;
    int AlarmContract_DELETE_Success = 0x2017;
    int AlarmContract_DELETE_Fail = 0x2018;
    int AlarmContract_Update_Success = 0x2019;
    int AlarmContract_Update_Fail = 0x2020;
    int AlarmContract_Enable_Success = 0x2021;
    int AlarmContract_Enable_Fail = 0x2022;

    interface View extends IBaseView {

    }

    interface Presenter {
        void getAlarmList(String mac, String token);

        void AddNewAlarm(String mac, String token, int hour, int minute, String repeat, boolean on, String duration, String m_day);

        void DeleteAlarm(String mac, String token, int id);

        void UpdateAlarm(String mac, String token, int id, int hour, int minute, String repeat, boolean on, String duration, String m_day);

        void enableAlarm(AlarmBean.Alarm oldAlarm, boolean enable);

        String getResult();

        AlarmBean getAlarmModel();
    }
}
