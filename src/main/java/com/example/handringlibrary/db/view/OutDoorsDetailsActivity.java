/*
 * Lists the outdoor sport history for the LeftMac band with its totals and opens a map for a
 * chosen record. initView sets up the RecyclerView with a vertical list, default animations and
 * dividers, and initListener handles item taps. initData then asks the presenter for the history.
 * On success the totals are filled and the record list goes to the adapter through startData. A
 * tap opens BaiDuMapActivity when Config.languageIsChinese is set and GoogleMapActivity otherwise.
 */
package com.example.handringlibrary.db.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.adapter.OutDoorAdapter;
import com.example.handringlibrary.db.bean.SportModel;
import com.example.handringlibrary.db.contract.OutDoorsContract;
import com.example.handringlibrary.db.mapview.BaiDuMapActivity;
import com.example.handringlibrary.db.mapview.GoogleMapActivity;
import com.example.handringlibrary.db.presenter.OutDoorsPresenter;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;

import java.util.ArrayList;

public class OutDoorsDetailsActivity extends BaseActivity implements OutDoorsContract.View {
    private RecyclerView outdoor_detaols_rv;
    private TextView mileage_details_tv, sportcount_details_tv, sportminute_details_tv;
    private OutDoorAdapter mAdapter;
    /**
     * Holds the list last handed to the adapter; null until the first successful load.
     */
    ArrayList<SportModel.SportHistoryItem> SportHistoryItem_List = null;
    private OutDoorsContract.Presenter outDoorPrensenter;
    private String LeftMac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_doors_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showWaiting(boolean show) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        LeftMac = getIntent().getExtras().getString("LeftMac");
        outDoorPrensenter = new OutDoorsPresenter(this);
        // Created only once, so a repeated initView on this instance keeps the same adapter.
        if (mAdapter == null) {
            mAdapter = new OutDoorAdapter(this);
        }
        mileage_details_tv = (TextView) findViewById(R.id.mileage_details_tv);
        sportcount_details_tv = (TextView) findViewById(R.id.sportcount_details_tv);
        sportminute_details_tv = (TextView) findViewById(R.id.sportminute_details_tv);
        outdoor_detaols_rv = (RecyclerView) findViewById(R.id.outdoor_detaols_rv);
        outdoor_detaols_rv.setLayoutManager(new LinearLayoutManager(this));//设置布局管理器
        outdoor_detaols_rv.setItemAnimator(new DefaultItemAnimator());//设置Item增加、移除动画
        outdoor_detaols_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));//添加分割线
        outdoor_detaols_rv.setAdapter(mAdapter);
        // Needs mAdapter set, which the lines above ensure.
        initListener();
    }

    @Override
    public void onClick(View v) {

    }

    private void initListener() {
        mAdapter.setOnOutDoorClick(new OutDoorAdapter.OnOutDoorListener() {
            @Override
            public void onHeartClick(SportModel.SportHistoryItem sportHistoryItem, int position) {

                Intent intent;

                if (Config.languageIsChinese) {
                    intent = new Intent(OutDoorsDetailsActivity.this, BaiDuMapActivity.class);
                } else {
                    intent = new Intent(OutDoorsDetailsActivity.this, GoogleMapActivity.class);
                }
                intent.putExtra("LeftMac", LeftMac);
                intent.putExtra("StepId", sportHistoryItem.getId());
                intent.putExtra("StepTime", sportHistoryItem.getStepTime());
                intent.putExtra("Type", 1);
                startActivity(intent);


            }
        });
    }

    @Override
    public void initData() {
        // Loads the same history as OutDoorsActivity, with the same true flag.
        outDoorPrensenter.GetSportHistory(LeftMac, true);
    }


    @Override
    public <T> void OnSuccess(T o) {
        // The presenter must pass an Integer code; other types make the cast throw.
        final int type = (Integer) o;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sport history loaded
                if (type == OutDoorsContract.GETSPORTHISTORY_SUCCESS) {
                    Toast.makeText(OutDoorsDetailsActivity.this, outDoorPrensenter.getResult(), Toast.LENGTH_SHORT).show();
                    SportModel sportModel = outDoorPrensenter.getSportModel();
                    mileage_details_tv.setText(sportModel.getrData().getMileage());
                    // Joins the quotient and remainder of division by 60 with a dot: 150 gives
                    // "2.30", while 125 gives "2.5" because the remainder is not zero-padded.
                    sportminute_details_tv.setText(sportModel.getrData().getSportMin() / 60 + "." + sportModel.getrData().getSportMin() % 60 + "");
                    sportcount_details_tv.setText(sportModel.getrData().getSportCount() + "");
                    // The list comes from the same SportModel read above and is passed to the
                    // adapter.
                    SportHistoryItem_List = outDoorPrensenter.getSportModel().getrData().getList();
                    mAdapter.startData(SportHistoryItem_List);

                }
            }
        });
    }

    @Override
    public <T> void OnError(T o) {
        final int type = (Integer) o;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the failure code shows the presenter's result text; other codes are just
                // logged.
                if (type == OutDoorsContract.GETSPORTHISTORY_FAIL) {
                    Toast.makeText(OutDoorsDetailsActivity.this, outDoorPrensenter.getResult(), Toast.LENGTH_SHORT).show();


                }
            }
        });
    }
}
