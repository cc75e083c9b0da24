/*
 * Checks the new password, typed twice, and passes it to the presenter. initData takes the phone,
 * the start type and the two macs from the intent. onClick validates the input, then chooses the
 * bind-password or the account reset by whether left_mac is present. The presenter answers through
 * OnSuccess with a result code or through OnError; both switch to the UI thread before touching
 * views.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.ToastUtil;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.contract.ResetPassWordContract;
import selvetor.sz.mainfun.presenter.ResetPassWordPresenter;

/**
 * Last step of finding a password (after FindPassWordActivity checked the code sent to the phone):
 * the new password, twice. With the macs of a bound device (left_mac, right_mac) it resets that
 * device's binding password, else the account's password of RESET_PWD_PHONE.
 */
public class ResetPassWordActivity extends BaseActivity implements ResetPassWordContract.View {

    private EditText et_new_pwd, et_new_pwd_again;
    private ResetPassWordContract.Presenter presenter;
    private String phone, leftMac, rightMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_password);
        presenter = new ResetPassWordPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
        ((Button) findViewById(R.id.btn_reset_pwd)).setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra(ResetPassWordContract.RESET_PWD_PHONE);
        presenter.setStartType(getIntent().getStringExtra("start_type"));
        leftMac = getIntent().getStringExtra("left_mac");
        rightMac = getIntent().getStringExtra("right_mac");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_reset_pwd) {
            return;
        }
        // Both fields are trimmed, so leading and trailing spaces are neither compared, counted
        // nor sent.
        String pwd = et_new_pwd.getText().toString().trim();
        String again = et_new_pwd_again.getText().toString().trim();
        // The checks run in order: both filled, then both equal, then the length. Only the first
        // failing check shows its message.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(again)) {
            ToastUtil.showToast(this, R.string.password_cannot_null_two);
            return;
        }
        if (!pwd.equals(again)) {
            ToastUtil.showToast(this, R.string.resetpwd_pwd_different);
            return;
        }
        // The trimmed length must be 6 to 16 characters. For example, 6 and 16 pass, while 5 and
        // 17 are refused.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtil.showToast(this, R.string.str_pwd_length_tip);
            return;
        }
        // Only left_mac decides the path; rightMac is passed on as it came, even when it is null.
        if (!TextUtils.isEmpty(leftMac)) {
            presenter.submitBindNewPassWord(phone, pwd, leftMac, rightMac);
        } else {
            presenter.submitNewPassWord(phone, pwd);
        }
    }

    @Override
    public <T> void OnSuccess(final T t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is cast to Integer. Any code other than the two success codes leaves
                // the screen open without a message.
                int code = (Integer) t;
                if (code == ResetPassWordContract.RESET_PWD_ID_RESET_SUCCESS
                        || code == ResetPassWordContract.RESET_BIND_PWD_SUCCESS) {
                    ToastUtil.showToast(ResetPassWordActivity.this, R.string.str_reset_pwd_success);
                    finish();
                }
            }
        });
    }

    @Override
    public <T> void OnError(T t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message text comes from the presenter's last result, not from t.
                ToastUtil.showToast(ResetPassWordActivity.this, presenter.getResultString());
            }
        });
    }

    @Override
    public void showWaiting(boolean isShow) {
    }
}
