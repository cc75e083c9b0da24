/*
 * Builds a modal dialog whose layout depends on the type passed to the constructor. Types 0 and 2
 * show a bind prompt with bind, purchase and close controls; type 1 shows a payout view with an
 * amount and two actions. onCreateView inflates the layout and looks up its views. setUiBeforShow
 * attaches click handlers to those same views, so it must run after onCreateView, and both methods
 * must branch on Type the same way. The amount and the listeners are stored through chained
 * setters: the amount is read when the view is created, and the listeners are read at click time.
 * Clicking an action dismisses the dialog only when its listener is set.
 */
package com.selvetor.sz.blesdk.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.utils.BaseDialog;

public class FirshDeviceBindDialog extends BaseDialog<FirshDeviceBindDialog> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 0、2 绑定弹窗
     * 1 支付弹窗
     */
    private int Type = 0;
    /**
     * 支付弹窗余额收益金额
     */
    private String MONEY = "";
    private ImageView device_bind_close;
    private ImageView medal_iv;
    private TextView device_bind_title;
    private TextView receive_remuneration_money, receive_remuneration_seek;
    private Button togo_bind, togo_purchase, receive_remuneration_btn;
    /**
     * Listeners are read at click time, so they may be set before or after the dialog is shown.
     */
    private onBindOnclickListener bindOnclickListener;
    private onPurchaseOnclickListener purchaseOnclickListener;
    private onBalanceOnclickListener balanceOnclickListener;
    /**
     * Root view from onCreateView; it stays null for any type other than 0, 1 or 2.
     */
    private View inflate;

    /**
     * type picks the layout, and it cannot change later because no setter exists.
     */
    public FirshDeviceBindDialog(Context context, int type) {
        super(context);
        this.mContext = context;
        this.Type = type;
    }

    /**
     * 初始化View
     */
    @Override
    public View onCreateView() {
        widthScale(0.85f);
        if (Type == 0 || Type == 2) {
            inflate = View.inflate(mContext, R.layout.first_device_bind_dialog, null);
            medal_iv = (ImageView) inflate.findViewById(R.id.medal_iv);
            device_bind_close = (ImageView) inflate.findViewById(R.id.device_bind_close);
            togo_bind = (Button) inflate.findViewById(R.id.togo_bind);
            togo_purchase = (Button) inflate.findViewById(R.id.togo_purchase);
            device_bind_title = (TextView) inflate.findViewById(R.id.device_bind_title);
            // The title string is a format pattern; type 2 fills it with about_baby and type 0
            // with str_sb.
            String aaa = mContext.getResources().getString(R.string.first_device_bind);
            if (Type == 2) {
                String about_baby = String.format(aaa, mContext.getResources().getString(R.string.about_baby));
                device_bind_title.setText(about_baby);
            } else {
                String str_sb = String.format(aaa, mContext.getResources().getString(R.string.str_sb));
                device_bind_title.setText(str_sb);
            }
        } else if (Type == 1) {
            inflate = View.inflate(mContext, R.layout.second_device_bind_dialog, null);
            receive_remuneration_btn = (Button) inflate.findViewById(R.id.receive_remuneration_btn);
            receive_remuneration_money = (TextView) inflate.findViewById(R.id.receive_remuneration_money);
            receive_remuneration_seek = (TextView) inflate.findViewById(R.id.receive_remuneration_seek);
            // The amount is read here, so setMoney must be called before the view is created.
            receive_remuneration_money.setText(MONEY);
        }
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        // Runs after the lookups because it animates medal_iv, which only the bind layout sets.
        setFlickerAnimation();
        return inflate;
    }

    /**
     * Wires clicks on the views onCreateView found for the same Type, so it must run after
     * onCreateView.
     */
    @Override
    public void setUiBeforShow() {
        if (Type == 0 || Type == 2) {
            togo_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click with no listener set leaves the dialog open.
                    if (bindOnclickListener != null) {
                        bindOnclickListener.onBindClick();
                        dismiss();
                    }
                }
            });
            togo_purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (purchaseOnclickListener != null) {
                        purchaseOnclickListener.onPurchaseClick();
                        dismiss();
                    }
                }
            });
            // The close icon dismisses the dialog without notifying any listener.
            device_bind_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (Type == 1) {
            // The payout button reports through the purchase listener rather than a separate one.
            receive_remuneration_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (purchaseOnclickListener != null) {
                        purchaseOnclickListener.onPurchaseClick();
                        dismiss();
                    }
                }
            });
            receive_remuneration_seek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (balanceOnclickListener != null) {
                        balanceOnclickListener.onBalanceClick();
                        dismiss();
                    }
                }
            });
        }

    }

    /**
     * Fades medal_iv fully out and back in, 750 ms each way, repeating forever. It does nothing
     * before medal_iv exists or in the payout layout.
     */
    public FirshDeviceBindDialog setFlickerAnimation() {
        if (medal_iv != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(750L);
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            medal_iv.setAnimation(alphaAnimation);
        }
        return this;
    }

    /**
     * device_bind_title exists only after onCreateView and only for types 0 and 2, so this must be
     * called after that. Prefixing "" turns a null title into the text null.
     */
    public FirshDeviceBindDialog setTitle(String title) {
        device_bind_title.setText("" + title);
        return this;
    }

    public FirshDeviceBindDialog setBind(onBindOnclickListener listener) {
        bindOnclickListener = listener;
        return this;
    }

    public FirshDeviceBindDialog setPurchase(onPurchaseOnclickListener purchaseOnclickListener) {
        this.purchaseOnclickListener = purchaseOnclickListener;
        return this;
    }

    public FirshDeviceBindDialog setBalance(onBalanceOnclickListener balanceOnclickListener) {
        this.balanceOnclickListener = balanceOnclickListener;
        return this;
    }

    /**
     * Stored for onCreateView only, so calling this after the view is created does not change the
     * amount shown.
     */
    public FirshDeviceBindDialog setMoney(String money) {
        MONEY = money;
        return this;
    }

    public interface onBindOnclickListener {
        void onBindClick();
    }

    public interface onPurchaseOnclickListener {
        void onPurchaseClick();
    }

    public interface onBalanceOnclickListener {
        void onBalanceClick();
    }
}
