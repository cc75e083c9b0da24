/*
 * Lists the user's commission records grouped under per-day headers, paged from the presenter,
 * with pull-to-refresh, load-more and a year-and-month picker opened from a header. initData
 * requests page 1 and the available date range. GetUserMoneyTimeSuccess builds the picker lists,
 * and GetUserCommissionDetailListSuccess turns each page into header and record items. mPager,
 * mYear and mMonth hold the current page and month filter: refresh clears both, load-more keeps
 * the filter, and confirming the picker sets it and restarts at page 1. mTitleList remembers dates
 * already headed, so a day continued on the next page gets no second header.
 */
package selvetor.sz.mainfun.commission.activity;

import TimePickView.adapter.ArrayWheelAdapter;

import WheelView.listener.OnItemSelectedListener;
import WheelView.view.WheelView_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.CommissionDetailAdapter;
import selvetor.sz.mainfun.commission.mvp.CommissionContract;
import selvetor.sz.mainfun.commission.mvp.CommissionPresenter;
import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionDetailTitleBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

public class CommissionDetailActivity extends BaseActivity implements CommissionContract.View {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page last requested, starting at 1. A response for page 1 replaces the adapter data, and any
     * other page is appended.
     */
    private int mPager = 1;
    private CommissionDetailAdapter mAdapter;
    /**
     * Dates that already have a header item; the list is cleared on each page-1 response.
     */
    private ArrayList<String> mTitleList;
    private CommissionPresenter mPresenter;
    /**
     * startCurrentItem indexes yearList and endCurrentItem indexes mouthList. Opening the picker
     * sets them to the header's year and month, and a wheel selection updates them.
     */
    private int startCurrentItem, endCurrentItem; //年、月选择器选中的位置

