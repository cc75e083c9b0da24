/*
 * Declares presenter calls for adding and editing a time-based disturb window, with one success
 * code and one network-fail code.
 */
package com.selvetor.antilost.contract;

import com.selvetor.sz.common.base.IBaseView;

public interface TimeDisturbContract {
    interface View extends IBaseView {

    }

    interface Presenter {

        String getResultString();

        /**
         * Edit carries a name but no id, and add carries no name.
         */
        void EditTimeDisturb(String mac,String phone,String timeStart,
                             String timeEnd,String everyDay,String name);

        void addTimeDisturb(String mac,String phone,String timeStart,
                            String timeEnd,String everyDay);

    }

    int TimeDisturb_ID_SUCCESS = 8209;

    int TimeDisturb_ERROR_NET_FAIL_ID = -3;
}
