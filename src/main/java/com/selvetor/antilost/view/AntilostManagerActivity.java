/*
 * Shows and changes two anti-loss settings for one device: the alarm and vibration toggles. It
 * also displays whether interference protection is on. The device is chosen by the deviceMac extra
 * that startAct supplies. Each onResume asks AntilostPresenter for both the switch info and the
 * interference info. Results arrive in onResult, are moved onto the UI thread, and are dispatched
 * by id in handlerResult. A toggle tap stores both toggle states in the ControlModel singleton,
 * records in changTyep which toggle changed, and sends the request. On success the toast names
 * that setting and resets the toggle from ControlModel.
 */
package com.selvetor.antilost.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.antilost.R;
import com.selvetor.antilost.contract.AntilostContract;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.antilost.presenter.AntilostPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 防丢管理
 */
public class AntilostManagerActivity extends BaseActivity implements AntilostContract.View {

    private String  deviceMac  ="";     //设备的Mac
    private AntilostContract.Presenter antilostPresenter;


    private ToggleButton tb_call_police;   //是否打开警报
    private ToggleButton tb_shock;   //是否打开震动
    private TextView tv_switchDisturb; //防干扰开关状态


    /**
     * Stays 0 until a toggle is tapped; if a success result arrives while it is still 0, the toast
     * text is empty.
     */
    private int changTyep = 0; //1.防丢报警器  2.防丢震动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_antilost_manager);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        // Assumes the extras exist, which holds when the screen is opened through startAct.
        deviceMac = getIntent().getExtras().getString("deviceMac");
        antilostPresenter = new AntilostPresenter(this,this);

        tv_switchDisturb = (TextView)findViewById(R.id.tv_switchDisturb);
        tb_call_police = (ToggleButton)findViewById(R.id.tb_call_police);
        tb_shock = (ToggleButton)findViewById(R.id.tb_shock);

        findViewById(R.id.item_antilost_disturb).setOnClickListener(this);
        tb_call_police.setOnClickListener(this);
        tb_shock.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in initData means returning from LostSetActivity shows the
        // updated interference state.
        antilostPresenter.getAntilostSwitchInfo(deviceMac);
        antilostPresenter.getDisturbInfo(deviceMac);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.item_antilost_disturb){
            LostSetActivity.startAct(this,deviceMac);
        }else if (view.getId() == R.id.tb_call_police){
            changTyep = 1;
            setWarningShock();
        }else if (view.getId() == R.id.tb_shock){
            changTyep = 2;
            setWarningShock();
        }
    }

    /**
     * 进入动作
     * @param context
     */
    public static void startAct(Context context ,String deviceMac){
        Intent intent = new Intent(context, AntilostManagerActivity.class);
        intent.putExtra("deviceMac",deviceMac);
        context.startActivity(intent);
    }

    @Override
    public void onResult(final int id, final String errStr, final JSONObject jsData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handlerResult(id,errStr,jsData);
            }
        });
    }

    //处理返回数据
    private void handlerResult(int id, String errStr, JSONObject jsData){
        switch (id){
            case AntilostContract.GET_ANTILOST_SWITCH_INFO:
                // optBoolean yields false for a missing key, so absent fields show as off and are
                // cached as off in ControlModel.
                if (jsData!=null){
                    tb_call_police.setChecked(jsData.optBoolean("AntiLostSwitch"));
                    tb_shock.setChecked(jsData.optBoolean("AntiLostShock"));

                    ControlModel.getInstance().setWarningRing(deviceMac,jsData.optBoolean("AntiLostSwitch"));
                    ControlModel.getInstance().setShockState(deviceMac,jsData.optBoolean("AntiLostShock"));
                }
                break;
            case AntilostContract.RESULT_ID_SETWARNING_SHOCK_SUCC:
                setWarningShockSuccess();
                break;
            case AntilostContract.GET_DISTURBINFO_SUCCESS:
                if (jsData!=null){
                    if (jsData.optBoolean("SwitchDisturb")){
                        tv_switchDisturb.setText(getString(R.string.open));
                    }else{
                        tv_switchDisturb.setText(getString(R.string.close));
                    }
                }
                break;
            case AntilostContract.ERROR_ID_NET_FAIL:
                ToastUtil.showToast(this,getString(R.string.str_network_fail));
                break;
            // Any unlisted id, including other error codes, shows the presenter's error string
            // directly.
            default:
                ToastUtil.showToast(this,errStr);
                break;
        }
    }

    private void setWarningShockSuccess(){
        String  reSuccess = "";
        if(changTyep==1){
            // The message uses the toggle's current checked state, then the toggle is set from
            // ControlModel, which setWarningShock filled from the toggles before sending. For
            // example, turning the alarm on gives the alarm tip followed by "open".
            reSuccess = getString(R.string.str_warning_set_tips)+getString(tb_call_police.isChecked()?R.string.open:R.string.close);
            if(tb_call_police!=null)tb_call_police.setChecked(ControlModel.getInstance().getWarningRing(deviceMac));
        } else  if (changTyep == 2){
            reSuccess = getString(R.string.str_shock_set_tips)+getString(tb_shock.isChecked()?R.string.open:R.string.close);
            if(tb_shock!=null)tb_shock.setChecked(ControlModel.getInstance().getShockState(deviceMac));
        }
        ToastUtil.showToast(this,reSuccess);
    }


    /**
     * 设置报警和震动
     */
    private void setWarningShock() {
        if (antilostPresenter != null) {
            // Both states are stored, not only the changed one, so ControlModel always holds the
            // full pair shown on screen when the request is sent.
            ControlModel.getInstance().setShockState(deviceMac, tb_shock.isChecked());
            ControlModel.getInstance().setWarningRing(deviceMac, tb_call_police.isChecked());
            antilostPresenter.setWarningShock(deviceMac);
        }
    }

}
