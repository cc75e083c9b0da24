/*
 * Shows one device's friend list and lets the user edit, delete or blacklist entries, with a badge
 * for new friend requests. The device id comes from the "Tsn" intent extra and is passed to every
 * list request and to each child screen. The list is fetched through the presenter on every
 * resume, on pull-to-refresh and on load-more. The presenter reports integer result codes through
 * OnSuccess and OnError, and each handler switches to the UI thread before touching views.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.view.BadgeView;
import com.selvetor.sz.common.view.TitleBarView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.WatchTouchAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.contract.WatchTouchContract;
import selvetor.sz.mainfun.entity.WatchTouchFriend;
import selvetor.sz.mainfun.presenter.WatchTouchPresenter;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class WatchTouchActivity extends BaseActivity implements
        WatchTouchContract.View {

    private TitleBarView WatchTouch_tb;
    private XRecyclerView touch_rv;
    private BadgeView message_watch_touch;
    private WatchTouchAdapter touch_Adapter = null;
    private WatchTouchContract.Presenter watchPresenter = null;
    private MyAlertDialog alertDialog;
    /**
     * Device id read from the launching intent and reused for every list request and child screen.
     */
    private String Tsn = "";
    /**
     * Snapshot of the presenter's new-request count, taken when the request screen is opened; the
     * badge only shows counts above it.
     */
    private int NewFriendCount = 0;

    @Override
    public void initView() {
        // The activity must be started with extras holding "Tsn", since getExtras() returns null
        // when there are none.
        Tsn = getIntent().getExtras().getString("Tsn");
        alertDialog = new MyAlertDialog(this);

        watchPresenter = new WatchTouchPresenter(this);

        WatchTouch_tb = (TitleBarView) findViewById(R.id.WatchTouch_tb);
        message_watch_touch = (BadgeView) findViewById(R.id.message_watch_touch);
        touch_rv = (XRecyclerView) findViewById(R.id.touch_rv);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        touch_rv.setLayoutManager(manager);
        touch_Adapter = new WatchTouchAdapter(this);
        touch_rv.setAdapter(touch_Adapter);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.friedn_list_rl).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        message_watch_touch.setBadgeCount(0);
                        message_watch_touch.setVisibility(View.GONE);
                        // The snapshot is taken before leaving so that, after the onResume reload,
                        // the badge reappears only if more requests have arrived since.
                        NewFriendCount = watchPresenter.getNewFriendCount();
                        startActivity(new Intent(WatchTouchActivity.this,
                                FriendRequestActivity.class).putExtra("Tsn", Tsn));
                    }
                });

        touch_Adapter
                .setOnItemEditClickLitener(new WatchTouchAdapter.OnEditWatchTouch() {

                    @Override
                    public void onItemClick(WatchTouchFriend.TouchFriend friend) {
                        Intent intent = new Intent(WatchTouchActivity.this, WatchEditTextActivity.class);
                        intent.putExtra("Id", friend.getId());
                        intent.putExtra("FriendName", friend.getFriendName());
                        startActivity(intent);
                    }

                });
        touch_Adapter
                .setOnItemDeleteClickLitener(new WatchTouchAdapter.OnDeleteWatchTouch() {
                    @Override
                    public void onItemClick(final WatchTouchFriend.TouchFriend friend) {
                        // Remove deletes by friend id, while blacklist needs the owner and friend
                        // Tsn pair. The dialog closes as soon as the request is sent, and the
                        // outcome arrives later through OnSuccess or OnError.
                        alertDialog
                                .TowBtnDialog()
                                .setTitleGone()
                                .setMsg(getString(R.string.str_delete_friend_tip))
                                .PositiveContent(
                                        getString(R.string.watch_delete_number))
                                .NagetiveContent(
                                        getString(R.string.add_black_list))
                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        watchPresenter.RemoveDeviceFriend(friend
                                                .getId());
                                        alertDialog.dismiss();
                                    }
                                })
                                .setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        watchPresenter
                                                .AddDeviceFriendToBlackList(
                                                        friend.getOwnerTsn(),
                                                        friend.getFriendTsn());
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                });

        // Refresh and load-more both re-fetch the whole list for the same Tsn, so there is no
        // paging.
        touch_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                watchPresenter.GetDeviceFriendList(Tsn);
            }

            @Override
            public void onLoadMore() {
                watchPresenter.GetDeviceFriendList(Tsn);
            }
        });
        WatchTouch_tb.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                startActivity(new Intent(WatchTouchActivity.this,
                        BlacklistActivity.class).putExtra("Tsn", Tsn));
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch_touch);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the edit, request and blacklist
        // screens.
        watchPresenter.GetDeviceFriendList(Tsn);
    }

    @Override
    public void initData() {

    }

    @Override
    public void showWaiting(boolean isDialog) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public <T> void OnSuccess(T data) {
        // The presenter passes an Integer result code, so any other type throws ClassCastException
        // here.
        final int type = (Integer) data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case WatchTouchContract.WATCH_TOUCH_SUCCESS: {
                        // Example: a snapshot of 2 and a presenter count of 3 shows the badge with
                        // 3. Before the request screen is opened the snapshot is 0, so any pending
                        // request shows.
                        if (watchPresenter.getNewFriendCount() > NewFriendCount) {
                            message_watch_touch.setVisibility(View.VISIBLE);
                            message_watch_touch.setBadgeCount(watchPresenter
                                    .getNewFriendCount());
                        } else {
                            message_watch_touch.setVisibility(View.GONE);
                        }
                        touch_Adapter.setData(watchPresenter.getTouchFriendList());
                        // Both spinners are stopped because a single fetch serves both refresh and
                        // load-more.
                        touch_rv.refreshComplete();
                        touch_rv.loadMoreComplete();
                        break;
                    }
                    case WatchTouchContract.WATCH_REMOVE_FRIEND_SUCCESS: {
                        // refresh() starts a pull-to-refresh, whose listener fetches the list
                        // again and shows the item as gone.
                        touch_rv.refresh();
                        break;
                    }
                    case WatchTouchContract.WATCH_ADD_FRIEND_BLACKLIST_SUCCESS: {
                        touch_rv.refresh();
                        break;
                    }
                }
            }
        });

    }

    @Override
    public <T> void OnError(T data) {
        final int type = (Integer) data;
        // Result codes not matched below are only logged.
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case WatchTouchContract.WATCH_TOUCH_FAIL: {
                        ShowSnackbar(watchPresenter.getResult());
                        // Stopping both spinners keeps the list from staying stuck in a loading
                        // state after a failure.
                        touch_rv.refreshComplete();
                        touch_rv.loadMoreComplete();
                        break;
                    }
                    case WatchTouchContract.WATCH_UPDATE_DEVICE_FRIENDNAME_FAIL: {
                        ShowSnackbar(watchPresenter.getResult());
                        touch_rv.refreshComplete();
                        touch_rv.loadMoreComplete();
                        break;
                    }
                    case WatchTouchContract.WATCH_REMOVE_FRIEND_FAIL: {
                        ShowSnackbar(watchPresenter.getResult());
                        touch_rv.refreshComplete();
                        touch_rv.loadMoreComplete();
                        break;
                    }
                    case WatchTouchContract.WATCH_ADD_FRIEND_BLACKLIST_FAIL: {
                        ShowSnackbar(watchPresenter.getResult());
                        touch_rv.refreshComplete();
                        touch_rv.loadMoreComplete();
                        break;
                    }
                }
            }
        });
    }

    private void ShowSnackbar(String message) {
        // A null or empty result message shows no toast.
        if (message == null || message.equals(""))
            return;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
