/*
 * Shows the outdoor-running home screen for the device named by the "LeftMac" extra, with its
 * total mileage, time and session count. initData asks the presenter for sport history and sport
 * settings. The presenter answers through OnSuccess with an integer result code, and the values
 * are then read from the SneakerModel singleton. The start button opens a countdown screen, and
 * the running timer opens only when that screen returns MAPRESULT. A sticky event with code 2019
 * sets a flag and refetches the data, and the next onResume uses up that flag to open the details
 * screen once.
 */
package com.example.handringlibrary.db.view.runningOutdoors;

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
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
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
import com.selvetor.sz.sneakers.view.ActivitySneakerCountdownActivity;
import com.selvetor.sz.sneakers.view.SneakersOutDoorsDetailsActivity;
import com.selvetor.sz.sneakers.view.SneakersRuningSetActivity;

import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the contract's view for SneakersSportPresenter and as the click listener for the start
 * button and the totals area.
 */
public class HandrOutDoorsActivity extends BaseActivity implements SneakersSportContract.View {

    private AlertDialog alertDialog;
    private GsonSportHistory.OutDoorSport outDoorSport;
    private GsonSportHistory2.RDataBean outDoorSport2;
    /**
     * MAPCODE is the request code for the countdown screen, and MAPRESULT is the result code it
     * must return before the timer screen is opened.
     */
    private int MAPCODE = 1002;
    private int MAPRESULT = 1003;

    private SneakersSportPresenter mPresenter;
    private ImageButton outdoors_start;
    private TextView sportcount_tv;
    private TextView mileage_tv;
    private ImageView runing_gps_rssi;
    private TextView sportminute_tv;
    private WaitingDialog waitingDialog;
    private TitleBarView outdoors_tb;
    private String mSampleName;
    private TextView sportminute_tvh;
    /**
     * Both flags come first from the server settings and are overwritten from shared preferences
     * whenever the settings screen returns; voiceBroadcast is passed to the countdown.
     */
    private boolean screenDisplay;
    private boolean voiceBroadcast;
    private String LeftMac = "";
    /**
     * Set by the 2019 event and cleared in onResume, so one event opens the details screen at most
     * once.
     */
    private boolean mIsStartDetails;
    private int REQUEST_SETTING = 234;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // creation can find these views.
        setContentView(R.layout.activity_sneakers_out_doors);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Assumes the launching intent carries extras; getExtras() returning null would throw
        // here. A missing key leaves LeftMac null.
        LeftMac = getIntent().getExtras().getString("LeftMac");
        mSampleName = getIntent().getExtras().getString("mSampleName");
        waitingDialog = new WaitingDialog(this);
        mPresenter = new SneakersSportPresenter(this);
        outdoors_tb = findViewById(R.id.outdoors_tb);
        outdoors_start = findViewById(R.id.outdoors_start);
        sportcount_tv = (TextView) findViewById(R.id.sportcount_tv);
        mileage_tv = (TextView) findViewById(R.id.mileage_tv);
        runing_gps_rssi = (ImageView) findViewById(R.id.runing_gps_rssi);

        runing_gps_rssi.setImageLevel(100);
        sportminute_tv = (TextView) findViewById(R.id.sportminute_tv);
        sportminute_tvh = (TextView) findViewById(R.id.sportminute_tvh);

        LinearLayout amountSportLayout = findViewById(R.id.amountSportLayout);

