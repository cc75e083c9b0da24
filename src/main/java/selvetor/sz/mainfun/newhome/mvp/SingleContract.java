package selvetor.sz.mainfun.newhome.mvp;

import com.selvetor.sz.common.base.BaseContract;

public class SingleContract {

    interface Presenter extends BaseContract.BasePresenter<View> {


        /**
         * The argument is a device MAC. It is sent as LeftMac with colons turned into dashes.
         */
        void initSettingSwitch(String isRight);


        /**
         * 上传电量
         *
         * @param mac
         * @param battery
         */
        void upBattery(String mac, int battery);

        /**
         * @param Id
         */
        void updateFirstBindState(int Id);

        void updateChargeState(String mac, int chargeState);

        /***
         * @param lat
         * @param lng
         * @param mac
         * @param addr
         */
        void submitOfflineLocation(String mac, String lat, String lng, String addr);
    }

    public interface View extends BaseContract.BaseView {



    }
}
