/*
 * A payment summary popup that shows the order price, coupon, account value, the amount to pay,
 * and the payment method. setTextContent fills in the text. The confirm button and the pay-type
 * row are handed out through getters so the caller can attach its own handlers. The window setup
 * and the background dimming match PayDetailsPop.
 */
package com.selvetor.sz.blesdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;

/**
 * 付款弹窗
 */
public class PayPopupWindows extends PopupWindow {
    private final String TAG = "PayPopupWindows";
    private Context mContext;
    private View mView;

    private ImageView close_pop;

    private TextView order_price_pop, coupons_pop, account_pop, price_pop;

    private TextView type_pay_pop;

    private RelativeLayout type_pay_rl;

    private Button pay_confirm;
    /**
     * Inflates the layout, binds the views and makes the close icon dismiss, then applies the
     * window settings.
     */
    public PayPopupWindows(Activity context) {
        super(context);
        mContext = context;
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.paypopupwindows, null);
        price_pop = (TextView) mView.findViewById(R.id.price_pop);
        pay_confirm = (Button) mView.findViewById(R.id.pay_confirm);
        close_pop = (ImageView) mView.findViewById(R.id.close_pop);

        type_pay_rl = (RelativeLayout) mView.findViewById(R.id.type_pay_rl);

        order_price_pop = (TextView) mView.findViewById(R.id.order_price_pop);
        coupons_pop = (TextView) mView.findViewById(R.id.coupons_pop);
        account_pop = (TextView) mView.findViewById(R.id.account_pop);

        type_pay_pop =  (TextView) mView.findViewById(R.id.type_pay_pop);

        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPopupWindows.this.dismiss();
            }
        });
        setPopWindows();
    }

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
     * Changes the host activity window's alpha and does not restore it on dismiss.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * price and payType must be non-null. price must parse as a double whenever coupon is
     * non-empty. An empty coupon or account is shown as "0".
     */
    public void setTextContent(String price, String coupon, String account, String payType){
        order_price_pop.setText("¥" + price);
        if (TextUtils.isEmpty(coupon)){
            price_pop.setText("¥" + price);
            coupons_pop.setText("0");
        }else{
            coupons_pop.setText(coupon);
            // The payable amount is price minus coupon as doubles, so "100" and "20" give "¥80.0".
            // A non-numeric value throws NumberFormatException.
            price_pop.setText("¥" + (Double.parseDouble(price) - Double.parseDouble(coupon)));
        }
        if (TextUtils.isEmpty(account)){
            account_pop.setText("0");
        }else{
            account_pop.setText(account);
        }
        // Codes "0" to "3" map to balance, a literal 银联卡 label, weixin, and alipay; any other code
        // leaves the previous text unchanged.
        if (payType.equals("0")){
            type_pay_pop.setText(mContext.getResources().getString(R.string.str_balance));
        }else if (payType.equals("1")){
            type_pay_pop.setText("银联卡");
        }else if (payType.equals("2")){
            type_pay_pop.setText(mContext.getResources().getString(R.string.str_weixin));
        }else if (payType.equals("3")){
            type_pay_pop.setText(mContext.getResources().getString(R.string.str_alipay));
        }
    }

    /**
     * Returns the bound button, which is null only if the layout lacks the id; the caller attaches
     * the confirm action to it.
     */
    public Button getPayConfirm() {
        if (pay_confirm != null) {
            return pay_confirm;
        } else {
            return null;
        }
    }

    /**
     * Exposes the pay-type row so the caller can open a method picker such as PayDetailsPop from
     * it.
     */
    public RelativeLayout getTypePay_rl(){
        if (type_pay_rl != null) {
            return type_pay_rl;
        } else {
            return null;
        }
    }
}
