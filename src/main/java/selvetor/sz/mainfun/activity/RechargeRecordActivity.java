/*
 * Shows the phone's recharge records in a pull-to-refresh list, fetched from the server 20 per
 * page. initView wires the list's refresh and load-more gestures to reset or advance pageIndex and
 * then call getRecordHttp, and initData builds the adapter and loads page 1. getRecordHttp posts
 * the page request and passes a successful payload to updateView, which clears the adapter on page
 * 1 and appends rows on later pages. pageIndex is shared by all three steps and is stepped back
 * when a later page fails or comes back empty, so the next load-more asks for that same page
 * again.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.RechargeRecordAdapter;
import selvetor.sz.mainfun.entity.RechargeRecordVo;

public class RechargeRecordActivity extends BaseActivity {

    private XRecyclerView mListView;
    private LinearLayout ll_no_data;
    private WaitingDialogV2 mWaitingDialog;
    private RechargeRecordAdapter recordAdapter;
    /**
     * One-based page number sent as PageIndex; the value 1 makes updateView replace the rows
     * instead of appending to them.
     */
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_record);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        ll_no_data=findViewById(R.id.ll_no_data);
        mListView=findViewById(R.id.expandable_list_view);


        // Refresh restarts from page 1 and load-more bumps the page first, so getRecordHttp always
        // reads the page it should fetch.
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                getRecordHttp();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                getRecordHttp();
            }
        });
    }

    @Override
    public void initData() {
        // Uses mListView, which initView assigns, so initView must run before this.
        mWaitingDialog = new WaitingDialogV2(this);
        mWaitingDialog.setIsClick(false);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RechargeRecordAdapter(this);
        mListView.setAdapter(recordAdapter);

        // The first load runs with pageIndex still at 1.
        getRecordHttp();

    }

    /**
     * lData is the server's rData string, and its List field holds the records; an empty string
     * returns early and leaves both the rows and the page number as they were.
     */
    private void updateView(String lData) {
        if(TextUtils.isEmpty(lData)) return;
        JSONObject jsonObject = JSON.parseObject(lData);
        List<RechargeRecordVo> rechargeRecordVos = JSON.parseArray(jsonObject.getString("List"),RechargeRecordVo.class);

        // On page 1 the old rows are dropped, and the empty placeholder replaces the list if
        // nothing came back. On a later page an empty result shows a toast and steps the page
        // back: if page 3 is empty, pageIndex returns to 2 and the next load-more asks for page 3
        // again.
        if(pageIndex==1){
            recordAdapter.clearRecordVos();
            if(rechargeRecordVos.size()==0){
                ll_no_data.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else {
                ll_no_data.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }else {
            if(rechargeRecordVos.size()==0){
                ToastUtil.showToast(this,getString(R.string.no_str_more));
                pageIndex--;
            }
        }

        // Appends in both cases; after the clear on page 1 this amounts to replacing the rows.
        recordAdapter.addRecordVos(rechargeRecordVos);
    }

    private void getRecordHttp() {


        // A dialog is shown for the whole request, and each callback below hides it.
        mWaitingDialog.showDialog(true);
        OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Terminal/GetPhoneRecharge")
                .addParams("PhoneNum", AppSettings.getPrefString(getApplicationContext(), "PhoneNum", ""))
                .addParams("PageIndex", String.valueOf(pageIndex))
                .addParams("PageSize", String.valueOf(20))
                .addParams("Token", "")
                .build().execute(new StringCallback() {
            // Both end states are cleared because the request may come from either gesture; page 1
            // is never stepped back, so pageIndex stays at 1 or above.
            @Override
            public void onError(Call call, Exception e, int id) {
                mWaitingDialog.showDialog(false);
                mListView.loadMoreComplete();
                mListView.refreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtil.showToast(RechargeRecordActivity.this,getString(R.string.str_netil_fail));

            }

            @Override
            public void onResponse(String response, int id) {
                mWaitingDialog.showDialog(false);
                mListView.loadMoreComplete();
                mListView.refreshComplete();
                ReturnVo vo = JSON.parseObject(response, ReturnVo.class);
                // An rType of 0 means success; any other value undoes the page step as a network
                // error does and shows the server's rMessage.
                if (vo.getrType()==0) {
                    updateView(vo.getrData());
                }else {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(RechargeRecordActivity.this,vo.getrMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        return intent;
    }
}
