/*
 * A numeric stepper made of a minus button, an editable field and a plus button, inflated into
 * this LinearLayout. The buttons move amount by one between amount_min and goods_storage and write
 * the new value to the field. Typing updates amount through afterTextChanged, which replaces
 * oversized or unparsable text with goods_storage. Writing to the field also runs
 * afterTextChanged, so a button step that changes the value notifies the listener twice: once from
 * the text change and once from onClick.
 */
package com.selvetor.sz.blesdk.view.showpopupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvetor.sz.blesdk.R;

/**
 * 价格等级购买数输入框
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;
    /**
     * Follows the field: any nonempty text that parses becomes the new value through
     * afterTextChanged.
     */
    private int amount = 0;
    /**
     * Upper bound for both the plus button and typed input.
     */
    private int goods_storage = 1000000;
    /**
     * Lower bound honoured only by the minus button; afterTextChanged does not check it.
     */
    private int amount_min=0;

    private static final String TAG="AmountView";

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        //获取自定义属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Defaults are wrap_content button width and an 80 px field width. A text size of 0 means
        // the layout's own size is kept.
        int btnWidth = typedArray.getDimensionPixelSize(R.styleable.AmountView_btnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tvWidth = typedArray.getDimensionPixelSize(R.styleable.AmountView_tvWidth, 80);
        int tvTextSize = typedArray.getDimensionPixelSize(R.styleable.AmountView_tvTextSize, 0);
        int btnTextSize = typedArray.getDimensionPixelSize(R.styleable.AmountView_btnTextSize, 0);
        // The attributes are all read above, because the array cannot be used after it is
        // recycled.
        typedArray.recycle();
        //设置
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                btnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(btnParams);
        btnIncrease.setLayoutParams(btnParams);
        if (btnTextSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                tvWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(tvParams);


        if (tvTextSize != 0) {
            // setTextSize(float) treats the value as sp, whereas the buttons above are sized in
            // px.
            etAmount.setTextSize(tvTextSize);
        }
    }

    //数量变化的监听器回调
    public interface OnAmountChangeListener {
        void onAmountChange(View view, final int amount);
    }

    private OnAmountChangeListener mListener;

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        mListener = onAmountChangeListener;
    }

    /**
     * 设置库存量
     *
     * @param goods_storage
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * 设置当前数量
     *
     * @param amount
     */
    public void setAmount(int amount){
        // Changes only the stepping base; the field text stays as it is until the next click or
        // edit.
        this.amount = 0;
        this.amount = amount;
    }

    /**
     * Values of 0 or below show "0". For example, -3 shows "0", which afterTextChanged then parses
     * so amount becomes 0.
     */
    public void RefreshAmountText(int amount){
        if (amount > 0) {
            etAmount.setText(amount+"");
        } else {
            etAmount.setText("0");
        }
    }

    /**
     * 设置最小值
     *
     * @param amount_min
     */
    public void setMinAmount(int amount_min){
        // Negative minimums become 0.
        if(amount_min<0){
            this.amount_min=0;
        }else {
            this.amount_min=amount_min;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btnDecrease) {
            if (amount > amount_min) {
                amount--;
                etAmount.setText(amount + "");
            }
        } else if (id == R.id.btnIncrease) {
            // At the limit the value does not change, but the listener below is still called once.
            if (amount < goods_storage) {
                amount++;
                etAmount.setText(amount + "");
            }
        }
        //每次点击之后输入框都失去焦点
        etAmount.clearFocus();
        //事件回调
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field keeps the previous amount and sends no notification.
        if (s.toString().isEmpty()) {
            return;
        }
        // Text that does not parse as an int (e.g. too long) is replaced with the limit.
        try {
            amount = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            // Setting this text runs afterTextChanged again, which parses the limit and notifies
            // the listener with it; for example, "9999999999" becomes "1000000" with the default
            // limit.
            etAmount.setText(goods_storage + "");
            return;
        }
        // For example, with the limit 1000000, typing 1000001 resets the text to the limit; that
        // reset then notifies with 1000000.
        if (amount > goods_storage) {
            etAmount.setText(goods_storage + "");
            return;
        }
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }
}
