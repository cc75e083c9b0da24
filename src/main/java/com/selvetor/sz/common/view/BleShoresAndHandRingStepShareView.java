/*
 * Builds a share screen for a step-count summary and sends a picture of it to one of eight social
 * platforms through ShareSDK. initView looks up the views and turns on drawing caches, then
 * initData fills them from Intent extras. A tap on a platform button stores that platform's index
 * in positions and posts message 4 or 5 to the handler. The handler hides the share bar, captures
 * the card as a bitmap or a file, and calls share. Every ShareSDK outcome comes back through
 * platformActionListener as a handler message that shows a toast and restores the controls.
 */
package com.selvetor.sz.common.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SurfaceControl;
import com.selvetor.sz.common.utils.Utils;

import java.util.HashMap;

/**
 * Activity that receives the step summary as Intent extras. It acts as the click listener for the
 * eight platform buttons and the back button.
 */
public class BleShoresAndHandRingStepShareView extends BaseActivity {

    private LinearLayout shaere_wx_ll;
    private LinearLayout shaere_pyq_ll;
    private LinearLayout shaere_qq_ll;
    private LinearLayout shaere_kj_ll;
    private LinearLayout shaere_wb_ll;
    private LinearLayout shaere_facebook_ll;
    private LinearLayout shaere_twitter_ll;
    private LinearLayout shaere_pinterest_ll;
    private LinearLayout ll_contents;
    private LinearLayout ll_share;
    private LinearLayout ll_erweima;
    private RelativeLayout layout_top;
    private TextView tv_time;

