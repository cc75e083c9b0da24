/*
 * Shows wallet history in three swipeable pages, all, income and expenditure, with a tab strip
 * above them. initView builds the tab titles from Title_id and hands a custom PagerAdapter to the
 * ViewPager, and two listeners keep the tab and page selection in step. The adapter adds each
 * fragment to the FragmentManager without a container, then moves the fragment's view into the
 * pager itself. Pages are therefore plain views that the adapter attaches and detaches.
 */
package selvetor.sz.mainfun.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selvetor.sz.common.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.CustomTabEntity;
import com.selvetor.sz.blesdk.entity.TabEntity;
import selvetor.sz.mainfun.frament.AllWalletDetailsFragment;
import selvetor.sz.mainfun.frament.ExpenditureDetailsFragment;
import selvetor.sz.mainfun.frament.IncomeBreakdownFragment;
import selvetor.sz.mainfun.view.CommonTabLayout;
import android.support.v4.view.ViewPager;

/**
 * 钱包明细
 */

public class WalletDetailsActivity extends BaseActivity {
    private AllWalletDetailsFragment allWalletDetailsFragment;
    private IncomeBreakdownFragment incomeBreakdownFragment;
    private ExpenditureDetailsFragment expenditureDetailsFragment;
    private MyPagerAdapter mPagerAdapter;
    ArrayList<CustomTabEntity> mTabEntities;
    private CommonTabLayout comtab_view;
    private ViewPager mViewPage;
    /**
     * The order of these titles sets tab indices 0, 1 and 2. fList in MyPagerAdapter must keep the
     * same order so that tab 1 shows income and tab 2 shows expenditure.
     */
    private int[] Title_id = {R.string.str_quanbu, R.string.str_shouru, R.string.str_zhichu};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_walletdetails);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTabEntities = new ArrayList<>();
        for (int i = 0; i < Title_id.length; i++) {
            mTabEntities.add(new TabEntity(getString(Title_id[i]), 0, 0));
        }

        comtab_view = (CommonTabLayout) findViewById(R.id.comtab_view);
        comtab_view.setTabData(mTabEntities);

        mViewPage = (ViewPager) findViewById(R.id.view_pager_setting);
        // Uses the platform FragmentManager because the fragments are android.app.Fragment, not
        // support fragments.
        mPagerAdapter = new MyPagerAdapter(getFragmentManager());
        mViewPage.setAdapter(mPagerAdapter);


        comtab_view.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager, and onPageSelected below moves the tab when the user
                // swipes, so both show the same index.
                mViewPage.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                comtab_view.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fragment填充适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        private FragmentManager fManager;
        private List<Fragment> fList = new ArrayList<Fragment>();

        public MyPagerAdapter(FragmentManager fManager) {
            this.fManager = fManager;
            // The fragments are created once with this activity and are also kept in the
            // activity's fields. The adapter reuses these same instances for the life of the
            // pager.
            allWalletDetailsFragment = new AllWalletDetailsFragment(WalletDetailsActivity.this);
            expenditureDetailsFragment = new ExpenditureDetailsFragment(WalletDetailsActivity.this);
            incomeBreakdownFragment = new IncomeBreakdownFragment(WalletDetailsActivity.this);

            // Add order, not creation order, decides each page index: all, income, expenditure.
            fList.add(allWalletDetailsFragment);
            fList.add(incomeBreakdownFragment);
            fList.add(expenditureDetailsFragment);
        }

        @Override
        public int getCount() {
            return fList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the fragment's root view as the page key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the pager. The fragment stays added to the FragmentManager, so
            // a later instantiateItem skips the transaction and just reattaches the view.
            container.removeView(fList.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fList.get(position);
            // The fragment is added under its class name as tag and with no container id. It
            // creates its view but does not place it anywhere.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                /**
                 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                 * 会在进程的主线程中,用异步的方式来执行。
                 * 如果想要立即执行这个等待中的操作,就要调用这个方法(只能在主线程中调用)。
                 * 要注意的是,所有的回调和相关的行为都会在这个调用中被执行完成,因此要仔细确认这个方法的调用位置。
                 */
                fManager.executePendingTransactions();
            }

            // getView() is non-null here because the pending add ran above. The parent check
            // avoids calling addView on a view that is still attached, which ViewGroup rejects
            // with an IllegalStateException.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            return fragment.getView();
        }
    }

}
