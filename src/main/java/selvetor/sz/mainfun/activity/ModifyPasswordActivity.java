/*
 * Lets the signed-in user change the password: the title bar's confirm click reads the old, new
 * and repeated passwords, runs the checks in a fixed order and stops at the first failure with a
 * toast. When all pass, it posts the MD5 hashes of the old and new passwords, together with the
 * PhoneNum stored in AppSettings, to User/ChangeUserPWD and closes the screen on success. startAct
 * is a static launcher that works from any Context.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvetor.sz.blesdk.utils.PassworldTestUtils;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * describe:修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    private EditText mEtOldPw;
    private EditText mEtNewPw;
    private EditText mEtRepeatPw;

    public static void startAct(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        mEtOldPw = findViewById(R.id.et_old_pw);
        mEtNewPw = findViewById(R.id.et_new_pw);
        mEtRepeatPw = findViewById(R.id.et_repeat_pw);

        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                // Inputs are trimmed, so surrounding spaces are neither checked nor hashed: "
                // abc123 " is treated as "abc123".
                String oldPw = mEtOldPw.getText().toString().trim();

                String newPw = mEtNewPw.getText().toString().trim();
                String repeatNewPw = mEtRepeatPw.getText().toString().trim();

                if (TextUtils.isEmpty(oldPw)) {
                    ToastUtil.showToast(activity, R.string.resetpwd_oldphone_is_null);
                    return;
                }
                if (TextUtils.isEmpty(newPw)) {
                    ToastUtil.showToast(activity, R.string.resetpwd_phone_is_null);
                    return;
                }

                if (TextUtils.isEmpty(repeatNewPw)) {
                    ToastUtil.showToast(activity, R.string.password_cannot_null_two);
                    return;
                }

                // From here on newPw and repeatNewPw are equal, so the later checks and the hash
                // may use either one.
                if (!repeatNewPw.equals(newPw)) {
                    ToastUtil.showToast(activity, R.string.resetpwd_pwd_different);
                    return;
                }


                // A true result from PassworldTestUtils.IsQualified rejects the password with the
                // passworld_isqualified message.
                if (PassworldTestUtils.IsQualified(repeatNewPw)) {
                    ToastUtil.showToast(activity, R.string.passworld_isqualified);
                    return;
                }

                // Accepted lengths are 6 to 16 characters after trimming: "12345" is rejected,
                // while a 16-character password passes.
                if (newPw.length() < 6 || newPw.length() > 16) {
                    ToastUtil.showToast(activity, R.string.resetpwd_pwd_different);
                    return;
                }

                // Any exception from hashing or sending is printed, and the screen stays open with
                // the fields unchanged.
                try {
                    Map<String, String> map = new HashMap<>();
                    // The account is the PhoneNum saved in preferences; an empty string is sent if
                    // none was stored.
                    map.put("PhoneNum", AppSettings.getPrefString(activity, "PhoneNum", ""));
                    map.put("OldPassword", MD5Util.md5Encode(oldPw));
                    map.put("NewPassword", MD5Util.md5Encode(repeatNewPw));
                    HttpUtils.post(Config.URL + "User/ChangeUserPWD", map, new MHttpCallBack(true, true) {
                        @Override
                        public void onSuccess(String response) {
                            // Success closes this screen and returns to the one that started it.
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String message, String data) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }
}
