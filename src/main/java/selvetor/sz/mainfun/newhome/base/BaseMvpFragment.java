/*
 * Creates the presenter in initData and attaches this fragment as its view, and detaches it in
 * onDestroy before the parent teardown.
 */
package selvetor.sz.mainfun.newhome.base;

import com.selvetor.sz.common.base.BaseContract;
import com.selvetor.sz.common.base.BaseNewFragment;
import com.selvetor.sz.common.base.BasePresenter;

public abstract class BaseMvpFragment<V extends BaseContract.BaseView, T extends BasePresenter<V>> extends BaseNewFragment {

    public T presenter;

    @Override
    protected void initData() {
        presenter = initPresenter();
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    public abstract T initPresenter();
}
