/*
 * Shows a static help screen of ten images, choosing the Chinese image set when
 * Config.languageIsChinese is true and the other set otherwise. onCreate sets the layout and binds
 * the ten ImageViews through initView. initData then assigns the pictures, so it depends on those
 * views being bound first.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selvetor.sz.common.Config;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

/**
 * 使用帮助
 */
public class UsingHelpActivity extends BaseActivity {

    /**
     * One view per help image, usinghelp_iv_1 to usinghelp_iv_10, in layout order.
     */
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv7;
    private ImageView iv8;
    private ImageView iv9;
    private ImageView iv10;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is turned off before setContentView, since Android requires window
        // features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usinghelp);
        super.onCreate(savedInstanceState);
        // initView is called directly here, binding the views that initData later fills.
        initView();
    }

    @Override
    public void initView() {
        iv1=(ImageView)findViewById(R.id.usinghelp_iv_1);
        iv2=(ImageView)findViewById(R.id.usinghelp_iv_2);
        iv3=(ImageView)findViewById(R.id.usinghelp_iv_3);
        iv4=(ImageView)findViewById(R.id.usinghelp_iv_4);
        iv5=(ImageView)findViewById(R.id.usinghelp_iv_5);
        iv6=(ImageView)findViewById(R.id.usinghelp_iv_6);
        iv7=(ImageView)findViewById(R.id.usinghelp_iv_7);
        iv8=(ImageView)findViewById(R.id.usinghelp_iv_8);
        iv9=(ImageView)findViewById(R.id.usinghelp_iv_9);
        iv10=(ImageView)findViewById(R.id.usinghelp_iv_10);
    }

    @Override
    public void initData() {
        // Image i of either set goes into view i, so both sets must keep ten matching drawables.
        if (Config.languageIsChinese) {
            iv1.setImageResource(R.drawable.cn_hulp_image_1);
            iv2.setImageResource(R.drawable.cn_hulp_image_2);
            iv3.setImageResource(R.drawable.cn_hulp_image_3);
            iv4.setImageResource(R.drawable.cn_hulp_image_4);
            iv5.setImageResource(R.drawable.cn_hulp_image_5);
            iv6.setImageResource(R.drawable.cn_hulp_image_6);
            iv7.setImageResource(R.drawable.cn_hulp_image_7);
            iv8.setImageResource(R.drawable.cn_hulp_image_8);
            iv9.setImageResource(R.drawable.cn_hulp_image_9);
            iv10.setImageResource(R.drawable.cn_hulp_image_10);
        } else {
            iv1.setImageResource(R.drawable.hulp_image_1);
            iv2.setImageResource(R.drawable.hulp_image_2);
            iv3.setImageResource(R.drawable.hulp_image_3);
            iv4.setImageResource(R.drawable.hulp_image_4);
            iv5.setImageResource(R.drawable.hulp_image_5);
            iv6.setImageResource(R.drawable.hulp_image_6);
            iv7.setImageResource(R.drawable.hulp_image_7);
            iv8.setImageResource(R.drawable.hulp_image_8);
            iv9.setImageResource(R.drawable.hulp_image_9);
            iv10.setImageResource(R.drawable.hulp_image_10);
        }
    }

    /**
     * The screen has no clicks or messages to handle, so both overrides are empty.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void processMessage(Message msg) {

    }
}
