/*
 * Declares an empty presenter and view pair that adds nothing to the base contract types.
 */
package selvetor.sz.mainfun.newhome.mvp;

import com.selvetor.sz.common.base.BaseContract;

public class NotBleContract {

     interface Presenter extends BaseContract.BasePresenter<View> {


    }

    public interface View extends BaseContract.BaseView {



    }
}
