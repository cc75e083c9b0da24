/*
 * Shows outdoor sport totals (distance in km, step count, duration in hours) for the device named
 * by the "LeftMac" extra, and starts new runs. The presenter is asked for sport history and
 * settings, and it answers through OnSuccess with an int code only. The screen then reads the
 * actual data from the SneakerModel singleton. The start button opens a countdown screen for a
 * result, and a matching result opens the running timer screen. Tapping the totals area opens the
 * per-run details screen. The voiceBroadcast flag read from the settings is passed on to the
 * countdown.
 */
package com.selvetor.sz.sneakers.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.bean.SportSettingModel;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonSportHistory;
import com.selvetor.sz.sneakers.model.GsonSportHistory2;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.math.BigDecimal;

/**
 *
 *  户外模式的运动
 */

public class SneakersOutDoorsActivity extends BaseActivity implements SneakersSportContract.View {

    private TitleBarView outdoors_tb;
    private ImageButton outdoors_start;
    private TextView mileage_tv;
    private TextView sportcount_tv;
    private TextView sportminute_tv, sportminute_tvh;
    private String mSampleName;

    /**
     * Request code sent to the countdown screen, paired with the result code below. Together they
     * decide in onActivityResult whether the timer screen opens.
     */
    private int MAPCODE = 1002;
    private int MAPRESULT = 1003;
    private SneakersSportPresenter mPresenter;
    private WaitingDialog waitingDialog;
    private GsonSportHistory.OutDoorSport outDoorSport;
    private GsonSportHistory2.RDataBean outDoorSport2;
    private AlertDialog alertDialog;
    private ImageView runing_gps_rssi;
    private String LeftMac = "";
    private String headUrl;
    /**
     * Both flags stay false until a GETSPORTSETTING_SUCCESS result arrives, so a run started
     * before then sends voiceBroadcast=false.
     */
    private boolean screenDisplay, voiceBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_out_doors);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // getExtras() is used without a null check, so the launch intent must carry extras. A
        // missing key yields null here, not the "" default.
        LeftMac =  getIntent().getExtras().getString("LeftMac");
        headUrl = getIntent().getExtras().getString("headUrl");
        mSampleName = getIntent().getExtras().getString("mSampleName");
        waitingDialog = new WaitingDialog(this);
        mPresenter = new SneakersSportPresenter(this);
        outdoors_tb = (TitleBarView)findViewById(R.id.outdoors_tb);
        outdoors_start = (ImageButton)findViewById(R.id.outdoors_start);
        sportcount_tv = (TextView)findViewById(R.id.sportcount_tv);
        mileage_tv = (TextView)findViewById(R.id.mileage_tv);
        runing_gps_rssi = (ImageView)findViewById(R.id.runing_gps_rssi);
        runing_gps_rssi.setImageLevel(100);
        sportminute_tv = (TextView)findViewById(R.id.sportminute_tv);
        sportminute_tvh = (TextView)findViewById(R.id.sportminute_tvh);
        LinearLayout amountSportLayout = (LinearLayout) findViewById(R.id.amountSportLayout);
        outdoors_start.setOnClickListener(this);
        amountSportLayout.setOnClickListener(this);
        // The right title-bar icon opens the settings screen for the same device.
        outdoors_tb.setRight_img(R.drawable.dhl_set, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SneakersOutDoorsActivity.this,SneakersRuningSetActivity.class);
                intent.putExtra("LeftMac",LeftMac);
                startActivity(intent);
            }
        });
        outdoors_tb.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {
                finish();
            }
        });
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,mileage_tv);//公里数
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,sportcount_tv);//步数
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,sportminute_tv);//时长
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this,sportminute_tvh);//h

    }

    @Override
    public void initData() {
        // History is requested with the device address. The result comes back asynchronously
        // through OnSuccess, not as a return value.
        if (mPresenter != null){
            mPresenter.GetSportHistory(LeftMac,true);
        }
    }

    @Override
    protected void onResume() {
        // History and settings are fetched again every time the screen returns to the foreground,
        // for example after the settings or timer screens close.
        if (mPresenter != null){
            mPresenter.GetSportHistory(LeftMac,true);
            mPresenter.getSportSetting(LeftMac,"","");
        }
        super.onResume();
    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public <T> void OnError(T t) {
        // The callback argument is a result code boxed as T. Anything other than an Integer would
        // throw ClassCastException here.
        int code = (int)t;
        if (code == SneakersSportContract.REQUEST_DEFIAL_INFO){//返回错误信息
            if (mPresenter != null){
            }
        }

    }

    @Override
    public <T> void OnSuccess(T t) {
        int code = (int)t;
        switch (code){
            case SneakersSportContract.REQUEST_GET_SPORT_HISTORY_SUCESS:
                outDoorSport = SneakerModel.getInstance().getOutDoorSport();
                outDoorSport2 = SneakerModel.getInstance().getOutDoorSport2();
                // Only the second history model drives the display. If it is null, the views keep
                // whatever they showed before.
                if (outDoorSport2 != null){
                    // The view updates are posted to the main thread, whichever thread the
                    // presenter calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Divides by 1000 so the total shows in kilometres, e.g. 1234 becomes
                            // 1.234.
                            double mileage = outDoorSport2.getMileage()/1000.0;//路程
                            BigDecimal b   =   new BigDecimal(mileage);
                            // Rounds half-up to two decimals, so 1.234 becomes 1.23 and 1.235
                            // becomes 1.24. doubleValue() drops trailing zeros, so 1500 becomes
                            // 1.5, not 1.50.
                            double   df = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                            Log.i("户外跑步的步数","df="+df);
                            String STR = df+"";
                            // Splitting the double's string on the dot, e.g. "1.5" into ["1","5"],
                            // shows how many decimals survived. A one-digit fraction gets a "0"
                            // appended, so 1.5 displays as "1.50" and 0.0 as "0.00".
                            String[] sourceStrArray = STR.split("\\.");
                            if (sourceStrArray[1].length()<2){
                                mileage_tv.setText(""+df+"0");
                            }else {
                                mileage_tv.setText(""+df+"");
                            }
                            int sportMin = 0;// 用时
                            // Integer division drops partial units before the hours conversion.
                            // For example 5459 becomes 90, then 90/60 gives 1.5.
                            sportMin = outDoorSport2.getSportMin()/60;
                            double damin = (double) sportMin/60;//换成小时
                            double db = new BigDecimal(damin).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//用时
                            // This reuses the mileage fraction check, but both branches write the
                            // same text. The duration therefore shows as the double's own string,
                            // e.g. 1.5 hours prints "1.5".
                            if (sourceStrArray[1].length()<2){
                                sportminute_tv.setText(""+db);
                            }else {
                                sportminute_tv.setText(""+db+"");
                            }
                            sportcount_tv.setText(""+outDoorSport2.getSportCount());
                        }
                    });
                }
                break;
            case SneakersSportContract.GETSPORTSETTING_SUCCESS:

                // Only the two flags are cached here, with no view update. voiceBroadcast is read
                // later when the start button is pressed.
                SportSettingModel.RDataBean sportSettingData = SneakerModel.getInstance().getSportSettingData();
                if (sportSettingData != null) {
                    screenDisplay = sportSettingData.isScreenDisplay();
                    voiceBroadcast = sportSettingData.isVoiceBroadcast();
                }

                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == outdoors_start.getId()){
            //开始定位，并且开始记步

            Intent intent = new Intent(this, ActivitySneakerCountdownActivity.class);
            intent.putExtra("voiceBroadcast", voiceBroadcast);
            // The countdown's outcome comes back in onActivityResult under MAPCODE.
            startActivityForResult(intent,MAPCODE);
        }else if(id == R.id.amountSportLayout) {
            // The details screen reads the sample name under "SampleName", while this screen
            // received it as "mSampleName".
            Intent intent = new Intent(this,SneakersOutDoorsDetailsActivity.class);
            intent.putExtra("LeftMac",LeftMac);
            intent.putExtra("headUrl",headUrl);
            intent.putExtra("SampleName",mSampleName);
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Leaving the countdown with any other result code does nothing, so
        // no timer screen starts.
        if (requestCode == MAPCODE && resultCode == MAPRESULT){
            Intent intent = new Intent(this,SneakersRuningTimerActivity.class);
            intent.putExtra("LeftMac",LeftMac);
            intent.putExtra("headUrl",headUrl);
            intent.putExtra("SampleName",mSampleName);
            startActivity(intent);
        }
    }

    private void showTipeDialog(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new AlertDialog(SneakersOutDoorsActivity.this).builder()
                        .setTitle(getResources().getString(R.string.baodan_adapter_tip_title))
                        .setMsg(str)
                        .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dissmiss();
                            }
                        });
                alertDialog.show();
            }
        });

    }

    @Override
    public void showWaiting(boolean isBuild) {

    }
}
