/*
 * Shows one date range's commission earnings as a paged list, under a header that holds that
 * range's total and date. initData reads the fragment_pos argument, builds the list, attaches a
 * CommissionPresenter to this fragment and requests page 1. The presenter answers through
 * getUserCommissionDetailListByDateSuccess, the only contract callback here that does anything.
 * mPage is shared by three parts: swipe-to-refresh resets it to 1, load-more advances it, and the
 * success callback reads it to choose between replacing and appending rows. Tapping a row opens a
 * detail screen for every row type except 2 and 3.
 */
package selvetor.sz.mainfun.commission.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.entiy.ViewEvent;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.CommissionEarningAdapter;
import selvetor.sz.mainfun.commission.activity.DistributionCommissionDetailActivity;
import selvetor.sz.mainfun.commission.mvp.CommissionContract;
import selvetor.sz.mainfun.commission.mvp.CommissionPresenter;
import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

public class CommissionEarningFragment extends BaseNewV4Fragment implements CommissionContract.View {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page index sent as PageIndex; it is read again when the response arrives, so a
     * page-1 reply replaces the list and any later page appends to it.
     */
    private int mPage = 1;
    private CommissionEarningAdapter mAdapter;
    /**
     * Views inside the list header, filled from each response's totals rather than from its rows.
     */
    private TextView tv_commission_earning, tv_time;
    /**
     * Tab position taken from the fragment_pos argument and passed unchanged to the presenter as
     * the DateType of every request.
     */
    private int mPos;

    private CommissionPresenter mPresenter;

    /**
     * pos is read back with getInt in initData and becomes the DateType of each request.
     */
    public static CommissionEarningFragment newInstance(int pos, String title) {

        CommissionEarningFragment fragment = new CommissionEarningFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_pos", pos);
        bundle.putSerializable("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        mPos = getArguments().getInt("fragment_pos");
        initRecyclerView();
        // The presenter must be attached before getData runs, since the reply reaches this
        // fragment only through the attached view.
        mPresenter = new CommissionPresenter();
        mPresenter.attachView(this);
        getData();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommissionEarningAdapter();
        // The header is inflated with no parent and handed to the adapter, which shows it above
        // the rows; its TextViews are kept so that each response can update them.
        View view = LinearLayout.inflate(getActivity(), R.layout.commissionearningadapter_head_view, null);
        tv_commission_earning = view.findViewById(R.id.tv_commission_earning);
        tv_time = view.findViewById(R.id.tv_time);
        mAdapter.addHeaderView(view);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);


        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.sleep_background, R.color.white);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1; the reply then replaces the data and stops the
                // spinner.
                mPage=1;
                getData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, once pages 1 and 2 are shown, this raises mPage to 3 and requests
                // it, and the reply's rows are appended.
                mPage += 1;
                getData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ArrayList<ListCommissionBean> list=(ArrayList<ListCommissionBean>)baseQuickAdapter.getData();
                ListCommissionBean bean=list.get(position);

                int type=bean.getType();
                // types 2 and 3 have no detail page
                if(type!=2&&type!=3){
                    DistributionCommissionDetailActivity.startAct(getActivity(),type,bean.getId());
                }
            }
        });
    }

    private void getData() {
        mPresenter.getUserCommissionDetailListByDate(mPage, mPos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commission_earning;
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
    }

    /**
     * This fragment makes only the by-date commission request, so the callbacks for the other
     * requests stay empty.
     */
    @Override
    public void getUserCommissionSuccess(MyCommissionBean bean) {

    }

    @Override
    public void getUserCommissionDetailListByDateSuccess(CommissionEarningBean bean) {
        tv_commission_earning.setText("\uffe5" + bean.getDateMoney());
        tv_time.setText(bean.getDate());
        // Page 1 comes from the first load or from a refresh, so its rows replace the list; a
        // later page extends the list and ends the load-more state.
        if(mPage==1){
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setNewData(bean.getList());
        }
        else {
            mAdapter.addData(bean.getList());
            mAdapter.loadMoreComplete();
        }
        // The presenter asks for 30 rows per page, so a full page means more may follow: 30 rows
        // keep load-more on, while 12 rows or an empty list turn it off.
        mAdapter.setEnableLoadMore(bean.getList().size()>=30);
    }

    @Override
    public void getUserCommissionDetailSuccesss(ListCommissionBean bean) {

    }

    @Override
    public void getUserSubordinateUserListByDateSuccesss(NewMemberBean bean) {

    }

    @Override
    public void GetUserMoneyTimeSuccess(UserMoneyTimeBean bean) {

    }

    @Override
    public void GetUserCommissionDetailListSuccess(CommissionDetailListBean bean) {

    }

    @Override
    public void GetUserSubordinateCommissionDetailListSuccess(MemberBean bean) {

    }
}
