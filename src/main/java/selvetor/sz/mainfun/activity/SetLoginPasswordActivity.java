/*
 * Lets a user set a new login password for a phone number passed in by startAct, then logs them
 * in. onClick checks the two entries and posts the MD5 of the password, with the phone number, to
 * User/ResetUserPWD under tag 2004. processMessage takes replies with that tag; when rType is 0 it
 * stores the user info from the RESULT extra, saves the hashed password locally and opens the main
 * screen before closing this one. Both methods read the fields that initView fills in.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.selvetor.sz.blesdk.utils.PassworldTestUtils;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.MD5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.Utils;

public class SetLoginPasswordActivity extends BaseActivity {
    private EditText mEtPassword;
    private EditText mEtAgainPassword;
    private Button mBtnConfirm;
    public static final String PHONE_NUM = "phone_num";
    public static final String RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, because Android throws
        // if it is requested after content is added.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_login_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtAgainPassword = (EditText) findViewById(R.id.et_again_password);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        // The activity itself is the click handler, so presses reach onClick below.
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void processMessage(Message msg) {
        // 2004 matches the code passed to HttpUtils.httpPost in onClick, so only the reset reply
        // is handled here.
        if (msg.what == 2004) {
            try {
                JSONObject res1 = new JSONObject(msg.obj.toString());
                int result = res1.getInt("rType");
                // rType 0 means the reset was accepted; any other value shows the server's
                // rMessage instead.
                if (result == 0) {
                    //保存用户信息
                    String result2 = getIntent().getStringExtra(RESULT);
                    LoginPresenter.parseUserInfoByNetwork(result2);
                    // The second field is read and hashed the same way as the value that was sent,
                    // so the two match while the field is unchanged.
                    UserModel.getInstance().setLocalSavePassword(MD5Util.md5Encode(mEtAgainPassword.getText().toString().trim()));
                    LoginPresenter.startMainFrameAcitivity();
                    ActivityList.removeActivity(this);
                    finish();
                }
                // This also runs after finish on success, so the success text shows as the screen
                // closes.
                showToast(result == 0 ? getString(R.string.setting_positioning_setting_ok) : res1.getString("rMessage"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Both entries are trimmed, so " abc123 " and "abc123" count as the same password.
                String password = mEtPassword.getText().toString().trim();
                String againPassword = mEtAgainPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(againPassword)) {
                    showToast(getString(R.string.input_apn_user_password));
                    return;
                }
                if (!TextUtils.equals(againPassword, password)) {
                    showToast(getString(R.string.str_password_is_not_same));
                    return;
                }
                // "abc12" passes the first two checks and stops here, because 5 < 6.
                if (againPassword.length() < 6) {
                    showToast(getString(R.string.str_reset_password) + " : " + getString(R.string.str_new_password_prompt));
                    return;
                }

                // Submission stops whenever this check returns true.
                if (PassworldTestUtils.IsQualified(againPassword)) {
                    showToast(getString(R.string.passworld_isqualified));
                    return;
                }
                //提交忘记密码的表单
                HashMap<String, String> map = new HashMap<>();
                map.put("PhoneNum", getIntent().getStringExtra(PHONE_NUM));
                try {
                    map.put("NewPassword", MD5Util.md5Encode(againPassword));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("Token", "");
                HttpUtils.httpPost("User/ResetUserPWD", map, 2004);
                break;
        }
    }

    private void showToast(String message) {
        Utils.showToast(this, message);
    }

    /**
     * phoneNum is sent with the reset request, and result is parsed as the user info once the
     * reset succeeds.
     */
    public static void startAct(Context context, String phoneNum, String result) {
        Intent intent = new Intent(context, SetLoginPasswordActivity.class);
        intent.putExtra(PHONE_NUM, phoneNum);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }
}
