/*
 * Asks for the account's login password before continuing to payment-password setup. onClick
 * rejects special characters, then validateLoginPwd posts the MD5 hash with the saved phone
 * number, and the reply returns through processMessage as message 100252. Success opens
 * SetPasswordActivityV2 and closes this screen. Failure clears the field and shows the server
 * message, and from a failure count of 5 it also offers a find-password dialog.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 验证密码
 */

public class SettingPaymentPasswordActivity extends BaseActivity {
    private EditText login_password_et;
    private Button but_next;
    private Button btn_wjmm;
    private TitleBarView tv_title;
    private String password = "";
    /**
     * Value forwarded under "TYPE" to the next screen; it stays 0 unless the intent carries a
     * nonzero value.
     */
    private int TYPE = 0;
    private AlertDialog dialog;
    private int times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate so the views exist when the base class's
        // creation step runs.
        setContentView(R.layout.activity_setting_payment_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        login_password_et = (EditText) findViewById(R.id.login_password_et);
        but_next = (Button) findViewById(R.id.but_next);
        btn_wjmm = (Button) findViewById(R.id.btn_wjmm);
        tv_title = (TitleBarView) findViewById(R.id.tv_title);
        but_next.setOnClickListener(this);
        btn_wjmm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Back opens PaymentManagementActivity with TYPE 0 and then closes this screen, instead of
        // only finishing.
        tv_title.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View view) {
                startActivity(new Intent(SettingPaymentPasswordActivity.this, PaymentManagementActivity.class).putExtra("TYPE", 0));
                finish();
            }
        });
        // getInt returns 0 for a missing key, so only a nonzero value overwrites the default.
        if (getIntent().getExtras().getInt("TYPE") != 0) {
            TYPE = getIntent().getExtras().getInt("TYPE");
        }
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            //验证登录密码
            case 100252:
                if (msg.obj != null) {
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        int rType = data.getInt("rType");
                        Logger.json(data.toString());
                        String rMsg = data.getString("rMessage");
                        String rData = data.getString("rData");
                        // Success starts the next screen with the "TYPE" and "isXiuGai" extras and
                        // finishes this one.
                        if (rType == 0) {
                            times = 0;
                            startActivity(new Intent(SettingPaymentPasswordActivity.this, SetPasswordActivityV2.class).putExtra("TYPE", TYPE).putExtra("isXiuGai", 2));
                            finish();
                        } else {
                            // The field is cleared on every failure, before the count is even
                            // parsed.
                            login_password_et.setText("");
                            try {
                                // rData is read as the failure count. For example, "5" or more
                                // shows the dialog as well as the toast, while "4" shows only the
                                // toast. Non-numeric text is logged and the toast is still shown.
                                if (Integer.parseInt(rData) >= 5) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog = new AlertDialog(SettingPaymentPasswordActivity.this).builder().setTitle(
                                                    getResources().getString(R.string.alertdialog_tip)).setMsg(
                                                    getResources().getString(R.string.str_mmsrcwsfwjmm)).setPositiveButton(
                                                    getResources().getString(R.string.find_back_password), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Unlike the back button, this path leaves the
                                                            // screen open beneath FindPassWordActivity, and
                                                            // onResume empties the field when the user comes
                                                            // back.
                                                            startActivity(new Intent(SettingPaymentPasswordActivity.this, FindPassWordActivity.class));
                                                            dialog.dissmiss();
                                                        }
                                                    }).setNegativeButton(getResources().getString(R.string.str_cancel), new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dissmiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    });
                                }
                                Toast.makeText(SettingPaymentPasswordActivity.this, rMsg, Toast.LENGTH_SHORT).show();
                            } catch (NumberFormatException e) {
                                Logger.e("NumberFormatException:", rData);
                                Toast.makeText(SettingPaymentPasswordActivity.this, rMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.fillInStackTrace();
                    }

                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the screen resumes, for example after returning from FindPassWordActivity, it
        // shows an empty password field.
        login_password_et.setText("");
    }

    /**
     * Sends the hash of the password captured in onClick, after clearing the shared parameter map
     * so stale keys are not sent; exceptions are printed and produce no reply.
     */
    private void validateLoginPwd() {
        try {
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(SettingPaymentPasswordActivity.this, "PhoneNum", ""));
            Config.paraMap.put("Pwd", MD5Util.md5Encode(password));
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("UserLevel/ValidateLoginPwd", Config.paraMap, 100252);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.but_next) {
            // Input containing special characters is rejected before any request: the field is
            // cleared and the previously captured password is left unchanged.
            if (StringUtils.isSpecialChar(login_password_et.getText().toString())) {
                Toast.makeText(SettingPaymentPasswordActivity.this, getResources().getString(R.string.str_mmhytszf), Toast.LENGTH_SHORT).show();
                login_password_et.setText("");
                return;
            } else {
                password = login_password_et.getText().toString();
                validateLoginPwd();
            }

        } else if (id == R.id.btn_wjmm) {
            // The forgot-password button opens password recovery directly, without validating
            // anything.
            startActivity(new Intent(SettingPaymentPasswordActivity.this, FindPassWordActivity.class));
        }
    }
}