    /**
     * Last year and month of the range from GetUserMoneyTimeSuccess.
     */
    private int endYear, endMonth;
    /**
     * Picker entries as strings, filled by GetUserMoneyTimeSuccess. Months are zero padded to two
     * digits.
     */
    private ArrayList<String> yearList, mouthList;
    /**
     * Active month filter. Empty strings mean no filter and are sent as such on load-more.
     */
    private String mYear = "", mMonth = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if the base class's
        // onCreate looks them up.
        setContentView(R.layout.activity_commission_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void initData() {
        mTitleList = new ArrayList<>();
        mPresenter = new CommissionPresenter();
        mPresenter.attachView(this);

        // Posting defers the first request until after initData returns, so initRecyclerView has
        // created mAdapter before the response is handled.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.GetUserCommissionDetailList(mPager, "", "");
            }
        });
        initRecyclerView();
        // Fetches the range the picker lists are built from.
        mPresenter.GetUserMoneyTime();
    }

    private void initRecyclerView() {
        // The adapter starts with no data, and the empty view shows while it holds no items.
        mAdapter = new CommissionDetailAdapter(null);
        mAdapter.setEmptyView(View.inflate(this, R.layout.empty_commission, null));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.sleep_background, R.color.white);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the month filter as well as the page, so the list returns to all
                // months.
                mPager = 1;
                mYear = "";
                mMonth = "";
                mPresenter.GetUserCommissionDetailList(mPager, "", "");
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page under the current filter. The presenter takes month
                // before year.
                mPager++;
                mPresenter.GetUserCommissionDetailList(mPager, mMonth, mYear);
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 0 items are CommissionDetailTitleBean headers and type 1 items are
                // ListCommissionBean records, matching the objects
                // GetUserCommissionDetailListSuccess adds.
                if (adapter.getItemViewType(position) == 0) {
                    CommissionDetailTitleBean multiItemEntity = (CommissionDetailTitleBean) ((ArrayList) adapter.getData()).get(position);
                    // The picker is built from the header's own date, so it opens on that year and
                    // month.
                    DialogUtils.showBottomDialog(activity,getWorkTimeView(multiItemEntity.getDate()));
                } else if (adapter.getItemViewType(position) == 1) {
                    ListCommissionBean bean = (ListCommissionBean) ((ArrayList) adapter.getData()).get(position);
                    int type = bean.getType();
                    // Records of type 2 or 3 open the withdrawal detail with the id as a string;
                    // every other type opens the distribution detail with its type.
                    if (type == 2 || type == 3) {
                        WithdrawalDetailActivity.startAct(CommissionDetailActivity.this, String.valueOf(bean.getId()), 1);
                    } else {
                        DistributionCommissionDetailActivity.startAct(CommissionDetailActivity.this, type, bean.getId());
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            DialogUtils.dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            // Positions last reported by the wheels, or the header's positions if neither wheel
            // was moved.
            String year = yearList.get(startCurrentItem);
            String month = mouthList.get(endCurrentItem);
            // A new filter restarts paging at 1, so the response replaces the list instead of
            // appending.
            mPager = 1;
            mYear = year;
            mMonth = month;
            mPresenter.GetUserCommissionDetailList(mPager,month,year);
            DialogUtils.dismiss();
        }

    }

    /**
     * 底部弹出时间选择
     */
    private View getWorkTimeView(String date) {
        // The header date is split on hyphens; part 0 is looked up in yearList and part 1 in
        // mouthList.
        String[] split = date.split("-");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View inflate = inflater.inflate(R.layout.select_date_view, null);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        WheelView_2 wheel_view_start = (WheelView_2) inflate.findViewById(R.id.wheel_view_start);
        wheel_view_start.setCyclic(false);
        wheel_view_start.setLineSpacingMultiplier(1.8f);
        wheel_view_start.setTextSize(15f);
        wheel_view_start.setAdapter(new ArrayWheelAdapter(yearList));
        WheelView_2 wheel_view_end = (WheelView_2) inflate.findViewById(R.id.wheel_view_end);
        wheel_view_end.setCyclic(false);
        wheel_view_end.setLineSpacingMultiplier(1.8f);
        wheel_view_end.setTextSize(15f);
        wheel_view_end.setAdapter(new ArrayWheelAdapter(mouthList));
        // The wheels start on the header's positions, and these fields hold the same values until
        // a wheel reports a new index.
        startCurrentItem = yearList.indexOf(split[0]);
        endCurrentItem = mouthList.indexOf(split[1]);
        wheel_view_start.setCurrentItem(startCurrentItem);
        wheel_view_end.setCurrentItem(endCurrentItem);
        wheel_view_start.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                startCurrentItem = index;
            }
        });

        wheel_view_end.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endCurrentItem = index;
            }
        });

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void getUserCommissionDetailSuccesss(ListCommissionBean listCommissionBean) {

    }

    @Override
    public void getUserCommissionSuccess(MyCommissionBean commissionBean) {

    }

    @Override
    public void getUserCommissionDetailListByDateSuccess(CommissionEarningBean commissionBean) {

    }

    @Override
    public void GetUserCommissionDetailListSuccess(CommissionDetailListBean commissionBean) {
        // A page-1 response starts a new list, so previously headed dates are forgotten.
        if (mPager == 1) {
            mTitleList.clear();
        }
        String date;
        ArrayList<MultiItemEntity> mList = new ArrayList<>();
        List<CommissionDetailListBean.ListBean> list = commissionBean.getList();
        for (int i = 0; i < list.size(); i++) {
            date = list.get(i).getDate();
            // A header is added only the first time a date is met, including dates headed on an
            // earlier page. The day's records are added every time.
            if (!mTitleList.contains(date)) {
                mList.add(new CommissionDetailTitleBean(list.get(i).getDate(),(list.get(i).getDateMoney()),list.get(i).getDateExpenditure()));
                mTitleList.add(date);
            }
            mList.addAll(list.get(i).getListCommission());
        }
        // Page 1 ends the refresh spinner and replaces the data; later pages append and end the
        // load-more state.
        if (mPager == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setNewData(mList);
        } else {
            mAdapter.addData(mList);
            mAdapter.loadMoreComplete();
        }
        // Load-more stays on only while a page yields at least 50 items, headers included.
        // Example: 47 records under 3 dates give 50 items and keep it on, while 45 records under 2
        // dates give 47 and turn it off.
        mAdapter.setEnableLoadMore(mList.size() < 50 ? false : true);

    }

    /**
     * 获取用户佣金日期区间
     */
    @Override
    public void GetUserMoneyTimeSuccess(UserMoneyTimeBean userMoneyTimeBean) {
        endYear = userMoneyTimeBean.getEndYear();
        endMonth = userMoneyTimeBean.getEndMonth();

        int startYear = userMoneyTimeBean.getStartYear();
        int startMonth = userMoneyTimeBean.getStartMonth();

        yearList = new ArrayList<>();
        mouthList = new ArrayList<>();
        // One entry per year from start to end inclusive. Start Y and end Y + 2 give three
        // entries.
        for (int i = startYear; i <= endYear; i++) {
            yearList.add("" + i);
        }
        // One month list used for every year: startMonth to endMonth within a single year, all
        // twelve months when the range spans years. Months below 10 are zero padded. Start 3,
        // end 7 gives "03".."07". Start 8, end 11 gives "08", "09", "10", "11".
        int firstMonth = startYear == endYear ? startMonth : 1;
        int lastMonth = startYear == endYear ? endMonth : 12;
        for (int i = firstMonth; i <= lastMonth; i++) {
            if (i < 10) {
                mouthList.add("0"+i);
            } else {
                mouthList.add("" + i);
            }
        }
    }

    @Override
    public void GetUserSubordinateCommissionDetailListSuccess(MemberBean memberBean) {

    }

    @Override
    public void getUserSubordinateUserListByDateSuccesss(NewMemberBean newMemberBean) {

    }

    public static void startAct(Context context) {
        Intent intent = new Intent(context, CommissionDetailActivity.class);
        context.startActivity(intent);
    }
}
