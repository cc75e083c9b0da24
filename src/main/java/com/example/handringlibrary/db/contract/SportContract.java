/*
 * Declares the codes and presenter for step targets, with targets passed as strings. Interface
 * fields are implicitly public static final, so the explicit modifiers change nothing.
 */
package com.example.handringlibrary.db.contract;

import android.content.Context;

import com.selvetor.sz.common.base.IBaseView;

public interface SportContract {
    public int Sport_Success = 0x2011;
    public int Sport_Fail = 0x2012;
    /**
     * Fixed upper value of 30000 available to code choosing a step target.
     */
    final static int SPORT_MAX_TARGET=30000;

    public interface Presenter {
        public void setSportTarget(String mac, String targe, Context context);

        public void GetDeviceParam(String MAC);

        public void setTerminalSportTarget(String MAC, String Target);

        public String getResult();
    }

    public interface View extends IBaseView {

    }
}
