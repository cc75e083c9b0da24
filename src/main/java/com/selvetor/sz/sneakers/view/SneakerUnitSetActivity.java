/*
 * Lets the user choose between two units, ll_gongzhi (0) and ll_yingzhi (1), and saves the choice
 * through SneakersSportPresenter.setUnit. The current value arrives in the Unit extra and only
 * decides which label is highlighted at the start. A tap recolors the labels at once and sends the
 * request. The presenter answers through OnSuccess, which closes the screen on
 * REQUEST_SET_UNIT_SUCESS, or through OnError, which leaves it open.
 */
package com.selvetor.sz.sneakers.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

public class SneakerUnitSetActivity extends BaseActivity implements SneakersSportContract.View {
    private LinearLayout ll_gongzhi, ll_yingzhi;
    private ImageView iv_gongzhi, iv_yingzhi;
    private TextView tv_gongzhi, tv_yingzhi;
    /**
     * The starting unit from the intent: 0 highlights tv_gongzhi, and any other value highlights
     * tv_yingzhi.
     */
    private int Unit = 0;
    private AlertDialog alertDialog;
    private WaitingDialog waitingDialog;
    private SneakersSportPresenter mPresenter;
    private String leftMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_unitset);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        waitingDialog = new WaitingDialog(this);
        mPresenter = new SneakersSportPresenter(this);
        leftMac = getIntent().getStringExtra("leftMac");
        Unit = getIntent().getIntExtra("Unit", 0);
        ll_gongzhi = (LinearLayout) findViewById(R.id.ll_gongzhi);
        ll_yingzhi = (LinearLayout) findViewById(R.id.ll_yingzhi);

        iv_gongzhi = (ImageView) findViewById(R.id.iv_gongzhi);
        iv_yingzhi = (ImageView) findViewById(R.id.iv_yingzhi);
        tv_gongzhi = (TextView) findViewById(R.id.tv_gongzhi);
        tv_yingzhi = (TextView) findViewById(R.id.tv_yingzhi);

        ll_gongzhi.setOnClickListener(this);
        ll_yingzhi.setOnClickListener(this);

        if (Unit == 0) {
            tv_gongzhi.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_yingzhi.setTextColor(getResources().getColor(R.color.secondary_color_333333));
        } else {
            tv_gongzhi.setTextColor(getResources().getColor(R.color.secondary_color_333333));
            tv_yingzhi.setTextColor(getResources().getColor(R.color.main_color_098dbe));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public <T> void OnSuccess(T msg) {
        // msg is an Integer result code from the presenter, and only the set-unit success code
        // closes the screen.
        int type = (int) msg;
        switch (type) {
            case SneakersSportContract.REQUEST_SET_UNIT_SUCESS:
                finish();
                break;
        }
    }

    @Override
    public <T> void OnError(T msg) {
        // Errors are ignored, so after a failed save the screen stays open and the labels still
        // show the tapped choice.
        int errorCode = (int) msg;
        switch (errorCode) {
            case SneakersSportContract.REQUEST_DEFIAL_INFO:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The labels change before the request returns. The tapped unit, 0 or 1, is sent with
        // leftMac and an empty last argument.
        if (id == R.id.ll_gongzhi) {
            tv_gongzhi.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            tv_yingzhi.setTextColor(getResources().getColor(R.color.secondary_color_333333));
            mPresenter.setUnit(0, leftMac, "");
        } else if (id == R.id.ll_yingzhi) {
            tv_gongzhi.setTextColor(getResources().getColor(R.color.secondary_color_333333));
            tv_yingzhi.setTextColor(getResources().getColor(R.color.main_color_098dbe));
            mPresenter.setUnit(1, leftMac, "");
        }
    }

    @Override
    public void showWaiting(final boolean flag) {
        // Posts to the UI thread so the presenter can call this from any thread. Nothing happens
        // if the dialog is missing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null) {
                    waitingDialog.showDialog(flag);
                }
            }
        });
    }

    private void showTipeDialog(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new AlertDialog(SneakerUnitSetActivity.this).builder()
                        .setTitle(getResources().getString(R.string.sneaker_tip_title))
                        .setMsg(msg)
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
}
