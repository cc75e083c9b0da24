/*
 * Runs the login screen: the account path trims the phone number and password, MD5-hashes the
 * password into the shared Config.paraMap and posts it tagged 1001, while each third-party button
 * (ShareSDK QQ, WeChat and Weibo, Facebook, Google, Twitter, Pinterest) ends in thridLogin, which
 * stores a platform type code plus openID and sends a lookup tagged 3001. processMessage turns
 * both replies into preference writes and a jump to MainActivity, or into a toast or a
 * phone-binding dialog. The remember-password and auto-login checkboxes, the selvetor_out_login
 * flag and the saved phone and password preferences decide whether initView refills the form and
 * logs in with no tap. A Baidu location listener records in the isChina preference whether the
 * one-shot fix lies in China.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.orhanobut.logger.Logger;
import com.pinterest.android.pdk.PDKClient;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.pinterest.PinterestPlaform;
import selvetor.sz.mainfun.twitter.TwitterPlaform;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * Implements OnClickListener so that one onClick switch on view id serves every button and
 * checkbox; onConnectionFailed is the GoogleApiClient connection-failure callback.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Trimmed phone number from the form; initView also fills it from the loginPhone preference
     * when remember_ischecked is set, and processMessage saves it as loginPhone.
     */
    private String username;

    /**
     * Trimmed plain password; processMessage saves it under PassWord only while the remember box
     * is checked, otherwise it saves an empty string.
     */
    private String password;

    private Set<String> set = new HashSet<>();

    /**
     * MD5 of password sent as PassWord; if md5Encode throws, the value from the previous attempt
     * stays in place.
     */
    private String passwordmd5;

    private CheckBox remember;

    private CheckBox autologin;

    private MyAlertDialog dialog;

    private MyDialog networkDialog;

    private TextView qq_login,facebook_login,weixin_login,weibo_login;
    private TextView twitter_login,google_login,pinterest_login;
    private Button registerBtn, forgetBtn, i_btn_ok;
    private ImageView longin_userName, longin_userPwd_iv;
    private ToggleButton according_userPwd_tb;//显示或者隐藏密码
    private EditText usernameEt, passwordEt;
    private Platform plat_qq, plat_wb, plat_wx;
    private PinterestPlaform pinterestPlaform;
    private TwitterPlaform twitterPlaform;
    private GoogleSignInOptions gso;
    /**
     * Platform code of the last thridLogin call (0 WeChat, 1 Weibo, 2 QQ, 3 Facebook, 4 Twitter, 5
     * Google, 6 Pinterest), kept so the binding dialog can pass it to RegisterActivity.
     */
    private int type;
    /**
     * Platform user id of the last thridLogin call, kept with type for the same binding dialog.
     */
    private String openID;

    private CallbackManager mCallbackManager;//facebook登录回调
    private AccessToken facebookAccessToken;

    /**
     * Request code for the Google sign-in activity; onActivityResult compares against it to send
     * the result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 3222;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Number shown in the username box; saved as PhoneNumber on success and set back into the box
     * on the next launch.
     */
    private String PhoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        // Set before the task-root check, so the flag is raised even when this instance finishes
        // at once.
        Config.ISSELECTCOUNTRY = true;//是否选择过国家
        // When an existing task already sits under this activity, the duplicate finishes and
        // returns early. None of the SDK objects below are created in that case.
        if (!isTaskRoot()) {
            System.out.println("Splash_Activity Not isTaskRoot");
            finish();
            return;
        }

        // Facebook login results only reach this manager because onActivityResult forwards every
        // result to it.
        mCallbackManager = CallbackManager.Factory.create();
        twitterPlaform = new TwitterPlaform(this);
        pinterestPlaform = new PinterestPlaform(this);
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

        // The client only supplies the sign-in intent in signIn; this screen never calls connect
        // on it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Null tags for this device are passed to JPush whenever the login screen starts.
        JPushInterface.setTags(LoginActivity.this, null, null);//设置标签

        AppSettings.setPrefString(LoginActivity.this, Config.ISLOGIN, true);


        // Both preferences default so the box stays as it is when unset. It is re-checked only
        // when selvetor_out_login is explicitly false and auto_login_ischecked is true. onDestroy
        // writes selvetor_out_login as true, so after a destroy this branch does not run.
        if (!AppSettings.getPrefString(LoginActivity.this, "selvetor_out_login", true)) {
            if (AppSettings.getPrefString(LoginActivity.this, "auto_login_ischecked", false)) {
                autologin.setChecked(true);
            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        // The 1001 and 3001 cases match the tags given to HttpUtils for the account login and the
        // third-party lookup. Any other what value is ignored.
        switch (msg.what) {
            case 1001:
                if (msg.obj != null) {
                    JSONObject json;
                    try {
                        // The reply is JSON whose rType is 0 on success; rMessage holds the text
                        // shown on failure.
                        json = new JSONObject(msg.obj.toString());
                        int rType = json.getInt("rType");
                        String rMessage = json.getString("rMessage");
                        if (rType == 0) {

                            // On success, PhoneNumber (the typed value) fills the username box
                            // next time, PhoneNum and getNumber take the phone the server
                            // returned, and loginPhone takes the login name used for auto-login.
                            AppSettings.setPrefString(LoginActivity.this, "PhoneNumber",PhoneNumber);
                            AppSettings.setPrefString(LoginActivity.this, "PhoneNum",
                                    json.getJSONObject("rData").getString("Phone"));
                            AppSettings.setPrefString(LoginActivity.this, "loginPhone",
                                    username);
                            AppSettings.setPrefString(LoginActivity.this, "PassWord",
                                    remember.isChecked() ? password : "");
                            AppSettings.setPrefString(LoginActivity.this, "getNumber", json.getJSONObject
                                    ("rData").getString("Phone"));
                            networkDialog.cancel();
                            // The server-side phone becomes the crash-report user id, so Bugly
                            // reports for this session can be traced to the account.
                            CrashReport.setUserId(json.getJSONObject("rData").getString("Phone"));

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Removed from ActivityList before finish, so that list no longer
                            // holds this screen once MainActivity is in front.
                            ActivityList.removeActivity(LoginActivity.this);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, rMessage, Toast.LENGTH_SHORT)
                                    .show();
                            networkDialog.cancel();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3001:
                if (msg.obj != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(msg.obj.toString());
                        Logger.json(json.toString());
                        int rType = json.getInt("rType");
                        if (rType == 0) {//登录成功
                            networkDialog.cancel();//隐藏对话框
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Here rData is read as a plain string holding the phone, unlike case
                            // 1001 where it is an object with a Phone field.
                            AppSettings.setPrefString(LoginActivity.this, "PhoneNum", json.getString("rData"));
                            ActivityList.removeActivity(LoginActivity.this);
                            finish();

                        } else if (rType == 6) {//未绑定手机号，弹出窗提示绑定
                            dialog.multyButtonDialog()
                                    .setMsg("您还未绑定手机号，将无法登录，去绑定？")
                                    .PositiveContent("好的")
                                    .NagetiveContent("取消")
                                    .setNegativeButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setPositiveButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // where=1 tells RegisterActivity the visit comes from
                                            // a third-party binding; type and openID are the
                                            // values thridLogin stored just before the request.
                                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                            intent.putExtra("where", 1);//区分界面属于哪个界面
                                            intent.putExtra("type", type);//区分第三方平台登录方式 sina ,weixin ,qq etc.
                                            intent.putExtra("openID", openID);//第三方登录唯一id
                                            startActivity(intent);
                                            dialog.cancel();
                                        }
                                    });
                            dialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

        }
    }

    @Override
    public void initView() {
        qq_login = (TextView) findViewById(R.id.qq_login);
        facebook_login = (TextView) findViewById(R.id.facebook_login);
        weixin_login = (TextView) findViewById(R.id.weixin_login);
        weibo_login = (TextView) findViewById(R.id.weibo_login);
        twitter_login = (TextView) findViewById(R.id.twitter_login);
        google_login = (TextView) findViewById(R.id.google_login);
        pinterest_login = (TextView) findViewById(R.id.pinterest_login);

        longin_userName = (ImageView) findViewById(R.id.longin_userName);
        longin_userPwd_iv = (ImageView) findViewById(R.id.longin_userPwd_iv);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        forgetBtn = (Button) findViewById(R.id.forgetBtn);
        i_btn_ok = (Button) findViewById(R.id.i_btn_ok);

        according_userPwd_tb = (ToggleButton) findViewById(R.id.according_userPwd_tb);

        qq_login.setOnClickListener(this);
        facebook_login.setOnClickListener(this);
        weixin_login.setOnClickListener(this);
        weibo_login.setOnClickListener(this);
        twitter_login.setOnClickListener(this);
        google_login.setOnClickListener(this);
        pinterest_login.setOnClickListener(this);
        i_btn_ok.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        according_userPwd_tb.setOnClickListener(this);

        // A loading dialog shared by both login paths; it is shown before each account post and
        // cancelled in the 1001 handler.
        networkDialog = new MyDialog(LoginActivity.this, R.style.add_dialog);

        usernameEt = (EditText) findViewById(R.id.usenameEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);

        remember = (CheckBox) findViewById(R.id.rememberpw_cb);
        autologin = (CheckBox) findViewById(R.id.autologin_cb);

        remember.setOnClickListener(this);
        autologin.setOnClickListener(this);

        dialog = new MyAlertDialog(LoginActivity.this);

        try {
            // The last successful PhoneNumber always fills the box and puts the cursor at its end,
            // even when the remember box is off.
            usernameEt.setText(AppSettings.getPrefString(LoginActivity.this, "PhoneNumber", ""));
            usernameEt.setSelection(AppSettings.getPrefString(LoginActivity.this, "PhoneNumber", "").length());
            if (AppSettings.getPrefString(this, "remember_ischecked", false)) {

                // The current field values are used as defaults, so missing preferences leave
                // username and password null, and the null check below then skips both refill and
                // auto-login.
                username = AppSettings.getPrefString(this, "loginPhone", username);
                PhoneNumber = AppSettings.getPrefString(this, "PhoneNumber", "");
                password = AppSettings.getPrefString(this, "PassWord", password);
                if (username != null && password != null) {
                    remember.setChecked(true);
                    usernameEt.setText(PhoneNumber);
                    passwordEt.setText(password);
                    usernameEt.setSelection(PhoneNumber.length());
                }
                if (AppSettings.getPrefString(LoginActivity.this, "auto_login_ischecked", false)) {
                    if (username != null && password != null) {
                        // Auto-login runs only when selvetor_out_login is true or unset, which
                        // onDestroy guarantees after the screen was destroyed. Example: remember
                        // and auto-login on, PassWord saved, so the box is checked and
                        // User/UserLoginNew is posted with the MD5 of the saved plain password.
                        if (AppSettings.getPrefString(LoginActivity.this, "selvetor_out_login", true)) {
                            autologin.setChecked(true);
                            try {
                                // paraMap is a shared static map, so it is cleared before filling
                                // to keep out keys from earlier requests.
                                Config.paraMap.clear();
                                String md5Password = MD5Util.md5Encode(password);
                                Config.paraMap.put("PhoneNum", username);
                                Config.paraMap.put("PassWord", md5Password);
                                networkDialog.show();
                                networkDialog.setTitle(getResources().getString(R.string.is_loading));
                                HttpUtils.httpPost("User/UserLoginNew", Config.paraMap, 1001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // Chinese language shows QQ, WeChat and Weibo; any other language shows Facebook, Twitter
        // and Pinterest.
        if(!Config.languageIsChinese){
            ForeignLogin();//国外的登录方式
        }else{
            DomesticLogin();//国内的登录方式
        }
        // Attached only after the restore above, so the setChecked calls there do not trigger the
        // remember/auto-login linkage or write preferences.
        remember.setOnCheckedChangeListener(onCheckdChangeListener);
        autologin.setOnCheckedChangeListener(onCheckdChangeListener);

        // The clear icon empties the username box and hides itself; the TextWatcher below then
        // keeps it hidden while the box stays empty.
        longin_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText)findViewById(R.id.usenameEt)).setText("");
                ((ImageView)findViewById(R.id.longin_userName)).setVisibility(View.GONE);
            }
        });
        // Clearing the password also hides the show-password toggle, matching the rule that both
        // appear only while the box has text.
        longin_userPwd_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText)findViewById(R.id.passwordEt)).setText("");
                ((ImageView)findViewById(R.id.longin_userPwd_iv)).setVisibility(View.GONE);
                ((ToggleButton)findViewById(R.id.according_userPwd_tb)).setVisibility(View.GONE);
            }
        });

        // Sets the icons' starting state for text restored from preferences, since the
        // TextWatchers are added only after this point.
        if(!TextUtils.isEmpty(usernameEt.getText().toString().trim())){
            longin_userName.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(passwordEt.getText().toString().trim())){
            longin_userPwd_iv.setVisibility(View.VISIBLE);
            according_userPwd_tb.setVisibility(View.VISIBLE);
        }

        // The username clear icon shows whenever the text is non-empty; unlike the check above,
        // whitespace alone counts as text here.
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content=editable.toString();
                if(!content.isEmpty()){
                    longin_userName.setVisibility(View.VISIBLE);
                }else{
                    longin_userName.setVisibility(View.GONE);
                }
            }
        });
        // The password clear icon and the visibility toggle are shown or hidden together,
        // following whether the box has text.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content=editable.toString();
                if(!content.isEmpty()){
                    longin_userPwd_iv.setVisibility(View.VISIBLE);
                    according_userPwd_tb.setVisibility(View.VISIBLE);
                }else{
                    longin_userPwd_iv.setVisibility(View.GONE);
                    according_userPwd_tb.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 记住密码与自动登录的联动：选中自动登录时同时记住密码，取消记住密码时同时取消自动登录
     */
    private CompoundButton.OnCheckedChangeListener onCheckdChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.rememberpw_cb:
                    if (autologin.isChecked() && !isChecked) {//自动登录被选中
                        //自动登录
                        autologin.setChecked(false);

                        AppSettings.setPrefString(LoginActivity.this, "auto_login_ischecked", false);
                    }
                    break;
                case R.id.autologin_cb:
                    // Checking auto-login forces remember on, because auto-login needs the saved
                    // password; unchecking auto-login leaves remember as it is.
                    if (isChecked) {
                        remember.setChecked(true);
                        AppSettings.setPrefString(LoginActivity.this, "remember_ischecked", true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_login://国内用户使用QQ登录
                // The listener is set before showUser(null), which starts authorisation and the
                // user-info fetch for the current user. Only onComplete goes on to the server
                // lookup, with type 2 and the QQ user id.
                plat_qq = ShareSDK.getPlatform(QQ.NAME);
                plat_qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        //登录成功后就走登录接口
                        thridLogin(2, platform.getDb().getUserId());
                        // Every outcome removes the platform account, so no QQ authorisation is
                        // kept after the attempt.
                        plat_qq.removeAccount(true);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(LoginActivity.this, "QQ登录失败", Toast.LENGTH_SHORT).show();
                        plat_qq.removeAccount(true);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Toast.makeText(LoginActivity.this, "QQ登录已取消", Toast.LENGTH_SHORT).show();
                        plat_qq.removeAccount(true);
                    }
                });
                plat_qq.showUser(null);
                break;
            case R.id.i_btn_ok:
                // PhoneNumber copies the trimmed input, so the same value is shown and saved on
                // success.
                username = usernameEt.getText().toString().trim();
                password = passwordEt.getText().toString().trim();
                PhoneNumber=username;

                // validate checks the box text and the already-trimmed password; either being
                // empty shows a toast and cancels the request.
                if (!validate()) {
                    return;
                }
                try {
                    passwordmd5 = MD5Util.md5Encode(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Config.paraMap.clear();
                Config.paraMap.put("PhoneNum", username);
                Config.paraMap.put("PassWord", passwordmd5);
                networkDialog.show();
                networkDialog.setTitle(getResources().getString(R.string.is_loading));
                HttpUtils.httpPost("User/UserLoginNew", Config.paraMap, 1001);
                break;
            case R.id.registerBtn:
                Intent intentregister = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intentregister);
                break;
            case R.id.forgetBtn:
                Intent intent = new Intent(LoginActivity.this, RetrievePwdActivity.class);
                startActivity(intent);
                break;
            // These two cases persist the state the user just tapped; the checked-change listener
            // has already adjusted the other box.
            case R.id.autologin_cb:
                if (autologin.isChecked()) {
                    AppSettings.setPrefString(LoginActivity.this, "auto_login_ischecked", true);
                } else {
                    AppSettings.setPrefString(LoginActivity.this, "auto_login_ischecked", false);
                }
                break;
            case R.id.rememberpw_cb:
                if (remember.isChecked()) {
                    AppSettings.setPrefString(LoginActivity.this, "remember_ischecked", true);
                } else {
                    AppSettings.setPrefString(LoginActivity.this, "remember_ischecked", false);
                }
                break;
            case R.id.weixin_login:
                // WeChat authorisation starts only if the package check finds the app installed;
                // otherwise a toast explains and nothing else happens.
                if (!isWeixinAvilible(this)) {
                    Toast.makeText(this, getResources().getString(R.string.login_no_wx), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                plat_wx = ShareSDK.getPlatform(Wechat.NAME);
                plat_wx.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // WeChat success calls the lookup with type 0, and the account is removed
                        // on every outcome, as in the QQ case.
                        thridLogin(0, platform.getDb().getUserId());
                        plat_wx.removeAccount(true);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(LoginActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
                        plat_wx.removeAccount(true);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        plat_wx.removeAccount(true);
                        Toast.makeText(LoginActivity.this, "微信登录已取消", Toast.LENGTH_SHORT).show();
                    }
                });
                plat_wx.showUser(null);
                break;
            case R.id.weibo_login:

                // Weibo uses type 1, with the same removal of the platform account after each
                // outcome.
                plat_wb = ShareSDK.getPlatform(SinaWeibo.NAME);
                plat_wb.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        //登录成功后就走登录接口

                        thridLogin(1, platform.getDb().getUserId());
                        //登录成功后需要移除登录的平台账户
                        plat_wb.removeAccount(true);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(LoginActivity.this, "微博登录失败", Toast.LENGTH_SHORT).show();
                        plat_wb.removeAccount(true);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        plat_wb.removeAccount(true);
                        Toast.makeText(LoginActivity.this, "微博登录已取消", Toast.LENGTH_SHORT).show();
                    }
                });
                plat_wb.showUser(null);
                break;
            case R.id.google_login:
                signIn();
                break;
            case R.id.facebook_login:
                //facebook登录

                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
                break;
            case R.id.pinterest_login:
                // Pinterest and Twitter logins are started through their helper objects; their ids
                // are read back in onActivityResult.
                pinterestPlaform.login();
                break;
            case R.id.twitter_login:
                twitterPlaform.login();
                break;
            case R.id.according_userPwd_tb://是否显示密码
                // Unchecked masks the text with the text-class password variation; checked sets
                // the visible-password variation so the characters are shown.
                if (!according_userPwd_tb.isChecked()) {//隐藏密码
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {//显示密码
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi
                .getSignInIntent(mGoogleApiClient);
        // The result returns to onActivityResult under RC_SIGN_IN (3222).
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen as destroyed; the next initView may then auto-login, and onStart will
        // not restore the auto-login box until the flag is false again.
        AppSettings.setPrefString(LoginActivity.this, "selvetor_out_login", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //修改应用内显示的语言
        remember.setText(getString(R.string.remember_password));
        autologin.setText(getResources().getString(R.string.auto_login));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * 三方登录的接口
     */
    private void thridLogin(int type, String openID) {
        // type and openID are saved before the request because the rType 6 dialog in
        // processMessage reads them when the reply comes.
        this.type = type;
        this.openID = openID;
        HashMap<String, String> map = new HashMap<>();
        map.put("Type", type + "");
        map.put("loginNo", openID);
        // The lookup sends type and openID as query parameters and tags the reply 3001. Example: a
        // Google id of 123 gives User/GetUserByOtherLoginNew?Type=5&loginNo=123.
        HttpUtils.httpGet("User/GetUserByOtherLoginNew?Type=" + type + "&loginNo=" + openID,
                3001);

    }

    private boolean validate() {
        // The username is read from the box itself, while the password comes from the field that
        // onClick has just trimmed.
        if ("".equals(usernameEt.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this,
                    getResources().getString(R.string.please_enter_username),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("".equals(password)) {
            Toast.makeText(LoginActivity.this,
                    getResources().getString(R.string.input_apn_user_password),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 判断是否安装微信
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package and returns true at the first exact match of the fixed
        // package name; a null list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 国内用户登录的方式
     */
    private void DomesticLogin(){
        // Only the domestic buttons stay visible; the others are hidden in this mode.
        qq_login.setVisibility(View.VISIBLE);
        facebook_login.setVisibility(View.GONE);
        weixin_login.setVisibility(View.VISIBLE);
        weibo_login.setVisibility(View.VISIBLE);
        twitter_login.setVisibility(View.GONE);
        google_login.setVisibility(View.GONE);
        pinterest_login.setVisibility(View.GONE);
    }
    /**
     * 国外用户登录的方式
     */
    private void ForeignLogin(){
        // Google stays hidden in this branch as well, so its button is never visible from this
        // screen.
        qq_login.setVisibility(View.GONE);
        facebook_login.setVisibility(View.VISIBLE);
        weixin_login.setVisibility(View.GONE);
        weibo_login.setVisibility(View.GONE);
        twitter_login.setVisibility(View.VISIBLE);
        google_login.setVisibility(View.GONE);
        pinterest_login.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callback manager and the Pinterest client first, so
        // both SDKs can update their state before the routing below reads it.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data);

        facebookAccessToken = AccessToken.getCurrentAccessToken();
        // The Facebook branch needs both a current token and a Facebook request code. Any other
        // result goes down the else chain: 140 goes to the Twitter client, RC_SIGN_IN to Google,
        // and any remaining code only checks whether a Pinterest id is already known.
        if (facebookAccessToken != null && FacebookSdk.isFacebookRequestCode(requestCode)) {//facebook登录回调方法 ,获取facebook的id
            if (!TextUtils.isEmpty(facebookAccessToken.getUserId())) {
                thridLogin(3, facebookAccessToken.getUserId());
            }
        } else {
            if (requestCode == 140) {//twitter登录回调
                // The Twitter client has to consume the result before getTwitterId is read,
                // because the id is checked straight after this call.
                twitterPlaform.getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(twitterPlaform.getTwitterId())) {
                    thridLogin(4, twitterPlaform.getTwitterId());
                }
            } else if (requestCode == RC_SIGN_IN) {//google登录回调
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else {
                if (!TextUtils.isEmpty(pinterestPlaform.getPinterestId())) {//pinterest 登录回调
                    thridLogin(6, pinterestPlaform.getPinterestId());
                }
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("", "handleSignInResult:" + result.isSuccess());
        // Success sends the Google account id as type 5; failure is only logged, so the user sees
        // no message.
        if (result.isSuccess()) {
            thridLogin(5, result.getSignInAccount().getId());
        } else {
            Log.d("结果反馈", "Result:"+ result.getSignInAccount());
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Created in initBaiduLocation and set back to null by the listener once the first location
     * has been handled.
     */
    public LocationClient mLocationClient = null;

    /**
     * A single listener instance is kept so that the same object can be registered and later
     * unregistered.
     */
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public void initData() {

    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                Logger.d("location : " + bdLocation+" getLatitude="+bdLocation.getLatitude()+" getLongitude="+bdLocation
                        .getLongitude());
            }
            // isChina is true only when the fix has a non-empty address and getCountry contains
            // 中国; a null fix, a missing address or another country all store false.
            if (bdLocation != null) {

                if (bdLocation.getAddrStr() != null && bdLocation.getAddrStr().length() > 0) {
                    String country=bdLocation.getCountry();
                    if(country!=null&&country.contains("中国")){
                        AppSettings.setPrefString(LoginActivity.this, "isChina", true);
                    }else{
                        AppSettings.setPrefString(LoginActivity.this, "isChina", false);
                    }
                } else {
                   AppSettings.setPrefString(LoginActivity.this, "isChina", false);
                }
                // After the first usable fix the client is stopped, unregistered and dropped, so
                // at most one location is handled per start.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }

            } else {
                AppSettings.setPrefString(LoginActivity.this, "isChina", false);
            }
        }
    }
    private void initBaiduLocation() {
        // The client is built only after these permissions are granted; on denial a toast is shown
        // for each denied permission and no location is requested.
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}
                , new PermissionListener() {
                    @Override
                    public void onGranted() {

                        // Any earlier client is unregistered first, so the shared listener is not
                        // attached to two clients at once.
                        if (mLocationClient != null) {
                            mLocationClient.unRegisterLocationListener(myListener);
                            mLocationClient = null;
                        }
                        // Uses the application context, so the client does not hold a reference to
                        // this activity.
                        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient
                        // 类
                        mLocationClient.registerLocationListener(myListener); //注册监听函数
                        // configLocation reads mLocationClient, so it must run after the new
                        // client is assigned and before start().
                        configLocation();
                        mLocationClient.start();
                        Logger.d("reStartLocation() isStarted=" + mLocationClient.isStarted());
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        for (String permission : deniedPermission) {
                            Toast.makeText(LoginActivity.this, permission + getResources().getString(R.string
                                    .str_permision_no_support), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 配置百度地图
     */
    private void configLocation() {
        Logger.d("initLocation()");
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
        mOption.setScanSpan(0);//0，即仅定位一次
        mOption.setIsNeedAddress(true);//需要地址信息
        // Requests the full address, which fills getAddrStr and getCountry; MyLocationListener
        // needs both to set isChina.
        mOption.setAddrType("all");
        mOption.setOpenGps(true);//使用gps
        mOption.setLocationNotify(false);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        mOption.setIgnoreKillProcess(false);//设置是否在stop的时候忽略杀死定位进程
        mOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        // The options take effect for the next start(), which initBaiduLocation calls right after
        // this method.
        mLocationClient.setLocOption(mOption);
    }
}
