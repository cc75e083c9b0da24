/*
 * Runs a six-digit payment-password screen whose flow depends on the integer mode read from the
 * launching intent. Each time the PasswordInput reaches six digits, the digits are checked with
 * MatchingUtils against the saved phone number. Depending on the mode, the digits are then sent to
 * the server, checked against the current password, or held as an MD5 hash in shared preferences
 * until a matching second entry arrives. Server replies return through processMessage under the
 * request code given to HttpUtils.httpPost. A successful validation switches the mode to 4, so the
 * same handler then runs the enter-and-confirm flow for a new password.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.MatchingUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.PasswordInput;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 新的设置支付密码
 */

public class SetPasswordActivityV2 extends BaseActivity implements PasswordInput.TextLenChangeListener {
    private TitleBarView mTitleBarView;
    private PasswordInput passwordInput;
    private TextView tv_warm_title;

    /**
     * Mode selector read in initData from "start_type", which is -1 when the extra is absent.
     * Modes 2, 3 and 4 use the two-entry confirm flow, 0 and 1 act on a single entry, and only a
     * successful 100254 reply changes it at runtime, setting it to 4.
     */
    private int formType; //0设置支付密码
    //1修改支付密码第一步  2修改支付密码第二步
    private TextView setPayPwdSign1;
    private TextView setPayPwdSign2;
    private AlertDialog alertDialog;

    /**
     * Saved login phone number, loaded in initData before any input event and passed to every
     * isRightPayPassword call so the rules can compare the digits against it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate so the content views already exist when the
        // base class's creation step runs.
        setContentView(R.layout.activity_set_pay_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.tv_title);
        passwordInput = (PasswordInput) findViewById(R.id.passwordInput);
        setPayPwdSign1 = (TextView) findViewById(R.id.setPayPwdSign1);
        setPayPwdSign2 = (TextView) findViewById(R.id.setPayPwdSign2);
        tv_warm_title = (TextView) findViewById(R.id.tv_warm_title);
        // Registering the activity here only arms onTextLenChange, which on its first call swaps
        // in the handler that actually evaluates the digits.
        passwordInput.setTextLenChangeListener(this);
        mTitleBarView.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        phone = AppSettings.getPrefString(this, "PhoneNum", "");

        Intent intent = getIntent();
        // An absent extra gives -1, which matches none of the branches below, so the title and
        // prompt keep their layout defaults.
        formType = intent.getIntExtra("start_type", -1);
        // Modes 0 and 3 change only the title and keep the layout's prompt text and visible hint
        // labels.
        if(formType == 0 || formType == 3){
            mTitleBarView.setTitle(getString(R.string.str_szzfmm));


        }else if(formType == 1){
            mTitleBarView.setTitle(getString(R.string.str_xgzfmm));
            tv_warm_title.setText(getString(R.string.str_qsrjmmyzsf));
            // Mode 1 asks for the current password rather than a new one, so the new-password
            // hints are hidden.
            setPayPwdSign1.setVisibility(View.GONE);
            setPayPwdSign2.setVisibility(View.GONE);


        }else if(formType == 2){
            mTitleBarView.setTitle(getString(R.string.str_szzfmm));
            tv_warm_title.setText(getString(R.string.str_qsrzfmm));


        }
    }

    @Override
    public void processMessage(Message msg) {
        // Replies are routed by the code passed to httpPost: setPayPwd uses 100253 and
        // validatePayPwd uses 100254.
        switch (msg.what) {

            case 100253:
                /**
                 * 支付密码设置
                 */

