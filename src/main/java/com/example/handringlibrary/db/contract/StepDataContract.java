/*
 * Declares the codes and presenter methods for step data: fetching current or history data from a
 * start time, uploading a count for a step id, and fetching one history entry's detail.
 * REQUEST_GETSTEPDATA_HISTORY_SUCESS is the only code not in the 0x20xx hex form.
 */
package com.example.handringlibrary.db.contract;

import com.selvetor.sz.common.base.IBaseView;

public interface StepDataContract {
    int STEP_DATA_SUCCESS = 0x2013;
    int STEP_DATA_FAIL = 0x2014;
    int GET_STEPDATA_SUCCESS = 0x2018;
    int GET_STEPDATA_FAIL = 0x2019;
    int REQUEST_GETSTEPDATA_HISTORY_SUCESS = 2;


    interface View extends IBaseView {
    }

    interface Presenter {
        void GetStepData(String token, boolean GetHistory, String startTime);

        void UploadStepDataWithDateTime(int stepId, int steps, String MAC, String Token);

        void GetStepDataHistoryDetail(int stepId, String token);

        String getResult();
    }
}
