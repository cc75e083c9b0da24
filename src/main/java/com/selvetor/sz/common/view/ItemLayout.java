/*
 * A settings-style row view that inflates a fixed layout with a left icon, left label, left edit
 * field, right label, right icon and underline, then sets them up from XML attributes. The
 * three-argument constructor copies the attributes into locals, calls init to inflate and find the
 * child views, and wires the right-icon click. Only after that does it apply visibility, text,
 * padding, colour and size, because the child views exist only once init has run. The public
 * setters change the same child views at runtime. A click on the right icon goes to whatever
 * OnIvRightListener is set at the moment of the click.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.utils.DensityUtils;

public class ItemLayout extends RelativeLayout {

    private TextView tvRight;
    private TextView tvLeft;
    private EditText etLeft;
    private ImageView ivRight;
    private Context mContext;
    private ImageView ivLeft;
    private RelativeLayout layoutItem;
    private View viewUnderLine;
    /**
     * Read on each click rather than when the click handler is created, so it can be set or
     * replaced at any time after construction; null makes clicks do nothing.
     */
    public OnIvRightListener onIvRightListener;
    /**
     * Starts empty so that a missing textRight attribute leads the constructor to hide the right
     * label.
     */
    private String strRight = "";

    public void setOnIvRightListener(OnIvRightListener onIvRightListener) {
        this.onIvRightListener = onIvRightListener;
    }

    public ItemLayout(Context context) {
        this(context, null);
    }


    public ItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs
                , R.styleable.ItemLayout, defStyle, 0);
        // Only attributes actually present in XML or a style are visited, so each local keeps its
        // initial value when its attribute is absent; for example, with no leftSize the left text
        // stays at 14.
        int n = a.getIndexCount();
        String leftText = "";
        String leftHint = "";
        Drawable ivLeftRes = null;
        boolean isLeftEtType = false;
        boolean isShowIvRight = true;
        boolean isShowUnderLine = true;
        Drawable ivRightRes = null;
        int leftColor = 0;
        int rightColor = 0;
        int leftSize = 14;
        int rightSize = 14;
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.ItemLayout_textLeft) {
                leftText = a.getString(attr);
            } else if (attr == R.styleable.ItemLayout_textLeft2) {
                leftHint = a.getString(attr);
            } else if (attr == R.styleable.ItemLayout_isLeftEtType) {
                isLeftEtType = a.getBoolean(attr, false);
            } else if (attr == R.styleable.ItemLayout_ivLeft) {
                ivLeftRes = a.getDrawable(attr);
            } else if (attr == R.styleable.ItemLayout_textRight) {
                strRight = a.getString(attr);
            } else if (attr == R.styleable.ItemLayout_isShowIvRight) {
                isShowIvRight = a.getBoolean(attr, true);
            } else if (attr == R.styleable.ItemLayout_isShowUnderLine) {
                isShowUnderLine = a.getBoolean(attr, true);
            } else if (attr == R.styleable.ItemLayout_ivRight) {
                ivRightRes = a.getDrawable(attr);
            } else if (attr == R.styleable.ItemLayout_leftColor) {
                leftColor = a.getColor(attr, 0x555555);
            } else if (attr == R.styleable.ItemLayout_rightColor) {
                rightColor = a.getColor(attr, 0x555555);
            } else if (attr == R.styleable.ItemLayout_leftSize) {
                leftSize = a.getInteger(attr, 14);
            } else if (attr == R.styleable.ItemLayout_rightSize) {
                rightSize = a.getInteger(attr, 14);
            }
        }
        // Recycled before init, after every needed value has been copied into locals.
        a.recycle();
        // Must run before any child view is touched below; initListener also needs the ivRight
        // that init looks up.
        init(context);
        initListener();
        // With no left icon, the left label gets 16dp left padding and 10dp top and bottom
        // padding.
        if (ivLeftRes == null) {
            ivLeft.setVisibility(GONE);
            tvLeft.setPadding(DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10));
        } else {
            ivLeft.setVisibility(VISIBLE);
            ivLeft.setImageDrawable(ivLeftRes);
        }

        if (TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(GONE);
        } else {
            tvLeft.setVisibility(VISIBLE);
            tvLeft.setText(leftText);
        }


        setEtLeftType(isLeftEtType);
        // textLeft2 becomes the field's hint when isLeftEtType is true and its actual text
        // otherwise; when it is empty the field is hidden either way.
        if (TextUtils.isEmpty(leftHint)) {
            etLeft.setVisibility(GONE);
        } else {
            etLeft.setVisibility(VISIBLE);
            if (isLeftEtType) {
                etLeft.setHint(leftHint);
            } else {
                etLeft.setText(leftHint);
            }
        }

        if (TextUtils.isEmpty(strRight)) {
            tvRight.setVisibility(GONE);
        } else {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(strRight);
        }


        ivRight.setVisibility(isShowIvRight ? VISIBLE : GONE);

        // Tests the visibility set just above; when the icon is gone, the right label gets 12dp
        // right padding and zero on its other sides.
        if (ivRight.getVisibility() == GONE) {
            tvRight.setPadding(0, 0, DensityUtils.dp2px(context, 12), 0);
        }

        // Without an ivRight attribute, the icon keeps whatever drawable the inflated layout gives
        // it.
        if (ivRightRes != null) {
            ivRight.setImageDrawable(ivRightRes);
        }

        // INVISIBLE rather than GONE, so the underline still takes up its space.
        viewUnderLine.setVisibility(isShowUnderLine ? VISIBLE : INVISIBLE);

        // A colour of 0 counts as unset, so the layout's own text colour stays in place.
        if (leftColor != 0) {
            tvLeft.setTextColor(leftColor);
        }
        if (rightColor != 0) {
            tvRight.setTextColor(rightColor);
        }

        tvLeft.setTextSize(leftSize);
        tvRight.setTextSize(rightSize);

    }

    /**
     * Inflates with attachToRoot true, which makes the layout's views children of this view, then
     * caches each child view for the other methods.
     */
    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.item_layout_me, this, true);
        layoutItem = (RelativeLayout) findViewById(R.id.layout_item);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        etLeft = (EditText) findViewById(R.id.et_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        viewUnderLine = findViewById(R.id.view_under_line);
    }

    // 初始化监听
    private void initListener() {
        ivRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onIvRightListener != null) {
                    onIvRightListener.onClickIvRightListener(v);
                }
            }
        });
    }

    /**
     * Resolves the string resource through the context that init saved.
     */
    public void setEtLeft(int resid, boolean isHint) {
        setEtLeft(mContext.getString(resid), isHint);
    }

    public void setEtLeft(String text) {
        setEtLeft(text, false);
    }

    /**
     * 设置编辑框inputType
     *
     * @param inputType inputType
     */
    public void setEtLeftInputType(int inputType) {
        etLeft.setInputType(inputType);
    }

    /**
     * Always shows the field, even if the constructor hid it because textLeft2 was empty.
     */
    public void setEtLeft(String text, boolean isHint) {
        etLeft.setVisibility(VISIBLE);
        if (isHint) {
            etLeft.setHint(text);
        } else {
            etLeft.setText(text);
        }
    }


    /**
     * Both branches set the same text colour; only the editable branch enables the field and sets
     * the hint colour. A disabled field still accepts text set through setEtLeft.
     */
    public void setEtLeftType(boolean isEditable) {

        if (isEditable) {
            etLeft.setEnabled(true);
            etLeft.setTextColor(getResources().getColor(R.color.secondary_color_A4A5B2));
            etLeft.setHintTextColor(getResources().getColor(R.color.secondary_color_A4A5B2));
        } else {
            etLeft.setTextColor(getResources().getColor(R.color.secondary_color_A4A5B2));
            etLeft.setEnabled(false);
        }
    }

    public void setTvLeft(String leftText) {

    }


    /**
     * Returns the live EditText, so callers can attach watchers or listeners directly.
     */
    public EditText getLeftEditText() {
        return etLeft;
    }


    public void setIvRightGone() {
        ivRight.setVisibility(GONE);
    }


    public void setIvRight(Drawable drawable) {
        ivRight.setImageDrawable(drawable);
    }

    public void setTvRight(int resid) {
        setTvRight(mContext.getString(resid));
    }

    /**
     * Hides with INVISIBLE, unlike the constructor's GONE, so the icon keeps its space and the
     * right label's padding is left as is.
     */
    public void isShowIvRight(boolean isShowIvRight) {
        ivRight.setVisibility(isShowIvRight ? VISIBLE : INVISIBLE);
    }

    public void isShowUnderLine(boolean isShowUnderLine) {
        viewUnderLine.setVisibility(isShowUnderLine ? VISIBLE : INVISIBLE);
    }

    /**
     * Empty or null text leaves the right label as it was, neither cleared nor hidden.
     */
    public void setTvRight(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvRight.setVisibility(VISIBLE);
            tvRight.setText(text);
        }
    }

    /**
     * Returns the label's text even while the label is hidden.
     */
    public String getTvRight() {
        return tvRight.getText().toString();
    }

    public String getEtLeft() {
        return etLeft.getText().toString();
    }


    public void setTvRightColor(int value) {
        tvRight.setTextColor(value);
    }

    public interface OnIvRightListener {
        public void onClickIvRightListener(View view);
    }

    /**
     * Width and height are given in dp and converted to pixels through DensityUtils before the
     * icon's layout params are updated.
     */
    public void setIvRightSize(int iv_w, int iv_h) {
        ViewGroup.LayoutParams ivl = ivRight.getLayoutParams();
        ivl.width = DensityUtils.dp2px(mContext, iv_w);
        ivl.height= DensityUtils.dp2px(mContext, iv_h);
        ivRight.setLayoutParams(ivl);
    }

    /**
     * Limits typed characters to those in str_input by replacing the field's key listener.
     */
    public void setEtLeftDigits(String str_input) {
        etLeft.setKeyListener(DigitsKeyListener.getInstance(str_input));
    }

    /**
     * Replaces every existing input filter on the field, including any added through
     * getLeftEditText; the argument is a maximum character count.
     */
    public void setEtLeftMaxlength(int def_width) {
        etLeft.setFilters(new InputFilter[]{new InputFilter.LengthFilter(def_width)});//EditText限制输入长度
    }
}