    /**
     * Round avatar image. It shows the picture at imgUrl, or a default drawable when no URL was
     * passed.
     */
    private CircleImageView iv_img;
    private TextView share_name;
    private TextView tv_stepNum;
    private TextView kilometre_share;
    private TextView calorie_share;
    private TextView minute_share;
    /**
     * Image-loader settings used only when imgUrl is not empty. Failed loads show
     * device_default_icon, and results are cached in memory and on disc.
     */
    public DisplayImageOptions options;
    private String imgUrl = "";
    private String name="";//用户的名称
    private int stepNum=0;
    private int type=0;
    private ImageView iv_back;
    private String kilometre="";
    private String calorie="";
    private String minute="";
    /**
     * 当前选择的分享平台
     */
    private int positions = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.view_shores_step_share);
        super.onCreate(savedInstanceState);
    }

    /**
     * The lookups must run before the rest of this method, because the drawing-cache setup,
     * setListener and initData all use the fields assigned here.
     */
    @Override
    public void initView() {
        shaere_wx_ll = (LinearLayout)findViewById(R.id.shaere_wx_ll);
        shaere_pyq_ll = (LinearLayout)findViewById(R.id.shaere_pyq_ll);
        shaere_qq_ll = (LinearLayout)findViewById(R.id.shaere_qq_ll);
        shaere_kj_ll = (LinearLayout)findViewById(R.id.shaere_kj_ll);
        shaere_wb_ll = (LinearLayout)findViewById(R.id.shaere_wb_ll);
        shaere_facebook_ll = (LinearLayout)findViewById(R.id.shaere_facebook_ll);
        shaere_twitter_ll = (LinearLayout)findViewById(R.id.shaere_twitter_ll);
        shaere_pinterest_ll = (LinearLayout)findViewById(R.id.shaere_pinterest_ll);
        ll_contents = (LinearLayout)findViewById(R.id.ll_contents);
        ll_share = (LinearLayout)findViewById(R.id.ll_share);
        ll_erweima= (LinearLayout) findViewById(R.id.ll_erweima);
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        iv_img = (CircleImageView) findViewById(R.id.iv_img);
        share_name = (TextView) findViewById(R.id.share_name);
        tv_stepNum = (TextView) findViewById(R.id.tv_stepNum);
        tv_time=(TextView) findViewById(R.id.tv_time);
        kilometre_share=(TextView) findViewById(R.id.kilometre_share);
        calorie_share=(TextView) findViewById(R.id.calorie_share);
        minute_share=(TextView) findViewById(R.id.minute_share);
        iv_back=(ImageView) findViewById(R.id.iv_back);

        //开启绘图缓存  方便生成分享图片
        layout_top.setDrawingCacheEnabled(true);
        ll_erweima.setDrawingCacheEnabled(true);
        // Empty, so it changes nothing here. setListener then wires the eight platform buttons to
        // onClick.
        initShare();
        setListener();
        initData();
        iv_back.setOnClickListener(this);
    }

    private void setListener() {
        shaere_wx_ll.setOnClickListener(this);
        shaere_pyq_ll.setOnClickListener(this);
        shaere_qq_ll.setOnClickListener(this);
        shaere_kj_ll.setOnClickListener(this);
        shaere_wb_ll.setOnClickListener(this);
        shaere_facebook_ll.setOnClickListener(this);
        shaere_twitter_ll.setOnClickListener(this);
        shaere_pinterest_ll.setOnClickListener(this);
    }


    @Override
    public void initData() {

        options = new DisplayImageOptions.Builder().showStubImage(0). // 设置图片下载期间显示的图片
                showImageForEmptyUri(0). // 设置图片Uri为空或是错误的时候显示的图片
                showImageOnFail(0). // 设置图片加载或解码过程中发生错误显示的图片
                showImageOnFail(R.drawable.device_default_icon).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        // A missing string extra comes back as null, and a missing int extra falls back to 0.
        String time = getIntent().getStringExtra("time");
        imgUrl = getIntent().getStringExtra("imgUrl");
        name = getIntent().getStringExtra("name");
        stepNum=getIntent().getIntExtra("stepNum",0);
        kilometre=getIntent().getStringExtra("kilometre");
        calorie=getIntent().getStringExtra("calorie");
        minute=getIntent().getStringExtra("minute");
        type=getIntent().getIntExtra("type",0);

        tv_time.setText(time);
        // A null or empty URL shows the bundled bb_sb_tx avatar and skips the image loader.
        if(TextUtils.isEmpty(imgUrl))
        {
            iv_img.setImageResource(R.drawable.bb_sb_tx);
        }else {
            ImageLoader.getInstance().displayImage(imgUrl, iv_img,options);
        }
        // TextView shows a null name or minute as empty text.
        share_name.setText(name);
        tv_stepNum.setText(stepNum+"");
        // With string concatenation a null kilometre or calorie appears as the text "null", unlike
        // name and minute.
        kilometre_share.setText(kilometre+"");
        calorie_share.setText(calorie+"");
        minute_share.setText(minute);
    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Maps each button to an index from 0 to 7 that share() reads later. WeChat, Moments, Weibo,
     * Facebook, Twitter and Pinterest post message 4, which builds an in-memory bitmap. QQ and
     * QZone post message 5, which writes the capture to a file path. When the client app is
     * missing, the check shows a toast and returns early, so positions keeps its old value.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shaere_wx_ll) {
            if(isWeixinNotInstall()) return;
            positions = 0;
            handler.sendEmptyMessage(4);

        } else if (v.getId() == R.id.shaere_pyq_ll) {
            if(isWeixinNotInstall()) return;
            positions = 1;
            handler.sendEmptyMessage(4);

        } else if (v.getId() == R.id.shaere_qq_ll) {
            if(isQQNotInstall()) return;
            positions = 2;
            handler.sendEmptyMessage(5);
        } else if (v.getId() == R.id.shaere_kj_ll) {
            if(isQQNotInstall()) return;
            positions = 3;
            handler.sendEmptyMessage(5);
        } else if (v.getId() == R.id.shaere_wb_ll) {
            positions = 4;
            handler.sendEmptyMessage(4);
        } else if (v.getId() == R.id.shaere_facebook_ll) {
            positions = 5;
            handler.sendEmptyMessage(4);
        } else if (v.getId() == R.id.shaere_twitter_ll) {
            positions = 6;
            handler.sendEmptyMessage(4);
        } else if (v.getId() == R.id.shaere_pinterest_ll) {
            positions = 7;
            handler.sendEmptyMessage(4);
        }else if (v.getId() == R.id.iv_back)
        {
            finish();
        }
    }

    /**
     * 是否未安装微信客户端
     */
    private boolean isWeixinNotInstall() {
        if (!AppSettings.isWeixinAvilible(this)) {
            Toast.makeText(this, getString(R.string.weixin_anzhuangtishi), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 是否未安装QQ客户端
     */
    private boolean isQQNotInstall() {
        if (!AppSettings.isQQClientAvailable(this)) {
            Toast.makeText(this, getString(R.string.qq_anzhuangtishi), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Sends one share request chosen by i. Index 0 is WeChat and 7 is Pinterest, in the same order
     * as onClick. Any other value sends nothing and only shows the back button. Results arrive
     * asynchronously through platformActionListener.
     */
    private void share(int i, Bitmap bitmap, String ImagePath) {
        if (i==0)
        {//微信分享
            // A null capture falls back to SurfaceControl.shotActivityNoBar. The WeChat, Moments
            // and Weibo branches pass the bitmap as image data.
            if (bitmap == null) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitle(getString(R.string.app_name));
            Log.i("bitmap", "bitmap:" + bitmap);
            sp.setImageData(bitmap);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        }else if (1==i)
        {//微信朋友圈
            if (bitmap == null) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitle(getString(R.string.app_name));
            Log.i("bitmap", "bitmap:" + bitmap);
            sp.setImageData(bitmap);
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        }else if(2==i)
        {//QQ
            // QQ and QZone read only ImagePath. They are reached only through message 5, which
            // supplies a non-empty file path.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            Log.i("QQ分享", "ImagePath:" + ImagePath);
            sp.setImagePath(ImagePath);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            //回调信息，可以在这里获取详细的分享列表信息

            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        }else if (3==i)
        {//QQ空间
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitle(getString(R.string.app_name));
            sp.setText(getString(R.string.app_name) + "-" + getString(R.string.sports));
            sp.setTitleUrl("http://share.example/"); // 标题的超链接
            Log.i("QQ空间分享", "ImagePath:" + ImagePath);
            sp.setImagePath(ImagePath);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            //回调信息，可以在这里获取详细的分享列表信息
            qzone.setPlatformActionListener(platformActionListener);
            qzone.share(sp);
        }else if(4==i)
        {//微博
            if (bitmap == null) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setText(getString(R.string.app_name));//设置微博上分享的文字
            Log.e("bitmap", "bitmap:" + bitmap);
            sp.setImageData(bitmap);
            Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
            //回调信息，可以在这里获取详细的分享列表信息
            qzone.setPlatformActionListener(platformActionListener);
            qzone.share(sp);
        }else if(5==i)
        {//facebook
            if (bitmap == null) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            // Facebook, Twitter and Pinterest take their image from
            // SurfaceControl.getBitmapPath(), not from the bitmap argument.
            Facebook.ShareParams sp = new Facebook.ShareParams();
            sp.setText(getString(R.string.app_name));
            sp.setImagePath(SurfaceControl.getBitmapPath()); //内部储存图片
            sp.setUrl("https://mob.com"); //分享内容url


            Platform fackebook = ShareSDK.getPlatform(Facebook.NAME);
            // When ShareSDK returns no platform, a failure toast appears and no listener callback
            // follows.
            if (fackebook != null) {
                // A stored authorization that is still valid is removed before sharing.
                if (fackebook.isAuthValid()) {
                    fackebook.removeAccount(true);
                }
                fackebook.setPlatformActionListener(platformActionListener);
                fackebook.share(sp);
            }else
            {
                Toast.makeText(BleShoresAndHandRingStepShareView.this, getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }
        }else if (6==i)
        {//twitter
            if (bitmap == null) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            cn.sharesdk.twitter.Twitter.ShareParams sp = new cn.sharesdk.twitter.Twitter.ShareParams();
            sp.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE);
            Log.e("bitmap", "bitmap:" + bitmap);

            sp.setImagePath(SurfaceControl.getBitmapPath());

            Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
            if (twitter != null) {
                twitter.setPlatformActionListener(platformActionListener);
                twitter.share(sp);

            }else
            {
                Toast.makeText(BleShoresAndHandRingStepShareView.this, getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();
            }
        }else if (7==i)
        {//Pinterest
            if (bitmap == null) {
                bitmap = SurfaceControl.shotActivityNoBar(this);
            }
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(getString(R.string.app_name));
            sp.setUrl("http://share.example/");
            sp.setImagePath(SurfaceControl.getBitmapPath());
            Platform pinterest = ShareSDK.getPlatform(Pinterest.NAME);
            if (pinterest != null) {
                pinterest.setPlatformActionListener(platformActionListener);
                pinterest.share(sp);

            }else
            {
                Toast.makeText(BleShoresAndHandRingStepShareView.this, getString(R.string.str_shar_fail), Toast.LENGTH_SHORT).show();

            }
        }
        // Shows the back button again right after the request, before any result comes back. The
        // handler does the same once the listener reports.
        iv_back.setVisibility(View.VISIBLE);

    }
    private void initShare() {
    }

    /**
     * 分享的Listener
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // The error counts as "Pinterest not installed" only when the throwable's text matches
            // this string exactly. Any other error becomes message 2.
            String excepter = "cn.sharesdk.pinterest.PinterestClientNotExistException: Pinterest for Android is not installed!";
            if (excepter.equals(throwable.toString())) {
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ll_share.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            ll_erweima.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Toast.makeText(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources().getString(R.string.str_shar_sucess),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources().getString(R.string.str_anzhuang_pinterest),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources().getString(R.string.str_shar_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources().getString(R.string.str_shar_quxiao),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    ll_share.setVisibility(View.GONE);
                    iv_back.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.VISIBLE);
                    // The 200 ms delay lets ll_erweima, just made visible, lay out before
                    // Utils.newBitmap combines it with layout_top. positions is read when the
                    // runnable runs, not when the message was posted.
                    ll_erweima.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            share(positions, Utils.newBitmap(layout_top, ll_erweima), "");
                        }
                    },200);

                    break;
                case 5:
                    ll_share.setVisibility(View.GONE);
                    iv_back.setVisibility(View.GONE);
                    ll_erweima.setVisibility(View.VISIBLE);
                    // When the saved path is empty, nothing is shared and no result message
                    // follows. The share bar and back button then stay hidden.
                    String bitmapPath = SurfaceControl.getBitmapByView4(ll_contents, R.id.ll_share);
                    if (!TextUtils.isEmpty(bitmapPath)) {
                        share(positions, null, bitmapPath);
                    }
                    break;
            }
        }
    };

}
