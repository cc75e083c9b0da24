/*
 * Shows a paged list of user message records fetched from Position/GetUserLogNew for the phone and
 * tsn carried by the launching intent. initData hooks XRecyclerView pull-to-refresh and load-more
 * to getUserLog, which posts the current pageCount with a page size of 20. A successful reply goes
 * to updateView, which either builds a new adapter for page 1 or appends rows for later pages.
 * pageCount is the shared state: refresh resets it to 1, load-more raises it before the request,
 * and it is stepped back when a later page fails or comes back empty, so the next load-more asks
 * for the same page again.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MessageAdapter;
import selvetor.sz.mainfun.entity.MessageEntity;

/**
 * name : MessageActivity
 * description : 用户信息
 */
public class MessageActivity extends BaseActivity {

    private MessageAdapter adapter;
    private XRecyclerView listView;
    private LinearLayout ll_nodata_item;
    private WaitingDialogV2 mWaitingDialogV2;
    /**
     * 1-based page index sent as PageCount; it starts at 1 and is only decremented when it is
     * above 1.
     */
    private int pageCount = 1;
    private String tsn = "";
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        mWaitingDialogV2 = new WaitingDialogV2(this);
        listView = findViewById(R.id.message_lv);
        ll_nodata_item = (LinearLayout) findViewById(R.id.ll_nodata_item);
        adapter = new MessageAdapter();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // tsn starts as "" but is replaced here by the extra, which is null when the intent
        // carries none; TextUtils.isEmpty below treats null and empty alike.
        tsn = getIntent().getStringExtra("tsn");
        phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(tsn)) {
            TextView tv_title = (TextView) findViewById(R.id.title_tv);
            tv_title.setText(R.string.user_message);
        }
    }

    @Override
    public void initData() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so updateView installs a fresh adapter and the old
                // rows are dropped.
                pageCount = 1;
                getUserLog();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; if that page fails or is empty it is lowered again,
                // e.g. 3 becomes 2 and the next load-more retries page 3.
                pageCount++;
                getUserLog();
            }
        });
        getUserLog();
    }

    private void updateView(String rdata) {
        List<MessageEntity> messageEntityList = JSON.parseArray(rdata, MessageEntity.class);
        // Page 1 chooses between the empty placeholder and the list; setting a new adapter means a
        // refresh never appends to earlier rows.
        if (pageCount == 1) {
            if (messageEntityList.size() == 0) {
                listView.setVisibility(View.GONE);
                ll_nodata_item.setVisibility(View.VISIBLE);
                return;
            } else {
                listView.setVisibility(View.VISIBLE);
                ll_nodata_item.setVisibility(View.GONE);
                adapter = new MessageAdapter();
                listView.setAdapter(adapter);
            }


        } else {
            // An empty later page means the end was reached: the counter is rolled back and a "no
            // more" toast is shown without touching the list.
            if (messageEntityList.size() == 0) {
                pageCount--;
                Toast.makeText(MessageActivity.this, getString(R.string.no_str_more), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Each entity contributes its getTphonlist() rows to the adapter, in reply order.
        for (MessageEntity messageEntity : messageEntityList) {
            adapter.addList(messageEntity.getTphonlist());
        }
        adapter.notifyDataSetChanged();
        // Posted after every reply that added rows, with tsn as the message.
        EventBus.getDefault().post(new ViewEvent<String>(2036).setMessage(tsn));
    }

    private void getUserLog() {

        // Shown for each request and hidden again in both callbacks.
        mWaitingDialogV2.showDialog(true);
        Map<String, String> map = new HashMap<>();
        map.put("Phone", phone);
        map.put("PageSize", "20");
        map.put("PageCount", String.valueOf(pageCount));
        map.put("tsn", tsn);
        map.put("Token", "");
        // Config.language is sent as Accept-Language and the service path is appended to
        // Config.URL.
        OkHttpUtils.post().addHeader("Accept-Language", Config.language).url(Config.URL + "Position/GetUserLogNew").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more undoes its increment so the same page is requested next time;
                // page 1 stays at 1.
                if (pageCount > 1) {
                    pageCount--;
                }
                // Both completion calls are made because either gesture may have started this
                // request.
                listView.refreshComplete();
                listView.loadMoreComplete();
                mWaitingDialogV2.showDialog(false);
                Toast.makeText(MessageActivity.this, getResources().getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                listView.refreshComplete();
                listView.loadMoreComplete();
                mWaitingDialogV2.showDialog(false);
                ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                // A non-zero rType is shown as the server's rMessage and the list is left as it
                // was.
                if (returnVo.getrType() != 0) {
                    Toast.makeText(MessageActivity.this, returnVo.getrMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    updateView(returnVo.getrData());

                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
