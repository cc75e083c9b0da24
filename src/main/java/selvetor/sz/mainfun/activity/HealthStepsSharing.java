/*
 * Shows one day's step data on a card and lets the user share a picture of that card through
 * ShareSDK platforms. onCreate finds the views and fills the progress ring and three text fields
 * with zero placeholders. It then overwrites them from the serialized day record in the intent,
 * when one is present. Share buttons get an image of ll_content either as an in-memory Bitmap
 * cached in the bitmap field or as a file path from SurfaceControl, and every platform reports
 * back to the one platformActionListener. Around onStart and onStop the activity also starts and
 * ends a Google App Indexing view action on a client built in onCreate.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.FacebookSdk;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SurfaceControl;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.Utils;
import com.selvetor.sz.common.view.CircleProgressBar;

import java.util.HashMap;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.pinterest.PinterestPlaform;

public class HealthStepsSharing extends BaseActivity implements View.OnClickListener {

    private TextView title_tv, right_tv;
    private LinearLayout ll_content;
    private ImageView home_top_item_iv;
    private CircleProgressBar mSprotProgressBar;
    /**
     * Filled from the "yundongshuju" intent extra in initData; stays null when the extra is
     * absent, and then the card keeps its placeholders.
     */
    private SportExtActivity.QLDaySprotBase qlDaySprotBase = null;
    private SurfaceControl surfaceControl = null;
    private TextView mtvDist, mtvEnergy, mtvTime;
    private int mTargetStepNum = 10000;
    private ImageView shaere_wb, shaere_wx, shaere_pyq, shaere_kj,shaere_qq;
    private ImageView shaere_facebook, shaere_twitter, shaere_pinterest;
    private PinterestPlaform pinterestPlaform;
    /**
     * Capture of ll_content, made on the first share click that needs it and reused by every later
     * click, so a later share sends the first capture. It is recycled in onDestroy.
     */
    private Bitmap bitmap;

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; Android rejects window features
        // once content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_healthdtepssharing);

        FacebookSdk.sdkInitialize(getApplicationContext());//facebook手动初始化sdk
        super.onCreate(savedInstanceState);

        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        requestRuntimePermission();
        initView();
        initData();

        // The client is only built here; onStart connects it, and onStart always follows onCreate,
        // so it is never null there.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void initView() {

        pinterestPlaform = new PinterestPlaform(this);

        home_top_item_iv = (ImageView) findViewById(R.id.home_top_item_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        mSprotProgressBar = (CircleProgressBar) findViewById(R.id.sport_progressbar);
        mtvDist = (TextView) findViewById(R.id.sport_dis_value);
        mtvEnergy = (TextView) findViewById(R.id.sport_energy_value);
        mtvTime = (TextView) findViewById(R.id.sport_time_value);

        shaere_wx = (ImageView) findViewById(R.id.shaere_wx);
        shaere_pyq = (ImageView) findViewById(R.id.shaere_pyq);
        shaere_qq = (ImageView) findViewById(R.id.shaere_qq);
        shaere_kj = (ImageView) findViewById(R.id.shaere_kj);
        shaere_wb = (ImageView) findViewById(R.id.shaere_wb);
        shaere_facebook = (ImageView) findViewById(R.id.shaere_facebook);
        shaere_twitter = (ImageView) findViewById(R.id.shaere_twitter);
        shaere_pinterest = (ImageView) findViewById(R.id.shaere_pinterest);

        // All eight share icons go to the same onClick, which branches on the view id.
        shaere_wx.setOnClickListener(this);
        shaere_pyq.setOnClickListener(this);
        shaere_qq.setOnClickListener(this);
        shaere_kj.setOnClickListener(this);
        shaere_wb.setOnClickListener(this);
        shaere_facebook.setOnClickListener(this);
        shaere_twitter.setOnClickListener(this);
        shaere_pinterest.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The head_url extra may be absent, and then a null url is passed on together with the
        // bb_sb_tx drawable.
        String url = getIntent().getStringExtra("head_url");
        Utils.showToCircle(this, R.drawable.bb_sb_tx, url, home_top_item_iv);
        // Placeholders are written first, so the card still shows zeros and an empty ring if no
        // record arrives.
        iniDaySprotInfoView();
        this.surfaceControl = new SurfaceControl();

        // The cast fails with ClassCastException if the extra holds another Serializable type; a
        // missing extra gives null and skips the update.
        this.qlDaySprotBase = (SportExtActivity.QLDaySprotBase) getIntent().getSerializableExtra("yundongshuju");
        if (qlDaySprotBase != null) {
            this.showDaySprotInfo(qlDaySprotBase);

        }

    }

    /**
     * Asks for storage permissions at startup. Both callbacks take no action, so no share path
     * here waits on this result; the QQ path asks again for itself.
     */
    private void requestRuntimePermission() {
        String[] permissioins = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
        };
        requestRuntimePermission(permissioins, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.shaere_wx:
                // The WeChat client check returns before any capture, so no bitmap is made when
                // the client is missing.
                if (!AppSettings.isWeixinAvilible(HealthStepsSharing.this)) {
                    Toast.makeText(HealthStepsSharing.this, getResources().getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Platform.ShareParams oks1 = new Platform.ShareParams();
                oks1.setShareType(Platform.SHARE_IMAGE);
                oks1.setTitle(getString(R.string.app_name));
                // WeChat gets the picture as in-memory image data rather than as a file path.
                oks1.setImageData(bitmap);

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(platformActionListener);

                wechat.share(oks1);
                break;
            case R.id.shaere_pyq:

                if (!AppSettings.isWeixinAvilible(HealthStepsSharing.this)) {
                    Toast.makeText(HealthStepsSharing.this, getResources().getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Platform.ShareParams pyq = new Platform.ShareParams();
                pyq.setShareType(Platform.SHARE_IMAGE);
                pyq.setTitle(getString(R.string.app_name));
                Log.e("bitmap", "bitmap:" + bitmap);
                pyq.setImageData(bitmap);
                // Moments receives the same share type, title and image data as the WeChat branch;
                // only the platform differs.
                Platform pyqPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                pyqPlatform.setPlatformActionListener(platformActionListener);
                pyqPlatform.share(pyq);

                break;
            case R.id.shaere_qq:
                if (!AppSettings.isQQClientAvailable(HealthStepsSharing.this)) {
                    Toast.makeText(HealthStepsSharing.this, getResources().getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                    return;
                }

                // From API 23 on, storage access is granted at run time, so the file-based QQ
                // share asks first; on older versions it was granted at install and the share goes
                // straight ahead.
                if(Build.VERSION.SDK_INT>=23){
                    //读写内存权限
                    String[] permissiones = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                    // Calls the static requestRuntimePermission of the common base class, not the
                    // one inherited from this activity's base class.
                    com.selvetor.sz.common.base.BaseActivity.requestRuntimePermission(permissiones, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            //权限申请通过
                            String imageurl = SurfaceControl.getBitmapByView2(ll_content);
                            Platform.ShareParams shareParamsqq = new Platform.ShareParams();
                            shareParamsqq.setShareType(Platform.SHARE_IMAGE);
                            shareParamsqq.setImagePath(imageurl);
                            Platform qq = ShareSDK.getPlatform(QQ.NAME);
                            qq.setPlatformActionListener(platformActionListener);
                            qq.share(shareParamsqq);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {

                            // When permission is denied nothing is shared; only a toast with
                            // str_set_permissions_tip is shown.
                            ToastUtil.showToast(HealthStepsSharing.this,R.string.str_set_permissions_tip);
                        }
                    });
                }else {
                    // Same steps as onGranted, run directly because no runtime request is needed
                    // below API 23.
                    String imageurl = SurfaceControl.getBitmapByView2(ll_content);
                    Platform.ShareParams shareParamsqq = new Platform.ShareParams();
                    shareParamsqq.setShareType(Platform.SHARE_IMAGE);
                    shareParamsqq.setImagePath(imageurl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(platformActionListener);
                    qq.share(shareParamsqq);
                }




                break;
            case R.id.shaere_kj:
                if (!AppSettings.isQQClientAvailable(HealthStepsSharing.this)) {
                    Toast.makeText(HealthStepsSharing.this, getResources().getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The capture is stored in the field, but QZone takes its picture from
                // getBitmapPath below, not from the bitmap.
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Platform.ShareParams kzjk = new Platform.ShareParams();
                kzjk.setShareType(Platform.SHARE_IMAGE);
                kzjk.setTitle(getString(R.string.app_name));
                // Text is the app name and the sports string joined by "-".
                kzjk.setText(getString(R.string.app_name) + "-" + getString(R.string.sports));
                kzjk.setTitleUrl("http://share.example/");

                // An empty path from getBitmapPath leaves the image unset, so the share carries
                // only title, text and link.
                if (!"".equals(SurfaceControl.getBitmapPath())) {
                    kzjk.setImagePath(SurfaceControl.getBitmapPath());
                }

                Platform platform = ShareSDK.getPlatform(QZone.NAME);
                platform.setPlatformActionListener(platformActionListener);
                platform.share(kzjk);
                break;
            case R.id.shaere_wb:
                // Weibo has no client-install check, unlike the WeChat and QQ branches.
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Platform.ShareParams weibo = new Platform.ShareParams();
                weibo.setShareType(Platform.SHARE_IMAGE);
                weibo.setText(getString(R.string.app_name));
                Log.e("bitmap", "bitmap:" + bitmap);
                weibo.setImageData(bitmap);
                Platform wbPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                wbPlatform.setPlatformActionListener(platformActionListener);
                wbPlatform.share(weibo);
                break;
            case R.id.shaere_facebook:
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Facebook.ShareParams kzjk2 = new Facebook.ShareParams();
                kzjk2.setText(getString(R.string.app_name));
                // Unlike QZone, the path from getBitmapPath is set even when it is empty.
                kzjk2.setImagePath(SurfaceControl.getBitmapPath());
                kzjk2.setUrl("https://mob.com");
                Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                // A null platform from getPlatform ends with the str_shar_fail toast instead of a
                // NullPointerException.
                if (null != facebook) {
                    // A still-valid stored authorization is removed before sharing, so the share
                    // runs without the earlier account session.
                    if (facebook.isAuthValid()) {
                        facebook.removeAccount(true);
                    }
                    facebook.setPlatformActionListener(platformActionListener);
                    facebook.share(kzjk2);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shaere_twitter:
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Twitter.ShareParams twit = new Twitter.ShareParams();
                twit.setShareType(Platform.SHARE_IMAGE);
                // Twitter also shares by file path from getBitmapPath; the in-memory bitmap is
                // only captured here, not sent.
                twit.setImagePath(SurfaceControl.getBitmapPath());
                Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
                if (null != twitter) {
                    twitter.setPlatformActionListener(platformActionListener);
                    twitter.share(twit);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shaere_pinterest:
                if (bitmap == null) {
                    bitmap = SurfaceControl.getBitmapByView(ll_content);
                }
                Platform.ShareParams pintst = new Platform.ShareParams();
                pintst.setText(getString(R.string.app_name));
                pintst.setUrl("http://share.example/");
                // Pinterest sends text, a link and the file path; the result, including a missing
                // Pinterest client, comes back through platformActionListener.
                pintst.setImagePath(SurfaceControl.getBitmapPath());
                Platform pinter = ShareSDK.getPlatform(Pinterest.NAME);
                if (null != pinter) {
                    pinter.setPlatformActionListener(platformActionListener);
                    pinter.share(pintst);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * The ring's maximum is the day's target and its progress the steps taken; for example,
     * TargetStepNum 8000 and StepNum 4000 draw the ring half full.
     */
    private void showDaySprotInfo(SportExtActivity.QLDaySprotBase info) {

        try {
            this.mSprotProgressBar.setMax(info.TargetStepNum);
            this.mSprotProgressBar.setProgress(info.StepNum);

            this.mtvDist.setText(info.Mileage);
            this.mtvEnergy.setText(info.Calorie);
            // Joining with "" hands setText text instead of the raw ActiveMinute value.
            this.mtvTime.setText(info.ActiveMinute + "");
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Makes a new SurfaceControl on every resume, replacing the one from initData; the share
        // code calls SurfaceControl's static methods, not this instance.
        this.surfaceControl = new SurfaceControl();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The isRecycled check keeps recycle from running on a bitmap that is already released.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void iniDaySprotInfoView() {
        // Placeholder maximum of 9 * 10000 = 90000 with progress 0, so the ring is empty until
        // showDaySprotInfo sets real values.
        this.mSprotProgressBar.setMax(9 * 10000);
        this.mSprotProgressBar.setProgress(0);

        this.mtvDist.setText("0.0");
        this.mtvEnergy.setText("0.0");
        this.mtvTime.setText("0.0");
    }

    @Override
    public Resources getResources() {

        return super.getResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Receives the codes sent by platformActionListener: 0 for a finished share from a platform
     * whose name lacks "wechat", 1 for a missing Pinterest client, 2 for any other error, 3 for a
     * cancel.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:

                    break;
                case 2:

                    break;
                case 3:

                    break;
                case 4:
                    break;

            }
        }
    };


    @Override
    public void processMessage(Message msg) {

    }

    /**
     * One listener is shared by all eight platforms; it only posts message codes to the handler
     * and does no UI work itself.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Completions from platforms whose toString contains "wechat" post no message at all.
            if (!platform.toString().contains("wechat")) {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.e("分享报错:", "throwable=" + throwable.toString());
            // The whole throwable text must match exactly; any other wording, even for the same
            // cause, falls through to code 2.
            if("cn.sharesdk.pinterest.PinterestClientNotExistException: Pinterest for Android is not installed!".equals(throwable.toString())){
                handler.sendEmptyMessage(1);
            }else{
                handler.sendEmptyMessage(2);
            }

        }

        @Override
        public void onCancel(Platform platform, int i) {
            handler.sendEmptyMessage(3);
        }
    };


    /**
     * Builds a view Action on a Thing named for this page; onStart and onStop each build a
     * matching one to start and end the same indexing action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("HealthStepsSharing Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before start is called; onStop reverses this, calling end before
        // disconnect.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


}
