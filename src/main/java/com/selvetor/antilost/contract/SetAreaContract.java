/*
 * Declares presenter calls for listing disturb areas and for adding or updating an area's Wi-Fi
 * name and MAC for a device.
 */
package com.selvetor.antilost.contract;

import com.selvetor.antilost.bean.DisturbAreaModel;
import com.selvetor.sz.common.base.IBaseView;

import java.util.ArrayList;

public interface SetAreaContract {
    interface View extends IBaseView {
        
    }

    interface Presenter {

        ArrayList<DisturbAreaModel> getAreaList();

        String getResultString();

        void getAreaWifi(String mac);

        void SetWifi(String WiFiName,String WiFiMac,String mac,String phone);

        /**
         * Takes id as a String while DisturbAreaModel.getId returns an int, so the int has to be
         * converted first.
         */
        void UpdateWifi(String id,String WiFiName,String WiFiMac,String mac,String phone);
    }

    int SetAreaContract_ID_SUCCESS= 8209;

    int SetAreaContract_ERROR_NET_FAIL_ID = -3;
}
