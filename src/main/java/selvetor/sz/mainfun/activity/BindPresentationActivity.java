/*
 * Shows four fragments as swipeable pages under a tab strip and keeps the two in step, and it also
 * reacts to login results from a LoginPresenter. initView looks up the pager and the tab layout,
 * then builds matching page and tab lists from MAIN_FRAME_DATA and wires listeners so that picking
 * a tab moves the pager and swiping the pager moves the tab highlight. ViewPageAdapter attaches
 * each fragment to the FragmentManager the first time its page is needed and gives the fragment's
 * root view to the pager. A click on the launcher entry button asks the presenter to log in, and
 * OnSuccess and OnError take integer result codes and, on the UI thread, open the main screen,
 * open LoginActivity2 or show a toast.
 */
package selvetor.sz.mainfun.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.selvetor.sz.common.base.BaseFragment;
import com.selvetor.sz.common.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.entity.CustomTabEntity;
import com.selvetor.sz.blesdk.entity.TabEntity;
import selvetor.sz.mainfun.frament.BindPresentationFragment1;
import selvetor.sz.mainfun.frament.BindPresentationFragment2;
import selvetor.sz.mainfun.frament.BindPresentationFragment3;
import selvetor.sz.mainfun.frament.BindPresentationFragment4;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.CommonTabLayout;
import android.support.v4.view.ViewPager;

