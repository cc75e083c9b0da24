/*
 * Loads and lists the detail rows of the one advertisement named by the "AdverId" extra. initView
 * reads the id and sets up a vertical list. initData posts the saved phone number, the id, MapType
 * "0" and an empty Token to the GetAdsLevelDetailList endpoint. Gson parses the reply into
 * ReceiveDetailsModel: a non-empty list fills grandParents and a new ReceiveDetailsAdapter, and
 * anything else shows the no-data panel in place of the list. A network error only shows a toast.
 */
package com.selvetor.sz.blesdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.ReceiveDetailsAdapter;
import com.selvetor.sz.blesdk.entity.ReceiveDetailsModel;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ReceiveDetailsActivity extends BaseActivity {
   private RecyclerView recyclerView_receivedetails;
   private ReceiveDetailsAdapter adapter;
   private LinearLayout ll_nodata_item;
   private String AdverId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist by the time the base class's
        // creation code runs.
        setContentView(R.layout.activity_receive_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // AdverId is null when the extra is missing, and it is sent as the "Id" parameter in
        // initData.
        AdverId=getIntent().getExtras().getString("AdverId");
        recyclerView_receivedetails = findViewById(R.id.recyclerView_receivedetails);
        ll_nodata_item = findViewById(R.id.ll_nodata_item);
        recyclerView_receivedetails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        // The phone number comes from app preferences and is "" if none has been saved.
        params.put("PhoneNum", AppSettings.getPrefString(this,"PhoneNum",""));
        params.put("Id", AdverId);
        params.put("MapType", "0");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetAdsLevelDetailList")
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a failed request neither the list nor the no-data panel changes
                        // visibility, so the screen keeps whatever it showed before.
                        Toast.makeText(ReceiveDetailsActivity.this,getString(R.string.str_netil_fail),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // Each response starts from a new empty list, so a repeat load replaces
                        // the earlier rows instead of appending to them.
                        if (grandParents == null) {
                            grandParents = new ArrayList<>();
                        } else {
                            grandParents = null;
                            grandParents = new ArrayList<>();
                        }
                        // Gson returns null for an empty body, and the check below treats that the
                        // same as an empty list.
                        ReceiveDetailsModel receiveDetailsModel = new Gson().fromJson(s, ReceiveDetailsModel.class);
                        if (receiveDetailsModel != null && receiveDetailsModel.getrData() != null
                                && receiveDetailsModel.getrData().getList() != null
                                && !receiveDetailsModel.getrData().getList().isEmpty()){
                            grandParents.addAll(receiveDetailsModel.getrData().getList());
                            // A new adapter is built over grandParents on every successful
                            // response and replaces the old one on the RecyclerView.
                            adapter = new ReceiveDetailsAdapter(ReceiveDetailsActivity.this, grandParents);
                            recyclerView_receivedetails.setAdapter(adapter);
                            recyclerView_receivedetails.setVisibility(View.VISIBLE);
                            ll_nodata_item.setVisibility(View.GONE);
                        }else {
                            recyclerView_receivedetails.setVisibility(View.GONE);
                            ll_nodata_item.setVisibility(View.VISIBLE);
                        }

                    }
                });

    }
    /**
     * Holds the rows from the latest response. It is null until the first response arrives.
     */
    private ArrayList<ReceiveDetailsModel.Receive> grandParents = null;
    @Override
    public void onClick(View v) {

    }
}
