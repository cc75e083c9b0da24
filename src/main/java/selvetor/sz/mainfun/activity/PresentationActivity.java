/*
 * Runs a swipeable introduction of up to three fragment pages with a tab-style indicator, and then
 * hands off to login. initViewData builds the page list and the tab list in one pass over
 * MAIN_FRAME_DATA. The adapter attaches each fragment's view to the pager by hand. initViewEvent
 * links the indicator and the pager so that each follows the other. The entry button stays hidden
 * until the last page is selected; tapping it calls the login presenter, whose OnSuccess and
 * OnError callbacks choose between the main screen, the login screen and a toast.
 */
package selvetor.sz.mainfun.activity;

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
import android.widget.Button;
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
import selvetor.sz.mainfun.frament.PresentationFragment1;
import selvetor.sz.mainfun.frament.PresentationFragment2;
import selvetor.sz.mainfun.frament.PresentationFragment3;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import com.selvetor.sz.common.utils.Logger;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.CommonTabLayout;
import android.support.v4.view.ViewPager;

/**
 * 介绍页面
 */
public class PresentationActivity extends BaseActivity implements
        View.OnClickListener, LoginContract.View {
    private static final List<Integer> LIST_PRESENT = new ArrayList<Integer>() {{
        add(R.drawable.user_presentation_1);
        add(R.drawable.user_presentation_2);
        add(R.drawable.user_presentation_3);
    }};

    /**
     * Each entry pairs a page fragment with its tab's title resource and icons. A title id of 0
     * means the tab has no text, and all three tabs share the same selected and unselected icons.
     * The fragments are created per activity instance because this field is not static.
     */
    private final PresentationFragmentData[] MAIN_FRAME_DATA = new PresentationFragmentData[]{
            new PresentationFragmentData(new PresentationFragment1(), 0, R.drawable.qidong_selected, R.drawable.qidong_unselected),
            new PresentationFragmentData(new PresentationFragment2(), 0, R.drawable.qidong_selected, R.drawable.qidong_unselected),
            new PresentationFragmentData(new PresentationFragment3(), 0, R.drawable.qidong_selected, R.drawable.qidong_unselected),
    };
    private ViewPager ViewPagerDisplay = null;
    private CommonTabLayout CommonTLInd = null;
    private Button ButtonEntry = null;

    /**
     * Created in onCreate. It is used only from onClick and OnError, which run after creation has
     * finished.
     */
    private LoginContract.Presenter ILoginPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.presentation_activity);
        super.onCreate(savedInstanceState);

        // The presenter receives this activity as its view, so the login results come back through
        // OnSuccess and OnError.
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
        ButtonEntry = (Button) findViewById(R.id.but_launcher_entry);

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
     * Holds one page fragment together with the resource ids its indicator tab needs. getTabEntity
     * turns these ids into the entity the tab layout consumes.
     */
    class PresentationFragmentData {
        private BaseFragment mFragment = null;
        private int mTitleResId = 0;
        private int mSelIconId = 0;
        private int mUnSelIconId = 0;

        public PresentationFragmentData(BaseFragment fragment, int titleResId, int selIconId, int unSelIconId) {
            mFragment = fragment;
            mTitleResId = titleResId;
            mSelIconId = selIconId;
            mUnSelIconId = unSelIconId;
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
         * A title id of 0 is not a real resource, and getString would throw
         * Resources.NotFoundException for it, so an empty title is used instead. For every entry
         * here the result is an empty title with the qidong icons.
         */
        public TabEntity getTabEntity(Context context) {
            if (mTitleResId == 0) {
                return new TabEntity("", mSelIconId, mUnSelIconId);
            } else {
                return new TabEntity(context.getString(mTitleResId), mSelIconId, mUnSelIconId);
            }
        }
    }

    /**
     * Pages and tabs are added in the same loop, and only for fragments whose isValid() is true.
     * This keeps both lists the same length and index-aligned, so tab i always maps to page i even
     * when a fragment is skipped.
     */
    private void initViewData() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        for (PresentationFragmentData presentationFragmentData : MAIN_FRAME_DATA) {
            if (presentationFragmentData.getmFragment().isValid()) {
                fragmentList.add(presentationFragmentData.getmFragment());
                tabEntities.add(presentationFragmentData.getTabEntity(this));
            }
        }

        CommonTLInd.setTabData(tabEntities);

        // Starts hidden because the pager opens on the first page; onPageSelected shows it later.
        ButtonEntry.setVisibility(View.INVISIBLE);

        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getFragmentManager(), fragmentList);

        ViewPagerDisplay.setAdapter(viewPageAdapter);
    }


    /**
     * Fragments are added to the FragmentManager without a container id, and their views are
     * placed into the pager manually. Each page's key object is the fragment's root view, which is
     * what isViewFromObject compares by identity.
     */
    class ViewPageAdapter extends PagerAdapter {

        private FragmentManager fManager;
        private List<BaseFragment> list;

        public ViewPageAdapter(FragmentManager fManager, List<BaseFragment> l) {
            this.fManager = fManager;
            this.list = l;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added, so instantiateItem can reattach
            // the same view without another transaction.
            container.removeView(list.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = list.get(position);
            // The fragment is added only once. commit() is asynchronous, so
            // executePendingTransactions forces the fragment to create its view now; without it,
            // getView() below could still be null.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                fManager.executePendingTransactions();
            }
            // A view that already has a parent cannot be added again (addView throws
            // IllegalStateException), so reattachment happens only after destroyItem has removed
            // it.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            // The returned view becomes the page key, matching the identity check in
            // isViewFromObject.
            return fragment.getView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

    }

    private ImageView createView(int resId) {
        ImageView imgvTmp = new ImageView(getApplicationContext());
        imgvTmp.setBackgroundResource(resId);
        return imgvTmp;
    }

    private void initViewEvent() {
        ButtonEntry.setOnClickListener(this);
        // Tapping a tab moves the pager to the same index, which relies on the index alignment
        // made in initViewData.
        CommonTLInd.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ViewPagerDisplay.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        ViewPagerDisplay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes; this is the other half of the tab
                // listener above.
                CommonTLInd.setCurrentTab(position);

                Logger.i("hou", "onPageSelected " + position + " " + CommonTLInd.getTabCount());

                // the entry button is only shown on the last page
                if (position == CommonTLInd.getTabCount() - 1) {
                    ButtonEntry.setVisibility(View.VISIBLE);
                } else {
                    ButtonEntry.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_launcher_entry) {
            // The outcome arrives asynchronously through OnSuccess or OnError rather than as a
            // return value.
            ILoginPresenter.doLogin();
        }
    }

    /**
     * finish() follows the start so that pressing back from the main screen does not return to the
     * introduction.
     */
    private void goMainFrameActivity() {
        LoginPresenter.startMainFrameAcitivity();
        finish();
    }

    @Override
    public void showWaiting(boolean isMax) {

    }

    @Override
    public <T> void OnSuccess(T status) {
        // The status must be an Integer, because the cast throws ClassCastException otherwise. The
        // check and the navigation are posted to the UI thread because they start an activity.
        final int type = (Integer) status;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success codes other than LOGIN_ID_LOGIN_SUCCESS are ignored, and the user stays
                // on this page.
                if (type == LoginContract.LOGIN_ID_LOGIN_SUCCESS) {
                    goMainFrameActivity();
                }
            }
        });
    }

    @Override
    public <T> void OnError(T status) {
        final int id = (Integer) status;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    // A missing saved password and a failed login both send the user to the login
                    // screen and close this one.
                    case LoginContract.LOGIN_ERROR_NO_SAVE_PWD_ID:
                    case LoginContract.LOGIN_ERROR_LOGIN_FIAL:
                        startActivity(new Intent(PresentationActivity.this, LoginActivity2.class));
                        finish();
                        break;
                    case LoginContract.LOGIN_ERROR_MAIN_ACTIVITY_NO_ID:
                        // Shows two toasts: a fixed message, then the presenter's own result text.
                        Utils.showToast(getBaseActivity(), getResources().getString(R.string.str_no_define_main_activity));
                        Utils.showToast(getBaseActivity(), ILoginPresenter.getResultString());
                        break;
                    case LoginContract.LOGIN_ERROR_NET_FAIL_ID:
                        Utils.showToast(getBaseActivity(), getResources().getString(R.string.str_network_fail));
                        break;
                    default:
                        // Any unlisted error code falls back to the presenter's result text.
                        Utils.showToast(getBaseActivity(), ILoginPresenter.getResultString());
                        break;
                }
            }
        });
    }

    @Override
    public void toSetLoginPassword(String phone) {

    }
}