                if (msg.obj != null) {
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        int rType = data.getInt("rType");
                        Logger.json(data.toString());
                        String rMsg = data.getString("rMessage");
                        // On success the set flag is stored as "1", the first-entry hash under
                        // "pay_pwd" is emptied, and the screen closes. Any other rType only shows
                        // the server message and leaves the input state as it was.
                        if (rType == 0) {
                            SharedPreferencesUtils.putString("is_set_pay_password", "1");
                            SharedPreferencesUtils.putString("pay_pwd", "");
                            Toast.makeText(SetPasswordActivityV2.this, rMsg, Toast.LENGTH_SHORT).show();
                            SetPasswordActivityV2.this.finish();
                        } else {
                            Toast.makeText(SetPasswordActivityV2.this, rMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.fillInStackTrace();
                    }
                }
                break;

            case 100254:
                /**
                 * 支付密码校验
                 */
                if (msg.obj != null) {
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        int rType = data.getInt("rType");
                        Logger.json(data.toString());
                        String rMsg = data.getString("rMessage");
                        // getString throws when a key is missing, so a reply without rData reaches
                        // the JSONException catch and neither branch runs, even when rType is 0.
                        String rData = data.getString("rData");
                        // After a correct current password, the mode becomes 4 and the screen
                        // returns to the first-entry state. isFirstInput is still true here,
                        // because mode 1 never changes it.
                        if (rType == 0) {//校验成功
                            tv_warm_title.setText(getResources().getString(R.string.str_qsrxdzfmm));
                            passwordInput.clearPassword();
                            formType = 4;
                            setPayPwdSign1.setVisibility(View.VISIBLE);
                            setPayPwdSign2.setVisibility(View.VISIBLE);

                        } else {
                            // rData is read as the failure count. For example, "3" or more opens
                            // the forgot-password dialog as well as the toast, while "2" shows
                            // only the toast. Non-numeric text goes to the NumberFormatException
                            // catch, so nothing is shown.
                            int num = Integer.parseInt(rData);
                            if (num >= 3) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog = new AlertDialog(SetPasswordActivityV2.this).builder().setTitle(
                                                getResources().getString(R.string.str_wjzfmm)).setMsg(
                                                getResources().getString(R.string.str_mmsrcwsfwjmm)).setPositiveButton(
                                                getResources().getString(R.string.find_back_password), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The positive button only dismisses the dialog and
                                                        // closes this screen; it starts no other activity.
                                                        alertDialog.dissmiss();
                                                        finish();
                                                    }
                                                }).setNegativeButton(getResources().getString(R.string.str_cancel), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dissmiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                });
                            }
                            // The server message is shown on every failed validation, whether or
                            // not the dialog opened.
                            Toast.makeText(SetPasswordActivityV2.this, rMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.fillInStackTrace();
                    } catch (NumberFormatException e) {
                        e.fillInStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * Posts the MD5 hash of the plain digits together with the saved phone number, and the reply
     * comes back as message 100253. Any exception while building or sending the request is printed
     * and dropped, so no reply message follows.
     */
    public void setPayPwd(String pwd) {
        try {
            // The shared static map is cleared first so that keys left over from an earlier
            // request are not sent with this one.
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(SetPasswordActivityV2.this, "PhoneNum", ""));
            Config.paraMap.put("PayPwd", MD5Util.md5Encode(pwd));
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("UserLevel/UpdatePayPwd", Config.paraMap, 100253);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as setPayPwd but against the validation endpoint, with the reply
     * delivered as message 100254.
     */
    public void validatePayPwd(String pwd) {
        try {
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(SetPasswordActivityV2.this, "PhoneNum", ""));
            Config.paraMap.put("PayPwd", MD5Util.md5Encode(pwd));
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("UserLevel/ValidatePayPwd", Config.paraMap, 100254);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the first entry of a new password is awaited and false while the confirmation is
     * awaited. Modes 2, 3 and 4 share it, and a mismatch sets it back to true.
     */
    private boolean isFirstInput = true;

    /**
     * The first length change does not evaluate the input; it replaces the listener with the
     * handler below, so evaluation starts with the next length change, and the final input
     * parameter is unused.
     */
    @Override
    public void onTextLenChange(CharSequence s, final int textLen) {

        passwordInput.setTextLenChangeListener(new PasswordInput.TextLenChangeListener() {
            @Override
            public void onTextLenChange(CharSequence s, int textLen) {
                // Only a complete six-digit entry is acted on; shorter lengths pass through
                // untouched.
                if (textLen == 6) {
                    if (formType == 2) {//修改支付密码第二部

                        //判断两个密码是否相等
                        if (isFirstInput) {
                            // The rule check is recomputed in each else-if. NUMBER_NOT and
                            // PHONE_NOT clear the input and show a message, and any other result
                            // leaves the digits in place with no feedback.
                            if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.RIGHT_YES) {
                                isFirstInput = false;
                                passwordInput.clearPassword();
                                // Only the MD5 hash of the first entry is kept, so the
                                // confirmation step compares a hash with a hash rather than plain
                                // digits.
                                SharedPreferencesUtils.putString("pay_pwd", MD5Util.md5Encode(s.toString()));
                                tv_warm_title.setText(getString(R.string.str_qqrzfmm));
                                setPayPwdSign1.setVisibility(View.GONE);
                                setPayPwdSign2.setVisibility(View.GONE);
                            } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.NUMBER_NOT) {
                                passwordInput.clearPassword();
                                //密码不能设置为递增,递减,重复,3位或者3位以上相同数字的密码
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_number_repeat));
                            } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.PHONE_NOT) {
                                passwordInput.clearPassword();
                                //密码不能包含手机号码中的任意连续4位数字
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_identical_phone));
                            }
                        } else {
                            // A matching confirmation sends the plain digits, which setPayPwd
                            // hashes, and isFirstInput stays false until the reply. For example, a
                            // first entry 135792 followed by 135790 gives different hashes, so the
                            // stored hash is emptied and the flow returns to the first entry with
                            // the hints shown.
                            if (SharedPreferencesUtils.getString("pay_pwd", "").equals(MD5Util.md5Encode(s.toString()))) {//两次输入的密码一样，可以提交
                                setPayPwd(s.toString());

                            } else {//两次输入的密码不相等
                                tv_warm_title.setText(getString(R.string.str_qsrxdzfmm));
                                SharedPreferencesUtils.putString("pay_pwd", "");
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.is_not_same_pwd));
                                isFirstInput = true;
                                setPayPwdSign1.setVisibility(View.VISIBLE);
                                setPayPwdSign2.setVisibility(View.VISIBLE);
                                passwordInput.clearPassword();
                            }
                        }


                    } else if (formType == 3) {
                        //判断两个密码是否相等
                        if (isFirstInput) {
                            if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.RIGHT_YES) {
                                isFirstInput = false;
                                passwordInput.clearPassword();
                                SharedPreferencesUtils.putString("pay_pwd", MD5Util.md5Encode(s.toString()));
                                tv_warm_title.setText(getString(R.string.str_qqrzfmm));
                                setPayPwdSign1.setVisibility(View.GONE);
                                setPayPwdSign2.setVisibility(View.GONE);
                            } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.NUMBER_NOT) {
                                passwordInput.clearPassword();
                                //密码不能设置为递增,递减,重复,3位或者3位以上相同数字的密码
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_number_repeat));
                            } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.PHONE_NOT) {
                                passwordInput.clearPassword();
                                //密码不能包含手机号码中的任意连续4位数字
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_identical_phone));
                            }
                        } else {
                            if (SharedPreferencesUtils.getString("pay_pwd", "").equals(MD5Util.md5Encode(s.toString()))) {//两次输入的密码一样，可以提交
                                setPayPwd(s.toString());

                            } else {//两次输入的密码不相等
                                tv_warm_title.setText(getString(R.string.str_qsrzfmm));
                                SharedPreferencesUtils.putString("pay_pwd", "");
                                passwordInput.clearPassword();
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.is_not_same_pwd));
                                isFirstInput = true;
                                setPayPwdSign1.setVisibility(View.VISIBLE);
                                setPayPwdSign2.setVisibility(View.VISIBLE);
                            }
                        }


                    } else if (formType == 4) {
                        //判断两个密码是否相等
                        if (isFirstInput) {
                            if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.RIGHT_YES) {
                                isFirstInput = false;
                                passwordInput.clearPassword();
                                SharedPreferencesUtils.putString("pay_pwd", MD5Util.md5Encode(s.toString()));
                                tv_warm_title.setText(getString(R.string.confirm_new_pwd));
                                setPayPwdSign1.setVisibility(View.GONE);
                                setPayPwdSign2.setVisibility(View.GONE);
                            } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.NUMBER_NOT) {
                                passwordInput.clearPassword();
                                //密码不能设置为递增,递减,重复,3位或者3位以上相同数字的密码
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_number_repeat));
                            } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.PHONE_NOT) {
                                passwordInput.clearPassword();
                                //密码不能包含手机号码中的任意连续4位数字
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_identical_phone));
                            }
                        } else {
                            if (SharedPreferencesUtils.getString("pay_pwd", "").equals(MD5Util.md5Encode(s.toString()))) {//两次输入的密码一样，可以提交
                                setPayPwd(s.toString());

                            } else {//两次输入的密码不相等
                                tv_warm_title.setText(getString(R.string.str_qsrxdzfmm));
                                SharedPreferencesUtils.putString("pay_pwd", "");
                                ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.is_not_same_pwd));
                                isFirstInput = true;
                                setPayPwdSign1.setVisibility(View.VISIBLE);
                                setPayPwdSign2.setVisibility(View.VISIBLE);
                                passwordInput.clearPassword();
                            }
                        }

                    }else {//设置支付密码
                        if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.RIGHT_YES) {
                            if (formType == 0) {

                                //设置支付密码
                                setPayPwd(s.toString());

                            } else if (formType == 1) {
                                //校验原支付密码
                                validatePayPwd(s.toString());
                            }

                        } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.NUMBER_NOT) {

                            passwordInput.clearPassword();
                            //密码不能设置为递增,递减,重复,3位或者3位以上相同数字的密码
                            ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_number_repeat));
                        } else if (MatchingUtils.isRightPayPassword(s.toString(), phone) == MatchingUtils.PayPassword_Error.PHONE_NOT) {
                            passwordInput.clearPassword();
                            //密码不能包含手机号码中的任意连续4位数字
                            ToastUtil.showToast(SetPasswordActivityV2.this, getString(R.string.password_identical_phone));
                        }
                    }
                }
            }
        });


    }


    /**
     * Puts the mode under "start_type", the key that initData reads back into formType.
     */
    public static void startAct(Context context, int form) {
        Intent intent = new Intent(context, SetPasswordActivityV2.class);
        intent.putExtra("start_type", form);
        context.startActivity(intent);
    }


    /**
     * No view registers this activity as its click listener, so the body is empty.
     */
    @Override
    public void onClick(View view) {


    }


}
