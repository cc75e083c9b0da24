/*
 * Subclasses PayPsdInputView only to adapt its listener: setComparePassword wraps an
 * onPasswordListener into the parent's get-password callback through a method reference to
 * inputFinished. The constructors pass straight through.
 */
package com.selvetor.shop.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.selvetor.sz.blesdk.view.PayPsdInputView;

/**
 * 支付密码输入框: the six-box payment password view of PayPsdInputView, under the name and with the
 * listener type the shop's pay screen uses. When the sixth digit is typed the listener gets the
 * whole password.
 */
public class CustomPayPsdInputView extends PayPsdInputView {

    public CustomPayPsdInputView(Context context) {
        super(context);
    }

    public CustomPayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPayPsdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the listener that gets the password when all six digits are typed.
     */
    public void setComparePassword(final onPasswordListener listener) {
        // Null is checked first because listener::inputFinished on a null listener throws as soon
        // as the reference is made; a null listener clears the parent's callback instead.
        setGetPasswordValueListener(listener == null ? null : listener::inputFinished);
    }

    public interface onPasswordListener {
        /** All six digits typed. */
        void inputFinished(String inputPsd);

        /** The password typed equals the one to compare with. */
        void onEqual(String password);

        /** The password typed differs from the one to compare with. */
        void onDifference(String oldPsd, String newPsd);
    }
}
