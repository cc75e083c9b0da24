/*
 * Declares the shared contract between the baby-info screen for a Bluetooth device and its
 * presenter. It holds the result codes for a user-info change, the item keys for each editable or
 * displayed field, and the View and Presenter interfaces the two sides implement.
 */
package selvetor.sz.mainfun.contract;

import android.content.Context;
import android.util.SparseArray;

import com.selvetor.sz.common.base.IBaseView;

public interface BleDeviceBabyInfoContract {

    int CHANG_USERINFO_ERR_ID_PARAM_NULL = -1;//请求参数为空
    int CHANG_USERINFO_ERR_ID_NET_FAIL = -2;//网络异常
    int CHANG_USERINFO_SUCCESSS = 0;//修改用户信息成功
    /**
     * The value 6 is also used as the failure code in the login, register and reset-password
     * contracts.
     */
    int CHANG_USERINFO_ERR_ID_RESULT_FIAL = 6;//接口返回失败原因原样返回

    /**
     * The item keys run densely from 0 to 12. Each one fits the int itemKey parameter of
     * submitDeviceInfo and the int keys of a SparseArray.
     */
    int ITEM_KEY_BABY_HAND = 0;//左右手
    int ITEM_KEY_BABY_NAME = 1;//名字
    int ITEM_KEY_BABY_SEX = 2;//性别
    int ITEM_KEY_BABY_HEIGHT = 3;//身高
    int ITEM_KEY_BABY_WEIGHT = 4;//体重
    int ITEM_KEY_BABY_LEFT_CH = 5;//左脚修改
    int ITEM_KEY_BABY_RIGHT_CH = 6;//右脚修改
    int ITEM_KEY_LEFT_VERSION = 7;//左脚版本
    int ITEM_KEY_RIGHT_VERSION = 8;//右脚版本
    int ITEM_KEY_FACTORY_RESET = 9;//恢复出厂设置
    int ITEM_KEY_BABY_UPDATE_BIND_PWD = 10;//修改管理密码
    int ITEM_KEY_BABY_FIND_BACK_PWD = 11;//忘记密码
    int ITEM_KEY_BABY_ZCRQ = 12;

    interface View extends IBaseView {
        void OnUpdateView(SparseArray<Object> infoArray);

        Context getContext();
    }

    interface Presenter {
        void getMacDeviceDetail(String mac, String account, String token);

        /**
         * The param type is Object, so its actual type is left to whichever item key is passed.
         */
        void submitDeviceInfo(int itemKey, Object param, String account, String token);
    }

}
