/*
 * Lists commission entries from subordinate members of one level, grouped under date headings and
 * loaded page by page. memberType comes from the intent, picks the title and is sent with every
 * request. mPager is the page number shared by the first load, pull-to-refresh (which resets it to
 * 1) and load-more (which increments it). Each response reaches
 * GetUserSubordinateCommissionDetailListSuccess, which updates the two header totals and flattens
 * the per-date groups into title and commission rows. Page 1 replaces the list and later pages
 * append to it. Tapping a commission row opens DistributionCommissionDetailActivity.
 */
package selvetor.sz.mainfun.commission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MemberAdapter;
import selvetor.sz.mainfun.commission.mvp.CommissionContract;
import selvetor.sz.mainfun.commission.mvp.CommissionPresenter;
import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MemberTitleBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

/**
 * 会员等级一页面
 */
public class MemberIActivity extends BaseActivity implements CommissionContract.View {

    private RecyclerView mRecyclerView;
    private MemberAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page index. It is reset to 1 on refresh and raised by one for each load-more.
     */
    private int mPager = 1;

    private CommissionPresenter mPresenter;
    private TextView tv_can_extract;
    private TextView tv_unliquidated;
    /**
     * Dates that already have a title row in the adapter. The list is cleared when page 1 arrives,
     * so headings are rebuilt after a refresh.
     */
    private ArrayList<String> mTitleList;
    private TitleBarView title_bar;
    /**
     * Level from the launching intent. A value of 1 picks the level-one title; any other value,
     * including the -1 default, picks the level-two title.
     */
    private int memberType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_i);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        title_bar = findViewById(R.id.title_bar);
    }

    @Override
    public void initData() {
        memberType = getIntent().getIntExtra("member_type", -1);
        if (memberType == 1) {
            title_bar.setTitle(getString(R.string.member_level_i));
        } else {
            title_bar.setTitle(getString(R.string.member_level_ii));
        }
        mTitleList = new ArrayList<>();
        mPresenter = new CommissionPresenter();
        mPresenter.attachView(this);
        // Posting the first request defers it until initData has returned. By then
        // initRecyclerView has created the adapter and the header views that the response handler
        // writes to.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.GetUserSubordinateCommissionDetailList(mPager, memberType);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new MemberAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The header holds the two totals. It is inflated here so tv_can_extract and
        // tv_unliquidated exist before any response arrives.
        View headView = View.inflate(this, R.layout.member_adapter_head_view, null);
        tv_can_extract = headView.findViewById(R.id.tv_can_extract);
        tv_unliquidated = headView.findViewById(R.id.tv_unliquidated);
        mAdapter.addHeaderView(headView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color,
                R.color.sleep_background, R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPager = 1;
                mPresenter.GetUserSubordinateCommissionDetailList(mPager, memberType);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is incremented first so the request asks for the next page; a
                // later refresh resets it to 1.
                ++mPager;
                mPresenter.GetUserSubordinateCommissionDetailList(mPager, memberType);
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 0 为日期标题项，1 为佣金内容项
                if (adapter.getItemViewType(position + adapter.getHeaderLayoutCount()) == 0) {
                } else if (adapter.getItemViewType(position + adapter.getHeaderLayoutCount()) == 1) {
                    ArrayList<ListCommissionBean> content = (ArrayList<ListCommissionBean>) adapter.getData();
                    ListCommissionBean listCommissionBean = content.get(position);
                    int type = listCommissionBean.getType();
                    // Entries of type 2 or 3 open nothing. Any other type is passed to the detail
                    // screen as its form type, together with the entry id.
                    if (type == 2 || type == 3) {
                    } else {
                        DistributionCommissionDetailActivity.startAct(MemberIActivity.this,type,listCommissionBean.getId());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void getUserCommissionSuccess(MyCommissionBean myCommission) {

    }

    @Override
    public void getUserCommissionDetailListByDateSuccess(CommissionEarningBean bean) {

    }

    @Override
    public void GetUserCommissionDetailListSuccess(CommissionDetailListBean bean) {

    }

    @Override
    public void getUserSubordinateUserListByDateSuccesss(NewMemberBean bean) {

    }

    @Override
    public void GetUserSubordinateCommissionDetailListSuccess(MemberBean bean) {
        // The totals are overwritten by every page's response, not only by page 1.
        tv_can_extract.setText(String.valueOf(bean.getCommission()));
        tv_unliquidated.setText(String.valueOf(bean.getCommissionUnliquidated()));

        if(mPager==1){
            mTitleList.clear();
        }
        ArrayList<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        List<MemberBean.ListBean> list = bean.getList();
        for (int i = 0; i < list.size(); i++) {
            String date = list.get(i).getDate();
            // A date seen on an earlier page gets no second heading, so its entries continue under
            // the existing one. For example, if page 1 has dates A and B and page 2 has B and C,
            // only C gets a new title row.
            if(!mTitleList.contains(date)){
                // The title row is built from the group's date and its date total; the third
                // argument is fixed at 0.0.
                multiItemEntityList.add(new MemberTitleBean(list.get(i).getDate(), list.get(i).getDateMoney(), 0.0));
                mTitleList.add(date);
            }
            multiItemEntityList.addAll(list.get(i).getListCommission());
        }

        // Page 1 replaces the data and stops the refresh spinner; later pages append and end the
        // load-more state.
        if (mPager == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setNewData(multiItemEntityList);
        } else {
            mAdapter.addData(multiItemEntityList);
            mAdapter.loadMoreComplete();
        }
        // The count includes title rows, so load-more stays enabled whenever the rows total at
        // least 50. For example, 48 entries across 3 dates give 51 rows and another page can be
        // requested, while 40 entries over 2 dates give 42 rows and paging stops.
        mAdapter.setEnableLoadMore(multiItemEntityList.size() < 50 ? false : true);
    }

    /**
     * The extra key must match the one read in initData.
     */
    public static void startAct(Context context, int memberType) {
        Intent intent = new Intent(context, MemberIActivity.class);
        intent.putExtra("member_type", memberType);
        context.startActivity(intent);
    }


    @Override
    public void getUserCommissionDetailSuccesss(ListCommissionBean bean) {

    }

    @Override
    public void GetUserMoneyTimeSuccess(UserMoneyTimeBean userMoneyTime) {

    }
}
