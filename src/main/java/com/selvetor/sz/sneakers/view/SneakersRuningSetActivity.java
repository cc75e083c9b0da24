/*
 * Settings screen with toggles for voice broadcast and keep-screen-on for the device named by the
 * "LeftMac" extra. initData fetches the stored settings. On success, the values are saved to
 * SharedPreferences, the keep-screen-on window flag is applied, and the toggles are updated.
 * Flipping a toggle sends a set request, and its success triggers a fresh fetch so the screen
 * shows what was stored. lock_screen_swtich gets no listener.
 */
package com.selvetor.sz.sneakers.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.bean.SportSettingModel;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

/**
 *  设置
 */
public class SneakersRuningSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,SneakersSportContract.View {

    private ToggleButton voice_play_swtich,screen_always_on_swtich,lock_screen_swtich;
    private SharedPreferencesUtils sharedPreferencesUtils;
    private String leftMac;
    private SneakersSportPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_runing_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        voice_play_swtich = (ToggleButton) findViewById(R.id.voice_play_swtich);
        screen_always_on_swtich = (ToggleButton) findViewById(R.id.screen_always_on_swtich);
        lock_screen_swtich = (ToggleButton) findViewById(R.id.lock_screen_swtich);
        voice_play_swtich.setOnCheckedChangeListener(this);
        screen_always_on_swtich.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        // The preferences helper is created before the first request is sent, because the settings
        // result uses it.
        sharedPreferencesUtils = new SharedPreferencesUtils();
        // getStringExtra returns null if the extra is absent, and that null is then passed to
        // every presenter call.
        leftMac = getIntent().getStringExtra("LeftMac");
        mPresenter = new SneakersSportPresenter(this);
        mPresenter.getSportSetting(leftMac,"","");

    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public <T> void OnError(T t) {

    }

    @Override
    public <T> void OnSuccess(T t) {
        // Comparing this Integer to the int constants unboxes it, so the checks compare by value.
        Integer mCmdType = (Integer)t;
        // After a successful set, the settings are read back instead of trusting the toggle's own
        // state.
        if (mCmdType == SneakersSportContract.SETSCREENDISPLAY_SUCCESS){
            mPresenter.getSportSetting(leftMac,"","");
        }else if(mCmdType == SneakersSportContract.SETVOICE_SUCCESS){
            mPresenter.getSportSetting(leftMac,"","");
        }else if(mCmdType == SneakersSportContract.GETSPORTSETTING_SUCCESS){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SportSettingModel.RDataBean sportSettingData = SneakerModel.getInstance().getSportSettingData();
                    if (sportSettingData != null) {
                        boolean screenDisplay = sportSettingData.isScreenDisplay();
                        boolean voiceBroadcast = sportSettingData.isVoiceBroadcast();
                        // Both values are stored under these exact keys, presumably for other
                        // screens to read.
                        sharedPreferencesUtils.putBoolean(SneakersRuningSetActivity.this,"issSreenDisplay",screenDisplay);
                        sharedPreferencesUtils.putBoolean(SneakersRuningSetActivity.this,"isOpenVoice",voiceBroadcast);

                        // The keep-screen-on flag affects only this activity's window while it is
                        // shown.
                        Window window  = getWindow();
                        if (screenDisplay){
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        // setChecked notifies the listener only when the state actually changes. A
                        // fetched value that differs therefore triggers one set request with that
                        // same value, and the follow-up fetch finds the toggles already matching,
                        // which ends the cycle.
                        voice_play_swtich.setChecked(voiceBroadcast);
                        screen_always_on_swtich.setChecked(screenDisplay);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {



    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The listener is attached only to these two toggles, so the lock-screen toggle's changes
        // reach neither branch.
        if (compoundButton.getId() == R.id.voice_play_swtich){
            mPresenter.setVoice(b,leftMac,"","");
        }else if(compoundButton.getId() == R.id.screen_always_on_swtich){
            mPresenter.setScreenDisplay(b,leftMac,"","");
        }
    }
    @Override
    public void showWaiting(boolean isBuild) {

    }
}
