/*
 * Resets the password for the phone number passed in the "phone" extra. Pressing the confirm
 * button checks both fields, then posts the phone number and the MD5 hash of the new password
 * under code 2004. processMessage reads the reply: on success it opens the login screen and closes
 * this one, and in every case it shows the server's message.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * 重置密码页面
 */
public class ChangePwdActivity extends BaseActivity {
    private EditText new_password_et;
    private EditText sure_password_et;
    private Button sure_btn;
    private String phone = "";
    private String newPwd;
    private String surePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {
        // 2004 matches the code onClick passes to HttpUtils.httpPost.
        if (msg.what == 2004) {
            try {
                JSONObject jso = new JSONObject(msg.obj.toString());
                int ret = jso.getInt("rType");
                // Only rType 0 moves to the login screen; the server's rMessage is shown whether
                // it succeeds or fails.
                if (ret == 0) {
                    startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));
                    finish();
                }
                Toast.makeText(ChangePwdActivity.this, jso.getString("rMessage"), Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changepwd_sure_btn:

                // Both inputs are trimmed, so leading or trailing spaces neither count toward the
                // length nor affect the match.
                newPwd = new_password_et.getText().toString().trim();
                surePwd = sure_password_et.getText().toString().trim();
                // Checks run in order: new password empty, new password under 6 characters,
                // confirmation empty, the two differing, confirmation under 6. The first failure
                // shows a toast and stops.
                if (newPwd.length() == 0) {
                    Toast.makeText(ChangePwdActivity.this, getResources().getString(R.string.resetpwd_phone_is_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPwd.length() < 6) {
                    Toast.makeText(ChangePwdActivity.this, "密码长度不得小于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (surePwd.length() == 0) {
                    Toast.makeText(ChangePwdActivity.this, getResources().getString(R.string.password_cannot_null_two), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!newPwd.equals(surePwd)) {
                    Toast.makeText(ChangePwdActivity.this, getResources().getString(R.string.resetpwd_pwd_different), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (surePwd.length() < 6) {
                    Toast.makeText(ChangePwdActivity.this, "密码长度不得小于6位", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Config.paraMap is a shared static map, so it is cleared before this request's
                // keys are added.
                Config.paraMap.clear();
                Config.paraMap.put("PhoneNum", phone);
                try {
                    // Only the MD5 hash of the password is sent, never the typed text; if hashing
                    // throws, the key is simply left out.
                    Config.paraMap.put("NewPassword", MD5Util.md5Encode(newPwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty token is sent with the reset request.
                Config.paraMap.put("Token", "");
                HttpUtils.httpPost("User/ResetUserPWD", Config.paraMap, 2004);
                break;
        }
    }

    @Override
    public void initView() {
        // The phone number must come from the launching intent; without it a null phone number is
        // posted.
        phone = getIntent().getStringExtra("phone");
        new_password_et = (EditText) findViewById(R.id.change_new_PWD);
        sure_password_et = (EditText) findViewById(R.id.change_confirm_newPWD);
        sure_btn = (Button) findViewById(R.id.changepwd_sure_btn);
        sure_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
