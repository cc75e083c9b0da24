/*
 * Binds NotBleContract.View to BasePresenter without adding any behavior of its own.
 */
package selvetor.sz.mainfun.newhome.mvp;

import com.selvetor.sz.common.base.BasePresenter;

public class NotBlePresenter extends BasePresenter<NotBleContract.View> implements NotBleContract.Presenter {

    public NotBlePresenter() {
    }

}
