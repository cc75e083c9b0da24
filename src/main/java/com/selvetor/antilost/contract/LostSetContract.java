/*
 * Declares the presenter calls for turning disturb modes on or off, fetching a device's disturb
 * settings as a DisturbModel and deleting time windows, plus the result codes.
 */
package com.selvetor.antilost.contract;

import com.selvetor.antilost.bean.DisturbModel;
import com.selvetor.sz.common.base.IBaseView;

public interface LostSetContract {
    interface View extends IBaseView {

    }

    interface Presenter {

        String getResultString();

        /**
         * 设定防丢打扰模式
         * @param isOpen
         * @param mac
         */
        void setisOpen(boolean isOpen, int type, String mac);

        /**
         * 获取防丢设定的打扰模式
         * @param mac
         */
        void getDisturbInfo(String mac);

        /**
         *  获取防丢设定的打扰模式
         * @return
         */
        DisturbModel getDisturbInfoResultString();


        /**
         * 删除时间段打扰模式
         * @param mac
         */
        void DeleteTimeDisturb(String id,String mac, int type);

        /**
         * DeleteTimeDisturb takes its id as a String, the same type as TimeDisturb.getId in
         * DisturbModel.
         */
        int getDeleteTimeDisturb();

    }

    /**
     * Plain literals; 8210 and 8211 equal the update and delete-success codes in AddAreaContract.
     */
    int DisturbInfo_DELETE_FAIL = 8211;
    int DisturbInfo_DELETE_SUCCESS = 8210;
    int DisturbInfo_ID_SUCCESS = 8208;
    int LostSet_ID_SUCCESS = 8209;
    int DisturbInfo_ERROR_NET_FAIL_ID = -2;

    int LostSet_ERROR_NET_FAIL_ID = -3;

}
