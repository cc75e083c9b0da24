/*
 * Shows the new members gained in one date range as a paged list, under a header with a title,
 * that range's count and its date. It follows the same flow as the commission earnings list.
 * initData attaches a CommissionPresenter and asks for page 1. Swipe-to-refresh resets mPage to 1,
 * load-more advances it, and getUserSubordinateUserListByDateSuccess reads mPage to replace or
 * append rows. It reuses the commission earnings layout for its refresh view and list, and its
 * rows have no click handling.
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

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.UserMemberAdapter;
import selvetor.sz.mainfun.commission.mvp.CommissionContract;
import selvetor.sz.mainfun.commission.mvp.CommissionPresenter;
import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

public class UserMemberFragment extends BaseNewV4Fragment implements CommissionContract.View {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page index sent as PageIndex; the success callback checks it to decide between
     * replacing and appending.
     */
    private int mPage = 1;
    private UserMemberAdapter mAdapter;

    private CommissionPresenter mPresenter;
    /**
     * Tab position from fragment_pos, sent as the DateType that picks the date range.
     */
    private int mPos;
    /**
     * Header views; here tv_commission_earning shows the new-member count, not money.
     */
    private TextView tv_commission_earning, tv_title, tv_time;

    public static UserMemberFragment newInstance(int pos, String title) {

        UserMemberFragment fragment = new UserMemberFragment();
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
        mPresenter = new CommissionPresenter();
        // Attach before requesting, because the reply is delivered only to the attached view.
        mPresenter.attachView(this);
        getData();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new UserMemberAdapter();
        // The header is inflated without a parent; its title, count and date are filled in only
        // when a response arrives.
        View view = LinearLayout.inflate(getActivity(), R.layout.userfragment_adapter_head_view, null);
        tv_commission_earning = view.findViewById(R.id.tv_commission_earning);
        tv_title = view.findViewById(R.id.tv_title);
        tv_time = view.findViewById(R.id.tv_time);
        mAdapter.addHeaderView(view);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);


        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.sleep_background, R.color.white);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restart at page 1 so the next reply replaces the rows and stops the spinner.
                mPage=1;
                getData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, after page 1 this requests page 2, and the reply's rows are
                // appended.
                mPage += 1;
                getData();
            }
        }, mRecyclerView);

    }

    private void getData() {
        mPresenter.getUserSubordinateUserListByDate(mPage, mPos);
    }

    @Override
    protected int getLayoutId() {
        // Shares the commission earnings layout, which supplies the swipe_refresh_layout and
        // recycler_view that initView looks up.
        return R.layout.fragment_commission_earning;
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
    }

    @Override
    public void getUserCommissionSuccess(MyCommissionBean bean) {

    }

    @Override
    public void getUserCommissionDetailListByDateSuccess(CommissionEarningBean bean) {

    }

    @Override
    public void getUserCommissionDetailSuccesss(ListCommissionBean bean) {

    }

    @Override
    public void getUserSubordinateUserListByDateSuccesss(NewMemberBean bean) {
        // The header title is set from a string resource on each response.
        tv_title.setText(getString(R.string.new_member));
        // Concatenating with an empty string passes the count as text, so setText never treats a
        // number as a resource id.
        tv_commission_earning.setText(bean.getDateNewMembers() + "");
        tv_time.setText(bean.getDate());
        // A page-1 reply replaces the rows and ends the refresh; a later page appends and ends
        // load-more.
        if(mPage==1){
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setNewData(bean.getList());
        }
        else {
            mAdapter.addData(bean.getList());
            mAdapter.loadMoreComplete();
        }
        // The request asks for 30 rows, so a full page of 30 keeps load-more on, and a shorter or
        // empty page turns it off.
        mAdapter.setEnableLoadMore(bean.getList().size()>=30);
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
