/*
 * Declares the codes and presenter methods for heart-rate records and sleep statistics. Records
 * are uploaded with date, time and value, listed per mac and deleted by id. Sleep can be queried
 * in two ways, each taking a day count. Getters expose the record list, the latest value and its
 * time, and the sleep models.
 */
package com.example.handringlibrary.db.contract;

import com.example.handringlibrary.db.bean.HeartRateModel;
import com.example.handringlibrary.db.bean.SleepQualityModel;
import com.example.handringlibrary.db.bean.SleepRspBean;
import com.selvetor.sz.common.base.IBaseView;

import java.util.ArrayList;

public interface HeartRateContract {
    int HEART_RATE_SUCCESS = 0x2013;
    int HEART_RATE_FAIL = 0x2014;
    int HEART_RATE_UPLOAD_SUCCESS = 0x2015;
    int HEART_RATE_UPLOAD_FAIL = 0x2016;
    int HEART_RATE_HISTORY_SUCCESS = 0x2017;
    int HEART_RATE_HISTORY_FAIL = 0x2018;
    int HEART_RATE_SLEEP_STATE_SUCCESS = 0x2019;
    int HEART_RATE_SLEEP_STATE_FAIL = 0x2020;
    int HEART_RATE_DELETE_SUCCESS = 0x2021;
    int HEART_RATE_DELETE_FAIL = 0x2022;
    int GetSleepStatV2_SUCCESS = 0x2023;
    interface View extends IBaseView {
    }

    interface Presenter {
        void UploadHeartRate(String mac, String date, String time, int heatRateNumber);

        void GetHeartRateHistory(String mac);

        void GetSleepStat(String mac, int days);

        /**
         * Deletion takes only the record id, with no mac or token.
         */
        void DeleteHeartRate(int id);


        ArrayList<HeartRateModel> getHeartRateResult();

        int getLastHeartRate();

        String getLastHeartRateTime();

        /**
         * The second sleep query reports success through GetSleepStatV2_SUCCESS and exposes its
         * data through GetSleepStatV2Data as a SleepRspBean.
         */
        void GetSleepStatV2(String mac, int days);

        String getResult();

        SleepQualityModel getSleepQualityModel();

        SleepRspBean GetSleepStatV2Data();
    }
}
