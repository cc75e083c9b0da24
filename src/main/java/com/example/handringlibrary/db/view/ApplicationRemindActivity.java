/*
 * Lets the user turn message notifications for three apps on or off for a ring identified by its
 * MAC, and keeps local settings in step with the server. initView reads the MAC from the launching
 * intent, checks SMS permissions and requests the current status. A toggle click sends a
 * type/status pair through the presenter and caches the checked state under a MAC-specific key.
 * Presenter callbacks arrive through OnSuccess and OnError, which switch to the UI thread. After a
 * saved notice the status is fetched again, so the toggles and cache end up reflecting what the
 * server returned.
 */
package com.example.handringlibrary.db.view;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.HandRingContract;
import com.example.handringlibrary.db.presenter.HandRingPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.PermissionsUtils;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;

public class ApplicationRemindActivity extends BaseActivity implements HandRingContract.View {

    private ToggleButton weixin_tg, qq_tg, weibo_tg;
    private HandRingContract.Presenter handRingPresenter;
    /**
     * MAC passed in the intent extras under "LeftMac". initView assumes the extras bundle exists,
     * and every request and preference key is built from this value.
     */
    private String LeftMac = "";
    private PermissionsUtils mPermissionsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_application_remind);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        LeftMac = getIntent().getExtras().getString("LeftMac");
        handRingPresenter = new HandRingPresenter(this);
        weixin_tg = (ToggleButton) findViewById(R.id.weixin_tg);
        qq_tg = (ToggleButton) findViewById(R.id.qq_tg);
        weibo_tg = (ToggleButton) findViewById(R.id.weibo_tg);

        // The activity itself is the click handler; see onClick.
        weixin_tg.setOnClickListener(this);
        qq_tg.setOnClickListener(this);
        weibo_tg.setOnClickListener(this);

        mPermissionsUtils = new PermissionsUtils(this);
        // Runs before the status request, which is sent whether or not the permissions are
        // granted.
        mPermissionsUtils.checkRuntimePermissions(needPermissions);

        // The reply arrives through OnSuccess with Application_Status_Success and fills the
        // toggles.
        handRingPresenter.getApplicationStatus(LeftMac);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * runtime permission
     */
    final String[] needPermissions = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS
    };

    @Override
    public boolean authorizeRuntimePermission() {
        if (null != mPermissionsUtils) {
            return mPermissionsUtils.authorizeRuntimePermissions(needPermissions);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each toggle maps to a notice type: weixin 1, qq 0, weibo 2. Status is 1 when checked and
        // 0 when not.
        if (id == R.id.weixin_tg) {// type 1  /    status
            if (weixin_tg.isChecked()) {
                handRingPresenter.setApplicationNotice(LeftMac, 1, 1);
            } else {
                handRingPresenter.setApplicationNotice(LeftMac, 1, 0);
            }
            // The preference is written immediately, before the server answers. A later status
            // reply overwrites it with the server's values.
            AppSettings.setPrefString(this, "WEIXIN_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), weixin_tg.isChecked());
        } else if (id == R.id.qq_tg) {// type 0
            if (qq_tg.isChecked()) {
                handRingPresenter.setApplicationNotice(LeftMac, 0, 1);
            } else {
                handRingPresenter.setApplicationNotice(LeftMac, 0, 0);
            }
            AppSettings.setPrefString(this, "QQ_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), qq_tg.isChecked());
        } else if (id == R.id.weibo_tg) {// type 2
            if (weibo_tg.isChecked()) {
                handRingPresenter.setApplicationNotice(LeftMac, 2, 1);
            } else {
                handRingPresenter.setApplicationNotice(LeftMac, 2, 0);
            }
            AppSettings.setPrefString(this, "WEIBO_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), weibo_tg.isChecked());
        }
    }

    @Override
    public <T> void OnSuccess(final T type) {
        // Presenter callbacks may come from a network thread, so view updates are posted to the UI
        // thread. The type argument is unboxed as an Integer code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int method = (int) type;
                switch (method) {
                    case HandRingContract.Application_Notice_Success:// notice setting saved
                        Toast.makeText(ApplicationRemindActivity.this, handRingPresenter.getMessageResult(), Toast.LENGTH_SHORT).show();
                        // Re-reading status after a save keeps the toggles matched to what the
                        // server actually stored.
                        handRingPresenter.getApplicationStatus(LeftMac);
                        break;
                    case HandRingContract.Application_Status_Success:// notice status loaded
                        // A reply without rData leaves the toggles and cached preferences
                        // unchanged.
                        if (handRingPresenter.getAppResult().getrData()==null)return;
                        AppSettings.setPrefString(ApplicationRemindActivity.this,"WEIXIN_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), handRingPresenter.getAppResult().getrData().isWX());
                        AppSettings.setPrefString(ApplicationRemindActivity.this,"QQ_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), handRingPresenter.getAppResult().getrData().isQQ());
                        AppSettings.setPrefString(ApplicationRemindActivity.this,"WEIBO_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), handRingPresenter.getAppResult().getrData().isWB());

                        // setChecked does not fire the click listener, so filling the toggles here
                        // sends no new notice requests.
                        weixin_tg.setChecked(handRingPresenter.getAppResult().getrData().isWX());
                        qq_tg.setChecked(handRingPresenter.getAppResult().getrData().isQQ());
                        weibo_tg.setChecked(handRingPresenter.getAppResult().getrData().isWB());
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(final T type) {
        // The code is logged for every error, but only Application_Notice_Fail produces a toast.
        Logger.i("", "OnError() " + (int) type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int method = (int) type;
                String msg = "";
                switch (method) {
                    case HandRingContract.Application_Notice_Fail://error
                        msg = handRingPresenter.getMessageResult();
                        // Falls back to a generic network-failure string when the presenter has no
                        // message.
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.str_netil_fail);
                        }
                        Toast.makeText(ApplicationRemindActivity.this, msg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Intentionally empty: this screen shows no waiting indicator.
     */
    @Override
    public void showWaiting(boolean isShow) {

    }


}
