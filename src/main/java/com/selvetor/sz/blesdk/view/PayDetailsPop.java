/*
 * A bottom popup for choosing one of four payment rows. Tapping a row stores its code (0 to 3) in
 * TYPE and reports it to the PayDetailsTener. It then ticks only the matching checkbox and
 * dismisses. The close icon dismisses without reporting anything. A listener must be registered
 * through getTypeClickListener before any row is tapped, because onClick calls it with no null
 * check.
 */
package com.selvetor.sz.blesdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selvetor.sz.blesdk.R;

public class PayDetailsPop extends PopupWindow implements View.OnClickListener {
    private final String TAG = "PayDetailsPop";

    private PayDetailsTener payDetailsTener;

    private Context mContext;

    private View mView;

    private ImageView close_pop;

    /**
     * Last chosen code: 0 balance, 1 yinlian, 2 weixin, 3 zhifubao. This is the same 0 to 3 order
     * that PayPopupWindows.setTextContent uses for its payType strings.
     */
    private int TYPE = 0;

    private RelativeLayout balance_rl;
    private RelativeLayout yinlian_rl;
    private RelativeLayout weixin_rl;
    private RelativeLayout zhifubao_rl;

    private CheckBox balance_cb;
    private CheckBox yinlian_cb;
    private CheckBox weixin_cb;
    private CheckBox zhifubao_cb;

    /**
     * Views are bound before setPopWindows so the content view is complete when it is attached.
     */
    public PayDetailsPop(Activity context) {
        super(context);
        mContext = context;
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.paydetailspop, null);

        balance_rl = (RelativeLayout) mView.findViewById(R.id.balance_rl);
        yinlian_rl = (RelativeLayout) mView.findViewById(R.id.yinlian_rl);
        weixin_rl = (RelativeLayout) mView.findViewById(R.id.weixin_rl);
        zhifubao_rl = (RelativeLayout) mView.findViewById(R.id.zhifubao_rl);

        balance_cb = (CheckBox) mView.findViewById(R.id.balance_cb);
        yinlian_cb = (CheckBox) mView.findViewById(R.id.yinlian_cb);
        weixin_cb = (CheckBox) mView.findViewById(R.id.weixin_cb);
        zhifubao_cb = (CheckBox) mView.findViewById(R.id.zhifubao_cb);

        close_pop = (ImageView) mView.findViewById(R.id.close_pop);
        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDetailsPop.this.dismiss();
            }
        });

        setPopWindows();

        balance_rl.setOnClickListener(this);
        yinlian_rl.setOnClickListener(this);
        weixin_rl.setOnClickListener(this);
        zhifubao_rl.setOnClickListener(this);
    }

    /**
     * Full width and content height; 0xb0000000 is translucent black used as the popup background.
     */
    private void setPopWindows() {
        this.setContentView(mView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }

    /**
     * Dims the whole host activity window by setting its alpha, usually between 0 and 1. The popup
     * never restores it by itself, so the caller must reset it to 1 after dismissal.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies the listener first, then updates the checkboxes, then dismisses.
        if (R.id.balance_rl == v.getId()) {
            TYPE = 0;
            payDetailsTener.getType(TYPE);
            setCheckBtn(TYPE);
            dismiss();
        } else if (R.id.yinlian_rl == v.getId()) {
            TYPE = 1;
            payDetailsTener.getType(TYPE);
            setCheckBtn(TYPE);
            dismiss();
        } else if (R.id.weixin_rl == v.getId()) {
            TYPE = 2;
            payDetailsTener.getType(TYPE);
            setCheckBtn(TYPE);
            dismiss();
        } else if (R.id.zhifubao_rl == v.getId()) {
            TYPE = 3;
            payDetailsTener.getType(TYPE);
            setCheckBtn(TYPE);
            dismiss();
        }
    }

    /**
     * All four boxes are cleared first so that only one ends up checked; a value outside 0 to 3
     * leaves them all unchecked.
     */
    private void setCheckBtn(int a) {
        balance_cb.setChecked(false);
        yinlian_cb.setChecked(false);
        weixin_cb.setChecked(false);
        zhifubao_cb.setChecked(false);

        if (a == 0) {
            balance_cb.setChecked(true);
        } else if (a == 1) {
            yinlian_cb.setChecked(true);
        } else if (a == 2) {
            weixin_cb.setChecked(true);
        } else if (a == 3) {
            zhifubao_cb.setChecked(true);
        }
    }

    /**
     * Stores the callback that onClick invokes; without it a row tap throws a
     * NullPointerException.
     */
    public void getTypeClickListener(PayDetailsTener listener) {
        payDetailsTener = listener;
    }

    public interface PayDetailsTener {
        void getType(int type);
    }
}