        outdoors_start.setOnClickListener(this);
        amountSportLayout.setOnClickListener(this);
        // The settings screen is started for a result, and onActivityResult rereads the flags for
        // REQUEST_SETTING whatever result code comes back.
        outdoors_tb.setRight_img(R.drawable.dhl_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oudoorsSet = new Intent(HandrOutDoorsActivity.this, SneakersRuningSetActivity.class);
                oudoorsSet.putExtra("LeftMac", LeftMac);
                startActivityForResult(oudoorsSet, REQUEST_SETTING);
            }
        });
        outdoors_tb.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                finish();
            }
        });

        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, mileage_tv);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, sportcount_tv);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, sportminute_tv);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, sportminute_tvh);
    }

    @Override
    public void initData() {
        // Two separate requests; each reports back through OnSuccess with its own code, in
        // whatever order they finish.
        if (mPresenter != null) {
            mPresenter.GetSportHistory(LeftMac, true);
            mPresenter.getSportSetting(LeftMac, "", "");
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public <T> void OnSuccess(T data) {
        // The callback carries only an Integer result code, and anything else would throw
        // ClassCastException; the actual data is taken from SneakerModel.
        int type = (Integer) data;
        switch (type) {
            case SneakersSportContract.REQUEST_GET_SPORT_HISTORY_SUCESS:
                outDoorSport = SneakerModel.getInstance().getOutDoorSport();
                outDoorSport2 = SneakerModel.getInstance().getOutDoorSport2();
                if (outDoorSport2 != null) {
                    // The view updates are posted to the UI thread, whatever thread delivered the
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Mileage is divided by 1000 and rounded to two places (mode 4 is
                            // HALF_UP). For example, 1500 gives 1.5, whose string "1.5" has one
                            // decimal digit, so "1.50" is shown; 0 gives "0.0", shown as "0.00".
                            BigDecimal b1 = new BigDecimal(outDoorSport2.getMileage() / 1000.0);
                            double df = b1.setScale(2, 4).doubleValue();
                            Log.i("户外跑步的步数", "df=" + df);
                            // pad the mileage to two decimal places
                            if (("" + df).split("\\.")[1].length() < 2) {
                                mileage_tv.setText(df + "0");
                            } else {
                                mileage_tv.setText(df + "");
                            }

                            // The value is divided by 60 twice and rounded to two places, e.g.
                            // 5400 → 90 → 1.5. Both branches show the unpadded number, so this
                            // appears as "1.5".
                            BigDecimal b2 = new BigDecimal(outDoorSport2.getSportMin() / 60 / 60.0);
                            double df1 = b2.setScale(2, 4).doubleValue();
                            if (("" + df).split("\\.")[1].length() < 2) {
                                sportminute_tv.setText(df1 + "");
                            } else {
                                sportminute_tv.setText(df1 + "");
                            }
                            sportcount_tv.setText(outDoorSport2.getSportCount() + "");
                        }
                    });
                }
                break;
            case SneakersSportContract.GETSPORTSETTING_SUCCESS:
                // Only a non-null settings object replaces the flags; otherwise the earlier values
                // stay.
                SportSettingModel.RDataBean outDoorSport0 = SneakerModel.getInstance().getSportSettingData();
                if (outDoorSport0 != null) {
                    screenDisplay = outDoorSport0.isScreenDisplay();
                    voiceBroadcast = outDoorSport0.isVoiceBroadcast();
                }
                break;
        }
    }

    @Override
    public <T> void OnError(T data) {
        int i = (Integer) data;
        if (i == SneakersSportContract.REQUEST_DEFIAL_INFO) {
            if (mPresenter != null) {
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The start button is matched through its view id and the totals area through its resource
        // id; a click on the totals area opens the details screen directly.
        if (id == outdoors_start.getId()) {
            Intent intent = new Intent(HandrOutDoorsActivity.this, ActivitySneakerCountdownActivity.class);
            intent.putExtra("voiceBroadcast", voiceBroadcast);
            // The voice flag is handed to the countdown, and the countdown's result is handled in
            // onActivityResult under MAPCODE.
            startActivityForResult(intent, MAPCODE);
        } else if (id == R.id.amountSportLayout) {
            toDetails();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the countdown, such as a cancel, leaves the user on this screen.
        if (requestCode == MAPCODE && resultCode == MAPRESULT) {
            Intent intent = new Intent(HandrOutDoorsActivity.this, HandRunningTimerActivity2.class);
            intent.putExtra("LeftMac", LeftMac);
            intent.putExtra("SampleName", mSampleName);
            startActivity(intent);
        } else if (requestCode == REQUEST_SETTING) {
            // The current values are passed as defaults, so a missing preference key keeps what
            // the server settings gave.
            screenDisplay = SharedPreferencesUtils.getBoolean(this, "issSreenDisplay", screenDisplay);
            voiceBroadcast = SharedPreferencesUtils.getBoolean(this, "isOpenVoice", voiceBroadcast);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so coming back from the details screen does not
        // open it again.
        if (mIsStartDetails) {
            mIsStartDetails = false;
            toDetails();
        }
    }

    /**
     * Passes the same device address and sample name that this screen received.
     */
    private void toDetails() {
        Intent intent = new Intent(HandrOutDoorsActivity.this, SneakersOutDoorsDetailsActivity.class);
        intent.putExtra("LeftMac", LeftMac);
        intent.putExtra("SampleName", mSampleName);
        startActivity(intent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ViewEvent event) {
        // The subscription is sticky, so a 2019 event posted before this activity registered is
        // still delivered; other event codes are ignored.
        switch (event.getEvent()) {
            case 2019://户外跑步更新数据了
                mIsStartDetails = true;
                initData();
                break;
        }
    }
}
