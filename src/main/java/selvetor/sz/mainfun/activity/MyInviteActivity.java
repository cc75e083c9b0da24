/*
 * Lists the people the user has invited, paged from the GetMyInviteList endpoint into a
 * RecyclerView with pull-to-refresh and load-more. mPager is the shared cursor: refresh resets it
 * to 1, load-more increments it, and each callback reads it to decide whether to replace the list
 * (page 1) or append to it. A failed load-more rolls mPager back so the next attempt asks for the
 * same page. Unlike the bank screens, it uses the common module's BaseActivity and the
 * callback-based HttpUtils.post instead of message codes.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MyInviteAdapter;
import selvetor.sz.mainfun.entity.MyInviteBean;

public class MyInviteActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * A 1-based index of the page most recently requested. The callbacks read this field rather
     * than the pager argument, so it must be updated before each request is sent.
     */
    private int mPager = 1;
    private MyInviteAdapter mAdapter;
    private TitleBarView title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_already_recommend);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_my_invite);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(getString(R.string.my_invite));
    }

    @Override
    public void initData() {
        initRecyclerView();
        getMyInviteList(mPager);
    }

    @Override
    public void onClick(View v) {

    }

    private void initRecyclerView() {
        // Starts with no data; the empty view set below shows until the first page arrives, or
        // stays if that page has no entries.
        mAdapter = new MyInviteAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(View.inflate(this, R.layout.view_empty_invite, null));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.sleep_background, R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page, and the page-1 branch in
                // onSuccess replaces the old list.
                mPager = 1;
                getMyInviteList(mPager);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request, and onFailure undoes it. For example, a failed
                // request for page 3 leaves mPager at 2, so the next scroll retries page 3.
                mPager++;
                getMyInviteList(mPager);
            }
        }, mRecyclerView);

    }

    private void getMyInviteList(int pager) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("PageIndex", pager + "");
        // This page size of 30 must match the threshold in onSuccess that decides whether more
        // pages may exist.
        map.put("PageSize", "30");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "User/GetMyInviteList", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                MyInviteBean bean = gson.fromJson(t, new TypeToken<MyInviteBean>() {
                }.getType());
                // Page 1 comes from the initial load or a pull-to-refresh, so it replaces the data
                // and stops the refresh spinner. Later pages append to the list and end the
                // load-more state.
                if (mPager == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setNewData(bean.getList());
                } else {
                    mAdapter.addData(bean.getList());
                    mAdapter.loadMoreComplete();
                }
                // A full page means more entries may follow
                mAdapter.setEnableLoadMore(bean.getList().size() >= 30);
            }

            @Override
            public void onFailure(int error_no, String msg, String url) {
                // On page 1 only the spinner is stopped, and the existing list is kept as it was.
                if (mPager == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mPager--;
                    mAdapter.loadMoreFail();
                }
                // The server's message is shown for both a failed refresh and a failed load-more.
                ToastUtil.showToast(MyInviteActivity.this, msg);
            }
        });
    }

    /**
     * Entry point for other screens; no extras are passed because the list is loaded from the
     * stored phone number.
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, MyInviteActivity.class);
        context.startActivity(intent);
    }
}
