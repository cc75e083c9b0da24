/*
 * Shows a QR code of the user's invite link with a logo drawn in its centre, and lets the user
 * share that link through ShareSDK platforms. initData builds the link from the stored Id, renders
 * it with createQRCode, overlays the logo with addLogo and shows the result; the title bar's
 * confirm action opens MyInviteActivity. Tapping the share button opens a bottom dialog, and the
 * tapped item's position picks WeChat, WeChat Moments, Sina Weibo or QQ. Each share reports its
 * outcome to platformActionListener, which turns it into a message code for handler.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.Utils;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.R;

public class RecommendShareActivity extends BaseActivity {

    private TitleBarView mTitleBarView;
    private String url;
    private ImageView iv_qr;
    /**
     * Maps share results to message codes: 0 complete, 1 the single error whose text matches the
     * fixed message below, 2 any other error, 3 cancelled. The codes go through handler, which
     * receives them on the thread it was created on.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // The match is made on the throwable's full toString text, so any other wording falls
            // through to code 2.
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
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend_share);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTitleBarView = findViewById(R.id.title_bar);
        iv_qr=findViewById(R.id.iv_qr);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The Id is read as an int with -1 as the default, so a missing Id still yields a link,
        // ending in id=-1.
        url="https://app.example/App/register.html?id="+ SharedPreferencesUtils.getInt("Id",-1);
        Bitmap logo = BitmapFactory.decodeResource(getResources(),R.drawable.xiao_logo);
        // The QR code is built first, and the logo is then drawn over its centre.
        Bitmap map = addLogo(createQRCode(url),logo);
        iv_qr.setImageBitmap(map);
        mTitleBarView.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                selvetor.sz.mainfun.activity.MyInviteActivity.startAct(RecommendShareActivity.this);
            }
        });
    }

    /**
     * 实例化二维码方法
     */
    private Bitmap createQRCode(String mUrl){

        // Both sides are 120dp converted to pixels, for example 360px on a 3x density screen, so
        // the matrix and the pixel array are square.
        int QR_WIDTH=DensityUtils.dp2px(this,120);
        int QR_HEIGHT=DensityUtils.dp2px(this,120);

        //二维码属性（Map）
        Map<EncodeHintType, Object> hint = new HashMap<>();
        // UTF-8 is set so that any non-ASCII characters in the link are encoded as bytes the
        // scanner can read back.
        hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 1. 得到二维码矩阵
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new QRCodeWriter().encode(mUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hint);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // 2. 通过矩阵描点画出来（简单二维码图）
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        // Fills pixels row by row at index y*QR_WIDTH+x, using opaque black for set modules and
        // opaque white for all others.
        for(int y=0;y<QR_WIDTH;y++){
            for(int x=0;x<QR_HEIGHT;x++){
                if(bitMatrix.get(y, x)){
                    pixels[y*QR_WIDTH+x] = 0xFF000000;
                }else{
                    pixels[y*QR_WIDTH+x] = 0xFFFFFFFF;

                }
            }
        }
        // 3. 填充成位图（得到二维码图片）
        return Bitmap.createBitmap(pixels, QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
    }

    /**
     * 给二维码添加logo
     * @param mbitmap 二维码
     * @param logo logo图片
     * @return 添加了logo的二维码
     */
    private Bitmap addLogo(Bitmap mbitmap,Bitmap logo){

        // The fifth-of-side limits below use integer division, so 360/5 gives 72.
        int qr_width=mbitmap.getWidth();
        int qr_height=mbitmap.getHeight();
        //logo大小为二维码的1/5
        int logo_width=logo.getWidth();
        int logo_height=logo.getHeight();
        // The result goes into a new ARGB_8888 bitmap, so the QR bitmap passed in is only read.
        Bitmap bitmap= Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        float scaleSize = 1.0f;
        canvas.drawBitmap(mbitmap, 0, 0, null);
        // save and restore bracket the scale so that it applies only to the logo draw.
        canvas.save();
        // Halves the logo until both sides fit within a fifth of the QR side. A 200px logo on a
        // 360px code gives 200>72, then 100>72, then 50 fits, so scaleSize ends at 4. The factor
        // is always a power of two, and a logo that already fits stays at 1.
        while ((logo_width / scaleSize) > (qr_width / 5) || (logo_height / scaleSize) > (qr_height / 5)) {
            scaleSize *= 2;
        }
        //居中显示logo
        float sx = 1.0f / scaleSize;
        // Scaling about the centre keeps the logo centred: it is placed centred at full size, and
        // the scale shrinks it toward that same centre point.
        canvas.scale(sx , sx, qr_width / 2, qr_height / 2);
        canvas.drawBitmap(logo, (qr_width - logo_width) / 2,(qr_height - logo_height) / 2, null);
        canvas.restore();
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_share){
            View shareView = Utils.getShareView(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Position selects the platform: 0 WeChat, 1 WeChat Moments, 2 Sina Weibo, 3
                    // QQ; any other position only closes the dialog.
                    if(position==0){
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle("一起赚钱吧");
                        sp.setText("示例应用邀你来赚钱");
                        sp.setUrl(url);
                        sp.setImageUrl("http://app.example/images/fenxiang.png");
                        Platform weChatMoments = ShareSDK.getPlatform(Wechat.NAME);
                        weChatMoments.setPlatformActionListener(platformActionListener);
                        weChatMoments.share(sp);
                    }else if(position==1){
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle("一起赚钱吧");
                        sp.setText("示例应用邀你来赚钱");
                        sp.setUrl(url);
                        sp.setImageUrl("http://app.example/images/fenxiang.png");
                        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        weChatMoments.setPlatformActionListener(platformActionListener);
                        weChatMoments.share(sp);
                    }else if(position==2){
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        // Weibo is given no title or URL field, so the link is appended to the
                        // text instead.
                        sp.setText("示例应用邀你来赚钱"+" "+url);
                        sp.setImageUrl("http://app.example/images/fenxiang.png");

                        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        platform.setPlatformActionListener(platformActionListener);
                        platform.share(sp);
                    }else if(position==3){
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle("一起赚钱吧");
                        sp.setText("示例应用邀你来赚钱");
                        // QQ receives the link through setTitleUrl rather than setUrl.
                        sp.setTitleUrl(url);
                        sp.setImageUrl("http://app.example/images/fenxiang.png");
                        Platform platform = ShareSDK.getPlatform(QQ.NAME);
                        platform.setPlatformActionListener(platformActionListener);
                        platform.share(sp);
                    }
                    // The dialog closes after any tap, whether or not a share was started.
                    DialogUtils.dismiss();
                }
            });

            DialogUtils.showBottomDialog(this,shareView);
        }
    }

    public static void startAct(Context context) {
        context.startActivity(new Intent(context, RecommendShareActivity.class));
    }
}
