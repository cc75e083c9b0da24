/*
 * Shows a sleep summary loaded from the server and lets the user share a picture of it to seven
 * social platforms through ShareSDK. The summary covers either one night or a weekly or monthly
 * average. startAct packs the device address, period type and date into the intent; initData reads
 * them back, picks the labels and calls getShareSleepStat, whose callback fills the text views. A
 * share click hides the buttons, shows the code area, waits briefly, captures views as bitmaps and
 * hands them to share, which picks a platform by a numeric code. Platform results reach
 * platformActionListener, which sends a code to handler to restore the buttons and show a toast
 * with the outcome.
 */
package com.example.handringlibrary.db.view.sleep;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.handringlibrary.R;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.SleepShareBean;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.SurfaceControl;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.Utils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepShareActivity extends BaseActivity {
    private ImageView iv_back;
    /**
     * Row of share buttons; hidden while a picture is captured so it does not appear in the image,
     * and shown again by onResume and handler.
     */
    private LinearLayout ll_share_icon;
    /**
     * Code area that is shown only during capture; its own bitmap is taken separately from
     * rl_share_head.
     */
    private LinearLayout ll_share_code;
    /**
     * Main capture area; if its bitmap comes back null, the share is skipped.
     */
    private RelativeLayout rl_share_head;
    private LinearLayout allView;
    private TextView tv_name;
    private ImageView iv_head;
    private TextView tv_time;
    private TextView tv_sleep_score;
    private TextView tv_sleep_duration;
    private TextView tv_sleep_duration_desc;
    private TextView tv_sleep_start;
    private TextView tv_sleep_start_desc;
    private TextView tv_sleep_end;
    private TextView tv_sleep_end_desc;
    private TextView tv_sleep_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base class
        // finishes its own creation steps.
        setContentView(R.layout.activity_sleep_share);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the screen back into its normal, non-capture state each time the activity returns
        // to the foreground, for example after the user comes back from a share app. These are the
        // same three visibility changes that handler makes.
        ll_share_icon.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        ll_share_code.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        // Every share button uses this activity as its listener, so onClick tells them apart by
        // view id.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        findViewById(R.id.shaere_wx).setOnClickListener(this);
        findViewById(R.id.shaere_pyq).setOnClickListener(this);
        findViewById(R.id.shaere_wb).setOnClickListener(this);
        findViewById(R.id.shaere_qq).setOnClickListener(this);
        findViewById(R.id.shaere_kj).setOnClickListener(this);
        findViewById(R.id.shaere_facebook).setOnClickListener(this);
        findViewById(R.id.shaere_twitter).setOnClickListener(this);

        allView = (LinearLayout) findViewById(R.id.allView);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_sleep_score = (TextView) findViewById(R.id.tv_sleep_score);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_sleep_duration = (TextView) findViewById(R.id.tv_sleep_duration);
        tv_sleep_start = (TextView) findViewById(R.id.tv_sleep_start);
        tv_sleep_end = (TextView) findViewById(R.id.tv_sleep_end);

        ll_share_icon = (LinearLayout) findViewById(R.id.ll_share_icon);
        ll_share_code = (LinearLayout) findViewById(R.id.ll_share_code);
        rl_share_head = (RelativeLayout) findViewById(R.id.rl_share_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sleep_duration_desc = (TextView) findViewById(R.id.tv_sleep_duration_desc);
        tv_sleep_end_desc = (TextView) findViewById(R.id.tv_sleep_end_desc);
        tv_sleep_start_desc = (TextView) findViewById(R.id.tv_sleep_start_desc);
        tv_sleep_desc = (TextView) findViewById(R.id.tv_sleep_desc);
    }

    @Override
    public void initData() {
        // The three extras are read with the same keys that startAct writes. If get_type is
        // missing, it defaults to -1.
        String left_mac = getIntent().getStringExtra("left_mac");
        String share_data = getIntent().getStringExtra("share_data");
        int get_type = getIntent().getIntExtra("get_type", -1);
        // A value of 0 selects single-night labels, and any other value, including the -1 default,
        // selects the average labels. For example, get_type 1 gives the average labels and the
        // weekly description.
        if (get_type == 0) {
            tv_sleep_duration_desc.setText(getText(R.string.deep_sleep));
            tv_sleep_end_desc.setText(getText(R.string.wake_up));
            tv_sleep_start_desc.setText(getText(R.string.fall_asleep));
        } else {
            tv_sleep_duration_desc.setText(getText(R.string.deep_sleep_average));
            tv_sleep_end_desc.setText(getText(R.string.awaken_average));
            tv_sleep_start_desc.setText(getText(R.string.fall_asleep_average));
        }
        // Only 0, 1 and 2 set a description, so any other value leaves tv_sleep_desc with its text
        // from the layout.
        switch (get_type) {
            case 0:
                tv_sleep_desc.setText(getString(R.string.sleep_score));
                break;
            case 1:
                tv_sleep_desc.setText(getString(R.string.week_sleep_point));
                break;
            case 2:
                tv_sleep_desc.setText(getString(R.string.month_sleep_point));
                break;
        }
        getShareSleepStat(left_mac, get_type, share_data);

    }

    /**
     * Sends the user's stored phone number, the device address, the date and the period type as
     * form fields. The server's answer is then shown in the views. The request runs through
     * HttpUtils with a callback, so the views change only once the callback fires.
     */
    public void getShareSleepStat(final String mac, final int getType, final String shareData) {
        Map<String, String> map = new HashMap<String, String>();
        // If no phone number has been saved, an empty string is sent instead.
        String PhoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
        map.put("PhoneNum", PhoneNum);
        map.put("Mac", mac);
        map.put("DayInfo", shareData);
        // The period type is sent as text, so 1 becomes "1".
        map.put("GetType", getType + "");
        map.put("Token", "");
        // Includes the device's time zone so the server can resolve the date.
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Bluetooth/GetShareSleepStat", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String respose) {
                // The response JSON is mapped onto SleepShareBean, and each getter fills one view.
                SleepShareBean share = GsonUtil.jsonToBean(respose, SleepShareBean.class);
                tv_sleep_score.setText(share.getSleepScore());
                tv_sleep_start.setText(share.getStartSleep());
                tv_sleep_end.setText(share.getEndSleep());
                tv_time.setText(share.getDateInfo());
                tv_name.setText(share.getName());
                // The minute count is followed by the localized minute unit; a value of 420 shows
                // as "420" followed by the str_mintue string.
                tv_sleep_duration.setText(share.getTotalSleepMin() + getResources().getString(R.string.str_mintue));
                // Loads the head picture into iv_head through Utils.showToCircle, passing bb_sb_tx
                // as the drawable resource.
                Utils.showToCircle(SleepShareActivity.this, R.drawable.bb_sb_tx, share.getHeadPic(), iv_head);
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String type) {
            }
        });
    }

    /**
     * Shared by every platform in share. Each callback is turned into a message code for handler:
     * 0 complete, 1 missing app, 2 error, 3 cancelled.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Only an exception whose text equals this exact string maps to code 1; every other
            // error maps to code 2.
            if ("cn.sharesdk.pinterest.PinterestClientNotExistException: Pinterest for Android is not installed!".equals(throwable.toString())) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            handler.sendEmptyMessage(3);
        }
    };

    // Restores the share screen and reports the share result
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These run for every code before the switch, so the share buttons come back whatever
            // the outcome.
            ll_share_icon.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            ll_share_code.setVisibility(View.GONE);
            // Codes match those sent by platformActionListener; any other code restores the screen
            // without a toast.
            switch (msg.what) {
                case 0:
                    Toast.makeText(SleepShareActivity.this, getString(com.selvetor.sz.common.R.string.str_shar_sucess), Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    Toast.makeText(SleepShareActivity.this, getString(com.selvetor.sz.common.R.string.str_anzhuang_pinterest), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SleepShareActivity.this, getString(com.selvetor.sz.common.R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SleepShareActivity.this, getString(com.selvetor.sz.common.R.string.str_shar_quxiao), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Returns true after showing a hint when the WeChat client is not detected, so callers can
     * return early.
     */
    private boolean isWXNotInstall() {
        if (!AppSettings.isWeixinAvilible(this)) {
            Toast.makeText(this, getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Same pattern as isWXNotInstall, but for the QQ client; used by both the QQ and QZone
     * buttons.
     */
    private boolean isQQNotInstall() {
        if (!AppSettings.isQQClientAvailable(this)) {
            Toast.makeText(this, getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Each share branch follows the same steps: it enters capture mode, posts a delayed capture
     * and calls share with the platform code. The codes are 0 WeChat, 1 Moments, 2 Weibo, 3 QQ, 4
     * QZone, 5 Facebook and 6 Twitter. Only the WeChat and QQ branches check that the app is
     * installed first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.shaere_wx) {
            if (isWXNotInstall()) return;

            // Hides the buttons and back arrow and shows the code area, so the capture contains
            // only the summary and the code.
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            // The 200 ms delay gives the newly visible code area time to be laid out and drawn
            // before it is turned into a bitmap; capturing at once could miss it.
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        // Both captures go through Utils.newBitmap, and its result becomes the
                        // image passed to share.
                        share(0, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);
        } else if (v.getId() == R.id.shaere_pyq) {
            if (isWXNotInstall()) return;
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        share(1, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);

        } else if (v.getId() == R.id.shaere_wb) {
            // Weibo has no install check here, unlike the WeChat and QQ branches.
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        share(2, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);
        } else if (v.getId() == R.id.shaere_qq) {
            if (isQQNotInstall()) return;
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        share(3, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);
        } else if (v.getId() == R.id.shaere_kj) {
            if (isQQNotInstall()) return;
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        share(4, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);

        } else if (v.getId() == R.id.shaere_facebook) {
            // Facebook and Twitter also go straight to capture without an install check.
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        share(5, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);
        } else if (v.getId() == R.id.shaere_twitter) {
            ll_share_icon.setVisibility(View.GONE);
            iv_back.setVisibility(View.INVISIBLE);
            ll_share_code.setVisibility(View.VISIBLE);
            ll_share_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = Utils.loadBitmapFromViewBySystem(rl_share_head);
                    Bitmap bitmapCode = Utils.loadBitmapFromViewBySystem(ll_share_code);
                    if (bitmap != null) {
                        share(6, Utils.newBitmap(bitmap, bitmapCode));
                    }
                }
            }, 200);

        }
    }

    /**
     * Dispatches on type, with codes set by onClick: 0 to 2 share the bitmap directly as image
     * data, while 3 and 4 save it to a file and share the path. Codes 5 and 6 share the path
     * returned by SurfaceControl.getBitmapPath. Every route registers platformActionListener, so
     * results flow to handler. A type outside 0 to 6 does nothing.
     */
    private void share(int type, final Bitmap bitmap) {
        if (type == 0) {
            // The install check is repeated because share can be called on its own, not only
            // through onClick.
            if (!AppSettings.isWeixinAvilible(this)) {
                Toast.makeText(this, getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap1 = bitmap;
            // If no bitmap was passed, it takes a screenshot of the activity instead.
            if (bitmap == null) {
                bitmap1 = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams exParams = new Platform.ShareParams();
            exParams.setShareType(Platform.SHARE_IMAGE);
            exParams.setTitle(getString(R.string.app_name));
            exParams.setImageData(bitmap1);
            Platform webChat = ShareSDK.getPlatform(Wechat.NAME);
            webChat.setPlatformActionListener(platformActionListener);
            webChat.share(exParams);
        } else if (1 == type) {
            if (!AppSettings.isWeixinAvilible(this)) {
                Toast.makeText(this, getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap1 = bitmap;
            if (bitmap == null) {
                bitmap1 = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams exParams = new Platform.ShareParams();
            exParams.setShareType(Platform.SHARE_IMAGE);
            exParams.setTitle(getString(R.string.app_name));
            exParams.setImageData(bitmap1);
            // Same as code 0 but sent to the Moments platform.
            Platform webChat = ShareSDK.getPlatform(WechatMoments.NAME);
            webChat.setPlatformActionListener(platformActionListener);
            webChat.share(exParams);
        } else if (2 == type) {
            Bitmap bitmap1 = bitmap;
            if (bitmap == null) {
                bitmap1 = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams exParams = new Platform.ShareParams();
            exParams.setShareType(Platform.SHARE_IMAGE);
            // Weibo gets the app name as text rather than as a title.
            exParams.setText(getString(R.string.app_name));
            exParams.setImageData(bitmap1);
            Platform webChat = ShareSDK.getPlatform(SinaWeibo.NAME);
            webChat.setPlatformActionListener(platformActionListener);
            webChat.share(exParams);
        } else if (3 == type) {
            // On API 23 and above, storage access is a runtime permission, so the QQ share waits
            // for it. In that case the QQ install check runs only after the permission is granted.
            if (Build.VERSION.SDK_INT >= 23) {
                final Bitmap finalBitmap = bitmap;
                requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        if (!AppSettings.isQQClientAvailable(SleepShareActivity.this)) {
                            Toast.makeText(SleepShareActivity.this, getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Platform.ShareParams exParams = new Platform.ShareParams();
                        exParams.setShareType(Platform.SHARE_IMAGE);
                        // QQ takes a file path, so the bitmap is saved through saveSleepSharePic
                        // and the returned path is shared.
                        exParams.setImagePath(SurfaceControl.saveSleepSharePic(finalBitmap));
                        Platform webChat = ShareSDK.getPlatform(QQ.NAME);
                        webChat.setPlatformActionListener(platformActionListener);
                        webChat.share(exParams);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        // If permission is denied, only a hint is shown; no share happens and
                        // handler is not notified.
                        ToastUtil.showToast(SleepShareActivity.this, R.string.str_set_permissions_tip);
                    }
                });
            } else {
                if (!AppSettings.isQQClientAvailable(this)) {
                    Toast.makeText(this, getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                    return;
                }
                Platform.ShareParams exParams = new Platform.ShareParams();
                exParams.setShareType(Platform.SHARE_IMAGE);
                exParams.setImagePath(SurfaceControl.saveSleepSharePic(bitmap));
                Platform webChat = ShareSDK.getPlatform(QQ.NAME);
                webChat.setPlatformActionListener(platformActionListener);
                webChat.share(exParams);
            }
        } else if (4 == type) {
            // Unlike QQ, QZone checks for the client before asking for permissions.
            if (!AppSettings.isQQClientAvailable(this)) {
                Toast.makeText(this, getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }
            // The share steps live in one listener so that both the runtime-permission path and
            // the older-API path run the same code.
            PermissionListener qzoneListener = new PermissionListener() {
                @Override
                public void onGranted() {
                    Platform.ShareParams exParams = new Platform.ShareParams();
                    exParams.setShareType(Platform.SHARE_IMAGE);
                    exParams.setTitle(getString(R.string.app_name));
                    exParams.setText(getString(R.string.app_name) + "-" + getString(R.string.sports));
                    exParams.setTitleUrl("http://share.example/");
                    exParams.setImagePath(SurfaceControl.saveSleepSharePic(bitmap));
                    Platform webChat = ShareSDK.getPlatform(QZone.NAME);
                    webChat.setPlatformActionListener(platformActionListener);
                    webChat.share(exParams);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    ToastUtil.showToast(SleepShareActivity.this, R.string.str_set_permissions_tip);
                }
            };
            if (Build.VERSION.SDK_INT >= 23) {
                requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, qzoneListener);
            } else {
                // Below API 23, the permissions are granted at install time, so the listener is
                // called directly.
                qzoneListener.onGranted();
            }
        } else if (5 == type) {
            if (bitmap == null) {
                SurfaceControl.shotActivityNoBar(this);
            }
            // The image is taken from SurfaceControl.getBitmapPath rather than from the bitmap
            // argument.
            Facebook.ShareParams exParams = new Facebook.ShareParams();
            exParams.setText(getString(R.string.app_name));
            exParams.setImagePath(SurfaceControl.getBitmapPath());
            exParams.setUrl("https://mob.com");
            Platform webChat = ShareSDK.getPlatform(Facebook.NAME);
            // The platform lookup is null-checked here. If it returns null, a failure toast is
            // shown directly, bypassing handler, so the buttons stay hidden until onResume.
            if (webChat != null) {
                // A valid existing authorization is removed before sharing.
                if (webChat.isAuthValid()) {
                    webChat.removeAccount(true);
                }
                webChat.setPlatformActionListener(platformActionListener);
                webChat.share(exParams);
            } else {
                Toast.makeText(this, getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (6 == type) {
            if (bitmap == null) {
                SurfaceControl.shotActivityNoBar(this);
            }
            Twitter.ShareParams exParams = new Twitter.ShareParams();
            exParams.setShareType(Platform.SHARE_IMAGE);
            exParams.setImagePath(SurfaceControl.getBitmapPath());
            Platform webChat = ShareSDK.getPlatform(Twitter.NAME);
            if (webChat != null) {
                webChat.setPlatformActionListener(platformActionListener);
                webChat.share(exParams);
            } else {
                Toast.makeText(this, getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Launch helper; the extra keys must stay in step with those read in initData.
     */
    public static void startAct(Context context, String leftMac, int getType, String shareData) {
        Intent intent = new Intent(context, SleepShareActivity.class);
        intent.putExtra("left_mac", leftMac);
        intent.putExtra("get_type", getType);
        intent.putExtra("share_data", shareData);
        context.startActivity(intent);
    }
}
