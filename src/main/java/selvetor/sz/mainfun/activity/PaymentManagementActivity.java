/*
 * Lets the user set, change or recover a payment password, depending on whether one exists.
 * initData reads an optional TYPE extra and asks the server through HttpUtils whether a password
 * is set. processMessage receives that reply as code 100282, stores HasPwd and relabels the first
 * row. onClick then routes by HasPwd to SetPasswordActivityV2 or FindPaymentPassWord and closes
 * this screen.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialog;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * 支付管理界面
 */
public class PaymentManagementActivity extends BaseActivity {
    private LinearLayout ll_szzfmm;
    private LinearLayout ll_wjzfmm;
    private TextView tv_szzfmm;
    private WaitingDialog dialog;
    /**
     * 0 for no password, 1 for one set; it stays 0 until the reply arrives, so an early tap on the
     * first row opens SetPasswordActivityV2 in mode 0 and the recovery row is refused.
     */
    private int HasPwd;
    /**
     * Passed through unchanged to FindPaymentPassWord.
     */
    private int TYPE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_management);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        dialog = new WaitingDialog(this);
        tv_szzfmm = (TextView) findViewById(R.id.tv_szzfmm);
        ll_szzfmm = (LinearLayout) findViewById(R.id.ll_szzfmm);
        ll_szzfmm.setOnClickListener(this);
        ll_wjzfmm = (LinearLayout) findViewById(R.id.ll_wjzfmm);
        ll_wjzfmm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing TYPE reads as 0, which leaves the default.
        if (getIntent().getExtras().getInt("TYPE") != 0) {
            TYPE = getIntent().getExtras().getInt("TYPE");
        }
        checkPayPwd();
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 100282: //判断是否设置密码返回信息

                // The wait dialog shown by checkPayPwd is closed before any parsing, so it also
                // closes on an empty or failed reply.
                showWaitDialog(false);
                if (msg.obj == null) {
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(msg.obj.toString());
                    int ret = jobj.getInt("rType");
                    Logger.json(jobj.toString());
                    jobj.getString("rMessage");
                    if (ret == 0) {
                        JSONObject jobj2 = jobj.getJSONObject("rData");
                        HasPwd = jobj2.getInt("HasPwd");
                        // Values other than 0 and 1 leave the row's label as laid out.
                        if (HasPwd == 0) {//未设置
                            tv_szzfmm.setText(getResources().getString(R.string.str_szzfmm));
                        } else if (1 == HasPwd) {//已设置
                            tv_szzfmm.setText(getResources().getString(R.string.str_xgzfmm));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    private void checkPayPwd() {
        showWaitDialog(true);
        // The shared map is cleared first so keys from other screens are not sent with this
        // request.
        Config.paraMap.clear();
        // PhoneNum comes from saved preferences, empty if never stored.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("UserLevel/CheckPayPwd", Config.paraMap, 100282);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_szzfmm) {
            if (HasPwd == 0) {
                // The mode passed matches HasPwd; this screen finishes even when HasPwd is neither
                // value and nothing was started.
                SetPasswordActivityV2.startAct(this, 0);
            } else if (1 == HasPwd) {
                SetPasswordActivityV2.startAct(this, 1);
            }
            finish();
        } else if (id == R.id.ll_wjzfmm) {
            // Without a password there is nothing to recover, so only a toast is shown and this
            // screen stays open.
            if (HasPwd == 0) {
                ShowSnackbar(getResources().getString(R.string.str_nmyszgzfmm));
                return;
            }
            Intent findPaymentPassWord = new Intent(PaymentManagementActivity.this, FindPaymentPassWord.class).putExtra("TYPE", TYPE);
            startActivity(findPaymentPassWord);
            finish();
        }

    }

    private void showWaitDialog(boolean show) {
        // dialog is created in initView; the check covers calls made before that.
        if (dialog != null) {
            dialog.showDialog(show);
        }
    }

    private void ShowSnackbar(String name) {
        // Shows the message as a short Toast.
        Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
    }

}
