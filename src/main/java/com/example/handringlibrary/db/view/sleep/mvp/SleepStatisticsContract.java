/*
 * Pairs the sleep statistics presenter, which requests history for a device, day and period type,
 * with the view that receives the parsed SleepStatisticsBean on success.
 */
package com.example.handringlibrary.db.view.sleep.mvp;

import com.example.handringlibrary.db.bean.SleepStatisticsBean;
import com.selvetor.sz.common.base.BaseContract;

public class SleepStatisticsContract {

    interface Presenter extends BaseContract.BasePresenter<SleepStatisticsContract.View> {
        void getSleepStatHistory(String device_id, String day_time, String date_type);
    }

    public interface View extends BaseContract.BaseView {
        void getSleepStatHistorySuccess(SleepStatisticsBean bean);
    }
}