public class BindPresentationActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    private static final String TAG = "BindPresentationActivity";

    /**
     * Each entry pairs a fragment with a tab title resource and the selected and unselected icons;
     * a title id of 0 means the tab has no text (see getTabEntity). The fragments are created when
     * the activity object is constructed, before onCreate.
     */
    private final BindPresentationFragmentData MAIN_FRAME_DATA[] = new BindPresentationFragmentData[]{
            new BindPresentationFragmentData(new BindPresentationFragment1(), 0, R.drawable.bind_selected, R.drawable.bind_unselected),
            new BindPresentationFragmentData(new BindPresentationFragment2(), 0, R.drawable.bind_selected, R.drawable.bind_unselected),
            new BindPresentationFragmentData(new BindPresentationFragment3(), 0, R.drawable.bind_selected, R.drawable.bind_unselected),
            new BindPresentationFragmentData(new BindPresentationFragment4(), 0, R.drawable.bind_selected, R.drawable.bind_unselected)
    };
    private ViewPager ViewPagerDisplay = null;
    private CommonTabLayout CommonTLInd = null;
    private LoginContract.Presenter ILoginPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, or Android throws, so it
        // comes before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bindpresentation_activity);
        super.onCreate(savedInstanceState);
        // onClick and the error callback both dereference this presenter, so it must be assigned
        // before those callbacks can run.
        ILoginPresenter = new LoginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initView() {
        ViewPagerDisplay = (ViewPager) findViewById(R.id.vp_display_info);
        CommonTLInd = (CommonTabLayout) findViewById(R.id.ctl_info_vp_ind);
        // Both helpers use ViewPagerDisplay and CommonTLInd, so the two lookups must come first.
        initViewData();
        initViewEvent();
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Pages and tabs are built side by side: only fragments whose isValid() is true are kept, and
     * each kept fragment adds exactly one tab, so tab index equals page index. For example, if
     * BindPresentationFragment2 were invalid, tab 1 would show BindPresentationFragment3.
     */
    private void initViewData() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        ArrayList<CustomTabEntity> tabList = new ArrayList<CustomTabEntity>();
        BaseFragment iFrament = null;
        for (BindPresentationFragmentData frameData : MAIN_FRAME_DATA) {
            iFrament = frameData.getmFragment();
            if (iFrament.isValid()) {
                fragmentList.add(iFrament);
                tabList.add(frameData.getTabEntity(this));
            }
        }
        CommonTLInd.setTabData(tabList);
        ViewPagerDisplay.setAdapter(new ViewPageAdapter(this.getFragmentManager(), fragmentList));
    }

    /**
     * Builds an ImageView from the application context with the given drawable as its background.
     */
    private ImageView createView(int resIconId) {
        ImageView mView = null;
        mView = new ImageView(this.getApplicationContext());
        mView.setBackgroundResource(resIconId);
        return mView;
    }

    /**
     * Tab and page positions are passed through unchanged because initViewData keeps the two index
     * ranges equal; reselecting the current tab does nothing.
     */
    private void initViewEvent() {
        CommonTLInd.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ViewPagerDisplay.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //滑动点击事件
        ViewPagerDisplay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                CommonTLInd.setCurrentTab(position);
                Logger.i("hou", "onPageSelected " + position + " " + CommonTLInd.getTabCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Uses each fragment's root view as the page key: instantiateItem returns that view, which is
     * why isViewFromObject can compare by identity.
     */
    class ViewPageAdapter extends PagerAdapter {
        private FragmentManager fManager;
        private List<BaseFragment> list;

        public ViewPageAdapter(FragmentManager manager, List<BaseFragment> list) {
            super();
            this.fManager = manager;
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached from the pager; the fragment stays added to the
            // FragmentManager, so a later instantiateItem for this position skips the transaction
            // and just re-adds the view.
            container.removeView(list.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = list.get(position);
            // On a page's first use the fragment is added with its simple class name as the tag.
            // The pending transaction is then run at once so the fragment's view exists; otherwise
            // getView() below could still be null.
            if (!fragment.isAdded()) { // 如果fragment还没有added
                FragmentTransaction ft = fManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                /**
                 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                 * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
                 * 要注意的是，所有的回调和执行在这个方法中最终都会被执行完
                 * ，我们可以放心大胆地在这个方法之后写代码，不必担心连锁反应
                 *
                 */
                fManager.executePendingTransactions();
            }

            // addView throws if the child already has a parent, so the view is added only when it
            // is detached.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView()); // 为viewpager增加布局
            }
            return fragment.getView();
        }
    }

    /**
     * Holds one page's fragment with its tab title and icon resource ids; MAIN_FRAME_DATA reads it
     * through getmFragment and getTabEntity.
     */
    class BindPresentationFragmentData {
        private BaseFragment mFragment = null;
        private int mTitleResId = 0;
        private int mSelIconId = 0;
        private int mUnSelIconId = 0;

        public BindPresentationFragmentData(BaseFragment mFragment, int mTitleResId, int mSelIconId,
                                            int mUnSelIconId) {
            this.mFragment = mFragment;
            this.mTitleResId = mTitleResId;
            this.mSelIconId = mSelIconId;
            this.mUnSelIconId = mUnSelIconId;
        }

        public BaseFragment getmFragment() {
            return mFragment;
        }

        public void setmFragment(BaseFragment mFragment) {
            this.mFragment = mFragment;
        }

        public int getmTitleResId() {
            return mTitleResId;
        }

        public void setmTitleResId(int mTitleResId) {
            this.mTitleResId = mTitleResId;
        }

        public int getmSelIconId() {
            return mSelIconId;
        }

        public void setmSelIconId(int mSelIconId) {
            this.mSelIconId = mSelIconId;
        }

        public int getmUnSelIconId() {
            return mUnSelIconId;
        }

        public void setmUnSelIconId(int mUnSelIconId) {
            this.mUnSelIconId = mUnSelIconId;
        }

        /**
         * A title id of 0 gives an empty title and skips the resource lookup. All four entries in
         * MAIN_FRAME_DATA pass 0, so every tab shows icons only.
         */
        public TabEntity getTabEntity(Context iContext) {
            TabEntity iTabEntity = null;
            if (mTitleResId == 0) {
                iTabEntity = new TabEntity("", mSelIconId, mUnSelIconId);
            } else {
                iTabEntity = new TabEntity(iContext.getString(mTitleResId), mSelIconId, mUnSelIconId);
            }
            return iTabEntity;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the launcher entry button starts a login; any other view id is ignored.
        switch (view.getId()) {
            case R.id.but_launcher_entry:
                ILoginPresenter.doLogin();
                break;
        }
    }

    private void goMainFrameActivity() {
        LoginPresenter.startMainFrameAcitivity();
        finish();
    }


    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public <T> void OnSuccess(final T msg) {
        // The result must be an Integer or the cast fails on the caller's thread. Only
        // LOGIN_ID_LOGIN_SUCCESS has an effect: the main screen is started and this activity
        // closed on the UI thread.
        final int type = (Integer) msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == LoginContract.LOGIN_ID_LOGIN_SUCCESS) {
                    LoginPresenter.startMainFrameAcitivity();
                    finish();
                }
            }
        });
    }

    @Override
    public <T> void OnError(final T msg) {
        // The code is cast on the caller's thread, and the reaction runs on the UI thread.
        final int id = (Integer) msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A network failure shows its toast and returns, and the no-saved-password and
                // login-failure codes share one block that opens LoginActivity2 and returns. A
                // missing main activity breaks instead of returning, so it shows two toasts, its
                // own and then the presenter's result string. Any code not listed gets only that
                // last toast.
                switch (id) {
                    case LoginContract.LOGIN_ERROR_NET_FAIL_ID:
                        Utils.showToast(BindPresentationActivity.this.getBaseActivity(), BindPresentationActivity.this.getResources().getString(R.string.str_network_fail));
                        return;
                    case LoginContract.LOGIN_ERROR_NO_SAVE_PWD_ID:
                    case LoginContract.LOGIN_ERROR_LOGIN_FIAL: {
                        Intent iIntent = new Intent(BindPresentationActivity.this, LoginActivity2.class);
                        startActivity(iIntent);
                        finish();
                    }
                    return;
                    case LoginContract.LOGIN_ERROR_MAIN_ACTIVITY_NO_ID:
                        Utils.showToast(BindPresentationActivity.this.getBaseActivity(), BindPresentationActivity.this.getResources().getString(R.string.str_no_define_main_activity));
                        break;
                }
                Utils.showToast(BindPresentationActivity.this.getBaseActivity(), BindPresentationActivity.this.ILoginPresenter.getResultString());
            }
        });
    }

    @Override
    public void toSetLoginPassword(String customName) {

    }
}
