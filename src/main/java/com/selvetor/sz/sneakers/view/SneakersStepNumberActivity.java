/*
 * Lets the user pick a daily step goal from a wheel of 2000 to 30000 in steps of 1000, and sends
 * it with the device MAC through the presenter. The wheel starts at the goal passed in the intent
 * when one is given. The screen closes right after sending; the presenter's result text is then
 * toasted on success or failure.
 */
package com.selvetor.sz.sneakers.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.view.WheelView_2;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.util.ArrayList;

public class SneakersStepNumberActivity extends BaseActivity implements SneakersSportContract.View {
    /**
     * Wheel labels; index i stands for a goal of (i + 2) * 1000 steps.
     */
    private final ArrayList<String> PLANETS = new ArrayList<String>();
    private SneakersSportContract.Presenter sportPresenter;
    private String TARGET;
    WheelView_2 step_wv;
    private Button sure_step;
    private String LeftMac="";
    /**
     * Index 3 is 5000 steps, used when no usable goal is passed in.
     */
    private int initPosition=3;
    private String SportGoal="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_step_number);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))){
            LeftMac=getIntent().getStringExtra("LeftMac");
        }
        // Builds 29 items: 2000, 3000 … 30000, each followed by the step unit text.
        for (int i = 2; i < 31; i++) {
            PLANETS.add((i * 1000)+getString(R.string.step));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("SportGoal"))){
            SportGoal=getIntent().getStringExtra("SportGoal");
            // Goals of 1000 or less keep the default index 3. Non-numeric text throws. Goals of 31000
            // or more give an index past the last item (28).
            if((int) ((Float.parseFloat(SportGoal)/1000)-2)>=0){
                // The fraction is truncated: "8000" gives 6 (8000), and "8500" gives 6 as well.
                initPosition=(int) ((Float.parseFloat(SportGoal)/1000)-2);

            }

        }

        sportPresenter = new SneakersSportPresenter(this);
        step_wv = (WheelView_2) findViewById(R.id.step_wv);
        sure_step = (Button) findViewById(R.id.sure_step);
        step_wv.setOffset(2);
        step_wv.setItems(PLANETS);
        step_wv.setSeletion(initPosition);//初始值pos从0开始
        // This initial value holds digits only, like the value onSelected stores. It
        // is sent as-is if the wheel is never moved.
        TARGET = "" + ((initPosition + 2) * 1000);
        initListener();

    }

    private void initListener() {
        step_wv.setOnWheelViewListener(new WheelView_2.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                // The item is the goal followed by the step unit text added in initView.
                TARGET=""+Integer.parseInt(item.replaceAll(getString(R.string.step), ""));
            }
        });
        sure_step.setOnClickListener(this);

    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==sure_step.getId()){
            // Sends the goal and closes without waiting for the presenter's reply.
            sportPresenter.setSportTarget(LeftMac,TARGET);
            finish();

        }
    }

    @Override
    public <T> void OnSuccess(T type) {
        // Callbacks are posted to the main thread before toasting. Codes other than Sport_Success
        // are ignored here.
        final int code = (int) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code){
                    case SneakersSportContract.Sport_Success:
                        Toast.makeText(SneakersStepNumberActivity.this, sportPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    @Override
    public <T> void OnError(T type) {
        final int code = (int) type;
        // Failure codes are logged before any toast. Only Sport_Fail shows the presenter's result
        // text.
        Logger.i("", "OnError() " + code);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code){
                    case SneakersSportContract.Sport_Fail:

                        Toast.makeText(SneakersStepNumberActivity.this, sportPresenter.getResult(), Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        });

    }
}
