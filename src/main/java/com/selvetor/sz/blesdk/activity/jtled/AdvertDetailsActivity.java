/*
 * Shows the details of one advert for a pair of foot devices and drives the actions on it. The
 * advert and revision ids and the left and right MACs come from the launching intent and feed an
 * AdvertHttp client. On every resume the activity binds AdvertService, and it unbinds on every
 * pause; the service reports device progress back through receiverCallback. getAdvertInfo loads
 * the advert into advertInfoVo, and updateView redraws the screen from its state code. The main
 * button's action depends on that same state, and many callbacks reload the details so the screen
 * follows the server.
 */
package com.selvetor.sz.blesdk.activity.jtled;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.ReceiveAdapte;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.view.FirshDeviceBindDialog;
import com.selvetor.sz.common.view.PayListview;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * The button handler is registered in initView with the activity as listener, so onClick handles
 * every click from the main button.
 */
public class AdvertDetailsActivity extends BaseActivity {
    private TextView tv_time, tv_choose_time, tv_adv_content, tv_date, tv_level, tv_rules, tv_price,
            tv_foot, tv_status, tv_remain_time, tv_top_price;
    private Button btn_get_money;

    /**
     * Read from the intent extra "id"; it is 0 if the extra is missing, and it is sent as-is to
     * the detail request.
     */
    private int advId;//广告id

    /**
     * Read from "RevId" with default 0; getAdvertInfo sends it, but receiving and cancelling use
     * the RevId returned inside advertInfoVo instead.
     */
    private int revId;//领取广告表ID

    /**
     * May be null if the "GetType" extra is absent; it is passed through unchanged to the detail
     * request.
     */
    private String getType;//领取广告类型
    /**
     * Either MAC may be null or empty when that foot is not paired; most uses check
     * TextUtils.isEmpty before acting on it.
     */
    private String leftMac;//左脚mac
    private String rightMac;//右脚mac
    private LinearLayout ll_top_making, ll_top_push, ll_making_time;
    //请求进度条
    private WaitingDialogV2 mWaitingDialog;

    /**
     * Stays null until the first successful detail response; onClick ignores clicks while it is
     * null, and each reload replaces it.
     */
    private AdvertisingBean advertInfoVo;

    private PayListview level_list;

    /**
     * Set only in onServiceConnected, so it is null before the first bind completes.
     */
    private AdvertService mAdvertService;

    private AdvertHttp mAdvertHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras and mAdvertHttp are set before super.onCreate, so anything
        // BaseActivity runs during its onCreate already sees them.
        setContentView(R.layout.activity_adert_details);
        advId = getIntent().getIntExtra("id", 0);//advId广告id
        revId = getIntent().getIntExtra("RevId", 0);
        getType = getIntent().getStringExtra("GetType");
        leftMac = getIntent().getStringExtra("MAC");
        rightMac = getIntent().getStringExtra("RightMac");
        // The stored phone number defaults to "" when absent, and both MACs are passed even when
        // one of them is null.
        mAdvertHttp = new AdvertHttp(AppSettings.getPrefString(this, "PhoneNum", ""), leftMac, rightMac, "");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause pairs one bind with one unbind for each time the
        // screen is visible; BIND_AUTO_CREATE starts the service if needed.
        Intent intent = new Intent(this, AdvertService.class);
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
        tv_adv_content = (TextView) findViewById(R.id.tv_adv_content);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_foot = (TextView) findViewById(R.id.tv_foot);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_remain_time = (TextView) findViewById(R.id.tv_remain_time);
        tv_top_price = (TextView) findViewById(R.id.tv_top_price);
        ll_making_time = (LinearLayout) findViewById(R.id.ll_making_time);
        ll_top_making = (LinearLayout) findViewById(R.id.ll_top_making);
        ll_top_push = (LinearLayout) findViewById(R.id.ll_top_push);
        btn_get_money = (Button) findViewById(R.id.btn_get_money);
        level_list = (PayListview) findViewById(R.id.Level_list);
        btn_get_money.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // Both checks write the same offline text, so the message shows if either configured foot
        // is disconnected; a MAC that is empty or null skips its check.
        if (!TextUtils.isEmpty(leftMac) && !FastBleUtils.create().isConnected(leftMac)) {

            tv_remain_time.setText(getString(R.string.str_remaining) + getResources().getString(R.string.device_offline));

        }
        if (!TextUtils.isEmpty(rightMac) && !FastBleUtils.create().isConnected(rightMac)) {

            tv_remain_time.setText(getString(R.string.str_remaining) + getResources().getString(R.string.device_offline));

        }


