/*
 * Declares the presenter calls for adding, deleting and listing disturb areas and their Wi-Fi, and
 * the result codes reported back.
 */
package com.selvetor.antilost.contract;

import com.selvetor.antilost.bean.DisturbAreaModel;
import com.selvetor.sz.common.base.IBaseView;

import java.util.ArrayList;

public interface AddAreaContract {
    interface View extends IBaseView {

    }

    interface Presenter {

        /**
         * Takes the area Id as an int, the same type as DisturbAreaModel.getId.
         */
        void DeleteAreaDisturb(int deviceCount,int Id);

        int getDeleteAreaDisturb();


        ArrayList<DisturbAreaModel> getAreaList();

        String getResultString();

        /**
         * 获取网络下列表
         * @param mac
         */
        void getAreaWifi(String mac);


        void setAreaWifi(String mac,String phone,String areaName);

    }
    //添加
    int AddArea_ID_SUCCESS = 8209;
    //编辑
    int UPDATE_AreaContract_ID_SUCCESS = 8210;
    //删除
    int UPDATE_DELETE_Area_SUCCESS = UPDATE_AreaContract_ID_SUCCESS+1;

    /**
     * Codes step up from 8210: delete success 8211, delete fail 8212, Wi-Fi info success 8213 and
     * fail 8214; 8209 to 8211 also appear in LostSetContract, so a handler must know which
     * contract sent a code.
     */
    int UPDATE_DELETE_Area_FAIL = UPDATE_AreaContract_ID_SUCCESS+2;

    int AddArea_ERROR_NET_FAIL_ID = -3;
    int SETAREA_ERROR_NET_FAIL_ID = -4;

    int GET_WIFIINFO_SUCCESS = UPDATE_AreaContract_ID_SUCCESS+3;
    int GET_WIFIINFO_FAIL = UPDATE_AreaContract_ID_SUCCESS+4;
}
