/*
 * Sets or changes a payment password using three PIN-style PayPsdInputView entries that are
 * swapped in and out of view. When isXiuGai is 1, the screen opens on passwordInputView3 for the
 * current password, which is checked by a ValidatePayPwd request (tag 100254); on success it moves
 * to passwordInputView for the new one. In any other case it opens on passwordInputView directly.
 * A valid first entry switches to passwordInputView2, which compares its input against the first.
 * A match posts UpdatePayPwd (tag 100253), and a successful reply sets is_set_pay_password and
 * closes the screen. The password field and ispasswordInputViewShow are shared by the listeners,
 * the back button and processMessage to track which step is showing.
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
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 设置支付密码界面
 */

public class SetPasswordActivity extends BaseActivity {
    /**
     * The three views are used as first new entry, confirmation and current-password verification.
     * Only one of them is visible at a time.
     */
    private PayPsdInputView passwordInputView, passwordInputView2, passwordInputView3;
    private MyAlertDialog dialog;
    /**
     * Holds the last accepted entry. During verification this is the current password, and
     * afterwards the new one. It is the value that validatePayPwd and UpdatePayPwd encode and
     * send.
     */
    private String password = "";//输入的密码
    private TextView tv_text;
    /**
     * True while the first step (verification or first entry) is showing. The back button finishes
     * the activity only in that state; otherwise it returns to first entry.
     */
    private boolean ispasswordInputViewShow = true;
    private AlertDialog alertDialog;
    private TitleBarView tv_title;
    /**
     * Passed on to FindPaymentPassWord. It stays 0 unless the Intent carries a nonzero TYPE.
     */
    private int TYPE = 0;
    /**
     * initData overwrites this from the Intent. A missing extra reads as 0, which selects set
     * mode.
     */
    private int isXiuGai = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // One dialog instance is created here and reused for every mismatch in the confirm step.
        dialog = new MyAlertDialog(this);
        passwordInputView = (PayPsdInputView) findViewById(R.id.password_testdemo);
        passwordInputView2 = (PayPsdInputView) findViewById(R.id.password_testdemo2);
        passwordInputView3 = (PayPsdInputView) findViewById(R.id.password_testdemo3);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_title = (TitleBarView) findViewById(R.id.tv_title);
        // Verification entry: cipherJudgment checks the value against the stored PhoneNumber
        // setting. Codes 1, 2 and 3 each show their own toast, restore the prompt and clear the
        // view for a retry. Any other result is sent to the server for checking.
        passwordInputView3.setGetPasswordValueListener(new PayPsdInputView.GetPasswordValueListener() {
            @Override
            public void getValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    if (1 == StringUtils.cipherJudgment(value, AppSettings.getPrefString(SetPasswordActivity.this, "PhoneNumber", ""))) {
                        Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.str_qbysrlxsz), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrjmmyzsf));
                        // Clearing the view lets the user type again without leaving this step.
                        passwordInputView3.setText();
                    } else if (2 == StringUtils.cipherJudgment(value, AppSettings.getPrefString(SetPasswordActivity.this, "PhoneNumber", ""))) {
                        Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.str_qbysrxtsz), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrjmmyzsf));
                        passwordInputView3.setText();
                    } else if (3 == StringUtils.cipherJudgment(value, AppSettings.getPrefString(SetPasswordActivity.this, "PhoneNumber", ""))) {
                        Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.str_qbysrbdsjhlx), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrjmmyzsf));
                        passwordInputView3.setText();
                    } else {
                        // Stays on the first step until the 100254 reply arrives. processMessage
                        // moves on to new-password entry only when rType is 0.
                        ispasswordInputViewShow = true;
                        password = value;
                        validatePayPwd();
                    }
                }
            }
        });
        // First new-password entry, screened by the same cipherJudgment codes as the verification
        // view before moving on to confirmation.
        passwordInputView.setGetPasswordValueListener(new PayPsdInputView.GetPasswordValueListener() {
            @Override
            public void getValue(final String value) {
                if (!TextUtils.isEmpty(value)) {
                    if (1 == StringUtils.cipherJudgment(value, AppSettings.getPrefString(SetPasswordActivity.this, "PhoneNumber", ""))) {
                        Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.str_qbysrlxsz), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
                        passwordInputView.setText();
                    } else if (2 == StringUtils.cipherJudgment(value, AppSettings.getPrefString(SetPasswordActivity.this, "PhoneNumber", ""))) {
                        Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.str_qbysrxtsz), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
                        passwordInputView.setText();
                    } else if (3 == StringUtils.cipherJudgment(value, AppSettings.getPrefString(SetPasswordActivity.this, "PhoneNumber", ""))) {
                        Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.str_qbysrbdsjhlx), Toast.LENGTH_SHORT).show();
                        tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
                        passwordInputView.setText();
                    } else {
                        // Moves to the confirm step. The first view is cleared and hidden, and
                        // passwordInputView2 is shown, gets keyboard focus and is told which value
                        // to match.
                        ispasswordInputViewShow = false;
                        password = value;
                        tv_text.setText(getResources().getString(R.string.str_zcsryqr));
                        passwordInputView.setText();
                        passwordInputView.setVisibility(View.GONE);
                        passwordInputView2.setVisibility(View.VISIBLE);
                        passwordInputView2.showSoftInputFromWindow(SetPasswordActivity.this);
                        passwordInputView2.setComparePassword(password, new PayPsdInputView.onPasswordListener() {
                            @Override
                            public void onDifference() {
                                // On a mismatch, a one-button dialog takes everything back to the
                                // first-entry step, clearing both views and the stored password.
                                dialog.SingeButtonDialog2()
                                        .setMsg(getResources().getString(R.string.str_password_is_not_same))
                                        .setTitleTip(getResources().getString(R.string.alertdialog_tip))
                                        .setPositiveButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                password = "";
                                                tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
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
                            public void onEqual(String value) {
                                // The confirmed value replaces password before UpdatePayPwd
                                // encodes and sends it.
                                password = value;
                                UpdatePayPwd();
                            }
                        });
                    }
                } else {
                    // An empty value only restores the prompt and clears the view; the step does
                    // not change.
                    tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
                    passwordInputView.setText();
                }

            }
        });
        tv_title.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View v) {
                // Back from verification or first entry leaves the screen. Back from confirmation
                // does the same reset as the mismatch dialog's button.
                if (ispasswordInputViewShow) {
                    finish();
                } else {
                    password = "";
                    tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
                    ispasswordInputViewShow = true;
                    passwordInputView2.setText();
                    passwordInputView.setText();
                    passwordInputView.setVisibility(View.VISIBLE);
                    passwordInputView2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // getInt returns 0 for a missing key, so TYPE keeps its default unless a nonzero value was
        // passed. The activity must be started with an Intent that carries extras.
        if (0 != getIntent().getExtras().getInt("TYPE")) {
            TYPE = getIntent().getExtras().getInt("TYPE");
        }
        isXiuGai = getIntent().getExtras().getInt("isXiuGai");
        // Change mode opens on the verification view with its title and prompt. Set mode opens on
        // the first-entry view.
        if (1 == isXiuGai) {
            tv_text.setText(getResources().getString(R.string.str_qsrjmmyzsf));
            tv_title.setTitle(getString(R.string.str_xgzfmm));
            passwordInputView3.setVisibility(View.VISIBLE);
            passwordInputView.setVisibility(View.GONE);
        } else {
            tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
            tv_title.setTitle(getString(R.string.str_szzfmm));
            passwordInputView.setVisibility(View.VISIBLE);
            passwordInputView3.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Config.paraMap is a static map, so it is cleared first to drop keys left by any earlier
     * request. The phone comes from the PhoneNum setting, and the password is sent in
     * MD5Util.md5Encode form.
     */
    private void UpdatePayPwd() {
        try {
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("PayPwd", MD5Util.md5Encode(password));
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("UserLevel/UpdatePayPwd", Config.paraMap, 100253);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as UpdatePayPwd but sends it to ValidatePayPwd with tag 100254, so
     * processMessage can tell the two replies apart.
     */
    private void validatePayPwd() {
        try {
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("PayPwd", MD5Util.md5Encode(password));
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("UserLevel/ValidatePayPwd", Config.paraMap, 100254);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMessage(Message msg) {
        // Replies without a body are ignored. Both cases read rType and rMessage, and a missing
        // key throws JSONException, which skips the rest of that case.
        if (msg.obj != null) {
            switch (msg.what) {
                case 100253:
                    try {
                        JSONObject res1 = new JSONObject(msg.obj.toString());
                        int result = res1.getInt("rType");
                        Logger.json(res1.toString());
                        String rMessage = res1.getString("rMessage");
                        if (result == 0) {
                            // Records in shared preferences that a payment password now exists,
                            // then shows the server's message and closes.
                            SharedPreferencesUtils.putString("is_set_pay_password", "1");
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.fillInStackTrace();
                    }
                    break;
                case 100254:
                    try {
                        JSONObject res1 = new JSONObject(msg.obj.toString());
                        int result = res1.getInt("rType");
                        Logger.json(res1.toString());
                        String rMessage = res1.getString("rMessage");
                        // rData is required even on success. A reply without it goes to the
                        // JSONException handler and the screen stays on verification.
                        String rData = res1.getString("rData");
                        if (result == 0) {
                            // Verification passed: all three views are cleared and only the
                            // first-entry view is shown, ready for the new password.
                            tv_text.setText(getResources().getString(R.string.str_qsrzfmm));
                            ispasswordInputViewShow = true;
                            passwordInputView.setText();
                            passwordInputView.setVisibility(View.VISIBLE);
                            passwordInputView3.setText();
                            passwordInputView3.setVisibility(View.GONE);
                            passwordInputView2.setText();
                            passwordInputView2.setVisibility(View.GONE);
                        } else {
                            // On a failed check, rData is read as a count. At 3 or more (for
                            // example "3") a dialog offers the recovery screen, while "2" only
                            // shows the toast. A non-numeric rData throws NumberFormatException,
                            // which is caught below and also skips the toast.
                            passwordInputView3.setText();
                            // 多次输错后提示找回支付密码
                            if (Integer.parseInt(rData) >= 3) {
                                SetPasswordActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog = new AlertDialog(SetPasswordActivity.this).builder()
                                                .setTitle(SetPasswordActivity.this.getResources().getString(R.string.str_wjzfmm))
                                                .setMsg(SetPasswordActivity.this.getResources().getString(R.string.str_mmsrcwsfwjmm))
                                                .setPositiveButton(SetPasswordActivity.this.getResources().getString(R.string.find_back_password), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The recovery screen receives the TYPE read in
                                                        // initData, and this screen finishes once it has
                                                        // been launched.
                                                        startActivity(new Intent(SetPasswordActivity.this, FindPaymentPassWord.class).
                                                                putExtra("TYPE", TYPE));
                                                        alertDialog.dissmiss();
                                                        finish();
                                                    }
                                                }).setNegativeButton(SetPasswordActivity.this.getResources().getString(R.string.str_cancel), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.dissmiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                });
                            }
                            // The server's message is shown for every failed verification, whether
                            // or not the recovery dialog also appears.
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.fillInStackTrace();
                    } catch (NumberFormatException e) {
                        e.fillInStackTrace();
                    }
                    break;
            }
        }
    }
}
