/*
 * Shows outdoor sport totals for the band in the LeftMac extra and leads to the countdown and
 * detail screens. initData asks the presenter for the sport history, and OnSuccess fills mileage,
 * minutes and count from its SportModel on the UI thread. The start button opens
 * ActivityCountdownActivity for a result, and only a matching result code moves on to
 * RuningTimerActivity. Each totals row opens OutDoorsDetailsActivity with the same MAC. The
 * activity is registered on the default EventBus from onCreate until onDestroy.
 */
package com.example.handringlibrary.db.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SportModel;
import com.example.handringlibrary.db.contract.OutDoorsContract;
import com.example.handringlibrary.db.presenter.OutDoorsPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class OutDoorsActivity extends BaseActivity implements OutDoorsContract.View {
    private ImageButton outdoors_start;
    private OutDoorsContract.Presenter OutDoorsPresenter;
    private TitleBarView outdoors_tb;
    private LinearLayout total_time_ll, total_frequency_ll, total_mileage_ll;
    private TextView sportcount_tv, mileage_tv, sportminute_tv;
    /**
     * Request code for the countdown screen, checked in onActivityResult.
     */
    private int MAPCODE = 1001;
    /**
     * Result code the countdown screen must set for the running timer to open; any other code,
     * such as a cancel, ends the flow here.
     */
    private int MAPRESULT = 1002;
    private String LeftMac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_doors);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus does not keep a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // Read with getString, so a missing extra leaves LeftMac null rather than the empty
        // default.
        LeftMac = getIntent().getExtras().getString("LeftMac");
        OutDoorsPresenter = new OutDoorsPresenter(this);
        outdoors_tb = (TitleBarView) findViewById(R.id.outdoors_tb);
        outdoors_start = (ImageButton) findViewById(R.id.outdoors_start);
        sportcount_tv = (TextView) findViewById(R.id.sportcount_tv);
        mileage_tv = (TextView) findViewById(R.id.mileage_tv);
        sportminute_tv = (TextView) findViewById(R.id.sportminute_tv);
        total_time_ll = (LinearLayout) findViewById(R.id.total_time_ll);
        total_frequency_ll = (LinearLayout) findViewById(R.id.total_frequency_ll);
        total_mileage_ll = (LinearLayout) findViewById(R.id.total_mileage_ll);
        outdoors_start.setOnClickListener(this);
        total_time_ll.setOnClickListener(this);
        total_frequency_ll.setOnClickListener(this);
        total_mileage_ll.setOnClickListener(this);

        outdoors_tb.setRight_img(R.drawable.dhl_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        outdoors_tb.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Asks for the history of LeftMac; getSportModel and getResult are read once a
        // GETSPORTHISTORY code is reported.
        OutDoorsPresenter.GetSportHistory(LeftMac, true);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Ids are compared against the views found in initView; all three totals rows open the
        // same details screen.
        if (i == outdoors_start.getId()) {
            Intent intent = new Intent(OutDoorsActivity.this, ActivityCountdownActivity.class);
            startActivityForResult(intent, MAPCODE);


        } else if (i == total_time_ll.getId()) {
            Intent intent = new Intent(OutDoorsActivity.this, OutDoorsDetailsActivity.class);
            intent.putExtra("LeftMac", LeftMac);
            startActivity(intent);

        } else if (i == total_frequency_ll.getId()) {
            Intent intent = new Intent(OutDoorsActivity.this, OutDoorsDetailsActivity.class);
            intent.putExtra("LeftMac", LeftMac);
            startActivity(intent);

        } else if (i == total_mileage_ll.getId()) {
            Intent intent = new Intent(OutDoorsActivity.this, OutDoorsDetailsActivity.class);
            intent.putExtra("LeftMac", LeftMac);
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass: the request must be MAPCODE and the countdown must have returned
        // MAPRESULT.
        if (requestCode == MAPCODE && resultCode == MAPRESULT) {
            Intent intent = new Intent(OutDoorsActivity.this, RuningTimerActivity.class);
            intent.putExtra("LeftMac", LeftMac);
            startActivity(intent);
        }
    }

    @Override
    public void showWaiting(boolean show) {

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
                    SportModel sportModel = OutDoorsPresenter.getSportModel();
                    mileage_tv.setText(sportModel.getrData().getMileage());
                    // Integer division drops the remainder, so a value of 150 shows as 2.
                    sportminute_tv.setText(sportModel.getrData().getSportMin() / 60 + "");
                    sportcount_tv.setText(sportModel.getrData().getSportCount() + "");
                    Toast.makeText(OutDoorsActivity.this, OutDoorsPresenter.getResult(), Toast.LENGTH_SHORT).show();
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
                // Only the failure code shows the presenter's result text; every error code is
                // logged first.
                if (type == OutDoorsContract.GETSPORTHISTORY_FAIL) {
                    Toast.makeText(OutDoorsActivity.this, OutDoorsPresenter.getResult(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
