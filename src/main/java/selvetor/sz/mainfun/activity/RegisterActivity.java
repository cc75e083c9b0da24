/*
 * Runs the phone sign-up screen and, when started with a non-zero "where" extra, the screen that
 * binds a phone number to a third-party login. Button taps in onClick check the form, fill the
 * shared static Config.paraMap (cleared first) and post to a server endpoint with a message code;
 * replies come back to processMessage under the same code as JSON holding rType, rMessage and
 * rData. The steps must run in order: pick a country (onActivityResult sets CountryCode), request
 * a code (reply 2002 stores SmsId), then submit. Binding chains CheckPhoneCode (2003) into
 * UserOtherRegisterNew (30006), which stores the numbers, sets the login state and opens
 * MainActivity.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.utils.CountDown;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as MethodType when a code is requested for plain registration; the binding branch sends
     * "5" instead.
     */
    private int MethodType = 1;
    private EditText i_edt_userphone, i_edt_one_userpsd, i_edt_two_userpsd, i_edt_Yanzhengma;
    /**
     * Taken from rData of the code-request reply and sent back with the typed code to
     * UserRegisterNew and CheckPhoneCode; it stays null until the first 2002 reply.
     */
    private String SmsId;
    private Button i_btn_Yanzhengma, i_btn_ok;
    /**
     * Holds the number with CountryCode prepended, which is what every request sends as PhoneNum.
     */
    private String userPhone;
    /**
     * Keeps the number as typed, without country code; only a get-code tap sets it, and it is
     * later sent as LoginPhone and stored under "PhoneNumber".
     */
    private String otherUserPhone;
    private String userPwd;
    private String userPWd_two;
    private String code;
    private String PhoneNumber;
    private TextView i_edt_cc, New_pwd_tv;
    private TextView tv_cc, pwd_tv;
    private String country;
    /**
     * Passed to CountrySelectActivity as its "register" extra.
     */
    private String register = "1";
    private String esPhoneNumber;
    private TitleBarView title;
    /**
     * Zero means plain registration; any other value from the "where" extra switches the screen to
     * binding mode.
     */
    private int whereFrom;
    /**
     * 注册时用来表示时哪个国家的手机号码
     */
    private String CountryCode;
    private CheckBox i_agress;
    private TextView tv_agress;
    private LinearLayout ll_agress;
    /**
     * openID and type are read from the intent only in binding mode and are passed on to
     * thirdRegist once the code checks out.
     */
    private String openID;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so the title bar is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    /**
     * 发送短信回调时判断，防止短信发送以后不再发送短信
     */
    private boolean isSenderMSN = true;


    @Override
    public void processMessage(Message msg) {
        // Each case matches the code given to HttpUtils.httpPost; in every reply rType 0 means
        // success.
        switch (msg.what) {
            case 2002:
                if (msg.obj == null)
                    return;
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    int code = obj.getInt("rType");
                    String codeMessage = obj.getString("rMessage");
                    // SmsId is read before rType is checked, so a failed request also replaces the
                    // stored id.
                    SmsId = obj.getString("rData");
                    if (code == 0) {
                        // The countdown on the code button starts only when rType is 0.
                        CountDown.start(75, i_btn_Yanzhengma);
                        Toast.makeText(this, codeMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, codeMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3001:
                if (msg.obj == null)
                    return;
                try {
                    JSONObject jb = new JSONObject(msg.obj.toString());
                    int code = jb.getInt("rType");
                    String codeMessage = jb.getString("rMessage");
                    if (code == 0) {
                        Toast.makeText(this, codeMessage, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On failure a fixed local string is shown instead of rMessage, and the
                        // screen stays open.
                        Toast.makeText(this, getResources().getString(R.string.register_issendr_msn_tip), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 2003:
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int rType = json.getInt("rType");
                    if (rType == 0) {
                        // On success the verified number goes on to the binding request; the
                        // server message is shown whatever rType is.
                        thirdRegist(userPhone, openID, type);
                    }
                    Toast.makeText(this, json.getString("rMessage"), Toast.LENGTH_SHORT)
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 30006:
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int rType_ = json.getInt("rType");
                    // The appended note is shown only on success.
                    String rMessage = json.getString("rMessage") + ":如果当前您的手机号之前已经注册过则密码不变,否则密码则默认为手机号后6位";
                    if (rType_ == 0) {
                        // The local password is the last six characters of userPhone, e.g.
                        // "8613812345678" gives "345678"; a number shorter than six characters
                        // throws here, the catch below takes it, and nothing is stored.
                        String pwd = userPhone.substring(userPhone.length() - 6, userPhone.length());
                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        Log.e("第三方登录绑定手机号码之后存储的用户手机号:", "userPhone=" + userPhone);
                        // PhoneNum stores the number with country code, PhoneNumber the bare
                        // number from the latest get-code tap.
                        AppSettings.setPrefString(this, "PhoneNum", userPhone);
                        AppSettings.setPrefString(this, "PhoneNumber", otherUserPhone);
                        MD5Util.md5Encode(pwd);
                        AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", true);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // This also runs after a success, so rMessage shows twice: once with the note
                    // and once plain.
                    Toast.makeText(this, json.getString("rMessage"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 100211:
                if (msg.obj == null)
                    break;
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    int rType_ = json.getInt("rType");
                    String rMessage = json.getString("rMessage");
                    String data = json.getString("rData");
                    if (rType_ == 0) {
                        Intent intent = new Intent(this, SoftwareProtocolActivity.class);
                        // The agreement text from rData goes to SoftwareProtocolActivity as the
                        // "data" extra.
                        intent.putExtra("data", data);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initView() {
        i_agress = (CheckBox) findViewById(R.id.i_agress);
        tv_agress = (TextView) findViewById(R.id.tv_agress);
        tv_agress.setOnClickListener(this);
        ll_agress = (LinearLayout) findViewById(R.id.ll_agress);
        i_edt_userphone = (EditText) findViewById(R.id.i_edt_userphone);
        i_edt_one_userpsd = (EditText) findViewById(R.id.i_edt_one_userpsd);
        i_edt_Yanzhengma = (EditText) findViewById(R.id.i_edt_Yanzhengma);
        i_btn_Yanzhengma = (Button) findViewById(R.id.i_btn_Yanzhengma);
        i_edt_two_userpsd = (EditText) findViewById(R.id.i_edt_two_userpsd);
        i_edt_cc = (TextView) findViewById(R.id.i_edt_cc);
        pwd_tv = (TextView) findViewById(R.id.pwd_tv);
        tv_cc = (TextView) findViewById(R.id.tv_cc);
        title = (TitleBarView) findViewById(R.id.titiles);
        i_btn_ok = (Button) findViewById(R.id.i_btn_ok);
        New_pwd_tv = (TextView) findViewById(R.id.New_pwd_tv);

        i_edt_cc.setOnClickListener(this);

        // Binding mode hides both password fields and their labels, relabels the title and button,
        // and is the only mode that reads type and openID.
        whereFrom = getIntent().getIntExtra("where", 0);
        if (whereFrom != 0) {
            title.setTitle(getResources().getString(R.string.bound_phone));
            i_btn_ok.setText(getResources().getString(R.string.bound));
            pwd_tv.setVisibility(View.GONE);
            i_edt_one_userpsd.setVisibility(View.GONE);
            type = getIntent().getIntExtra("type", 0);
            openID = getIntent().getStringExtra("openID");
            i_edt_two_userpsd.setVisibility(View.GONE);
            New_pwd_tv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 获取验证码的点击回调
            case R.id.i_btn_Yanzhengma:
                // Cleared on every tap, even one that stops at the country check, and never set
                // back to true; submit uses it only to require that the code button was tapped at
                // least once on this screen.
                isSenderMSN = false;
                // CountryCode is set only in onActivityResult, so a country must be picked before
                // any request.
                if ("".equals(CountryCode) || CountryCode == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_countrycode_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (whereFrom == 0) {
                    userPhone = i_edt_userphone.getText().toString().trim();
                    otherUserPhone = userPhone;
                    if (userPhone.equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.phone_cannot_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // CountryCode is prepended as it is, e.g. "86" and "13812345678" give PhoneNum
                    // "8613812345678".
                    userPhone = CountryCode + userPhone;

                    // Config.paraMap is static and shared by every request, so it is cleared
                    // before each fill to drop keys left by the previous call.
                    Config.paraMap.clear();
                    Config.paraMap.put("PhoneNum", userPhone);

                    Config.paraMap.put("MethodType", String.valueOf(MethodType));
                    HttpUtils.httpPost("User/GetVerifiyCodesV2", Config.paraMap, 2002);
                } else {
                    // This branch has no empty-number check and sends MethodType "5".
                    userPhone = i_edt_userphone.getText().toString().trim();
                    otherUserPhone = userPhone;
                    userPhone = CountryCode + userPhone;
                    Config.paraMap.clear();
                    Config.paraMap.put("PhoneNum", userPhone);

                    Config.paraMap.put("MethodType", "5");
                    HttpUtils.httpPost("User/GetVerifiyCodesV2", Config.paraMap, 2002);
                }

                break;
            case R.id.i_edt_cc:
                Intent i = new Intent(this, CountrySelectActivity.class);
                i.putExtra("register", register);
                // The picked country comes back in onActivityResult under request code 10002.
                startActivityForResult(i, 10002);
                break;

            case R.id.i_btn_ok:
                if ("".equals(CountryCode) || CountryCode == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_countrycode_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (whereFrom == 0) {
                    userPhone = i_edt_userphone.getText().toString().trim();
                    userPwd = i_edt_one_userpsd.getText().toString().trim();
                    userPWd_two = i_edt_two_userpsd.getText().toString().trim();
                    code = i_edt_Yanzhengma.getText().toString().trim();
                    // PhoneNumber and esPhoneNumber keep the bare number, so the 16-character
                    // limit below ignores the country code.
                    PhoneNumber = userPhone;
                    esPhoneNumber = PhoneNumber;
                    userPhone = CountryCode + userPhone;

                    // Checks run in order and the first failure shows its toast and leaves via
                    // break, so one tap gives at most one message.
                    if (i_edt_userphone.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.username_cannot_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (PhoneNumber.length() > 16) {
                        Toast.makeText(this, getResources().getString(R.string.please_enter_the_correct_cellphone_number), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (code.equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.identifying_code_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (userPwd.equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.password_cannot_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A password of 6 to 16 characters passes; "12345" (5) or a 17-character one
                    // is rejected.
                    if (userPwd.length() > 16 || userPwd.length() < 6) {
                        Toast.makeText(this, getResources().getString(R.string.password_enter_again), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (userPWd_two.equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.password_cannot_null_two), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!userPwd.equals(userPWd_two)) {
                        Toast.makeText(this, getResources().getString(R.string.str_password_is_not_same), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("".equals(CountryCode)) {
                        Toast.makeText(this, getResources().getString(R.string.add_help_phone_tip), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Still true here if the get-code button has not been tapped yet.
                    if (isSenderMSN) {
                        Toast.makeText(this, getResources().getString(R.string.register_issendr_msn_tip), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!i_agress.isChecked()) {
                        Toast.makeText(this, getResources().getString(R.string.software_protocol_unchecked), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Config.paraMap.clear();
                    Config.paraMap.put("PhoneNum", userPhone);
                    try {
                        // The password is sent as MD5Util.md5Encode of the text; if that throws,
                        // the stack trace is printed and the request goes out without PassWord.
                        Config.paraMap.put("PassWord", MD5Util.md5Encode(userPwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Config.paraMap.put("VerifiyCode", code);
                    Config.paraMap.put("SmsId", SmsId);
                    Config.paraMap.put("loginPhone", esPhoneNumber);
                    // The reply is handled under 3001, which closes the screen on success.
                    HttpUtils.httpPost("User/UserRegisterNew", Config.paraMap, 3001);
                } else {
                    userPhone = i_edt_userphone.getText().toString().trim();
                    code = i_edt_Yanzhengma.getText().toString().trim();
                    userPhone = CountryCode + userPhone;
                    // Binding mode checks only the number and the code before verifying.
                    if (i_edt_userphone.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.username_cannot_null), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (code.equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.identifying_code_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Config.paraMap.clear();
                    Config.paraMap.put("PhoneNum", userPhone);
                    try {
                        Config.paraMap.put("PassWord", MD5Util.md5Encode(userPwd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // checkCode clears the map and sends its own keys; the chain goes on in case
                    // 2003.
                    checkCode(userPhone, code);

                }

                break;
            //服务协议
            case R.id.tv_agress:
                // The agreement is fetched with an empty Token; the reply arrives under 100211.
                Config.paraMap.clear();
                Config.paraMap.put("Token", "");
                HttpUtils.httpPost("User/GetUserAgreement", Config.paraMap, 100211);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                // CountryCode changes only on RESULT_OK, so cancelling the picker keeps the
                // earlier value.
                CountryCode = data.getStringExtra("Countrycode");
                country = data.getStringExtra("country");
                if (country != null) {
                    // The chosen country name is shown as the hint, not as text.
                    i_edt_cc.setHint(country);
                }
            }
        }
    }

    /**
     * 验证码效验接口
     *
     * @param phoneNuber
     * @param code
     */
    private void checkCode(String phoneNuber, String code) {
        // Sends the SmsId from the latest 2002 reply with the typed code; the reply arrives under
        // 2003.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", phoneNuber);
        Config.paraMap.put("VerifiyCode", code);
        Config.paraMap.put("SmsId", SmsId);
        HttpUtils.httpPost("User/CheckPhoneCode", Config.paraMap, 2003);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 魔术方法进入主界面
     */


    private void testmath() {
        Toast.makeText(this, userPhone.substring(userPhone.length(), 6), Toast.LENGTH_SHORT).show();
        AppSettings.setPrefString(this, "PhoneNum", userPhone);
        AppSettings.setPrefString(this, "PhoneNumber", otherUserPhone);
        AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", true);
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * 第三方注册
     * 第三方登录，绑定其他登录信息
     */
    private void thirdRegist(String phoneNumber, String openID, int type) {
        // phoneNumber is the prefixed userPhone from the submit tap, while LoginPhone is
        // otherUserPhone, the bare number from the latest get-code tap; the reply arrives under
        // 30006.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", phoneNumber);
        Config.paraMap.put("OtherNo", openID);
        Config.paraMap.put("Type", type + "");
        Config.paraMap.put("LoginPhone", otherUserPhone);
        HttpUtils.httpPost("User/UserOtherRegisterNew", Config.paraMap, 30006);
    }
}
