/*
 * Declares how the anti-lost view and its presenter talk: the presenter is handed an Activity and
 * fetches switch or disturb info or sets shock warning by device MAC, while results come back
 * through the single onResult callback, tagged by these codes.
 */
package com.selvetor.antilost.contract;

import android.app.Activity;

import org.json.JSONObject;

public interface AntilostContract {

    int GET_ANTILOST_SWITCH_INFO = 8449;

    /**
     * Derived from 8449: shock success is 8450, disturb info success 8451 and fail 8452.
     */
    int RESULT_ID_SETWARNING_SHOCK_SUCC = GET_ANTILOST_SWITCH_INFO+1;

    int ERROR_ID_RESULT =6;

    int GET_DISTURBINFO_SUCCESS = GET_ANTILOST_SWITCH_INFO+2;
    int GET_DISTURBINFO_FAIL = GET_ANTILOST_SWITCH_INFO+3;

    int ERROR_ID_NET_FAIL = -1;


    interface View {
        /**
         * 回调方法
         * @param resultType
         * @param value
         * @param jsonObject
         */
        void onResult(int resultType, String value, JSONObject jsonObject);
    }

    interface Presenter {
        void getContext(Activity context);

        void getAntilostSwitchInfo(String mac);

        void setWarningShock(String mac);

        void getDisturbInfo(String mac);
    }




}
