/*
 * Runs the login screen, which has two tabs (password login and SMS-code login) and several
 * third-party sign-ins. initView binds the views and fills them from the saved login history in
 * UserModel. Text watchers call setBtnCanClick to turn the login button on or off, and onClick
 * routes every tap. Credentials go to a LoginContract.Presenter, which reports back through
 * OnSuccess/OnError with integer codes. Every third-party result goes through thridBingLogin, and
 * the server reply arrives in processMessage as message 3001. There rType 0 logs the user in and
 * rType 6 offers to bind a phone number through RegisterActivity2.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.pinterest.android.pdk.PDKClient;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.listener.OnTabSelectListener;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.entity.CustomTabEntity;
import com.selvetor.sz.blesdk.entity.TabEntity;
import selvetor.sz.mainfun.pinterest.PinterestPlaform;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import selvetor.sz.mainfun.twitter.TwitterPlaform;
import selvetor.sz.mainfun.utils.CountDown;
import selvetor.sz.mainfun.utils.FloatScanUtils;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.view.CircleImageView;
import selvetor.sz.mainfun.view.CommonTabLayout;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * Acts as the View side of LoginContract: the presenter drives network work and calls back into
 * showWaiting, OnSuccess, OnError and toSetLoginPassword.
 */
public class LoginActivity2 extends BaseActivity implements LoginContract.View {
    private static final String TAG = LoginActivity2.class.getSimpleName();

    /**
     * The order of these titles fixes the tab positions: 0 is password login and 1 is quick SMS
     * login. The index field and every getCurrentTab() check rely on this order.
     */
    private int[] Title_id = {R.string.str_password_login, R.string.str_phone_quick_login};
    private TextView register_tv, login_more, tv_lijitiyan, tv_changjianwenti, tv_wjmm, text_country_q, text_country;
    private EditText et_phone, et_password, et_phone_q, et_verify_q, login_password_tv;
    private ToggleButton according_userPwd_tb;

    private View passworld_viewstub, quick_viewstub;
    private CircleImageView headPic;
    /**
     * Created in initView. Clicks that reach the presenter only arrive after initView has run, so
     * this is non-null whenever it is used.
     */
    private LoginContract.Presenter ILoginPresenter = null;
    private Button login_btn_verification;
    private LinearLayout ll_list_q, ll_login_more, ll_other_login, ll_list;
    private CommonTabLayout login_commontablayout;
    /**
     * Holds one TabEntity per Title_id entry, in the same order, and is handed to
     * login_commontablayout.setTabData.
     */
    ArrayList<CustomTabEntity> mTabEntities;
    private ListView login_phone_lv, login_phone_lv_q;
    private ImageView down_icon_phone, down_icon_phone_quick, iv_login_more;
    private ImageView login_indicatorcolor_left, login_indicatorcolor_right;
    /**
     * PhoneNumber, password and username are written only by the SMS branch of doLoginHandler, and
     * OnError reads them when tab 1 reports empty parameters. openID and userOtherName are written
     * by thridBingLogin and forwarded to RegisterActivity2.
     */
    private String PhoneNumber, password, username, openID, userOtherName;
    /**
     * Tracks whether the extra-login row is expanded; each tap on ll_login_more flips it and swaps
     * the arrow image.
     */
    private boolean isClickOtherLogin = false;
    /**
     * Mirrors the selected tab: 0 for password login, 1 for SMS login. The tab listener sets it
     * before the phone fields are rewritten, so the watchers validate against the new tab.
     */
    private int index = 0;
    /**
     * Starts as an empty list so the phone-field watchers can loop safely even when UserModel has
     * no history. initView replaces it with UserModel's list.
     */
    private List<UserModel.HistoryUserNo> history = new ArrayList<>();

    private TextView text_aren, text_aren_q, text_aren_q2;
    private TwitterPlaform twitterPlaform;
    private ImageView login_wx, login_qq, login_wb, login_facebook, login_twitter, login_pinterest;
    private Platform plat_wx, plat_qq, plat_wb, plat_facebook, plat_twitter, plat_pinterest;
    private TextView mButLogin; //登录按钮
    private TipAlertDialog dialog;
    /**
     * type holds the platform code from the last thridBingLogin call (0 WeChat, 1 Weibo, 2 QQ, 3
     * Facebook, 4 Twitter, 6 Pinterest in this class). clickCount counts taps on the head picture
     * and wraps back to 0 on the seventh tap.
     */
    private int type, clickCount;
    /**
     * Receives every activity result so the Facebook SDK can finish its own login flow.
     */
    private CallbackManager mCallbackManager;
    /**
     * Re-read from AccessToken.getCurrentAccessToken() on every activity result; it decides
     * whether a result is handled as a Facebook login.
     */
    private AccessToken facebookAccessToken;
    private WaitingDialog waitingDialog;

    private ActionSheetDialog SheetDialog;
    private ActionSheetDialog guoWaiThridLoginDialog;
    private ActionSheetDialog thridLoginDialog;

    public static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    private GoogleSignInOptions gso;
    private PinterestPlaform pinterestPlaform;
    /*** google authentication*/
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches to route a result to the Google sign-in parser.
     */
    private static final int RC_SIGN_IN = 3222;
    private MyAlertDialog mydialog;

    //baidu
    public LocationClient mLocationClient = null;
    /**
     * A single listener instance is kept so the same object can be registered and later
     * unregistered from mLocationClient.
     */
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call has
        // to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login2);
        // The layout is set before super.onCreate, so the views already exist when the base class
        // runs its own setup.
        super.onCreate(savedInstanceState);

        // Configures the Facebook, Twitter and Pinterest SDKs before the platform wrappers below
        // are constructed and before any login is attempted.
        SetThirdLogin();
        Config.ISSELECTCOUNTRY = true;

        // Must exist before any activity result arrives, because onActivityResult forwards every
        // result to it without a null check.
        mCallbackManager = CallbackManager.Factory.create();
        twitterPlaform = new TwitterPlaform(this);
        pinterestPlaform = new PinterestPlaform(this);