        getAdvertInfo();
    }


    @Override
    public void onClick(View v) {
        if (advertInfoVo == null) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.btn_get_money) {
            // Only states 2, 5 and 6 act. 2 asks the service to send the advert to the devices, 6
            // claims the earnings by RevId, and 5 asks before cancelling. Any other state does
            // nothing.
            switch (advertInfoVo.getState()) {
                case 2:

                    mAdvertService.receiveAdvert(advertInfoVo, leftMac, rightMac);

                    break;
                case 6:

                    receiveMoney(advertInfoVo.getRevId());
                    break;
                case 5://制作中

                    showCancelAdvertDialog();
                    break;

            }


        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("info", "AdvertDetailsActivity onPause()");
        if (mAdvertService != null) {
            // Detaches the screen's callback before unbinding, so service events stop reaching
            // views that are no longer shown.
            mAdvertService.removeCallback();
        }
        if (mConnection != null) {
            unbindService(mConnection);
        }

    }


    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes AdvertService returns its own ServiceBinder from onBind.
            AdvertService.ServiceBinder binder = (AdvertService.ServiceBinder) service;
            mAdvertService = binder.getService();
            // The HTTP client and callback must be handed over before any timer starts, because
            // timer ticks report through receiverCallback.
            mAdvertService.initReceiveAdvert(mAdvertHttp, receiverCallback);
            // A timer starts only for a foot that is connected right now; a foot that connects
            // later gets no timer until the next bind.
            if (FastBleUtils.create().isConnected(leftMac)) {
                mAdvertService.startAdvertTimer(leftMac);
            }
            if (FastBleUtils.create().isConnected(rightMac)) {
                mAdvertService.startAdvertTimer(rightMac);
            }

        }
    };


    /**
     * 获取广告详情
     */
    private void getAdvertInfo() {
        showWaitDialog(getString(R.string.str_load_ing));

        // The request is sent with revId, advId and getType. The response is a ReturnVo whose
        // rType 0 means success, and whose rData holds the advert JSON.
        mAdvertHttp.getAdvDetailInfo(revId, advId, getType, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToast(getString(R.string.str_netil_fail));
                closeWaitDialog();
            }

            @Override
            public void onResponse(String s, int i) {
                closeWaitDialog();
                ReturnVo returnVo = JSON.parseObject(s, ReturnVo.class);
                // Any other rType shows the server's rMessage, and the screen keeps its previous
                // content.
                if (returnVo.getrType() == 0) {
                    advertInfoVo = JSON.parseObject(returnVo.getrData(), AdvertisingBean.class);
                    updateView();
                } else {
                    showToast(returnVo.getrMessage());
                }
            }
        });
    }

    /**
     * Redraws the screen from advertInfoVo: the branches set the state-specific parts, and the
     * shared fields after them are filled for every state.
     */
    private void updateView() {
        // Made visible first so each branch only has to hide it; states 2, 5, 6 and 7 each decide
        // its visibility again.
        tv_price.setVisibility(View.VISIBLE);
        //待领取时
        if (advertInfoVo.getState() == 2) {
            ll_top_push.setVisibility(View.VISIBLE);
            ll_top_making.setVisibility(View.GONE);
            ll_making_time.setVisibility(View.GONE);

            // A missing start or end hour means the advert runs all day, so both parts must be
            // present to show a range.
            if (TextUtils.isEmpty(advertInfoVo.getStartHour()) || TextUtils.isEmpty(advertInfoVo.getEndHour())) {
                tv_time.setText(getString(R.string.str_all_day));
            } else {
                tv_time.setText(advertInfoVo.getStartHour() + "-" + advertInfoVo.getEndHour());
            }
            //是否可以领取
            if (advertInfoVo.getCanRev() == 1) {
                //能
                btn_get_money.setText(getString(R.string.earn_money));
                btn_get_money.setBackgroundResource(R.drawable.accept_details_buttom);
                btn_get_money.setEnabled(true);
            } else if (advertInfoVo.getCanRev() == 0) {
                //不能
                tv_price.setVisibility(View.INVISIBLE);
                btn_get_money.setText(getString(R.string.level_is_not_enough));
                btn_get_money.setBackgroundColor(getResources().getColor(R.color.color_d1d1d1));
                btn_get_money.setEnabled(false);
            } else {
                btn_get_money.setText(getString(R.string.str_received));
                btn_get_money.setBackgroundColor(getResources().getColor(R.color.color_d1d1d1));
                btn_get_money.setEnabled(false);
            }
            // Runs after the canRev check and overrides it. For example, userCount 100 and
            // revCount 100 give 0 left, so the button is disabled even when canRev is 1.
            if ((advertInfoVo.getUserCount() - advertInfoVo.getRevCount()) == 0) {
                //如果库存为0
                btn_get_money.setText(getString(R.string.adv_surplus_count_not_enough));
                btn_get_money.setBackgroundColor(getResources().getColor(R.color.color_d1d1d1));
                btn_get_money.setEnabled(false);

            }
        } else if (advertInfoVo.getState() == 5) {
            ll_top_push.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
            ll_top_making.setVisibility(View.VISIBLE);
            ll_making_time.setVisibility(View.VISIBLE);
            // When both MACs are present the left-foot label wins; with neither present tv_foot
            // keeps its layout text.
            if (!TextUtils.isEmpty(leftMac)) {
                tv_foot.setText(getString(R.string.str_zj));
            } else if (!TextUtils.isEmpty(rightMac)) {
                tv_foot.setText(getString(R.string.str_yj));
            }

            System.out.println("getRemainingTime===========" + advertInfoVo.getRemainingTime());
            tv_top_price.setText(advertInfoVo.getPrice() + getString(R.string.hint_unit));
            tv_status.setText(getString(R.string.text_state) + getString(R.string.makeing_money));
            if (TextUtils.isEmpty(advertInfoVo.getStartHour()) || TextUtils.isEmpty(advertInfoVo.getEndHour())) {
                tv_choose_time.setText(getString(R.string.str_all_day));
            } else {
                tv_choose_time.setText(advertInfoVo.getStartHour() + "-" + advertInfoVo.getEndHour());
            }
            // In state 5 the button is relabelled as cancel and stays enabled; onClick then routes
            // it to showCancelAdvertDialog.
            btn_get_money.setText(getString(R.string.alertdialog_cancel));
            btn_get_money.setEnabled(true);
        } else if (advertInfoVo.getState() == 6
                || advertInfoVo.getState() == 7) {
            ll_top_push.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
            ll_top_making.setVisibility(View.VISIBLE);
            ll_making_time.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(leftMac)) {
                tv_foot.setText(getString(R.string.str_zj));
            } else if (!TextUtils.isEmpty(rightMac)) {
                tv_foot.setText(getString(R.string.str_yj));
            }
            tv_top_price.setText(advertInfoVo.getPrice() + getString(R.string.hint_unit));
            tv_status.setText(getString(R.string.text_state) + getString(R.string.already_maked_money));

            if (TextUtils.isEmpty(advertInfoVo.getStartHour()) || TextUtils.isEmpty(advertInfoVo.getEndHour())) {
                tv_choose_time.setText(getString(R.string.str_all_day));
            } else {
                tv_choose_time.setText(advertInfoVo.getStartHour() + "-" + advertInfoVo.getEndHour());
            }
            // For states 6 and 7 the remaining-time line shows the advert's date range instead of
            // a countdown.
            tv_remain_time.setText(newdatesb(advertInfoVo.getStartTime()) + "-" + newdatesb(advertInfoVo.getEndTime()));
            // State 6 leaves the button enabled so onClick can claim the money; state 7 shows it
            // as finished and disables it.
            if (advertInfoVo.getState() == 6) {
                //可领取
                btn_get_money.setText(getString(R.string.str_admit));
                btn_get_money.setBackgroundResource(R.drawable.shape_waitting);
                btn_get_money.setEnabled(true);
            } else {
                btn_get_money.setText(getString(R.string.str_finish_admit));
                btn_get_money.setBackgroundColor(getResources().getColor(R.color.color_d1d1d1));
                btn_get_money.setEnabled(false);
            }
        }
        tv_adv_content.setText(advertInfoVo.getContent());
        tv_date.setText(newdatesb(advertInfoVo.getStartTime()) + "-" + newdatesb(advertInfoVo.getEndTime()));
        tv_level.setText(advertInfoVo.getGradeList());
        // The rule text can arrive with literal backslash sequences. "\\n" and "\\r" become real
        // line breaks, and every space is removed, so "a b\\nc" becomes "ab" and "c" on two lines.
        tv_rules.setText(advertInfoVo.getSpreadRule().toString()
                .replace("\\n", "\n").replace("\\r", "\r").replace(" ", ""));
        tv_price.setText(advertInfoVo.getPrice() + getString(R.string.hint_unit));
        // Rebuilds the level list adapter on every refresh from the spread levels of the latest
        // response.
        level_list.setAdapter(new ReceiveAdapte(this, advertInfoVo.getSpreadLevel(), 1));
    }

    /**
     * 显示请求加载进度条
     */
    private void showWaitDialog(String text) {
        // The dialog is created once and reused, so repeated calls only change its text and show
        // it again.
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDialogV2(AdvertDetailsActivity.this);
        mWaitingDialog.setIsClick(true);
        mWaitingDialog.setWaitText(text);
        mWaitingDialog.showDialog(true);
    }

    /**
     * 关闭请求等待进度条
     */
    private void closeWaitDialog() {
        // Guarded so an extra close, such as onConnectSuccess with no dialog showing, does
        // nothing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * RevMoney is the amount taken from the claim response in receiveMoney.
     */
    private void showRemunerationDialog(String RevMoney) {
        final FirshDeviceBindDialog FirshDeviceBind_Dialog = new FirshDeviceBindDialog(this, 1);
        FirshDeviceBind_Dialog.setPurchase(new FirshDeviceBindDialog.onPurchaseOnclickListener() {
            @Override
            public void onPurchaseClick() {
                // The first button only closes the dialog; the second opens the wallet screen.
                FirshDeviceBind_Dialog.dismiss();
            }
        }).setBalance(new FirshDeviceBindDialog.onBalanceOnclickListener() {
            @Override
            public void onBalanceClick() {
                // The wallet screen is found by the intent's action and category alone; this
                // activity then finishes so going back does not return to it.
                Intent intent = new Intent();
                intent.setAction("wallet_action");
                intent.addCategory("wallet_category");
                startActivity(intent);
                finish();
            }
        }).setMoney(RevMoney).setFlickerAnimation().show();
    }

    private void showCancelAdvertDialog() {
        new TipAlertDialog(this).builder()
                .setTitle(getString(R.string.cancel_receiver))
                .setMsg(getString(R.string.str_not_earn))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setCancelColor(getResources().getColor(R.color.listview_item_color))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling is sent only when isWaitRev is 0; otherwise confirming does
                        // nothing. Each configured foot gets its own cancel, and the server is
                        // told later through onAdvertCancel.
                        if (advertInfoVo.getIsWaitRev() == 0) {
                            if (!TextUtils.isEmpty(leftMac)) {
                                mAdvertService.cancelDeviceAdvert(leftMac);
                            }
                            if (!TextUtils.isEmpty(rightMac)) {
                                mAdvertService.cancelDeviceAdvert(rightMac);
                            }
                        }
                    }
                }).show();

    }

    private void showErrorDataDialog() {
        // Shown when the service reports bad advert data; the confirm button only closes the
        // dialog.
        new TipAlertDialog(this).builder()
                .setTitle(getString(R.string.device_send_fail))
                .setMsg(getString(R.string.led_send_fail))
                .setCancelable(true)
                .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

    }

    /**
     * Receives progress from AdvertService. Sending goes through onStart, onNoConnect,
     * onConnectSuccess and onReceiveSuccess, and the timer reports through onRemainTime,
     * onAdvertEnd and onAdvertCancel.
     */
    private ReceiveAdvert.ReceiverCallback receiverCallback = new ReceiveAdvert.ReceiverCallback() {
        @Override
        public void onNoConnect() {
            showWaitDialog(getString(R.string.str_connect_led));
            // The button is re-enabled so the user can retry after onStart disabled it.
            btn_get_money.setEnabled(true);
        }

        @Override
        public void onConnectSuccess() {
            closeWaitDialog();
        }

        @Override
        public void onErrorAdvData() {
            showErrorDataDialog();
            btn_get_money.setEnabled(true);
        }

        @Override
        public void onStart() {
            btn_get_money.setEnabled(false);
            showWaitDialog(getString(R.string.str_send_data));
        }

        @Override
        public void onReceiveSuccess() {
            closeWaitDialog();
            // Reloading moves the screen to the new state the server reports after a successful
            // send.
            getAdvertInfo();

            showToast(getString(R.string.making_money));
        }

        @Override
        public void onRemainTime(String mac, int time) {
            // Both MACs pass through formatMac before comparing, so the same address in two
            // formats still matches; an event for some other device is ignored.
            if (TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(leftMac))) {
                tv_remain_time.setText(getString(R.string.str_remaining) + time + getString(R.string.str_sport_time_unit));
            } else if (TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(rightMac))) {
                tv_remain_time.setText(getString(R.string.str_remaining) + time + getString(R.string.str_sport_time_unit));
            }

        }

        @Override
        public void onAdvertEnd(String mac) {
            Log.d("info", "广告播放完成：" + mac);
            if (TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(leftMac))) {

                // Either foot finishing its playback triggers a reload, so with both feet there
                // can be two reloads.
                getAdvertInfo();
            } else if (TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(rightMac))) {

                getAdvertInfo();
            }

        }

        @Override
        public void onAdvertCancel(String mac) {

            // Each matching cancel event sends its own cancel request, so cancelling both feet
            // calls cancelAdertHttp twice.
            if (TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(leftMac))) {

                cancelAdertHttp();
            } else if (TextUtils.equals(FastBleUtils.create().formatMac(mac), FastBleUtils.create().formatMac(rightMac))) {

                cancelAdertHttp();

            }
        }

        @Override
        public void onError(final String error) {
            // onError alone posts its work to the UI thread before touching the toast, dialog and
            // button.
            AdvertDetailsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(error);
                    closeWaitDialog();
                    btn_get_money.setEnabled(true);
                }
            });

        }

        @Override
        public void onWriteSuccess(String mac) {

        }
    };

    private void cancelAdertHttp(){
        // Uses the RevId from the loaded advert, not the one from the intent; on success the
        // activity finishes.
        mAdvertHttp.cancelAdvert(advertInfoVo.getRevId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToast(getString(R.string.str_netil_fail));
            }

            @Override
            public void onResponse(String s, int i) {
                ReturnVo returnVo = JSON.parseObject(s, ReturnVo.class);
                if (returnVo.getrType() == 0) {
                    finish();
                } else {
                    showToast(returnVo.getrMessage());
                }
            }
        });
    }

    private void receiveMoney(int receiveId) {
        showWaitDialog(getString(R.string.str_load_ing));
        // On success it reloads the details and opens the earnings dialog with RevMoney read from
        // rData; the wait dialog is closed on both success and failure.
        mAdvertHttp.receiveAdsMoney(receiveId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                closeWaitDialog();
                showToast(getString(R.string.internet_disconnect));
            }

            @Override
            public void onResponse(String s, int i) {
                closeWaitDialog();
                ReturnVo returnVo = JSON.parseObject(s, ReturnVo.class);
                if (returnVo.getrType() == 0) {
                    getAdvertInfo();
                    showRemunerationDialog(JSON.parseObject(returnVo.getrData()).getString("RevMoney"));
                } else {
                    showToast(returnVo.getrMessage());
                }
            }
        });
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the "/Date(" and ")/" wrapper and reads the rest as epoch milliseconds. For example,
     * "/Date(86400000)/" gives 86400000, one day after the epoch. The result is formatted as
     * yyyy.MM.dd in the default time zone; text that is not a number makes parseLong throw.
     */
    private String newdatesb(String longTime) {
        long t = Long.parseLong(longTime.replace("/Date(", "").replace(")/", ""));
        Date date = new Date(t);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String sd = sdf.format(date);
        return sd;
    }
}
