/*
 * Collects a phone number, country code and SMS verification code for a password reset, and hands
 * them to a ResetPassWordContract presenter. Clicks on the area row, the get-code button and the
 * next button go through onClick to countrySelectedHandler, getVerify and sumbitVerify, which
 * check the fields and call the presenter. The presenter answers through OnSuccess and OnError
 * with integer codes, which are switched on the UI thread. A passed check opens
 * ResetPassWordActivity with the phone, startType and the two MAC strings, then closes this
 * screen. startType, read in initData, decides both how the phone field is filled and which
 * requestVerify overload is used.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.StringUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.contract.ResetPassWordContract;
import selvetor.sz.mainfun.presenter.ResetPassWordPresenter;
import selvetor.sz.mainfun.utils.CountDown;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.TitleBarView;

public class FindPassWordActivity extends BaseActivity implements ResetPassWordContract.View, View.OnClickListener {



    private LinearLayout ll_area_code;
    private TitleBarView register_commontablayout;
    private TextView text_view_area, text_view_country_name;
    private EditText edit_text_phone, edit_text_verify;
    private Button btn_net, button_get_verify;
    /**
     * Raw "start_type" extra. "1" means the phone comes from saved preferences, the field is
     * locked, and getVerify sends only the phone; null or any other value takes the area-code
     * path.
     */
    private String startType;

    /**
     * Created in onCreate with this activity as its view and before initView, so every click
     * handler and callback can rely on it being set.
     */
    private ResetPassWordContract.Presenter IResetPresenter = null;

    // 左右侧内置mac
    private String leftMac;
    /**
     * Both MAC strings are only read from the launching intent and passed on unchanged to
     * ResetPassWordActivity.
     */
    private String rightMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and the layout must be set
        // before initView looks up its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_password_activity);
        IResetPresenter = new ResetPassWordPresenter(FindPassWordActivity.this);
        initView();
        super.onCreate(savedInstanceState);
    }

    @Override
    public <T> void OnSuccess(final T type1) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payload is cast to Integer, so the presenter must pass a boxed int; codes
                // other than the two cases are ignored.
                switch ((Integer) type1) {
                    case ResetPassWordContract.RESET_PWD_ID_REQUEST_VERIFY_SUCCESS:
                        // Starts a 75-count CountDown on the get-code button, then shows the
                        // presenter's result text.
                        CountDown.start(75, button_get_verify);
                        Utils.showToast(getBaseActivity(), IResetPresenter.getResultString());
                        break;
                    case ResetPassWordContract.RESET_PWD_VERIFY_CHECK_SUCCESS:
                        String phone = edit_text_phone.getText().toString();
                        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                        // application context rather than from the activity.
                        startActivity(new Intent(getApplicationContext(), ResetPassWordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("RESET_PWD_PHONE", phone).putExtra("start_type", startType).putExtra("left_mac", leftMac).putExtra("right_mac", rightMac));
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(final T type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes with no case of their own fall to default and show only the presenter's
                // last result string.
                switch ((Integer) type) {
                    case ResetPassWordContract.RESET_PWD_ERROR_NET_FAIL_ID:
                        Utils.showToast(getBaseActivity(), getResources().getString(R.string.internet_disconnect));
                        break;
                    case ResetPassWordContract.NO_GET_VERIFY:
                        Utils.showToast(getBaseActivity(), getString(R.string.no_verify));
                        break;
                    case ResetPassWordContract.RESET_PWD_ID_REQUEST_VERIFY_ERROR:
                        // The failure text is followed by the presenter's result text in
                        // parentheses, for example "<fail text>(<server text>)".
                        Utils.showToast(getBaseActivity(), getString(R.string.str_getCodes_fail) + "(" + IResetPresenter.getResultString() + ")");
                        break;
                    default:
                        Utils.showToast(getBaseActivity(), IResetPresenter.getResultString());
                }
            }
        });
    }

    @Override
    public void showWaiting(boolean show) {

    }

    @Override
    public void initView() {
        register_commontablayout = (TitleBarView) findViewById(R.id.register_commontablayout);
        text_view_country_name = (TextView) findViewById(R.id.text_area_code_value);
        ll_area_code = (LinearLayout) findViewById(R.id.ll_area_code);
        text_view_area = (TextView) findViewById(R.id.text_view_area_no);

        edit_text_phone = (EditText) findViewById(R.id.et_find_password_user_no);
        edit_text_verify = (EditText) findViewById(R.id.et_find_password_verify);
        findViewById(R.id.ll_area_code).setOnClickListener(this);
        btn_net = (Button) findViewById(R.id.but_set_forget_pwd_next);
        btn_net.setOnClickListener(this);
        // Next starts disabled; only the text watcher below and the login branch in initData turn
        // it on.
        btn_net.setEnabled(false);
        button_get_verify = (Button) findViewById(R.id.button_get_verify);
        button_get_verify.setOnClickListener(this);
        //更改输入框状态
        edit_text_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enablement depends only on whether the phone field is non-empty, and the code
                // field is checked later in sumbitVerify. For example, typing one digit enables
                // and restyles the button, and deleting it disables the button again.
                if (edit_text_phone.getText().length() > 0) {
                    btn_net.setEnabled(true);
                    btn_net.setBackground(getResources().getDrawable(R.drawable.set_pwd_next_bg_available));
                } else {
                    btn_net.setEnabled(false);
                    btn_net.setBackground(getResources().getDrawable(R.drawable.set_pwd_next_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        startType = getIntent().getStringExtra("start_type");
        boolean isloginactivity = getIntent().getBooleanExtra("IsLoginActivity", false);
        // When opened from the login screen, the title changes and Next is enabled at once, even
        // with an empty phone field; sumbitVerify still rejects empty input.
        if (isloginactivity) {
            register_commontablayout.setTitle(getResources().getString(R.string.forget_password));
            btn_net.setEnabled(true);
            btn_net.setBackground(getResources().getDrawable(R.drawable.set_pwd_next_bg_available));
        }

        // The presenter receives the same startType value this screen uses.
        IResetPresenter.setStartType(startType);
        leftMac = getIntent().getStringExtra("left_mac");
        rightMac = getIntent().getStringExtra("right_mac");

        //startType 为 "1" 时使用本机保存的号码，且不可编辑
        if (null != startType) {
            if (startType.equals("1")) {
                // Reads "PhoneNum" with an empty default. setText fires the text watcher, so a
                // saved number also enables Next.
                edit_text_phone.setText(AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
                edit_text_phone.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent, and a view has only one id, so exactly one action runs
        // per matching click.
        if (R.id.ll_area_code == v.getId()) {
            countrySelectedHandler();
        }

        //下一步
        if (R.id.but_set_forget_pwd_next == v.getId()) {
            sumbitVerify();
        }

        //获取验证码
        if (R.id.button_get_verify == v.getId()) {
            getVerify();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * 提交验证码
     */
    private void sumbitVerify() {
        // Checks run in order: area label, phone, then code. The first empty field shows its toast
        // and returns, so nothing reaches the presenter.
        if (StringUtils.isEmpty(text_view_area.getText().toString())) {
            Utils.showToast(FindPassWordActivity.this, getResources().getString(R.string.str_verify_param_fail));
            return;
        }
        if (StringUtils.isEmpty(edit_text_phone.getText().toString())) {
            Utils.showToast(FindPassWordActivity.this, getResources().getString(R.string.phoneNumber));
            return;
        }
        if (StringUtils.isEmpty(edit_text_verify.getText().toString())) {
            Utils.showToast(FindPassWordActivity.this, getResources().getString(R.string.PHONE_CODE));
            return;
        }

        // The presenter takes the verification code first and the phone second.
        IResetPresenter.checkVerify(edit_text_verify.getText().toString(), edit_text_phone.getText().toString());
    }

    /**
     * 选择国家
     */
    private void countrySelectedHandler() {
        // The picker fills the country name, and it sets the area label to the add_country string
        // followed by the picked code; getVerify later strips the label's first character.
        CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
            @Override
            public void onPick(Country country) {
                if (null != text_view_country_name) {
                    text_view_country_name.setText(country.getCountryName());
                }
                if (null != text_view_area) {
                    text_view_area.setText(getString(R.string.add_country) + country.getCode());
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerify() {

        if (StringUtils.isEmpty(edit_text_phone.getText().toString())) {
            Utils.showToast(FindPassWordActivity.this, getResources().getString(R.string.phoneNumber));
            return;
        }
        if (StringUtils.isEmpty(text_view_area.getText().toString())) {
            Utils.showToast(FindPassWordActivity.this, getResources().getString(R.string.str_verify_param_fail));
            return;
        }

        //startType 为 "1" 时只按号码请求
        if (!TextUtils.isEmpty(startType)) {
            if (startType.equals("1")) {
                String phone = edit_text_phone.getText().toString();
                IResetPresenter.requestVerify(phone);
                return;
            }
        }

        String phone = edit_text_phone.getText().toString();
        String code = text_view_area.getText().toString();
        // Drops the first character of the label. Because onPick writes add_country followed by
        // the code, this gives the bare code when that prefix is one character; for example, a
        // one-character prefix followed by 44 gives 44.
        code = code.substring(1, code.length());
        IResetPresenter.requestVerify(code, phone);
    }
}
