/*
 * Shows one heart-rate record passed in the "Entity" extra and lets the user delete it by id
 * through HeartRatePresenter. On HEART_RATE_DELETE_SUCCESS it shows the presenter's message and
 * closes; on HEART_RATE_DELETE_FAIL it only shows the message.
 */
package com.example.handringlibrary.db.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.HeartRateModel;
import com.example.handringlibrary.db.contract.HeartRateContract;
import com.example.handringlibrary.db.presenter.HeartRatePresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;

public class HeartRateDetailActivity extends BaseActivity implements HeartRateContract.View {

    private HeartRateModel.HeartRateDate HeartRateBean = null;

    private HeartRateContract.Presenter HeartRatePresenter = null;
    private TextView time_heart_details;
    private Button delete_heartrate;
    private String LeftMac = "";
    private TextView time_heart_unit;
    private TextView heartbeat_result_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heart_rate_detail);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // If the Entity extra is missing, HeartRateBean stays null and the setText calls below
        // throw.
        HeartRateBean = (HeartRateModel.HeartRateDate) getIntent().getSerializableExtra("Entity");
        LeftMac = getIntent().getExtras().getString("LeftMac");
        HeartRatePresenter = new HeartRatePresenter(this);
        time_heart_details = (TextView) findViewById(R.id.time_heart_details);
        delete_heartrate = (Button) findViewById(R.id.delete_heartrate);
        time_heart_unit = (TextView) findViewById(R.id.time_heart_unit);
        heartbeat_result_details = (TextView) findViewById(R.id.heartbeat_result_details);

        heartbeat_result_details.setText(HeartRateBean.getHeartRate() + "");
        // The record time is formatted with mode 0, followed by the heart-rate label.
        time_heart_details.setText(TimeUtils.TransformationDate(HeartRateBean.getHeartRateTime(), 0) + getString(R.string.str_heartrate));
        delete_heartrate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_heartrate) {
            // Deletes by record id. The outcome comes back through OnSuccess or OnError.
            HeartRatePresenter.DeleteHeartRate(HeartRateBean.getHeartRateId());
        }
    }

    @Override
    public void showWaiting(boolean show) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public <T> void OnSuccess(T data) {
        // data must be an Integer code or the cast throws. Success codes other than delete are
        // ignored.
        final int type = (Integer) data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case HeartRateContract.HEART_RATE_DELETE_SUCCESS://删除心率成功
                        Toast.makeText(HeartRateDetailActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        // The screen closes only after a successful delete; on failure it stays
                        // open.
                        finish();
                        break;
                }
            }
        });

    }

    @Override
    public <T> void OnError(T data) {
        final int type = (Integer) data;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case HeartRateContract.HEART_RATE_DELETE_FAIL://删除心率失败
                        Toast.makeText(HeartRateDetailActivity.this, HeartRatePresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
