/*
 * Shows a full-screen, bottom-anchored share sheet as an activity, and shares a picture to one of
 * several social platforms through ShareSDK. The static launchers store the type, the launching
 * activity and a listener in static fields before calling startActivity; onCreate and the click
 * handler then read those fields. Clicking a platform row takes a screenshot if no bitmap is held
 * yet, builds that platform's ShareParams and calls share. Each platform reports back to one
 * shared PlatformActionListener, which posts a numeric code to a Handler that shows the matching
 * toast.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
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

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SurfaceControl;

import java.util.HashMap;

public class SharePopupWindow extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the static launcher and the instance setter both write the same slot, and it
     * outlives any one instance.
     */
    private static onClickListenter listenter;
    /**
     * Read only in initView: 3 shows ll_step and hides the dismiss row, and any other value does
     * the reverse.
     */
    private static int TYPE;

    private LinearLayout ll_content;
    private LinearLayout ll_step;
    private LinearLayout ll_dissmiss;
    private TitleBarView share_windows_tl;
    private LinearLayout shaere_wx_ll;
    private LinearLayout shaere_pyq_ll;
    private LinearLayout shaere_qq_ll;
    private LinearLayout shaere_kj_ll;
    private LinearLayout shaere_wb_ll;
    private LinearLayout shaere_facebook_ll;
    private LinearLayout shaere_twitter_ll;
    private LinearLayout shaere_pinterest_ll;

    /**
     * Static, so a bitmap captured on the first share click is reused by later clicks and by later
     * instances of the screen. It is replaced only through setBitmap.
     */
    private static Bitmap bitmap;
    /**
     * The share branches read their title and text strings from this activity, not from the share
     * screen itself.
     */
    private static Activity mActivity;

    /**
     * Although called on an instance, this writes the static field, so it also replaces the
     * listener stored by the static launcher.
     */
    public void setonClickListenter(onClickListenter listenter) {
        this.listenter = listenter;
    }

    /**
     * Stores the listener, type and launching activity before startActivity, because onCreate
     * reads them. Every share branch reads its strings from mActivity; onCreate uses this activity
     * when it is null, as after the process was recreated.
     */
    public static void SharePopupWindow(Activity activity, int type, onClickListenter listenter) {
        SharePopupWindow.listenter = listenter;
        TYPE = type;
        mActivity = activity;
        activity.startActivity(new Intent(activity, SharePopupWindow.class));
    }

    /**
     * Same as the other launcher, but it leaves listenter as it was, so a listener stored by an
     * earlier launch stays in place.
     */
    public static void ShowSharePopupWindow(Activity activity, int type) {
        TYPE = type;
        mActivity = activity;
        activity.startActivity(new Intent(activity, SharePopupWindow.class));
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.item_share_pop);
        super.onCreate(savedInstanceState);
        // Covers a launch that did not go through the static helpers, so the share branches never
        // call getString on a null mActivity.
        if (mActivity == null) {
            mActivity = this;
        }
        initWindows();
        initView();
    }

    @Override
    public void initView() {

        ll_content = findViewById(R.id.ll_content);
        ll_dissmiss = findViewById(R.id.ll_dissmiss);
        ll_step = findViewById(R.id.ll_step);
        share_windows_tl = findViewById(R.id.share_windows_tl);
        shaere_wx_ll = findViewById(R.id.shaere_wx_ll);
        shaere_pyq_ll = findViewById(R.id.shaere_pyq_ll);
        shaere_qq_ll = findViewById(R.id.shaere_qq_ll);
        shaere_kj_ll = findViewById(R.id.shaere_kj_ll);
        shaere_wb_ll = findViewById(R.id.shaere_wb_ll);
        shaere_facebook_ll = findViewById(R.id.shaere_facebook_ll);
        shaere_twitter_ll = findViewById(R.id.shaere_twitter_ll);
        shaere_pinterest_ll = findViewById(R.id.shaere_pinterest_ll);

        share_windows_tl.setBackImageView(R.drawable.xl_icon_clsb);
        share_windows_tl.setTitleBgColor(getResources().getColor(R.color.transparent_100));

        // For example, launching with type 3 shows ll_step only, while type 0 or 1 shows only the
        // tappable dismiss row.
        if (TYPE == 3) {
            ll_step.setVisibility(View.VISIBLE);
            ll_dissmiss.setVisibility(View.GONE);
        } else {
            ll_dissmiss.setVisibility(View.VISIBLE);
            ll_step.setVisibility(View.GONE);
        }

        initShare();
        initListener();
    }

    @Override
    public void processMessage(Message msg) {

    }

    private void initShare() {

    }


    private void initWindows() {

        //使用xml中的布局作为弹框的视图
        Window dialogWindow = getWindow();
        // Anchors the window to the bottom edge with no x or y offset.
        dialogWindow.setGravity(Gravity.BOTTOM);


        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, so the window fills the screen in both
        // directions.
        lp.width = -1;
        lp.height = -1;

        dialogWindow.setAttributes(lp);
    }

    private void initListener() {
        shaere_wx_ll.setOnClickListener(this);
        shaere_pyq_ll.setOnClickListener(this);
        shaere_qq_ll.setOnClickListener(this);
        shaere_kj_ll.setOnClickListener(this);
        shaere_wb_ll.setOnClickListener(this);
        shaere_facebook_ll.setOnClickListener(this);
        shaere_twitter_ll.setOnClickListener(this);
        shaere_pinterest_ll.setOnClickListener(this);
        ll_dissmiss.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://成功
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.str_shar_sucess), Toast.LENGTH_SHORT).show();
                    break;
                case 1://没安装 pinterest
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.str_anzhuang_pinterest), Toast.LENGTH_SHORT).show();
                    break;
                case 2://分享失败
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 3://取消
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.str_shar_quxiao), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * A single instance serves every platform branch, so all platforms report the same four
     * outcomes through the handler.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            /**
             * 分享成功的回调
             */
            handler.sendEmptyMessage(0);

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            /**
             * 分享失败的回调
             */
            Log.e("分享报错:", "throwable=" + throwable.toString());
            // An exact match on the whole toString text, so only this one message gives code 1.
            // Any other error, even one with a slightly different message, gives the generic
            // failure code 2.
            if ("cn.sharesdk.pinterest.PinterestClientNotExistException: Pinterest for Android is not installed!".equals(throwable.toString())) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            /**
             * 分享取消的回调
             */
            handler.sendEmptyMessage(3);
        }

    };

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View v) {
        // Dispatches on the id of the tapped row. Each platform branch builds its own ShareParams
        // and attaches the shared callback before calling share.
        int id = v.getId();
        if (id == R.id.shaere_wx_ll) {//分享到微信
            // Both WeChat branches stop with a toast before any screenshot is taken, so nothing is
            // captured when the client is missing.
            if (!AppSettings.isWeixinAvilible(this)) {
                //没有安装微信
                Toast.makeText(this, getResources().getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }
            // The screenshot is taken only when no bitmap is held. For example, tapping WeChat
            // captures the screen, and tapping Weibo afterwards reuses that same image.
            if (null == bitmap)
                bitmap = SurfaceControl.shotActivityNoBar(this);

            Platform.ShareParams wxParams = new Platform.ShareParams();
            // WeChat and Moments receive the image as in-memory bitmap data, not as a file path.
            wxParams.setShareType(Platform.SHARE_IMAGE);
            wxParams.setTitle(mActivity.getString(R.string.app_name));
            Log.e("bitmap", "bitmap:" + bitmap);
            wxParams.setImageData(bitmap);
            Platform wx = ShareSDK.getPlatform(Wechat.NAME);
            wx.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            wx.share(wxParams);
        } else if (id == R.id.shaere_pyq_ll) {//分享到朋友圈

            if (!AppSettings.isWeixinAvilible(this)) {
                //没有安装微信
                Toast.makeText(this, getResources().getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }

            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams wP = new Platform.ShareParams();
            wP.setShareType(Platform.SHARE_IMAGE);
            wP.setTitle(mActivity.getString(R.string.app_name));
            Log.e("bitmap", "bitmap:" + bitmap);
            wP.setImageData(bitmap);
            Platform wQQ = ShareSDK.getPlatform(WechatMoments.NAME);
            wQQ.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            wQQ.share(wP);

        } else if (id == R.id.shaere_qq_ll) {//分享到QQ
            if (!AppSettings.isQQClientAvailable(this)) {
                //没有安装QQ
                Toast.makeText(this, getResources().getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }

            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }

            // QQ is given a file path, so the bitmap is first written to storage on a background
            // thread, and the share is started in onPostExecute on the main thread.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return SurfaceControl.saveBitmap(bitmap);
                }

                @Override
                protected void onPostExecute(String result) {
                    // If saving gave a null or empty path, the branch ends without sharing and
                    // without any toast.
                    if (TextUtils.isEmpty(result))
                        return;
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_IMAGE);
                    sp.setImagePath(result);

                    Platform wQQ = ShareSDK.getPlatform(QQ.NAME);
                    wQQ.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                    wQQ.share(sp); // 执行分享

                }
            }.execute();

        } else if (id == R.id.shaere_kj_ll) {//分享到空间

            if (!AppSettings.isQQClientAvailable(this)) {
                //没有安装QQ
                Toast.makeText(this, getResources().getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
                return;
            }
            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitle(mActivity.getString(R.string.app_name));
            // The text joins the two strings with a hyphen, giving "<app name>-<sports>".
            sp.setText(mActivity.getString(R.string.app_name) + "-" + mActivity.getString(R.string.sports));
            sp.setTitleUrl("http://share.example/"); // 标题的超链接
            // QZone takes its image from the path SurfaceControl reports, not from the bitmap
            // captured just above. The path is set only when that report is non-empty.
            if (!"".equals(SurfaceControl.getBitmapPath())) {
                sp.setImagePath(SurfaceControl.getBitmapPath());
            }

            Platform kj = ShareSDK.getPlatform(QZone.NAME);
            kj.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            kj.share(sp); // 执行分享


        } else if (id == R.id.shaere_wb_ll) {//分享到微博
            // Unlike WeChat and QQ, this branch makes no check that a client is installed before
            // sharing.
            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            final Platform.ShareParams wpSP = new Platform.ShareParams();
            wpSP.setShareType(Platform.SHARE_IMAGE);
            wpSP.setText(mActivity.getString(R.string.app_name));
            Log.e("bitmap", "bitmap:" + bitmap);
            wpSP.setImageData(bitmap);

            Platform wp = ShareSDK.getPlatform(SinaWeibo.NAME);
            wp.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            wp.share(wpSP); // 执行分享
        } else if (id == R.id.shaere_facebook_ll) {//分享到facebook
            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }

            Facebook.ShareParams facebookSP = new Facebook.ShareParams();
            facebookSP.setText(mActivity.getString(R.string.app_name));
            // Facebook, Twitter and Pinterest all use the path SurfaceControl reports without
            // checking it first. For these three, the captured bitmap is only logged or kept for
            // later.
            facebookSP.setImagePath(SurfaceControl.getBitmapPath());
            facebookSP.setUrl("https://mob.com");
            Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
            if (null != facebook) {
                // A still-valid stored authorization is removed before the share call.
                if (facebook.isAuthValid())
                    facebook.removeAccount(true);
                facebook.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                facebook.share(facebookSP); // 执行分享
            } else {
                Toast.makeText(this, mActivity.getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.shaere_twitter_ll) {//分享到 推特 twitter
            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }

            Twitter.ShareParams twitterSP = new Twitter.ShareParams();
            // The image is passed only by file path here, even though the share type is set to
            // image.
            twitterSP.setShareType(Platform.SHARE_IMAGE);
            Log.e("bitmap", "bitmap:" + bitmap);
            twitterSP.setImagePath(SurfaceControl.getBitmapPath());

            Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
            if (null != twitter) {
                twitter.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                twitter.share(twitterSP); // 执行分享
            } else {
                Toast.makeText(this, mActivity.getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.shaere_pinterest_ll) {//分享到 pinterest
            if (null == bitmap) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            // No share type is set for Pinterest; only text, a link and an image path are
            // supplied.
            Platform.ShareParams pintersetSP = new Platform.ShareParams();
            pintersetSP.setText(mActivity.getString(R.string.app_name));
            pintersetSP.setUrl("http://share.example/");
            pintersetSP.setImagePath(SurfaceControl.getBitmapPath());
            Platform pinterest = ShareSDK.getPlatform(Pinterest.NAME);
            if (null != pinterest) {
                pinterest.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                pinterest.share(pintersetSP); // 执行分享
            } else {
                Toast.makeText(this, mActivity.getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.ll_dissmiss) {
            // Only the dismiss row closes the screen here. When TYPE is 3 that row is hidden, so
            // this branch cannot be reached.
            finish();
        }
    }

    /**
     * Callback type held in the static listenter field; it receives an int.
     */
    public interface onClickListenter {

        void onClick(int i);
    }

    public void setBitmap(Bitmap bitmap) {
        // Writes the static field, so the given bitmap is used by every later share click in place
        // of a fresh screenshot.
        this.bitmap = bitmap;
    }
}
