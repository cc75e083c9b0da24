package selvetor.sz.mainfun.newhome.mvp;

import com.selvetor.sz.common.base.BaseContract;

/**
 * Declares the view and presenter interfaces for a two-device screen; the view adds nothing to the
 * base view.
 */
public class DoubleContract {
    public interface View extends BaseContract.BaseView {

    }

    /**
     * The presenter interface is package-private, so only types in this package can refer to it.
     */
    interface Presenter extends BaseContract.BasePresenter<View> {
        void updateFirstBindState(int id, boolean leftOrRight);

        void upBattery(String mac, int batteryLeft, boolean isLeft);

        void updateChargeState(String mac, int chargeState);

        void setLedState(String mac, int restState);
    }
}