         // Builds default Google sign-in options that request the email address and the account
         // id; mGoogleApiClient is built from them.
         gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestEmail().requestId().build();
         mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso).build();

        // Created once and reused by showWaiting for the whole life of the activity.
        waitingDialog = new WaitingDialog(this);

    }

    /**
     * Initializes the Facebook SDK, registers TwitterCore with Fabric using the key and secret
     * constants, and configures and connects the Pinterest client.
     */
    private void SetThirdLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new TwitterCore(authConfig));
        PDKClient.configureInstance(this, "YOUR_PINTEREST_APP_ID");
        PDKClient.getInstance().onConnect(this);
    }

    /**
     * Hands every result to the Facebook CallbackManager and the Pinterest client first, then
     * decides which login it belongs to. A Facebook request code with a current token wins;
     * otherwise the request code picks the branch, and an unknown code falls through to the
     * Pinterest check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data);
        facebookAccessToken = AccessToken.getCurrentAccessToken();

        // With a Facebook request code but no current token, the result drops into the
        // request-code chain below and ends in the Pinterest branch.
        if (facebookAccessToken != null && FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (!TextUtils.isEmpty(facebookAccessToken.getUserId())) {
                thridBingLogin(3, facebookAccessToken.getUserId(), "");
            }

        } else {
            // Results with request code 140 go to the Twitter auth client. A non-empty Twitter id
            // then starts the server lookup as type 4.
            if (requestCode == 140) {
                twitterPlaform.getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(twitterPlaform.getTwitterId())) {
                    thridBingLogin(4, twitterPlaform.getTwitterId(), "");
                }

            } else if(requestCode == RC_SIGN_IN){
                // Parses the Google sign-in result from the returned intent.
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            }else if (requestCode == 11) {//弹窗回来

                // When FloatScanUtils reports overlay permission, the app switches to rehearsal
                // mode. It stores fixed phone preferences, marks login_state false, recreates the
                // float view, opens MainActivity and closes this screen. Without permission
                // nothing happens and the login screen stays.
                if (FloatScanUtils.isOpenWindowOpAllowed(this)) {
                    Config.isVisible = false;
                    AppSettings.setPrefString(this, "PhoneNum", "8617888888888");
                    AppSettings.setPrefString(this, "PhoneNumber", "17888888888");
                    AppSettings.setPrefString(this, "DeviceCount", 1);
                    Config.isRehearsal = true;
                    AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", false);
                    Config.isGoTiYan = 0;
                    // Removes a float window that is already showing before creating a new one, so
                    // only one floating view exists.
                    if (FloatScanUtils.btnView != null) {
                        if (FloatScanUtils.btnView.isShown()) {
                            FloatScanUtils.removeWindow();
                        }
                    }
                    FloatScanUtils.createFloatView(this);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            } else if (requestCode == 12) {//弹窗回来

                // Checks overlay permission through Settings.canDrawOverlays, which only exists
                // from API 23. Below 23 the check short-circuits and the rehearsal setup always
                // runs.
                if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                    Config.isVisible = false;
                    AppSettings.setPrefString(this, "PhoneNum", "8617888888888");
                    AppSettings.setPrefString(this, "PhoneNumber", "17888888888");
                    AppSettings.setPrefString(this, "DeviceCount", 1);
                    Config.isRehearsal = true;
                    AppSettings.setPrefString(BaseApplication.getAppContext(), "login_state", false);
                    Config.isGoTiYan = 0;
                    if (FloatScanUtils.btnView != null) {
                        if (FloatScanUtils.btnView.isShown()) {
                            FloatScanUtils.removeWindow();
                        }
                    }
                    FloatScanUtils.createFloatView(this);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }

            }else {
                // Any other request code is treated as a possible Pinterest return; a non-empty
                // Pinterest id starts the server lookup as type 6.
                if (!TextUtils.isEmpty(pinterestPlaform.getPinterestId())) {
                    thridBingLogin(6, pinterestPlaform.getPinterestId(), "");
                }
            }
        }
    }

    /**
     * Sets selvetor_out_login to true on every destroy, including when the screen closes after a
     * successful login.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings.setPrefString(this, "selvetor_out_login", true);
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    public void initData() {
    }

    /**
     * Binds the views, creates the presenter, fills the fields from the first history entry and
     * puts the screen into the password-tab state. It then registers the click, tab, list and text
     * listeners.
     */
    @Override
    public void initView() {
        mydialog = new MyAlertDialog(LoginActivity2.this);
        ILoginPresenter = new LoginPresenter(this);
        mTabEntities = new ArrayList<>();
        // Turns each title resource into a TabEntity, so the tab count always equals
        // Title_id.length.
        for (int i = 0; i < Title_id.length; i++) {
            mTabEntities.add(new TabEntity(getString(Title_id[i]), 0, 0));
        }
        login_indicatorcolor_left = (ImageView) findViewById(R.id.login_indicatorcolor_left);
        login_indicatorcolor_right = (ImageView) findViewById(R.id.login_indicatorcolor_right);
        login_commontablayout = (CommonTabLayout) findViewById(R.id.login_commontablayout);
        register_tv = (TextView) findViewById(R.id.register_tv);
        login_phone_lv_q = (ListView) findViewById(R.id.login_phone_lv_q);
        login_phone_lv = (ListView) findViewById(R.id.login_phone_lv);
        login_more = (TextView) findViewById(R.id.login_more);
        tv_lijitiyan = (TextView) findViewById(R.id.tv_lijitiyan);
        tv_changjianwenti = (TextView) findViewById(R.id.tv_changjianwenti);
        tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
        ll_login_more = (LinearLayout) findViewById(R.id.ll_login_more);
        ll_other_login = (LinearLayout) findViewById(R.id.ll_other_login);
        iv_login_more = (ImageView) findViewById(R.id.iv_login_more);
        login_wx = (ImageView) findViewById(R.id.login_wx);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_wb = (ImageView) findViewById(R.id.login_wb);
        login_facebook = (ImageView) findViewById(R.id.login_facebook);
        login_twitter = (ImageView) findViewById(R.id.login_twitter);
        login_pinterest = (ImageView) findViewById(R.id.login_pinterest);

        quick_viewstub = findViewById(R.id.quick_viewstub);
        // The quick-login controls are looked up inside quick_viewstub, so these ids only need to
        // be unique within that container.
        login_btn_verification = (Button) quick_viewstub.findViewById(R.id.login_btn_verification);
        down_icon_phone_quick = (ImageView) quick_viewstub.findViewById(R.id.down_icon_phone_quick);
        text_aren_q = (TextView) findViewById(R.id.area_code_quick);
        text_aren_q2 = (TextView) findViewById(R.id.area_code_quick2);
        text_country_q = (TextView) findViewById(R.id.login_area_tv_quick);
        et_phone_q = (EditText) findViewById(R.id.login_phone_et_quick);
        et_verify_q = (EditText) findViewById(R.id.login_verification_tv);
        ll_list_q = (LinearLayout) quick_viewstub.findViewById(R.id.ll_list_q);
        passworld_viewstub = findViewById(R.id.passworld_viewstub);
        // The password-tab controls are looked up inside passworld_viewstub in the same way.
        according_userPwd_tb = (ToggleButton) passworld_viewstub.findViewById(R.id.according_userPwd_tb);
        login_password_tv = (EditText) passworld_viewstub.findViewById(R.id.login_password_et);
        down_icon_phone = (ImageView) passworld_viewstub.findViewById(R.id.down_icon_phone);
        ll_list = (LinearLayout) passworld_viewstub.findViewById(R.id.ll_list);
        et_phone = (EditText) findViewById(R.id.login_phone_et);
        // et_password is looked up from the activity root with the same id that login_password_tv
        // uses inside passworld_viewstub.
        et_password = (EditText) findViewById(R.id.login_password_et);
        text_aren = (TextView) findViewById(R.id.area_code);
        text_country = (TextView) findViewById(R.id.login_area_tv);
        headPic = (CircleImageView) findViewById(R.id.login_headpic);
        // Counts taps on the avatar and resets the counter to 0 when it reaches 7.
        headPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount >= 7) {
                    clickCount = 0;
                }
            }
        });
        //获取登陆历史号码
        if (UserModel.getInstance() != null && UserModel.getInstance().getHistoryUserNos() != null) {
            // Uses entry 0 of the history as the defaults. Its area code gets a "+" prefix (for
            // example "44" is shown as "+44"), its phone fills both phone fields, and its picture
            // URL sets the avatar. An entry without a URL gets the default icon.
            history = UserModel.getInstance().getHistoryUserNos();
            if (history != null && history.size() > 0) {
                if (!TextUtils.isEmpty(history.get(0).getAre())) {
                    text_aren_q.setText("+" + history.get(0).getAre());
                    text_aren_q2.setText("+" + history.get(0).getAre());
                }
                if (!TextUtils.isEmpty(history.get(0).getCountry()))
                    text_country_q.setText("" + history.get(0).getCountry());
                if (!TextUtils.isEmpty(history.get(0).getPhone())) {
                    et_phone_q.setText(history.get(0).getPhone());
                    et_phone.setText(history.get(0).getPhone());
                    // Puts the cursor after the restored number so the user can keep typing at the
                    // end.
                    et_phone.setSelection(et_phone.getText().toString().length());
                }
                if (!TextUtils.isEmpty(history.get(0).getPicUrl())) {
                    ImageLoader.getInstance().displayImage(history.get(0).getPicUrl(), headPic, BaseActivity.options);
                } else {
                    headPic.setImageResource(R.drawable.default_user_icon);
                }

            }
        }


        // Sets the starting UI to tab 0 (left indicator, password stub visible), matching the
        // initial index value of 0.
        according_userPwd_tb.setVisibility(View.VISIBLE);
        login_commontablayout.setTabData(mTabEntities);
        login_commontablayout.setCurrentTab(0);
        login_indicatorcolor_left.setVisibility(View.VISIBLE);
        login_indicatorcolor_right.setVisibility(View.GONE);
        passworld_viewstub.setVisibility(View.VISIBLE);
        quick_viewstub.setVisibility(View.GONE);
        tv_wjmm.setText(getResources().getString(R.string.forget_password) + "?");
        // The more-login row is shown only when Config.languageIsChinese is true.
        if (!Config.languageIsChinese) {

            ll_login_more.setVisibility(View.GONE);
        } else {
            ll_login_more.setVisibility(View.VISIBLE);
        }

        mButLogin = (TextView) findViewById(R.id.but_login_ok);//登录按钮
        // The activity itself is the click listener; onClick tells the buttons apart by view id.
        mButLogin.setOnClickListener(this);
        findViewById(R.id.ll_country_select_quick).setOnClickListener(this);
        findViewById(R.id.ll_country_select).setOnClickListener(this);

        setListener();

        // On every change to the password-tab phone field, the avatar first resets to the default
        // icon. It then loads the picture of any history entry with the same phone and a non-empty
        // URL; if several match, the last one wins.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resetting first means a number that is not in the history always shows the
                // default icon.
                headPic.setImageResource(R.drawable.default_user_icon);
                if (history != null) {
                    for (int i = 0; i < history.size(); i++) {
                        if (history.get(i) != null) {
                            if (!TextUtils.isEmpty(history.get(i).getPicUrl())) {
                                if (s.toString().equals(history.get(i).getPhone())) {
                                    ImageLoader.getInstance().displayImage(history.get(i).getPicUrl(), headPic, BaseActivity.options);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs validation so the login button follows the field contents.
                setBtnCanClick();
            }
        });
        // Password edits only re-run validation; the length rule lives in setBtnCanClick.
        login_password_tv.addTextChangedListener(new TextWatcher() {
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
        });

        // Quick-tab phone watcher. An empty field resets the avatar, and an exact history match
        // loads that entry's picture. A non-empty number without a match leaves the current
        // picture as it is.
        et_phone_q.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // TextWatcher callbacks already run on the UI thread, so runOnUiThread
                    // executes this Runnable immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headPic.setImageResource(R.drawable.default_user_icon);
                        }
                    });
                } else {
                    if (history != null) {
                        for (int j = 0; j < history.size(); j++) {
                            if (history.get(j) != null) {
                                if (!TextUtils.isEmpty(history.get(j).getPicUrl())) {
                                    if (s.toString().equals(history.get(j).getPhone())) {
                                        ImageLoader.getInstance().displayImage(history.get(j).getPicUrl(), headPic, BaseActivity.options);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnCanClick();
            }
        });
        // Verification-code edits only re-run validation; setBtnCanClick checks the length.
        et_verify_q.addTextChangedListener(new TextWatcher() {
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
        });
    }

    /**
     * Turns the login button on or off and swaps its background to match, based on the fields of
     * the current tab (index). Password tab: the trimmed phone must be non-empty and the trimmed
     * password 6 to 16 characters, so "12345" disables and "123456" enables. SMS tab: the trimmed
     * phone must be non-empty and the code exactly 4 characters.
     */
    private void setBtnCanClick() {
        if (index == 0) {
            // password login
            String mobile = et_phone.getText().toString().trim();
            String  pass = login_password_tv.getText().toString().trim();


            // Bounds are inclusive: a 16-character password enables the button and a 17-character
            // one disables it.
            if (pass != null && pass.length() >= 6 && pass.length() <= 16 && !mobile.equals("")) {
                mButLogin.setBackground(getResources().getDrawable(R.drawable.loging_button_bg));
                mButLogin.setEnabled(true);

            } else {
                mButLogin.setBackground(getResources().getDrawable(R.drawable.btn_not_click_shape));

                mButLogin.setEnabled(false);
            }

        } else {
            // sms login
            String code = et_verify_q.getText().toString().trim();
            String mobileQ = et_phone_q.getText().toString().trim();

            // Only an exact length of 4 passes, so "123" and "12345" both leave the button
            // disabled.
            if (code != null && code.length() == 4 && !mobileQ.equals("")) {
                mButLogin.setBackground(getResources().getDrawable(R.drawable.loging_button_bg));
                mButLogin.setEnabled(true);

            } else {
                mButLogin.setBackground(getResources().getDrawable(R.drawable.btn_not_click_shape));

                mButLogin.setEnabled(false);
            }

        }

    }


    /**
     * Routes all button and icon taps to onClick, and installs the tab and history-list listeners
     * that keep the two tabs in sync.
     */
    private void setListener() {
        according_userPwd_tb.setOnClickListener(this);
        login_btn_verification.setOnClickListener(this);
        login_more.setOnClickListener(this);
        tv_lijitiyan.setOnClickListener(this);
        tv_changjianwenti.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        tv_wjmm.setOnClickListener(this);
        down_icon_phone.setOnClickListener(this);
        down_icon_phone_quick.setOnClickListener(this);
        ll_login_more.setOnClickListener(this);
        login_facebook.setOnClickListener(this);
        login_twitter.setOnClickListener(this);
        login_pinterest.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wb.setOnClickListener(this);

        // On a tab switch, the phone number is copied into the newly shown tab and the other tab's
        // history dropdown is collapsed. LoginMode is saved ("1" for password, "0" for quick), and
        // the stubs and indicators are swapped.
        login_commontablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    // index is set before the phone field is rewritten. setText fires the watcher,
                    // which runs setBtnCanClick, so the button state is recomputed for the new
                    // tab.
                    index = 0;
                    tv_wjmm.setText(getResources().getString(R.string.forget_password) + "?");
                    if (TextUtils.isEmpty(et_phone_q.getText().toString())) {
                        et_phone.setText("");
                    } else {
                        et_phone.setText(et_phone_q.getText().toString());
                        // Puts the cursor at the end of the copied number.
                        et_phone.setSelection(et_phone.getText().toString().length());
                    }
                    down_icon_phone_quick.setImageResource(R.drawable.down_icon);
                    ll_list_q.setVisibility(View.GONE);
                    login_phone_lv_q.setVisibility(View.GONE);
                    // Saves LoginMode as "1" while the password tab is active; the other tab saves
                    // "0".
                    AppSettings.setPrefString(LoginActivity2.this, Config.LoginMode, "1");
                    login_indicatorcolor_left.setVisibility(View.VISIBLE);
                    login_indicatorcolor_right.setVisibility(View.GONE);
                    passworld_viewstub.setVisibility(View.VISIBLE);
                    quick_viewstub.setVisibility(View.GONE);

                } else {
                    index = 1;
                    // Changes the label of tv_wjmm. Its tap handler in onClick also depends on the
                    // tab: find-password on tab 0, the problem page otherwise.
                    tv_wjmm.setText(getResources().getString(R.string.str_sbdyzm));
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        et_phone_q.setText("");
                    } else {
                        et_phone_q.setText(et_phone.getText().toString());
                    }
                    down_icon_phone.setImageResource(R.drawable.down_icon);
                    login_phone_lv.setVisibility(View.GONE);
                    AppSettings.setPrefString(LoginActivity2.this, Config.LoginMode, "0");
                    login_indicatorcolor_left.setVisibility(View.GONE);
                    login_indicatorcolor_right.setVisibility(View.VISIBLE);
                    quick_viewstub.setVisibility(View.VISIBLE);
                    passworld_viewstub.setVisibility(View.GONE);
                    ll_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // position indexes UserModel's history list, which is the same list getHistoryUser hands
        // to the adapter. A valid entry fills the avatar, area code, country and both phone
        // fields, and clears the password. A null entry is removed from the history instead.
        login_phone_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserModel.getInstance().getHistoryUserNos() != null && UserModel.getInstance().getHistoryUserNos().size() > 0) {
                    UserModel.HistoryUserNo historyUserNo = UserModel.getInstance().getHistoryUserNos().get(position);
                    et_password.setText("");
                    if (historyUserNo != null) {
                        if (!TextUtils.isEmpty(historyUserNo.getPicUrl())) {
                            ImageLoader.getInstance().displayImage(historyUserNo.getPicUrl(), headPic, BaseActivity.options);
                        } else {
                            headPic.setImageResource(R.drawable.default_user_icon);
                        }
                        if (!TextUtils.isEmpty(historyUserNo.getAre())) {
                            text_aren_q.setText("+" + historyUserNo.getAre());
                            text_aren_q2.setText("+" + historyUserNo.getAre());
                        }
                        if (!TextUtils.isEmpty(historyUserNo.getCountry()))
                            text_country_q.setText("" + historyUserNo.getCountry());
                        if (!TextUtils.isEmpty(historyUserNo.getPhone())) {
                            et_phone.setText(historyUserNo.getPhone());
                            et_phone.setSelection(et_phone.getText().toString().length());
                            et_phone_q.setText(historyUserNo.getPhone());
                        }
                    } else {
                        // Removes the null entry at this position so it is not offered again.
                        UserModel.getInstance().RemoveHistoryUser(position);
                    }
                    login_phone_lv.setVisibility(View.GONE);
                    ll_list.setVisibility(View.GONE);
                    down_icon_phone.setImageResource(R.drawable.down_icon);
                    login_phone_lv.setEnabled(false);
                    // Tag false records that the list is closed, so the next arrow tap in
                    // showHistoryNumber opens it again.
                    login_phone_lv.setTag(false);
                }
            }
        });
        // Same selection handling for the quick-tab dropdown, which closes login_phone_lv_q and
        // its container instead.
        login_phone_lv_q.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserModel.getInstance().getHistoryUserNos() != null && UserModel.getInstance().getHistoryUserNos().size() > 0) {
                    UserModel.HistoryUserNo historyUserNo = UserModel.getInstance().getHistoryUserNos().get(position);
                    et_password.setText("");
                    if (historyUserNo != null) {
                        if (!TextUtils.isEmpty(historyUserNo.getPicUrl())) {
                            ImageLoader.getInstance().displayImage(historyUserNo.getPicUrl(), headPic, BaseActivity.options);
                        } else {
                            headPic.setImageResource(R.drawable.default_user_icon);
                        }
                        if (!TextUtils.isEmpty(historyUserNo.getAre())) {
                            text_aren_q.setText("+" + historyUserNo.getAre());
                            text_aren_q2.setText("+" + historyUserNo.getAre());
                        }
                        if (!TextUtils.isEmpty(historyUserNo.getCountry()))
                            text_country_q.setText("" + historyUserNo.getCountry());
                        if (!TextUtils.isEmpty(historyUserNo.getPhone())) {
                            et_phone.setText(historyUserNo.getPhone());
                            et_phone.setSelection(et_phone.getText().toString().length());
                            et_phone_q.setText(historyUserNo.getPhone());
                        }
                    } else {
                        UserModel.getInstance().RemoveHistoryUser(position);
                    }
                    login_phone_lv_q.setVisibility(View.GONE);
                    ll_list_q.setVisibility(View.GONE);
                    down_icon_phone_quick.setImageResource(R.drawable.down_icon);
                    login_phone_lv_q.setEnabled(false);
                    // Keeps the open/closed tag in step with the now hidden quick list.
                    login_phone_lv_q.setTag(false);

                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the base class; no layout is rebuilt on configuration changes.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the isChina preference. It is true only when the location has a non-empty address and
     * its country contains "中国"; a null location or an empty address stores false.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.d("location : " + location + " getLatitude=" + location.getLatitude() + " getLongitude=" + location.getLongitude());
            if (location != null) {
                if (location.getAddrStr() != null && location.getAddrStr().length() > 0) {
                    if (location.getCountry() != null && location.getCountry().contains("中国")) {
                        AppSettings.setPrefString(LoginActivity2.this, "isChina", true);
                    } else {
                        AppSettings.setPrefString(LoginActivity2.this, "isChina", false);
                    }
                } else {
                    AppSettings.setPrefString(LoginActivity2.this, "isChina", false);
                }

                // After the first non-null fix the client is stopped, unregistered and dropped, so
                // location is read only once (matching a scan span of 0).
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }
            } else {
                AppSettings.setPrefString(LoginActivity2.this, "isChina", false);
            }


        }
    }

    /**
     * Handles the server reply to thridBingLogin's request, which arrives with what 3001. The
     * reply is JSON, and its rType picks the outcome: 0 logs the user in directly, 6 means the
     * third-party account is not bound yet. Any other rType does nothing.
     */
    @Override
    public void processMessage(Message msg) {
        if (msg.what == 3001) {
            if (msg.obj != null) {

                JSONObject json = null;
                try {
                    json = new JSONObject(msg.obj.toString());
                    Logger.json(json.toString());
                    int rType = json.getInt("rType");
                    if (rType == 0) {//直接登录
                        // Parses the user info from the raw reply before OnSuccess and finish, so
                        // the session data exists when the next screen starts.
                        LoginPresenter.parseUserInfoByNetwork(msg.obj.toString());
                        // 8209 goes through OnSuccess's switch, which acts only on codes matching
                        // its cases; this screen finishes on the next line either way.
                        OnSuccess(8209);
                        this.finish();
                    } else if (rType == 6) {//未绑定账号 去绑定
                        // Asks whether to bind a phone number. Confirming opens RegisterActivity2
                        // with where "1" plus the type, nickname and openID saved by the last
                        // thridBingLogin call.
                        dialog = new TipAlertDialog(this)
                                .builder()
                                .setTitle(getString(R.string.baodan_adapter_tip_title))
                                .setMsg(getString(R.string.bound_phone))
                                .setPositiveButton(getString(R.string.bound), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Context appContext = BaseApplication.getAppContext();
                                        Intent intent = new Intent(appContext, RegisterActivity2.class);
                                        intent.putExtra("where", "1");
                                        intent.putExtra("type", type);
                                        intent.putExtra("userOtherName", userOtherName);
                                        intent.putExtra("openID", openID);
                                        // The start uses the application context rather than an
                                        // activity, so FLAG_ACTIVITY_NEW_TASK is required.
                                        appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        dialog.dissmiss();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.str_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dissmiss();
                                    }
                                });
                        // The dialog can be dismissed with back, which behaves like cancel.
                        dialog.setCancelable(true);
                        dialog.show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed; the user gets no message and the screen
                    // stays as it is.
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Routes every registered tap by view id to the matching helper or activity start.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.according_userPwd_tb) {
            clickShowPassword();
        } else if (vid == R.id.login_btn_verification) {
            clickVerificationButton();
        } else if (vid == R.id.register_tv) {
            // The register link opens RegisterActivity2 with where "0" and the current third-party
            // type and openID, which are still at their defaults if no third-party login has run.
            Context appContext = BaseApplication.getAppContext();
            Intent intent = new Intent(appContext, RegisterActivity2.class);
            intent.putExtra("where", "0");
            intent.putExtra("type", type);
            intent.putExtra("openID", openID);
            appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else if (vid == R.id.down_icon_phone || vid == R.id.down_icon_phone_quick) {
            // The dropdown opens only when UserModel holds at least one history number.
            if (UserModel.getInstance().getHistoryUserNos() != null && UserModel.getInstance().getHistoryUserNos().size() > 0) {
                showHistoryNumber();
            }
        } else if (vid == R.id.but_login_ok) {

            doLoginHandler();
        }
        else if (vid == R.id.ll_country_select_quick || vid == R.id.ll_country_select) {//地区
            handlerCountrySelected();
        } else if (vid == R.id.ll_login_more) {
            // Each tap hides the Facebook and Twitter icons, shows WeChat, and then toggles the
            // extra-login row and its arrow.
            login_facebook.setVisibility(View.GONE);
            login_twitter.setVisibility(View.GONE);
            login_wx.setVisibility(View.VISIBLE);

            if (       !isClickOtherLogin) {
                isClickOtherLogin = true;
                iv_login_more.setImageResource(R.drawable.qt_sl);
                ll_other_login.setVisibility(View.VISIBLE);
            } else {
                isClickOtherLogin = false;
                iv_login_more.setImageResource(R.drawable.qt_xl);
                ll_other_login.setVisibility(View.GONE);
            }
        } else if (vid == R.id.login_more) {
            moreDialog();
        } else if (vid == R.id.login_wx) {
            WeiXinLogin();
        } else if (vid == R.id.login_qq) {
            QQLogin();
        } else if (vid == R.id.login_wb) {
            WeiBoLogin();
        } else if (vid == R.id.login_facebook) {
           FaceBookLogin();
        } else if (vid == R.id.login_twitter) {
            TwitterLogin();
        } else if (vid == R.id.login_pinterest) {
            PinterestLogin();
        }

        else if (vid == R.id.tv_changjianwenti) {
            // commonly problem
            Intent intent = new Intent(this, CommonlyProblemActivity.class);
            // The extra "content" value tells CommonlyProblemActivity which page to show:
            // "problem" here and "problemDatile" from the tv_wjmm branch.
            intent.putExtra("content", "problem");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (vid == R.id.tv_wjmm) {
            // Tab 0 opens password recovery flagged as started from login; tab 1 opens the problem
            // page titled by str_problem_deal.
            if (login_commontablayout.getCurrentTab() == 0) {
                Intent intent = new Intent(this, FindPassWordActivity.class);
                intent.putExtra("IsLoginActivity", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CommonlyProblemActivity.class);
                intent.putExtra("content", "problemDatile");
                intent.putExtra("title",  getResources().getString(R.string.str_problem_deal));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens SetLoginPasswordActivity with the quick-tab phone text together with the phoneNum the
     * presenter supplies.
     */
    @Override
    public void toSetLoginPassword(String phoneNum) {
        SetLoginPasswordActivity.startAct(LoginActivity2.this, et_phone_q.getText().toString(), phoneNum);
    }

    /**
     * Presenter success callback. The int code decides the action, and the work is posted to the
     * UI thread so the presenter can call from any thread. Login success starts the main screen,
     * removes this activity from ActivityList and finishes it; verify success starts the countdown
     * and shows the presenter's message.
     */
    @Override
    public <T> void OnSuccess(T msg) {

        // Unboxing to int requires msg to be an Integer; any other type throws ClassCastException
        // before the switch runs.
        final int type = (int) msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case LoginContract.LOGIN_ID_LOGIN_SUCCESS:
                        LoginPresenter.startMainFrameAcitivity();
                        ActivityList.removeActivity(LoginActivity2.this);
                        LoginActivity2.this.finish();
                        break;

                    case LoginContract.LOGIN_ID_REQUEST_VERIFY_SUCCESS:
                        // Starts CountDown with 75 on the verification button and shows the
                        // presenter's result text.
                        CountDown.start(75, login_btn_verification);
                        ShowSnackbar(ILoginPresenter.getResultString());

                        break;
                    default:

                        break;
                }
            }
        });

    }

    /**
     * Presenter error callback. It shows a toast per code, mostly with the presenter's result
     * string or a fixed resource string; unknown codes are ignored.
     */
    @Override
    public <T> void OnError(T msg) {
        final int type = (int) msg;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case LoginContract.LOGIN_ERROR_NO_VERIFY_ID:
                        ShowSnackbar(getString(R.string.str_verify_codes_fail));
                        break;
                    case LoginContract.LOGIN_ID_REQUEST_VERIFY_ERROR:
                        ShowSnackbar(ILoginPresenter.getResultString());
                        break;
                    case LoginContract.LOGIN_ERROR_LOGIN_FIAL:
                        String text = "";
                        if (login_commontablayout.getCurrentTab() == 0) {
                            text = ILoginPresenter.getResultString();
                        } else if (login_commontablayout.getCurrentTab() == 1) {
                            text = ILoginPresenter.getResultString();
                        }
                        // Shows the login-failure text with the presenter's detail in parentheses,
                        // for example fail text plus "(" + detail + ")".
                        ShowSnackbar(getString(R.string.str_login_fail) + "(" + text + ")");
                        break;
                    case LoginContract.LOGIN_ERROR_NO_SMSID:
                        ShowSnackbar(ILoginPresenter.getResultString());
                        break;
                    case LoginContract.LOGIN_ERROR_PARAM_NULL_ID:

                        // Tab 0 reads the live fields. If both are empty, only the phone prompt
                        // shows; otherwise each empty field shows its own prompt.
                        if (login_commontablayout.getCurrentTab() == 0) {
                            if (et_phone.getText().toString().equals("") && et_password.getText().toString().equals("")) {
                                ShowSnackbar(getString(R.string.please_enter_sos_phone));
                            } else {
                                if (et_phone.getText().toString().equals("")) {
                                    ShowSnackbar(getString(R.string.please_enter_sos_phone));
                                }
                                if (et_password.getText().toString().equals("")) {
                                    ShowSnackbar(getString(R.string.input_apn_user_password));
                                }
                            }
                        } else {
                            // Tab 1 reads the values doLoginHandler saved from the quick tab, and
                            // prompts for the verification code instead of a password.
                            if (PhoneNumber.equals("") && password.equals("")) {
                                ShowSnackbar(getString(R.string.please_enter_sos_phone));
                            } else {
                                if (PhoneNumber.equals("")) {
                                    ShowSnackbar(getString(R.string.please_enter_sos_phone));
                                }
                                if (password.equals("")) {
                                    ShowSnackbar(getString(R.string.verify_code_can_not_null));
                                }
                            }
                        }
                        break;
                    case LoginContract.LOGIN_ERROR_NET_FAIL_ID:
                        ShowSnackbar(getString(R.string.str_net_fail));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows or hides the shared waiting dialog for presenter requests.
     */
    @Override
    public void showWaiting(boolean isShow) {
        waitingDialog.showDialog(isShow);
    }

    /**
     * Action sheet with three choices: other logins (thridLogin), register (RegisterActivity2 with
     * where "0") and the problem page, which receives a phone number.
     */
    private void moreDialog() {
        SheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.str_other_login), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                thridLogin();
                            }
                        })
                .addSheetItem(getResources().getString(R.string.register_account), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Context appContext = BaseApplication.getAppContext();
                                Intent intent = new Intent(appContext, RegisterActivity2.class);
                                intent.putExtra("where", "0");
                                appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        })
                .addSheetItem(getResources().getString(R.string.str_problem), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                String text = "";
                                if (login_commontablayout.getCurrentTab() == 0) {
                                    text = et_phone_q.getText().toString().trim();
                                } else {
                                    text = et_phone.getText().toString().trim();
                                }
                                final Context appContext = getApplicationContext();
                                // Passes the chosen phone text to ProblemActivity as the "phone"
                                // extra, started from the application context with
                                // FLAG_ACTIVITY_NEW_TASK.
                                startActivity(new Intent(appContext, ProblemActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("phone", text));
                            }
                        });
        SheetDialog.show();
    }


    /**
     * Press the on/off of the show password button
     * 按下显示密码按钮开/关
     */
    private void clickShowPassword() {
        // Unchecked means a masked password field; checked means visible password text. The cursor
        // is moved back to the end after the input type changes.
        if (!according_userPwd_tb.isChecked()) {
            login_password_tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            login_password_tv.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        login_password_tv.setSelection(login_password_tv.length());
    }

    /**
     * Press the verification key
     * 按下验证按键
     */
    private void clickVerificationButton() {
        // Both the area code text and the quick phone must be non-empty, or only a toast appears.
        // Otherwise requestVerify is sent and the waiting dialog shows until the presenter replies
        // through OnSuccess or OnError.
        if (StringUtils.isEmpty(text_aren_q.getText().toString()) || StringUtils.isEmpty(et_phone_q.getText().toString())) {
            ShowSnackbar(getString(R.string.str_verify_param_fail));
        } else {
            ILoginPresenter.requestVerify(text_aren_q.getText().toString(), et_phone_q.getText().toString());
            showWaiting(true);
        }
    }


    /**
     * Toggles the history dropdown of the current tab, rebuilding its adapter first so the newest
     * history is listed. The list's tag holds the open flag; a missing tag makes the cast fail,
     * the catch treats it as closed, and so the first tap opens the list.
     */
    private void showHistoryNumber() {
        if (login_commontablayout.getCurrentTab() == 0) {
            getHistoryUser(1);
            boolean phoneFlag = false;
            try {
                // Unboxing a null tag throws NullPointerException, which the catch turns into
                // false.
                phoneFlag = (boolean) login_phone_lv.getTag();
            } catch (Exception e) {
                phoneFlag = false;
            }
            if (!phoneFlag) {
                down_icon_phone.setImageResource(R.drawable.up_icon);
                login_phone_lv.setVisibility(View.VISIBLE);
                ll_list.setVisibility(View.VISIBLE);
                login_phone_lv.setEnabled(true);
                login_phone_lv.setTag(true);
            } else {
                down_icon_phone.setImageResource(R.drawable.down_icon);
                login_phone_lv.setVisibility(View.GONE);
                ll_list.setVisibility(View.GONE);
                login_phone_lv.setEnabled(false);
                login_phone_lv.setTag(false);
            }
        } else {
            getHistoryUser(0);
            boolean phoneFlag = false;
            try {
                phoneFlag = (boolean) login_phone_lv_q.getTag();
            } catch (Exception e) {
                phoneFlag = false;
            }
            if (!phoneFlag) {
                down_icon_phone_quick.setImageResource(R.drawable.up_icon);
                login_phone_lv_q.setVisibility(View.VISIBLE);
                ll_list_q.setVisibility(View.VISIBLE);
                login_phone_lv_q.setEnabled(true);
                login_phone_lv_q.setTag(true);
            } else {
                down_icon_phone_quick.setImageResource(R.drawable.down_icon);
                login_phone_lv_q.setVisibility(View.GONE);
                ll_list_q.setVisibility(View.GONE);
                login_phone_lv_q.setEnabled(false);
                login_phone_lv_q.setTag(false);
            }
        }

    }

    /**
     * The index parameter hides the field of the same name: 0 fills the quick-tab list and any
     * other value fills the password-tab list. Nothing is set when the history is empty.
     */
    private void getHistoryUser(int index) {
        if (UserModel.getInstance().getHistoryUserNos() != null && UserModel.getInstance().getHistoryUserNos().size() > 0) {
            MyAdapter myadapter = new MyAdapter(UserModel.getInstance().getHistoryUserNos());
            if (index == 0) {
                login_phone_lv_q.setAdapter(myadapter);
            } else {
                login_phone_lv.setAdapter(myadapter);
            }
        }
    }


    /**
     * Lists history phone numbers, each with a delete icon that removes the entry from UserModel
     * and refreshes the list.
     */
    public class MyAdapter extends BaseAdapter {

        private List<UserModel.HistoryUserNo> listData = new ArrayList<>();

        private MyAdapter(List<UserModel.HistoryUserNo> listData) {
            super();
            // Stores the given list reference itself, not a copy.
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since entries have no stable key of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and never reuses convertView.
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.getAppContext());
            convertView = inflater.inflate(R.layout.lst_menu_item_text, null);
            TextView tv = (TextView) convertView.findViewById(R.id.menu_item_title);
            ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

            // Leaves the row text blank for null entries, empty phones or out-of-range positions.
            if (listData != null && listData.size() > 0 && position < listData.size()) {
                if (listData.get(position) != null) {
                    if (!TextUtils.isEmpty(listData.get(position).getPhone())) {
                        tv.setText(listData.get(position).getPhone());
                    }
                }
            }
            // Deletes the entry at this row's position. Any phone field showing that number is
            // cleared, and both dropdowns collapse when no history remains.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listData.size() > 0 && UserModel.getInstance().getHistoryUserNos().size() > 0) {
                        String phone = UserModel.getInstance().getHistoryUserNos().get(position).getPhone();
                        if (phone.equals(et_phone.getText().toString())) {
                            et_phone.setText("");
                        }
                        if (phone.equals(et_phone_q.getText().toString())) {
                            et_phone_q.setText("");
                        }
                        // Removal happens after the field checks, because phone was read from the
                        // entry at this same position.
                        UserModel.getInstance().RemoveHistoryUser(position);
                        if (UserModel.getInstance().getHistoryUserNos() == null || UserModel.getInstance().getHistoryUserNos().size() <= 0) {
                            down_icon_phone.setImageResource(R.drawable.down_icon);
                            down_icon_phone_quick.setImageResource(R.drawable.down_icon);
                            ll_list.setVisibility(View.GONE);
                            ll_list_q.setVisibility(View.GONE);
                        }
                        // Redraws the list so the removed entry disappears.
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Login event processing
     * 登陆事件处理
     */
    private void doLoginHandler() {
        // Checks the network, then rejects special characters in the current tab's phone field,
        // then sends the tab's credentials to the presenter. Results come back through
        // OnSuccess/OnError.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ShowSnackbar(getString(R.string.network_nonetwork_tip));
            return;
        }
        // This local type is the tab position and hides the field type, which holds the
        // third-party platform code.
        int type = login_commontablayout.getCurrentTab();


        if (type == 0) {

            if (StringUtils.isSpecialChar(et_phone.getText().toString())) {
                ShowSnackbar(getString(R.string.tip_login));
                return;
            }


        } else if (1 == type) {

            if (StringUtils.isSpecialChar(et_phone_q.getText().toString())) {
                ShowSnackbar(getString(R.string.tip_login_ver));
                return;
            }
        }


        if (type == 0) {
            ILoginPresenter.doLogin(et_phone.getText().toString(), et_password
                    .getText().toString());
        } else if (type == 1) {
            // Saves the quick-tab values so OnError can later tell which of them was empty.
            username = et_phone_q.getText().toString();
            password = et_verify_q.getText().toString();
            PhoneNumber = et_phone_q.getText().toString();
            // The SMS login sends area code, country name, phone and verification code, all as the
            // raw text of the quick-tab fields.
            ILoginPresenter.doLogin(text_aren_q.getText().toString(),text_country_q.getText().toString(),et_phone_q.getText().toString()
            , et_verify_q.getText().toString());

        }



    }


    /**
     * Shows a short Toast; empty text and a single space are skipped silently.
     */
    private void ShowSnackbar(String msgtip) {
        if (!StringUtils.isEmpty(msgtip) && !msgtip.equals(" "))
            Toast.makeText(this, msgtip, Toast.LENGTH_SHORT).show();

    }

    /**
     * Requests the location and related permissions. On grant it drops any previous client,
     * creates a new LocationClient, registers myListener, applies configLocation and starts it.
     * configLocation has to run after the client is created because it writes to mLocationClient.
     */
    private void initBaiduLocation() {
        String[] params = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestRuntimePermission(params, new PermissionListener() {
            @Override
            public void onGranted() {
                if (mLocationClient != null) {
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }
                mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
                mLocationClient.registerLocationListener(myListener);    //注册监听函数
                configLocation();
                mLocationClient.start();
                Logger.d("reStartLocation() isStarted=" + mLocationClient.isStarted());

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Shows one toast for each denied permission, all with the same text.
                for (String permission : deniedPermission)
                    Toast.makeText(LoginActivity2.this, getResources().getString(R.string.str_permision_no_support), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Configures a single high-accuracy fix in bd09ll coordinates, with GPS allowed and full
     * address data.
     */
    private void configLocation() {
        Logger.d("initLocation()");
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 0;
        option.setScanSpan(span);//仅定位一次
        // Address data is needed because MyLocationListener reads getAddrStr and getCountry to
        // decide isChina.
        option.setIsNeedAddress(true);//需要地址信息
        option.setAddrType("all");
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);

    }

    /**
     * Stops with a toast when WeChat is not installed. Otherwise it asks ShareSDK for the user.
     * Success sends the user id and the "nickname" value to thridBingLogin as type 0, and
     * removeAccount(true) runs after every outcome so no authorization is kept between attempts.
     */
    private void WeiXinLogin() {
//微信
        if (!isWeixinAvilible(this)) {
            Toast.makeText(this, getResources().getString(R.string.login_no_wx), Toast.LENGTH_SHORT).show();
            return;
        }
        plat_wx = ShareSDK.getPlatform(Wechat.NAME);
        plat_wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShowSnackbar(getResources().getString(R.string.wbddsb));
                plat_wx.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Expects the user map to contain "nickname"; its value becomes userOtherName for
                // a later bind.
                thridBingLogin(0, platform.getDb().getUserId(), hashMap.get("nickname").toString());
                plat_wx.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                plat_wx.removeAccount(true);
                ShowSnackbar(getResources().getString(R.string.wxdlyqx));
            }
        });
        // Requests the user's profile, which first runs the platform authorization; the outcome
        // arrives in the listener above.
        plat_wx.showUser(null);
    }

    /**
     * QQ login through ShareSDK. Success sends the user id and "nickname" as type 2, and the
     * account is removed after every outcome.
     */
    private void QQLogin() {

        plat_qq = ShareSDK.getPlatform(QQ.NAME);
        plat_qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShowSnackbar(getResources().getString(R.string.qq_faild));
                plat_qq.removeAccount(true);

            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                thridBingLogin(2, platform.getDb().getUserId(), hashMap.get("nickname").toString());
                plat_qq.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ShowSnackbar(getResources().getString(R.string.qq_lyqx));
                plat_qq.removeAccount(true);
            }
        });
        plat_qq.showUser(null);
    }

    /**
     * Weibo login through ShareSDK. Success sends the user id and the "name" value as type 1, and
     * the account is removed after every outcome.
     */
    private void WeiBoLogin() {
//微博
        plat_wb = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat_wb.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShowSnackbar(getResources().getString(R.string.wbddsb));
                plat_wb.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                thridBingLogin(1, platform.getDb().getUserId(), hashMap.get("name").toString());
                plat_wb.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                plat_wb.removeAccount(true);
                ShowSnackbar(getResources().getString(R.string.wbddyqx));
            }
        });
        plat_wb.SSOSetting(false);
        plat_wb.showUser(null);
    }

    /**
     * Facebook login through ShareSDK, sending type 3. onActivityResult can also produce type 3
     * from the Facebook SDK token.
     */
    private void FaceBookLogin() {
//facebook
        plat_facebook = ShareSDK.getPlatform(Facebook.NAME);
        plat_facebook.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShowSnackbar(getResources().getString(R.string.fsbksb));
                plat_facebook.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                thridBingLogin(3, platform.getDb().getUserId(), hashMap.get("nickname").toString());
                plat_facebook.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {

                ShowSnackbar(getResources().getString(R.string.fsbkqx));
                plat_facebook.removeAccount(true);
            }
        });
        plat_facebook.showUser(null);
    }

    /**
     * Twitter login through ShareSDK, sending type 4. onActivityResult can also produce type 4
     * through the Twitter auth client.
     */
    private void TwitterLogin() {
//TWiter
        plat_twitter = ShareSDK.getPlatform(Twitter.NAME);
        plat_twitter.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShowSnackbar(getResources().getString(R.string.twdlsb));
                plat_twitter.removeAccount(true);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                thridBingLogin(4, platform.getDb().getUserId(), hashMap.get("nickname").toString());
                plat_twitter.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ShowSnackbar(getResources().getString(R.string.twdlqx));
                plat_twitter.removeAccount(true);
            }
        });
        plat_twitter.showUser(null);
    }

    /**
     * Pinterest starts its own login here; the id is read back in onActivityResult's fallback
     * branch and sent as type 6.
     */
    private void PinterestLogin() {
        //PInterest
        pinterestPlaform.login();
    }

    /**
     * Saves type, openID and nickname for the bind dialog in processMessage, then sends an HTTP
     * GET with them as query values. The reply arrives as message 3001. Example: type 2 with token
     * "abc" requests User/GetUserByOtherLoginNew?Type=2&loginNo=abc.
     */
    private void thridBingLogin(int type, String token, String userOtherName) {
        this.type = type;
        this.openID = token;
        this.userOtherName = userOtherName;
        HashMap params = new HashMap();
        params.put("Type", type + "");
        params.put("loginNo", token);
        HttpUtils.httpGet("User/GetUserByOtherLoginNew?Type=" + type + "&loginNo=" + token, 3001);
    }

    /**
     * Scans all installed packages for "com.tencent.mm" and returns true on the first match; a
     * null package list returns false.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
     * Closes the more-sheet, then offers platforms according to Config.languageIsChinese: Facebook
     * and Twitter when false, QQ, WeChat and Weibo when true. Each item starts its login and then
     * dismisses the sheet.
     */
    private void thridLogin() {
        if (SheetDialog.isShow()) {
            SheetDialog.dissmiss();
        }
        if (!Config.languageIsChinese) {
            guoWaiThridLoginDialog = new ActionSheetDialog(LoginActivity2.this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)

                    .addSheetItem(getResources().getString(R.string.facebook_load), ActionSheetDialog.SheetItemColor.Gray,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    FaceBookLogin();
                                    guoWaiThridLoginDialog.dissmiss();
                                }
                            }).addSheetItem(getResources().getString(R.string.twitter_load), ActionSheetDialog.SheetItemColor.Gray,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    TwitterLogin();
                                    guoWaiThridLoginDialog.dissmiss();
                                }
                            });
            guoWaiThridLoginDialog.show();


        } else {
            thridLoginDialog = new ActionSheetDialog(LoginActivity2.this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(R.string.qq_load), ActionSheetDialog.SheetItemColor.Gray,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    QQLogin();
                                    thridLoginDialog.dissmiss();
                                }
                            }).addSheetItem(getResources().getString(R.string.wx), ActionSheetDialog.SheetItemColor.Gray,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    WeiXinLogin();
                                    thridLoginDialog.dissmiss();
                                }
                            })
                    .addSheetItem(getResources().getString(R.string.weibo_load), ActionSheetDialog.SheetItemColor.Gray,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    WeiBoLogin();
                                    thridLoginDialog.dissmiss();
                                }
                            });
            thridLoginDialog.show();

        }
    }

    /**
     * Opens the country picker. The chosen code, with a "+" prefix, goes into both quick-tab area
     * labels, and the country name goes into both country labels, whichever tab is active.
     */
    private void handlerCountrySelected() {
        CountryCodePick.selectCountryCode(this, new CountryCodePick.OnCountryPick() {
            @Override
            public void onPick(Country country) {
                text_aren_q.setText("+" + country.getCode());
                text_aren_q2.setText("+" + country.getCode());
                text_country.setText(country.getCountryName());
                text_country_q.setText(country.getCountryName());
            }
        });
    }


}
