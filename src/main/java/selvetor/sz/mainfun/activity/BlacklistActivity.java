/*
 * Shows the blocked friends for one device in a pull-to-refresh list and lets the user remove
 * entries. initView reads the "Tsn" extra and creates the presenter and adapter, and onResume,
 * pull-to-refresh and load-more each ask the presenter for the whole list for that Tsn. Results
 * come back as integer codes to OnSuccess and OnError and are handled on the UI thread: a fetch
 * switches between the list and an empty placeholder, and a successful removal triggers a refresh
 * that fetches the list again.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.base.BaseActivity;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BlacklistAdapter;
import selvetor.sz.mainfun.contract.WatchTouchContract;
import selvetor.sz.mainfun.entity.BlackList;
import selvetor.sz.mainfun.presenter.WatchTouchPresenter;

/**
 * 屏蔽列表
 */

public class BlacklistActivity extends BaseActivity implements WatchTouchContract.View {


    private XRecyclerView blacklist_rv;
    /**
     * Value of the "Tsn" intent extra, passed unchanged to every list request.
     */
    private String Tsn;
    private BlacklistAdapter touch_Adapter = null;
    private WatchTouchContract.Presenter watchPresenter = null;
    private LinearLayout no_blacklist_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // watchPresenter and Tsn are assigned only in initView, so that must have run before the
        // first onResume.
        watchPresenter.GetDeviceFriendBlackList(Tsn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The launching intent must carry extras with a "Tsn" string, since getExtras() returns
        // null when there are none.
        Tsn = getIntent().getExtras().getString("Tsn");
        watchPresenter = new WatchTouchPresenter(this);

        no_blacklist_ll = (LinearLayout) findViewById(R.id.no_blacklist_ll);
        blacklist_rv = (XRecyclerView) findViewById(R.id.blacklist_rv);
        // The empty-list placeholder stays hidden until the first fetch result decides which view
        // to show.
        no_blacklist_ll.setVisibility(View.GONE);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        blacklist_rv.setLayoutManager(mLinearLayoutManager);
        touch_Adapter = new BlacklistAdapter(this);
        blacklist_rv.setAdapter(touch_Adapter);
        initListener();
    }

    private void initListener() {
        // Refresh and load-more send the same request with no paging value, so both reload the
        // full list.
        blacklist_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                watchPresenter.GetDeviceFriendBlackList(Tsn);
            }

            @Override
            public void onLoadMore() {
                watchPresenter.GetDeviceFriendBlackList(Tsn);
            }
        });
        // The remove action sends the item's id. The list changes only after the success callback
        // refreshes it.
        touch_Adapter.setOnItemAgreeClickLitener(new BlacklistAdapter.OnRemoveWatchTouch() {
            @Override
            public void onItemClick(BlackList.RDataBean.ListBean watchTouch) {
                watchPresenter.RemoveDeviceFriendFromBlackList(watchTouch.getId());
            }
        });

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> void OnSuccess(final T msg) {
        final int type = (Integer) msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    //获取屏蔽好友数据
                    case WatchTouchContract.WATCH_GET_BLACKLIST_SUCCESS:
                        // A null or empty list shows the placeholder and leaves the adapter's old
                        // data in place. Both refreshComplete and loadMoreComplete run in either
                        // case, so the spinner stops whichever gesture started the request.
                        if (watchPresenter.getBlackList() != null && watchPresenter.getBlackList().size() != 0) {
                            blacklist_rv.setVisibility(View.VISIBLE);
                            no_blacklist_ll.setVisibility(View.GONE);
                            touch_Adapter.setData(watchPresenter.getBlackList());
                        } else {
                            blacklist_rv.setVisibility(View.GONE);
                            no_blacklist_ll.setVisibility(View.VISIBLE);
                        }
                        blacklist_rv.refreshComplete();
                        blacklist_rv.loadMoreComplete();
                        break;
                    //删除好友屏蔽数据
                    case WatchTouchContract.WATCH_REMOV_BLACKLIST_SUCCESS:
                        // refresh() fires the loading listener's onRefresh, which fetches the list
                        // again so the removed entry disappears.
                        blacklist_rv.refresh();
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(final T msg) {
        final int type = (Integer) msg;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both failure codes show the presenter's result text and stop the refresh and
                // load-more indicators; any other code is ignored.
                switch (type) {
                    //获取屏蔽好友数据
                    case WatchTouchContract.WATCH_GET_BLACKLIST_FAIL:
                        ShowSnackbar(watchPresenter.getResult());
                        blacklist_rv.refreshComplete();
                        blacklist_rv.loadMoreComplete();
                        break;
                    //删除好友屏蔽数据
                    case WatchTouchContract.WATCH_REMOV_BLACKLIST_FAIL:
                        ShowSnackbar(watchPresenter.getResult());
                        blacklist_rv.refreshComplete();
                        blacklist_rv.loadMoreComplete();
                        break;
                }
            }
        });
    }

    /**
     * Shows the text as a short Toast in this activity.
     */
    private void ShowSnackbar(String msgstr) {
        Toast.makeText(BlacklistActivity.this, msgstr, Toast.LENGTH_SHORT).show();
    }
}
