/*
 * Declares two result codes and a presenter that sends a weight target, as a string, to a device
 * by mac.
 */
package com.example.handringlibrary.db.contract;

import com.selvetor.sz.common.base.IBaseView;

public interface WeightContract {
    int Weight_Success = 0x2011;
    int Weight_Fail = 0x2012;

    interface Presenter {
        void setWeightTarget(String mac, String targe);

        String getResult();
    }

    interface View extends IBaseView {

    }
}
