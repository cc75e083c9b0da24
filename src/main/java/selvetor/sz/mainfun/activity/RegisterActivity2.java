/*
 * Drives a screen with two modes chosen by the "where" extra: "1" binds a phone number to a
 * third-party login, and any other value registers a new account with a password. Clicks and text
 * edits go through onClick to methods that read the country code, phone, verification code and
 * password fields and pass them to the RegisterContract presenter. The presenter reports back
 * through OnSuccess or OnError with an integer result id. Both callbacks switch to the UI thread
 * and show a toast built from the presenter's result string. On success the screen either closes,
 * or stores the bound phone in preferences and opens MainActivity; userPhone and otherUserPhone
 * are filled by sumbitRegisterInfo and read later in OnSuccess.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.sz.blesdk.utils.PassworldTestUtils;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.StringUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.contract.RegisterContract;
import selvetor.sz.mainfun.presenter.RegisterPresenter;
import selvetor.sz.mainfun.presenter.SMSVerify;
import selvetor.sz.mainfun.utils.CountDown;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.TitleBarView;

public class RegisterActivity2 extends BaseActivity implements RegisterContract.View, View.OnClickListener, TextWatcher {

    private final static String TAG = "RegisterActivity2";

    private EditText edit_text_phone;
    private EditText edit_text_password;
    private EditText edit_text_verify;
    /**
     * Created in onCreate and queried again in the callbacks through getResultString for the text
     * of the latest result.
     */
    private RegisterContract.Presenter IRegisterPresenter;
    private Button but_register;
    private TextView text_view_country_name;
    private TextView text_view_country_code;
    private Button register_btn_verification;

    /**
     * Copied from the "where" extra in initView only when that extra is non-empty, so a missing or
     * empty extra keeps the default "0" and the registration mode.
     */
    private String WHERE = "0";
    /**
     * openID, type and userOtherName are read from the intent only in bind mode and handed
     * unchanged to thirdBindPhone.
     */
    private String openID;
    private int type;
    private String userOtherName = "";

    private ToggleButton tb_password_show;
    private LinearLayout register_passworld_ll;
    private TitleBarView titleBarView;

    /**
     * Country digits without the "+" followed by the local number, set on submit; for example
     * "+86" and "13812345678" give "8613812345678".
     */
    private String userPhone = "";
    /**
     * The local number alone as typed, for example "13812345678".
     */
    private String otherUserPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_activity2);
        super.onCreate(savedInstanceState);
        // The presenter is built before initView and initListener, so every listener registered
        // afterwards finds it in place.
        IRegisterPresenter = new RegisterPresenter(this);    //依赖注入
        initView();
        initListener();
    }

    @Override
    public void showWaiting(boolean bflag) {

    }

    @Override
    public void processMessage(Message msg) {
    }

    @Override
    public void initData() {
    }


    @Override
    public <T> void OnSuccess(T t) {
        // The generic result is cast to Integer and unboxed to an int id; any other type throws
        // ClassCastException here, before anything is posted.
        final int type = (Integer) t;
        // The handling is posted with runOnUiThread so the views and toasts are always touched on
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case RegisterContract.REG_ID_REGISTER_SUCCESS: {  //注册成功了
                        ShowSnackbar(IRegisterPresenter.getResultString());
                        finish();
                    }
                    break;
                    case RegisterContract.REG_ID_REQUEST_VERIFY_SUCCESS: { //获取验证码成功了
                        // After the code request succeeds, CountDown is started with 75 and the
                        // verification button.
                        CountDown.start(75, register_btn_verification);
                        ShowSnackbar(IRegisterPresenter.getResultString());
                    }
                    break;
                    case RegisterContract.REG_ID_THIRD_BIND_SUCCESS: {              //绑定手机了
                        /**
                         * 保存号码
                         */
                        String strPassword = userPhone.substring(userPhone.length() - 6, userPhone.length());
                        Log.e("第三方登录绑定手机号码之后存储的用户手机号:", "userPhone=" + userPhone);
                        // The full number with country digits goes under "PhoneNum", and the local
                        // number under "PhoneNumber".
                        AppSettings.setPrefString(RegisterActivity2.this, "PhoneNum", userPhone);
                        AppSettings.setPrefString(RegisterActivity2.this, "PhoneNumber", otherUserPhone);
                        AppSettings.setPrefString(RegisterActivity2.this, "PassWord", strPassword);
                        ShowSnackbar(IRegisterPresenter.getResultString() + ":" + getResources().getString(R.string.str_bangdingcg_ts));
                        // The login state is written before MainActivity starts, and finish
                        // removes this screen from the back stack.
                        AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", Boolean.valueOf(true));
                        startActivity(new Intent(RegisterActivity2.this, MainActivity.class));
                        finish();
                    }
                    break;
                }
            }
        });

    }


    @Override
    public <T> void OnError(T t) {
        final int type = (Integer) t;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every error re-enables the phone and password fields, which undoes the lock that
                // sumbitRegisterInfo applies before a registration request.
                lockUserNoAndPasswordEdit(true);
                switch (type) {
                    case RegisterContract.REG_ERROR_NET_FAIL_ID:  //网络错误
                    {
                        ShowSnackbar(getString(R.string.str_netil_fail));
                    }
                    break;
                    case RegisterContract.REG_ERROR_PARAM_NULL_ID:
                    {
                        ShowSnackbar(getString(R.string.str_phone_pwd_null));
                    }
                    break;
                    case RegisterContract.NO_GET_VERIFY://没有验证码
                    {
                        ShowSnackbar(getString(R.string.no_verify));
                    }
                    break;
                    case RegisterContract.REG_ERROR_REQUEST_FIAL:   //绑定或注册失败
                    {
                        // The same failure id gets a bind or a register message depending on the
                        // mode, with the presenter's text added in parentheses.
                        if (WHERE.equals("1")) {
                            ShowSnackbar(getString(R.string.str_bind_fail) + "(" + IRegisterPresenter.getResultString() + ")");
                        } else {
                            ShowSnackbar(getString(R.string.str_register_fail) + "(" + IRegisterPresenter.getResultString() + ")");
                        }

                    }
                    break;
                    case RegisterContract.REG_ID_REQUEST_VERIFY_ERROR:   //获取验证码失败
                    {
                        // The presenter's text is appended only when it is non-empty, so the
                        // message never ends with an empty "()".
                        if (TextUtils.isEmpty(IRegisterPresenter.getResultString())) {
                            ShowSnackbar(getString(R.string.str_getCodes_fail));
                        } else {
                            ShowSnackbar(getString(R.string.str_getCodes_fail) + "(" + IRegisterPresenter.getResultString() + ")");
                        }

                    }
                    break;
                    // Ids not handled above show only the presenter's result string.
                    default:
                        ShowSnackbar(IRegisterPresenter.getResultString());
                }
            }
        });
    }

    @Override
    public void initView() {
        // The where extra is read through getExtras().
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("where"))) {
            WHERE = getIntent().getExtras().getString("where");
        }
        register_passworld_ll = findViewById(R.id.register_passworld_ll);
        but_register = findViewById(R.id.but_register);
        register_btn_verification = (Button) findViewById(R.id.register_btn_verification);
        text_view_country_name = (TextView) findViewById(R.id.text_area_code_value);
        text_view_country_code = (TextView) findViewById(R.id.text_view_country_code);
        edit_text_phone = (EditText) findViewById(R.id.et_find_password_user_no);
        edit_text_verify = (EditText) findViewById(R.id.et_register_verify);
        edit_text_password = (EditText) findViewById(R.id.et_register_password);
        tb_password_show = (ToggleButton) findViewById(R.id.tb_register_show_password);
        titleBarView = findViewById(R.id.register_commontablayout);
        // Bind mode hides the password row and relabels the button and the title; the registration
        // branch shows the row again.
        if (WHERE.equals("1")) {
            type = getIntent().getIntExtra("type", 0);
            openID = getIntent().getStringExtra("openID");
            userOtherName = getIntent().getExtras().getString("userOtherName");
            register_passworld_ll.setVisibility(View.GONE);
            but_register.setText(getResources().getString(R.string.bound));
            titleBarView.setTitle(getResources().getString(R.string.bound_phone));
        } else {
            register_passworld_ll.setVisibility(View.VISIBLE);
            titleBarView.setTitle(getResources().getString(R.string.register_account));
            but_register.setText(getResources().getString(R.string.register_account));
        }
        but_register.setBackground(getResources().getDrawable(R.drawable.loging_button_bg));
        but_register.setEnabled(true);
    }

    private void initListener() {
        register_btn_verification.setOnClickListener(this);
        // The picked country comes back through a callback, and the update is posted to the UI
        // thread. The code field becomes the add_country string followed by the code, and
        // sumbitRegisterInfo later strips a leading "+" from it.
        findViewById(R.id.ll_area_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择国家代码
                CountryCodePick.selectCountryCode(RegisterActivity2.this, new CountryCodePick.OnCountryPick() {
                    @Override
                    public void onPick(final Country country) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text_view_country_name.setText(country.getCountryName());
                                text_view_country_code.setText(getString(R.string.add_country) + country.getCode());
                            }
                        });
                    }
                });
            }
        });
        // The toggle and the submit button share onClick with the verification button, which sorts
        // them out by view id.
        findViewById(R.id.tb_register_show_password).setOnClickListener(this);
        findViewById(R.id.but_register).setOnClickListener(this);
        // Edits in any of the three fields reach afterTextChanged.
        edit_text_phone.addTextChangedListener(this);
        edit_text_verify.addTextChangedListener(this);
        edit_text_password.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_btn_verification) {
            clickRegisterVerify();
        } else if (R.id.tb_register_show_password == id) {
            showHidePasswordText();
        } else if (R.id.but_register == id) {
            sumbitRegisterInfo();
        }
    }

    private void clickRegisterVerify() {    //获取验证码
        // Bind mode passes SMSVerify.VERIFY_TYPE_OTHER_LOGIN_CHK, and registration uses the
        // two-argument overload. A nonzero return means the presenter refused the parameters, and
        // a toast is shown instead of a request.
        if (WHERE.equals("1")) {        //第三方登录绑定手机号
            if (IRegisterPresenter.requestVerify(text_view_country_code.getText().toString(), edit_text_phone.getText().toString(), SMSVerify.VERIFY_TYPE_OTHER_LOGIN_CHK) != 0) {
                ShowSnackbar(getString(R.string.str_verify_param_fail));
            }
        } else {
            if (IRegisterPresenter.requestVerify(text_view_country_code.getText().toString(), edit_text_phone.getText().toString()) != 0) {
                ShowSnackbar(getString(R.string.str_verify_param_fail));
            }
        }
    }

    private void ShowSnackbar(String str) {
        Utils.showToast(RegisterActivity2.this, str);
    }

    /**
     * 显示隐藏密码文本  True显示   False隐藏
     */
    private void showHidePasswordText() {
        // Checked shows the password as plain text; unchecked masks it.
        if (tb_password_show.isChecked()) {
            edit_text_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit_text_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is swapped.
        edit_text_password.setSelection(edit_text_password.length());
    }

    /**
     * 提交注册的数据
     */
    private void sumbitRegisterInfo() {        //提交注册信息
        String edit_text_phone_str = edit_text_phone.getText().toString();
        String edit_text_verify_str = edit_text_verify.getText().toString();
        String edit_text_password_str = edit_text_password.getText().toString();
        String text_view_country_code_str = text_view_country_code.getText().toString();
        // Both the country code text and the phone must be non-empty; otherwise the final else
        // shows str_verify_param_fail.
        if (!StringUtils.isEmpty(text_view_country_code_str) && !StringUtils.isEmpty(edit_text_phone_str)) {
            // The verification code is required in both modes, and the check runs before any phone
            // values are stored.
            if (StringUtils.isEmpty(edit_text_verify_str)) {
                ShowSnackbar(getString(R.string.str_null_verify));
                return;
            }

            String numberCode = "";
            // The numberCode is left empty when the text has no leading "+"; for example "+1"
            // gives "1".
            if (text_view_country_code_str.startsWith("+")) {
                numberCode = text_view_country_code_str.substring(1);
            }
            // Both phone fields are set before either request is sent, because the bind-success
            // path in OnSuccess reads them.
            userPhone = numberCode + edit_text_phone_str;
            otherUserPhone = edit_text_phone_str;

            // Bind mode skips all password checks and does not lock the fields.
            if (WHERE.equals("1")) {    //当前的是第三方登录
                IRegisterPresenter.thirdBindPhone(numberCode, edit_text_phone_str, edit_text_verify_str, openID, type, userOtherName);//第三方登录绑定手机号
            } else {
                if (StringUtils.isEmpty(edit_text_password_str)) {
                    ShowSnackbar(getString(R.string.input_apn_user_password));
                    return;
                }
                // The accepted length is 6 to 16 characters inclusive; for example 5 characters is
                // rejected and 16 is accepted.
                if (edit_text_password_str.length() < 6 || edit_text_password_str.length() > 16) {
                    ShowSnackbar(getString(R.string.str_reset_password) + " : " + getString(R.string.str_new_password_prompt));
                    return;
                }
                // Submission stops with the passworld_isqualified message when IsQualified returns
                // true.
                if (PassworldTestUtils.IsQualified(edit_text_password_str)) {
                    ShowSnackbar(getString(R.string.passworld_isqualified));
                    return;
                }

                // The phone and password stay disabled while the request runs; OnError enables
                // them again, and on success the activity finishes.
                lockUserNoAndPasswordEdit(false);
                IRegisterPresenter.submitRegisterInfo(numberCode, edit_text_phone_str, edit_text_password_str, edit_text_verify_str);
            }
        } else {
            ShowSnackbar(getString(R.string.str_verify_param_fail));
        }
    }

    /**
     * true enables and false disables; the verification field is never touched.
     */
    private void lockUserNoAndPasswordEdit(boolean mBoolean) {
        edit_text_phone.setEnabled(mBoolean);
        edit_text_password.setEnabled(mBoolean);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setBtnCanClick();
    }

    private void setBtnCanClick() {
        // The local userPhone hides the field of the same name, so the field is not changed here.
        String userPhone = edit_text_phone.getText().toString().trim();
        String code = edit_text_verify.getText().toString().trim();
        String password = edit_text_password.getText().toString().trim();
    }
}
