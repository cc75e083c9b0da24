/*
 * Lists the advertisements the current user has published, five per page, with pull-to-refresh and
 * load-more. initView wires the publish button to LedEditActivity and sets up the adapter and
 * loading listener. The listener sets page and calls initData, which posts the phone number, page
 * size and page index to GetMyPublisLedAdList. updateView parses the reply: page 1 replaces the
 * adapter's data or shows the empty panel, and later pages are appended or a no-more toast is
 * shown. Tapping a row opens ReleaseDetailsActivity with the row's id and SampleName.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.ReleaseReAdapter;
import com.selvetor.sz.blesdk.entity.ReleasnAdvertisement;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ReleaseAdvertisementActivity extends BaseActivity implements ReleaseReAdapter.OnItemClickLitener{
    private RelativeLayout release_fabu;
    private XRecyclerView listView;
    private ReleaseReAdapter releaseReAdapter;
    private List<ReleasnAdvertisement> list = new ArrayList<>();
    /**
     * A 1-based page index sent as PageIndex. onRefresh resets it to 1, onLoadMore raises it
     * before the request, and onError lowers it again.
     */
    private int page = 1;
    private LinearLayout meiyoushuju;
    private String SampleName ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_advertisement);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // SampleName stays "" unless a caller passes a non-empty one. It is forwarded to
        // LedEditActivity and ReleaseDetailsActivity.
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("SampleName"))){
       //从其他页面调取
            SampleName =  getIntent().getExtras().getString("SampleName");
       }
        meiyoushuju = (LinearLayout) findViewById(R.id.meiyoushuju);
        listView = (XRecyclerView) findViewById(R.id.release_list);
        release_fabu = (RelativeLayout) findViewById(R.id.release_fabu);
        release_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish button forwards the same SampleName this screen received, which may
                // be "".
                startActivity(new Intent(ReleaseAdvertisementActivity.this,LedEditActivity.class).putExtra("SampleName", SampleName));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReleaseAdvertisementActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        releaseReAdapter = new ReleaseReAdapter(ReleaseAdvertisementActivity.this);
        // Row taps come back to this activity through onItemClick.
        releaseReAdapter.setOnItemClickLitener(ReleaseAdvertisementActivity.this);
        listView.setAdapter(releaseReAdapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1, and updateView treats page 1 as a full
                // replacement of the list.
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request is made. For example, with page 2 already
                // shown, load-more asks for PageIndex 3.
                page++;
                initData();
            }
        });

    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        // PageSize and PageIndex are sent as strings. Page 3 asks for the third block of five
        // advertisements.
        params.put("PageSize", "5");
        params.put("PageIndex", "" + page);
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetMyPublisLedAdList")
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Both indicators are stopped because the failed request may have come
                        // from either a refresh or a load-more.
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        // Rolling the page back makes the next load-more retry the page that
                        // failed. For example, if page 3 fails, page drops to 2 and the next pull
                        // asks for 3 again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(ReleaseAdvertisementActivity.this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        listView.refreshComplete();
                        listView.loadMoreComplete();
                        updateView(s);
                    }
                });
    }

    private void updateView(String s) {
        // An empty body returns here without stopping anything further or changing the list, page
        // or empty panel.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // On page 1 the old rows are cleared before the new reply is parsed.
        if (page == 1){
            //刷新，清空集合
            list.clear();
        }
        ReturnVo returnVo = JSON.parseObject(s,ReturnVo.class);
        // rType 0 is handled as success. Any other value only shows the server's rMessage in a
        // toast.
        if (returnVo.getrType() == 0){
            // rData is itself a JSON string, so it is parsed a second time to reach the AdList
            // array.
            JSONObject jsonObject = JSON.parseObject(returnVo.getrData());

            // list now holds only this page's rows. The rows from earlier pages are accumulated
            // inside the adapter through addData, not in this field.
            list = JSON.parseArray(jsonObject.getString("AdList"),ReleasnAdvertisement.class);
            if (page == 1){
                if (list.size()==0){
                    //暂无数据
                    listView.setVisibility(View.GONE);
                    meiyoushuju.setVisibility(View.VISIBLE);
                }else {
                    //有数据，放到适配器中
                    listView.setVisibility(View.VISIBLE);
                    meiyoushuju.setVisibility(View.GONE);
                    // setData replaces whatever the adapter held, which matches a refresh or the
                    // first load.
                    releaseReAdapter.setData(list);
                }
            }else {
                // An empty later page shows a toast and leaves page at its raised value.
                if (list.size() == 0){
                    //上拉加载下一页，没有更多数据
                    Toast.makeText(ReleaseAdvertisementActivity.this, getString(R.string.no_str_more), Toast.LENGTH_SHORT).show();
                }else {
                    releaseReAdapter.addData(list);
                }
            }

        }else {
            Toast.makeText(ReleaseAdvertisementActivity.this, returnVo.getrMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(ReleasnAdvertisement releasnAdvertisement) {
        // The row's id and the screen's SampleName are the only values passed to the details
        // screen.
        String id = releasnAdvertisement.getId();
        Intent intent = new Intent(this, ReleaseDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("SampleName", SampleName);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {

    }
}
