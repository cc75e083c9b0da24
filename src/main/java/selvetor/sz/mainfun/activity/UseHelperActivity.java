/*
 * Shows a list of help topics in a pull-to-refresh XRecyclerView and opens the chosen topic's page
 * in UseHelperDetailsActivity. initView creates the UserHelper loader, the vertical list, the
 * adapter and the listeners, and onResume then asks the list to refresh. Pull-to-refresh and
 * load-more both run the same UserHelper request and hand the result to the adapter. Successful
 * results are applied on the UI thread; errors are shown as a toast and stop that gesture's
 * loading indicator.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.UseHelperAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.UserHelperEntity;
import selvetor.sz.mainfun.presenter.UserHelper;

public class UseHelperActivity extends BaseActivity{
    private XRecyclerView userhelper_rv;
    private UseHelperAdapter userhelper_Adapter=null;
    private UserHelper userHepler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_use_helper);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, the list reloads through the refresh listener set in
        // initListener.
        userhelper_rv.refresh();
    }
    @Override
    public void initView() {
        userHepler = new UserHelper();
        userhelper_rv = (XRecyclerView) findViewById(R.id.userhelper_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        userhelper_rv.setLayoutManager(linearLayoutManager);
        userhelper_Adapter = new UseHelperAdapter(this);
        userhelper_rv.setAdapter(userhelper_Adapter);
        initListener();
    }
    @Override
    public void initData() {
    }
    @Override
    public void processMessage(Message msg) {

    }

    private void initListener() {

        userhelper_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                userHepler.getUserHelper(new UserHelper.UserHelperInterface() {
                    @Override
                    public void getUserHelper(final ArrayList<UserHelperEntity.RDataBean.ListBean> ListBean) {
                        // The loader's callback is not assumed to run on the main thread, so the
                        // adapter and list are updated through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                userhelper_Adapter.setData(ListBean);
                                userhelper_rv.refreshComplete();
                                // Both indicators are stopped because the same success handler
                                // ends either gesture.
                                userhelper_rv.loadMoreComplete();
                            }
                        });

                    }

                    @Override
                    public void getUserHelperResult(String msg) {
                        ShowSnackbar(msg);
                        // Only the refresh indicator is stopped here; the load-more error handler
                        // below stops its own.
                        userhelper_rv.refreshComplete();
                    }
                });
            }

            @Override
            public void onLoadMore() {
                // Load-more sends the same request as refresh, with no page or offset argument.
                userHepler.getUserHelper(new UserHelper.UserHelperInterface() {
                    @Override
                    public void getUserHelper(final ArrayList<UserHelperEntity.RDataBean.ListBean> ListBean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                userhelper_Adapter.setData(ListBean);
                                userhelper_rv.refreshComplete();
                                userhelper_rv.loadMoreComplete();
                            }
                        });
                    }

                    @Override
                    public void getUserHelperResult(String msg) {
                        ShowSnackbar(msg);
                        userhelper_rv.loadMoreComplete();
                    }
                });
            }
        });
        userhelper_Adapter.setOnItemClickLitener(new UseHelperAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(UserHelperEntity.RDataBean.ListBean listBean) {
                // The item's name becomes the page title and its link becomes the URL to load.
                startActivity(getStartIntent(UseHelperActivity.this,listBean.getName(), listBean.getLinkUrl()));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
    private Intent  getStartIntent(Context context, String title, String linkUrl){

        // These extra keys must match TITLE and LINKURL in UseHelperDetailsActivity, which reads
        // them back.
        return new Intent(context,UseHelperDetailsActivity.class)
                .putExtra("title",title)
                .putExtra("LinkUrl",linkUrl);
    }
    private void ShowSnackbar(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
