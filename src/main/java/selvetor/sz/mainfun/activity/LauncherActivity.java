/*
 * Runs the launch screen. It shows an advert image, either cached or fetched from the server, and
 * counts down five seconds with a tappable skip label; on Chinese-language setups a privacy
 * consent dialog comes first. When the countdown ends or the label is tapped, doLogIn decides
 * where to go: a presentation screen on a new version's first run, the main frame when a user
 * number and password are saved, or LoginActivity2 otherwise. Two subscriptions (the countdown and
 * a five-second login fallback) and the advert and jump flags decide whether toMainActivity may
 * proceed. The presenter reports back through OnSuccess and OnError with integer codes.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.Utils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.entity.AppImageListBean;
import selvetor.sz.mainfun.entity.NewAdsListBean;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class LauncherActivity extends Activity implements LoginContract.View,
        View.OnClickListener {

    /**
     * Preference key recording whether the privacy dialog was accepted; a stored false keeps the
     * dialog showing on each launch in Chinese.
     */
    private final String PRIVACY_AGREE = "privacy_agree";
    /**
     * Subscription of the skip countdown; it is non-null while the countdown runs, and cancel()
     * nulls it so toMainActivity can tell the countdown is over.
     */
    private Subscription mSubscription;
    private TextView mTvTime;
    private ImageView mIvAdvert;
    private MyAlertDialog privacy_dialog;

    private String mLink;
    /**
     * Set once an advert bitmap is on screen; from then on toMainActivity only proceeds after a
     * jump action.
     */
    private boolean isShowAdverting;
    /**
     * True once the countdown finished or the skip label was tapped, which lets toMainActivity go
     * ahead while an advert is showing.
     */
    private boolean mIsJumpAction;
    /**
     * Subscription of the five-second login fallback timer; non-null means a login attempt is
     * pending, and cancelLogin clears it so neither the timer nor a later toMainActivity call
     * starts another screen.
     */
    private Subscription mSubscriptionLogin;
    private LoginContract.Presenter ILoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(R.layout.launcher_activity);
        initView();
        initData();
    }

    protected void hideBottomUIMenu() {

        // Below API 19 the decor view's visibility flags are set to View.GONE; from 19 on, the
        // immersive flags below hide the navigation bar and lay the content out full screen behind
        // it.
        if (Build.VERSION.SDK_INT < 19) { // lower api

            View v = this.getWindow().getDecorView();

            v.setSystemUiVisibility(View.GONE);

        } else {

            //for new api versions.

            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

    }

    public void initView() {
        mIvAdvert = findViewById(R.id.iv_advert);
        mTvTime = findViewById(R.id.tv_time);
        mTvTime.setOnClickListener(this);
        mIvAdvert.setOnClickListener(this);
        ILoginPresenter = new LoginPresenter(this);
    }

    @SuppressLint("CheckResult")
    public void initData() {
        showAdvImg();
        // The advert is shown first in both branches; when the language is zh and no acceptance is
        // stored, the countdown, and with it any login, waits until the privacy dialog is
        // accepted.
        if (Config.language.equals("zh") && !SharedPreferencesUtils.getBoolean(PRIVACY_AGREE, false)) {
            showPrivacyDialog();
        } else {
            startLoginCountdown();
        }
    }

    @SuppressLint("CheckResult")
    private void startLoginCountdown() {
        // Emits 0 through 5 one second apart, starting immediately, so the label reads 5s, 5s, 4s,
        // 3s, 2s, 1s and the sixth tick, at five seconds, triggers the login; results are observed
        // on the main thread because they touch views.
        Flowable.intervalRange(0, 6,
                0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void accept(Subscription subscription) {
                        mTvTime.setVisibility(View.VISIBLE);
                        mTvTime.setText(5 + "s" + getString(R.string.str_jump_over));
                        // Kept so that cancel() and onDestroy can stop the ticks.
                        mSubscription = subscription;
                    }
                }).subscribe(new Consumer<Long>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void accept(@NonNull Long number) {
                // Last tick: the jump is flagged before doLogIn so a showing advert does not hold
                // toMainActivity back, and cancel() runs first so mSubscription is null by then.
                if (number == 5) {
                    mTvTime.setText(getString(R.string.str_jump_over));
                    mIsJumpAction = true;
                    cancel();
                    doLogIn();
                } else {
                    // Example: tick 2 shows 3s followed by the skip text.
                    mTvTime.setText(5 - number + "s" + getString(R.string.str_jump_over));
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void showAdvImg() {

        // The stored string names the bitmap to load; a missing bitmap triggers a server fetch,
        // whose image arrives later through startCountDown.
        String adverfile = SharedPreferencesUtils.getString("advert_img");

        Bitmap bitmap = SharedPreferencesUtils.getBitmap(adverfile);

        if (bitmap == null) {
            getNewAdsList();
            return;
        }
        startCountDown(bitmap);
    }

    @SuppressLint("CheckResult")
    private void startCountDown(Bitmap bitmap) {
        // Marking the advert as shown makes toMainActivity wait for mIsJumpAction, so the advert
        // stays visible until the countdown ends or the user skips.
        isShowAdverting = true;
        Utils.adaptiveImg(this, bitmap, mIvAdvert, 0);
    }

    private void getNewAdsList() {

        Map<String, String> paraMap = new HashMap();

        paraMap.put("AppType", "1");

        paraMap.put("LinkType", "1");

        paraMap.put("Token", "");

        paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        HttpUtils.post(Config.URL + "/User/GetNewAdsList",
                paraMap, new MHttpCallBack(false) {
                    @Override
                    public void onSuccess(String result) {

                        final NewAdsListBean newAdsListBean = GsonUtil.jsonToBean(result, NewAdsListBean.class);

                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        final int w_screen = dm.widthPixels;
                        final int h_screen = dm.heightPixels;
                        Logger.d(TAG, "手机宽*高=" + w_screen + "*" + dm.heightPixels);

                        final int savedIndex = SharedPreferencesUtils.getInt("advert_index");
                        // Rotates through the ads across launches; a saved index past the end of
                        // the list, for example 4 with 3 ads, falls back to 0.
                        final int index = savedIndex < newAdsListBean.getAds().size() ? savedIndex : 0;

                        NewAdsListBean.AdsBean adsEntity = newAdsListBean.getAds().get(index);
                        // This stored link is what a tap on the advert opens, read back in
                        // onClick.
                        SharedPreferencesUtils.putString("advert_link", adsEntity.getLinkUrl());

                        String imgUrl = "";

                        for (AppImageListBean appImageListEntity : adsEntity.getAppImageList()) {
                            // Sizes are read as width and height split on x, or on * when no x is
                            // present; for example 1080*1920 gives width 1080 and height 1920.
                            String arr[] = appImageListEntity.getSize().split("x");

                            if (arr.length <= 1) arr = appImageListEntity.getSize().split("\\*");

                            int w_h = Integer.parseInt(arr[0]);

                            int h_h = Integer.parseInt(arr[1]);

                            // Images with these widths are never picked.
                            if (w_h == 750 || w_h == 640 || w_h == 1125 || w_h == 1242) continue;

                            // Any 1080x1920 image becomes the fallback URL even when its width
                            // does not match the screen; a later accepted entry overrides it.
                            if (1080 == w_h && 1920 == h_h) {
                                imgUrl = appImageListEntity.getUrl();
                            }

                            // Apart from the fallback, only images whose width equals the screen
                            // width are chosen.
                            if (w_screen != w_h) continue;

                            // A 1080-wide image is accepted when the screen is at most 200 pixels
                            // taller than it. For a 1080x1920 image, a 2100-pixel screen accepts
                            // it (2100 ≤ 2120), while a 2200-pixel screen keeps looking and leaves
                            // the fallback.
                            if (1080 == w_h) {
                                h_h = h_h + 200;
                                if (h_screen > h_h) continue;
                                imgUrl = appImageListEntity.getUrl();
                            } else {
                                // Other widths are accepted only at 1440, and only when the screen
                                // is at least as tall as the image.
                                if (1440 != w_h || h_screen < h_h) continue;
                                imgUrl = appImageListEntity.getUrl();
                            }
                            // The first accepted image ends the search.
                            break;
                        }
                        // With no match and no 1080x1920 fallback, the screen shows no advert.
                        if (TextUtils.isEmpty(imgUrl)) return;
                        // Glide.with rejects a destroyed activity, so the load is skipped when the
                        // response arrives after the screen has closed.
                        if (isDestroyed()) return;

                        Glide.with(LauncherActivity.this)
                                .asBitmap()
                                .load(imgUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // The index advances only after a successful load and
                                        // wraps to 0 after the last ad; with 3 ads, index 2 saves
                                        // 0.
                                        SharedPreferencesUtils.putInt("advert_index",
                                                index == newAdsListBean.getAds().size() - 1 ? 0 : index + 1);
                                        startCountDown(resource);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int state, String tips, String result) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping both timers keeps their callbacks from updating views or starting screens after
        // the activity is gone.
        cancel();
        cancelLogin();
    }

    private void cancel() {
        if (mSubscription != null) {
            mSubscription.cancel();
            mSubscription = null;
        }
    }

    private void cancelLogin() {
        if (mSubscriptionLogin != null) {
            mSubscriptionLogin.cancel();
            mSubscriptionLogin = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Skipping goes through the same path as the countdown's last tick.
        if (v.getId() == R.id.tv_time) {
            mIsJumpAction = true;
            cancel();
            doLogIn();
        } else if (v.getId() == R.id.iv_advert) {
            // Tapping the advert opens its stored link in whatever app handles ACTION_VIEW; an
            // empty link does nothing, and an IllegalArgumentException while building the intent
            // is only logged.
            mLink = SharedPreferencesUtils.getString("advert_link");
            try {
                if (!TextUtils.isEmpty(mLink)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(mLink);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } catch (IllegalArgumentException e) {
                Logger.e("Illegal_Argument", e.toString() + "link:" + mLink);
            }
        }
    }

    @Override
    public <T> void OnSuccess(T res) {

        // The presenter passes an Integer result code, which is unboxed here; only the
        // login-success code leads anywhere.
        final int type = (int) res;

        // Navigation is posted to the UI thread so that this callback may come from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (type == LoginContract.LOGIN_ID_LOGIN_SUCCESS) {
                    toMainActivity();
                }
            }
        });
    }

    private void toMainActivity() {
        // A null login subscription means the attempt was already ended by OnError, an earlier
        // navigation or onDestroy, so a call after a navigation returns here.
        if (mSubscriptionLogin == null) return;
        // While the countdown runs or an advert is shown, a login result is ignored unless
        // mIsJumpAction is set.
        if (null != mSubscription || isShowAdverting) {
            if (!mIsJumpAction) return;
        }

        cancelLogin();
        LoginPresenter.startMainFrameAcitivity();
        SharedPreferencesUtils.putString("IsFirstLogin", "false");
        finish();
    }

    /**
     * Volatile flag set when this screen has started its next activity; it is checked before
     * starting LoginActivity2 or PresentationActivity so that only one of them is launched from
     * these paths.
     */
    private volatile boolean isJumpedActivity = false;


    @Override
    public <T> void OnError(T res) {

        final int id = (int) res;

        // Any error ends the login attempt, which also keeps the fallback timer from opening the
        // login screen a second time.
        cancelLogin();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (id) {
                    // No break here: this case shows its own toast and then the default one with
                    // the presenter's result text.
                    case LoginContract.LOGIN_ERROR_MAIN_ACTIVITY_NO_ID:
                        ToastUtil.showToast(LauncherActivity.this,
                                R.string.str_no_define_main_activity);
                        // falls through
                    default:
                        ToastUtil.showToast(LauncherActivity.this,
                                ILoginPresenter.getResultString());
                        break;
                    case LoginContract.LOGIN_ERROR_NET_FAIL_ID:
                        ToastUtil.showToast(LauncherActivity.this,
                                R.string.str_network_fail);
                        break;
                    // Both codes open LoginActivity2 unless another screen was already started,
                    // and finish this one in either case.
                    case LoginContract.LOGIN_ERROR_LOGIN_FIAL:

                    case LoginContract.LOGIN_ERROR_NO_SAVE_PWD_ID:

                        if ( !isJumpedActivity ) {

                            startActivity(new Intent(LauncherActivity.this, LoginActivity2.class));

                            isJumpedActivity = true;

                        }
                        finish();
                        break;

                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void doLogIn() {
        // Fallback: if nothing cancels this timer within five seconds, the user gets a
        // network-failure toast and the login screen. doOnSubscribe runs during subscribe, so
        // mSubscriptionLogin is already set when the code below calls toMainActivity.
        Flowable.just("")
                .delay(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void accept(Subscription subscription) {
                        mSubscriptionLogin = subscription;
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (mSubscriptionLogin != null) {
                    ToastUtil.showToast(LauncherActivity.this,
                            R.string.str_network_fail);
                    startActivity(new Intent(LauncherActivity.this, LoginActivity2.class));
                    finish();
                }
            }
        });

        // On a new version's first run, the music-data flag is set and the presentation screen
        // opens instead of logging in.
        if (ILoginPresenter.isNewVersionRunFirstTime()) {

            AppSettings.setPrefString(this,"isSendMusicData",true);

            if ( !isJumpedActivity ) {

                // Cancelled before the screen starts so the fallback timer cannot open the login
                // screen as well.
                cancelLogin();

                startActivity(new Intent(LauncherActivity.this, PresentationActivity.class));

                isJumpedActivity = true;
            }

            finish();
        } else {
            // Saved credentials go straight to toMainActivity; mIsJumpAction is already true here
            // because both callers set it.
            String userID = UserModel.getInstance().getLocalSaveUserNo();
            String password = UserModel.getInstance().getLocalSavePassword();
            if (!StringUtils.isEmpty(userID) && !StringUtils.isEmpty(password)) {
                toMainActivity();
            } else {
                // Missing credentials take the error path with code -2, just as a presenter error
                // would.
                OnError(-2);
            }

        }
    }

    public static boolean isDestroy(Activity activity) {

        // isDestroyed exists only from API 17, so older systems check only for null and finishing.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());

    }


    private void showPrivacyDialog() {
        privacy_dialog = new MyAlertDialog(this);
        // Back and outside touches cannot dismiss the dialog, so the user must pick one of its two
        // buttons.
        privacy_dialog.setCancelable(false);
        privacy_dialog.setCanceledOnTouchOutside(false);
        privacy_dialog.PrivacyDialog();
        privacy_dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting starts the countdown and stores the choice so later launches skip the
                // dialog.
                startLoginCountdown();
                SharedPreferencesUtils.putBoolean(PRIVACY_AGREE, true);
                privacy_dialog.dismiss();
            }
        });
        privacy_dialog.no_exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.putBoolean(PRIVACY_AGREE, false);
                privacy_dialog.dismiss();
                // Declining records false and ends the whole process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        privacy_dialog.show();
    }

    @Override
    public void showWaiting(boolean b) {

    }

    @Override
    public void toSetLoginPassword(String result) {

    }

    /**
     * Log tag used by the screen-size log in getNewAdsList.
     */
    public static final String TAG = LauncherActivity.class.getSimpleName();

}
