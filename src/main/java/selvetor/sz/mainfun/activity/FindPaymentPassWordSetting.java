/*
 * Lets the user enter a new payment password twice and sends it to the server. The first
 * PayPsdInputView rejects any value that StringUtils.cipherJudgment rates as 1, 2 or 3 against the
 * saved "PhoneNumber" preference. An accepted value is kept in password, and the second view is
 * shown to compare against it. A match calls UpdatePayPwd, which posts the MD5 of the password
 * with request code 100253, and processMessage handles the reply that carries that code.
 * ispasswordInputViewShow records which entry stage is on screen, and the back arrow uses it to
 * step back a stage or to leave.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.blesdk.view.PayPsdInputView;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.TitleBarView;

//修改支付密码界面
public class FindPaymentPassWordSetting extends BaseActivity {
    private PayPsdInputView passwordInputView, passwordInputView2;
    private MyAlertDialog dialog;
    private TitleBarView tv_title;
    private TextView tv_text;
    /**
     * Holds the first entry between the two stages; it is cleared whenever the flow returns to the
     * first stage.
     */
    private String password = "";
    /**
     * True while the first input is visible; the back handler reads it to choose between leaving
     * and returning to the first stage.
     */
    private boolean ispasswordInputViewShow = true;
    /**
     * Sent back to FindPaymentPassWord on back, and in processMessage it decides whether
     * PaymentManagementActivity opens after a successful update.
     */
    private int TYPE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_findpayment_password_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        dialog = new MyAlertDialog(this);
        passwordInputView = (PayPsdInputView) findViewById(R.id.password_testdemo);
        passwordInputView2 = (PayPsdInputView) findViewById(R.id.password_testdemo2);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_title = (TitleBarView) findViewById(R.id.tv_title);
        passwordInputView.setGetPasswordValueListener(new PayPsdInputView.GetPasswordValueListener() {
            @Override
            public void getValue(String pwd) {
                // An empty value only resets the first input and the prompt, with no checks.
                if (!TextUtils.isEmpty(pwd)) {
                    // Only cipherJudgment results 1, 2 and 3 reject the entry. Each one shows its
                    // own toast, resets the prompt and clears the first input so the user types
                    // again.
                    if (1 == StringUtils.cipherJudgment(pwd, AppSettings.getPrefString(FindPaymentPassWordSetting.this, "PhoneNumber", ""))) {
                        Toast.makeText(FindPaymentPassWordSetting.this, getResources().getString(R.string.str_qbysrlxsz), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrxdzfmm));
                        passwordInputView.setText();
                        return;
                    }
                    if (2 == StringUtils.cipherJudgment(pwd, AppSettings.getPrefString(FindPaymentPassWordSetting.this, "PhoneNumber", ""))) {
                        Toast.makeText(FindPaymentPassWordSetting.this, getResources().getString(R.string.str_qbysrxtsz), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrxdzfmm));
                        passwordInputView.setText();
                        return;
                    }
                    if (3 == StringUtils.cipherJudgment(pwd, AppSettings.getPrefString(FindPaymentPassWordSetting.this, "PhoneNumber", ""))) {
                        Toast.makeText(FindPaymentPassWordSetting.this, getResources().getString(R.string.str_qbysrbdsjhlx), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrxdzfmm));
                        passwordInputView.setText();
                        return;
                    }
                    // The entry is accepted: the flow moves to the second stage, keeps pwd for
                    // comparison, and hides the first input.
                    ispasswordInputViewShow = false;
                    password = pwd;
                    tv_text.setText(getResources().getString(R.string.str_qqrzfmm));
                    passwordInputView.setText();
                    passwordInputView.setVisibility(View.GONE);
                    passwordInputView2.setVisibility(View.VISIBLE);
                    // The second view compares its entry with password, then calls onDifference or
                    // onEqual.
                    passwordInputView2.setComparePassword(password, new PayPsdInputView.onPasswordListener() {
                        public void onDifference() {
                            dialog.SingeButtonDialog2().setMsg(getResources().getString(R.string.str_password_is_not_same)).setTitleTip(getResources().getString(R.string.alertdialog_tip)).setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming the mismatch dialog runs the same reset as the
                                    // back arrow in the second stage, so the user starts again
                                    // from the first entry.
                                    password = "";
                                    tv_text.setText(getResources().getString(R.string.str_qsrxdzfmm));
                                    ispasswordInputViewShow = true;
                                    passwordInputView2.setText();
                                    passwordInputView.setText();
                                    passwordInputView.setVisibility(View.VISIBLE);
                                    passwordInputView2.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onEqual(String pas) {
                            // The confirmed value replaces password before UpdatePayPwd builds the
                            // request from it.
                            password = pas;
                            UpdatePayPwd();
                        }
                    });
                } else {
                    tv_text.setText(getResources().getString(R.string.str_qsrxdzfmm));
                    passwordInputView.setText();
                }
            }
        });

        tv_title.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View v) {
                // In the first stage, back leaves for FindPaymentPassWord and passes TYPE along.
                // In the second stage, it returns to the first entry without leaving.
                if (ispasswordInputViewShow) {
                    Intent intent = new Intent(FindPaymentPassWordSetting.this, FindPaymentPassWord.class).putExtra("TYPE", TYPE);
                    startActivity(intent);
                    finish();
                } else {
                    password = "";
                    tv_text.setText(getResources().getString(R.string.str_qsrxdzfmm));
                    ispasswordInputViewShow = true;
                    passwordInputView2.setText();
                    passwordInputView.setText();
                    passwordInputView.setVisibility(View.VISIBLE);
                    passwordInputView2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 给服务器修改支付密码
     */
    private void UpdatePayPwd() {
        try {
            // Config.paraMap is shared static state; clearing it first keeps parameters from
            // earlier requests out of this one.
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            // Only the MD5 of the password is sent, never the plain digits.
            Config.paraMap.put("PayPwd", MD5Util.md5Encode(password));
            Config.paraMap.put("Token", "");
            // The reply comes back through processMessage with what set to 100253. Any exception
            // while building or posting is only printed.
            HttpUtils.httpPost("UserLevel/UpdatePayPwd", Config.paraMap, 100253);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        if (0 != getIntent().getExtras().getInt("TYPE")) {
            TYPE = getIntent().getExtras().getInt("TYPE");
        }
    }

    @Override
    public void processMessage(Message msg) {
        // Only messages with what 100253 and a non-null body are handled. The body is parsed as
        // JSON and must hold rType and rMessage.
        if (msg.obj != null && msg.what == 100253) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                int type = jsonObject.getInt("rType");
                Logger.json(jsonObject.toString());
                String msgInfo = jsonObject.getString("rMessage");
                // rType 0 is success. Unless TYPE is 1, PaymentManagementActivity opens with TYPE;
                // in all cases the server message is shown and the screen closes. Any other rType
                // only shows the message and keeps the screen open.
                if (type == 0) {
                    if (TYPE != 1) {
                        Intent intent = new Intent(FindPaymentPassWordSetting.this, PaymentManagementActivity.class).putExtra("TYPE", TYPE);
                        startActivity(intent);
                    }
                    Toast.makeText(FindPaymentPassWordSetting.this, msgInfo, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FindPaymentPassWordSetting.this, msgInfo, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply or a missing key ends up here, and nothing is shown to the
                // user.
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
