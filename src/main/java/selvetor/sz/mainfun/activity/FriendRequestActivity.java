/*
 * Shows the pending friend requests for one device, identified by the "Tsn" intent extra, in a
 * pull-to-refresh list where each request can be agreed to, refused or blacklisted. Refresh and
 * load-more both ask the presenter for the list. The presenter answers through OnSuccess or
 * OnError with an integer code, and on a list result the activity reads the list back from the
 * presenter and hands it to the adapter. Each agree, refuse or blacklist success triggers another
 * refresh, so the list is fetched again after every change.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.FriendRequestAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.contract.WatchTouchContract;
import selvetor.sz.mainfun.entity.NewFriend;
import selvetor.sz.mainfun.presenter.WatchTouchPresenter;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class FriendRequestActivity extends BaseActivity implements WatchTouchContract.View {
    private XRecyclerView new_friend_rv;
    private String Tsn = "";
    private FriendRequestAdapter newFriend_Adapter = null;
    private WatchTouchContract.Presenter watchPresenter = null;
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base
        // class's creation step runs.
        setContentView(R.layout.activity_friend_request);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches the list each time the screen comes to the front, including the first time.
        // new_friend_rv must already have been assigned by initView.
        new_friend_rv.refresh();
    }

    @Override
    public void initView() {
        // getExtras() returns null when the intent has no extras, so the launching intent must
        // carry a bundle holding "Tsn".
        Tsn = getIntent().getExtras().getString("Tsn");
        alertDialog = new MyAlertDialog(this);
        watchPresenter = new WatchTouchPresenter(FriendRequestActivity.this);
        new_friend_rv = (XRecyclerView) findViewById(R.id.new_friend_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FriendRequestActivity.this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        new_friend_rv.setLayoutManager(linearLayoutManager);
        newFriend_Adapter = new FriendRequestAdapter(FriendRequestActivity.this);
        new_friend_rv.setAdapter(newFriend_Adapter);
        initListener();
    }

    private void initListener() {
        // Refresh and load-more send the same request with no page argument, so load-more fetches
        // the whole list again rather than a next page.
        new_friend_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                watchPresenter.GetNewDeviceFriendList(Tsn);
            }

            @Override
            public void onLoadMore() {
                watchPresenter.GetNewDeviceFriendList(Tsn);
            }
        });
        newFriend_Adapter.setOnItemAgreeClickLitener(new FriendRequestAdapter.OnAgreeWatchTouch() {
            @Override
            public void onItemClick(NewFriend.RDataBean.ListBean group) {
                // The agree button acts at once by request id, with no confirmation dialog.
                watchPresenter.AgreeDeviceFriend(group.getId());

            }
        });
        newFriend_Adapter.setOnItemRefuseClickLitener(new FriendRequestAdapter.OnRefuseWatchTouch() {
            @Override
            public void onItemClick(final NewFriend.RDataBean.ListBean group) {
                // In the refuse dialog the positive button refuses the request by its id, and the
                // negative button blacklists it using the owner and friend Tsn pair. Both buttons
                // dismiss the dialog themselves.
                alertDialog.TowBtnDialog().setTitleGone().setMsg(FriendRequestActivity.this.getString(R.string.str_refuse_friend))
                        .PositiveContent(FriendRequestActivity.this.getString(R.string.watch_delete_number))
                        .NagetiveContent(FriendRequestActivity.this.getString(R.string.add_black_list))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                watchPresenter.DisAgreeDeviceFriend(group.getId());
                                alertDialog.dismiss();
                            }
                        })
                        .setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                watchPresenter.AddDeviceFriendToBlackList(group.getOwnerTsn(), group.getFriendTsn());
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });
    }

    @Override
    public <T> void OnSuccess(T type) {
        // The result code must be an Integer. Any other type throws ClassCastException on the
        // caller's thread before anything is posted. The switch runs on the UI thread because it
        // touches views.
        final int returnType = (Integer) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (returnType) {
                    case WatchTouchContract.WATCH_GET_NEW_FRIEND_SUCCESS:
                        // Both completion calls are made because either refresh or load-more may
                        // have started the request.
                        newFriend_Adapter.setData(watchPresenter.getNewFriendList());
                        new_friend_rv.refreshComplete();
                        new_friend_rv.loadMoreComplete();
                        break;
                    case WatchTouchContract.WATCH_AGREE_FRIEND_SUCCESS:
                    case WatchTouchContract.WATCH_ADD_FRIEND_BLACKLIST_SUCCESS:
                        // A refresh sends a new list request, which returns here as
                        // WATCH_GET_NEW_FRIEND_SUCCESS and updates the adapter.
                        new_friend_rv.refresh();
                        break;
                    case WatchTouchContract.WATCH_REFUSE_FRIEND_SUCCESS:
                        new_friend_rv.refresh();
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(T type) {
        final int returnType = (Integer) type;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only these four failure codes show the presenter's message and stop the loading
                // indicators. Any other code is only logged.
                switch (returnType) {
                    case WatchTouchContract.WATCH_TOUCH_FAIL:
                    case WatchTouchContract.WATCH_GET_NEW_FRIEND_FAIL:
                    case WatchTouchContract.WATCH_AGREE_FRIEND_FAIL:
                    case WatchTouchContract.WATCH_REFUSE_FRIEND_FAIL:
                        ShowSnackbar(watchPresenter.getResult());
                        new_friend_rv.refreshComplete();
                        new_friend_rv.loadMoreComplete();
                        break;
                }
            }
        });
    }

    private void ShowSnackbar(String text) {
        // A null or empty message shows nothing.
        if (text == null || text.equals("")) {
        } else {
            Toast.makeText(FriendRequestActivity.this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void showWaiting(boolean isShow) {
    }

    @Override
    public void processMessage(Message msg) {

    }
}
