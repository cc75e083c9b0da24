/*
 * Renders one recommended product in a Tangram list and turns taps on it into EventBus events
 * identified by numeric codes. postBindView fills the views from the cell's ProductBean and shows
 * a shade while stock is zero or less. It also installs a new checked-change listener that posts
 * 2043, 2042 or, for a typed product with no type chosen yet, 2040 to ask for one. A sticky 2041
 * event carrying a SelectedTypeBean for the same id later rewrites the type text, price, image,
 * shade and tick. Bus registration starts at construction, ends on detach and is renewed on
 * reattach.
 */
package com.selvetor.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.ProductBean;
import com.selvetor.shop.bean.SelectedTypeBean;
import com.selvetor.shop.bean.SkuListBean;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendView extends FrameLayout implements ITangramViewLifeCycle, View.OnClickListener {

    private Context mContext;

    private ImageView mIvImage;
    private TextView mTvRecommended;
    private TextView mTvType;
    private TextView mTvPrice;
    private TextView mTvRemark;
    private CheckBox mCheckbox;
    private RelativeLayout layoutType;
    private ImageView mIvGoodsShade;
    private TextView mTvGoodsShade;

    /**
     * Product id from the last bind, read when events happen by onClick, the checked-change
     * listener and the 2041 filter, so each of them acts on the product currently bound.
     */
    private int mId;

    // Suppresses the checked-change handling while the state is set programmatically
    private boolean mIsReturn;

    /**
     * Keeps register and unregister paired across attach and detach; init already registers, so
     * the first attach does nothing.
     */
    private boolean mRegistered;

    public RecommendView(Context context) {
        super(context);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.mContext = context;

        EventBusUtils.register(this);
        mRegistered = true;
        LayoutInflater.from(context)
                .inflate(R.layout.item_recommend, this, true);

        mIvImage = findViewById(R.id.iv_image);
        mTvRecommended = findViewById(R.id.tv_recommended);
        mTvType = findViewById(R.id.tv_type);
        mTvPrice = findViewById(R.id.tv_price);
        mTvRemark = findViewById(R.id.tv_remark);
        mCheckbox = findViewById(R.id.checkbox);
        layoutType = findViewById(R.id.layout_type);
        mIvGoodsShade = findViewById(R.id.iv_goods_shade);
        mTvGoodsShade = findViewById(R.id.tv_goods_shade);

        findViewById(R.id.layout_content).setOnClickListener(this);

        mCheckbox.setOnClickListener(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mRegistered) {
            EventBusUtils.register(this);
            mRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRegistered) {
            EventBusUtils.unRegister(this);
            mRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void cellInited(BaseCell cell) {
        setOnClickListener(cell);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void postBindView(BaseCell cell) {

        Map<String, Object> map = cell.getAllBizParams();

        // The bind params must hold ProductBean, pos and tabPos; a missing pos or tabPos throws
        // when the null is unboxed to int.
        ProductBean bean = (ProductBean) map.get("ProductBean");

        boolean isNoType = bean.isNoType();

        boolean checked = bean.isChecked();

        int pos = (int) map.get("pos");
        int tabPos = (int) map.get("tabPos");

        mId = bean.getId();

        String url = bean.getGoodsImages();

        double price = bean.getPrice();

        int goodsMaxNum = bean.getNum();

        // Zero or negative stock shows the shade with its rent or buy label and disables the
        // checkbox; the checked-change listener also returns early while the shade is visible.
        mTvGoodsShade.setText(bean.isPrimaryGoods() ? R.string.rent_out : R.string.buy_out1);
        if (goodsMaxNum > 0) {
            mIvGoodsShade.setVisibility(GONE);
            mTvGoodsShade.setVisibility(GONE);
            mCheckbox.setEnabled(true);
        } else {
            mIvGoodsShade.setVisibility(VISIBLE);
            mTvGoodsShade.setVisibility(VISIBLE);
            mCheckbox.setEnabled(false);
        }

        mTvRecommended.setText(bean.getProductName());
        // With no chosen type text, sku names are listed after the prompt: names Red and Blue give
        // the prompt, a space, then Red,Blue once deleteCharAt drops the trailing comma. With an
        // empty sku list, deleteCharAt drops the space after the prompt instead.
        if (TextUtils.isEmpty(bean.getSkuText2())) {
            StringBuilder chooseType = new StringBuilder(mContext.getString(R.string.choose_types) + " ");
            List<SkuListBean> listBeans = bean.getSkuList();
            for (SkuListBean skuListBean : listBeans) {
                chooseType.append(skuListBean.getName()).append(",");
            }
            chooseType.deleteCharAt(chooseType.length() - 1);
            mTvType.setText(chooseType.toString());
        } else {
            mTvType.setText(bean.getSkuText2() + mContext.getString(R.string.letter));
        }
        Glide.with(mContext).load(url).into(mIvImage);
        mTvPrice.setText(String.format(mContext.getString(R.string.price_rmb), StringUtils.priceToFloat(price)));
        mTvRemark.setText(bean.getRemark());

        //设置类型
        if (isNoType) {
            // Products without types show the remark in place of the type line.
            mTvRemark.setVisibility(VISIBLE);
            mTvType.setVisibility(GONE);
        } else {
            mTvRemark.setVisibility(GONE);
            mTvType.setVisibility(VISIBLE);
        }
        // Tapping the type row posts 2040 with this cell's list and tab positions, the same
        // request the listener sends when a typed product is ticked with no type chosen.
        layoutType.setOnClickListener(v -> {
            EventBusUtils.post(new ViewEvent<>(2040)
                    .setWhat(pos).setWhat2(tabPos));
        });

        //开关按钮
        mIsReturn = true;
        // The listener from the previous bind is still attached at this point, so mIsReturn keeps
        // it from posting an event for a state that only mirrors the bean; the new listener is
        // installed afterwards.
        mCheckbox.setChecked(checked);
        mIsReturn = false;
        // Replaced on every bind, so it captures this bind's bean, pos, tabPos and isNoType, while
        // mId is read from the field.
        mCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIvGoodsShade.getVisibility() == VISIBLE) {
                return;
            }
            if (mIsReturn) return;
            if (isNoType) {
                EventBusUtils.post(new ViewEvent<>(2043)
                        .setWhat(mId)
                        .setMessage(isChecked ? "1" : "0"));
            } else {
                // Ticking a typed product whose type text still shows the prompt asks for a type
                // with 2040 and unticks the box. That setChecked(false) re-enters this listener
                // with isChecked false, which posts 2042 with 0 and clears the bean's flag.
                if (isChecked && mTvType.getText().toString().contains(mContext.getString(R.string.choose_types))) {
                    EventBusUtils.post(new ViewEvent<>(2040)
                            .setWhat(pos).setWhat2(tabPos));
                    mCheckbox.setChecked(false);
                    return;
                }
                EventBusUtils.post(new ViewEvent<>(2042)
                        .setWhat(mId)
                        .setMessage(isChecked ? "1" : "0"));
                // Only the typed branch writes the tick back into the bean, which the next bind
                // reads; the no-type branch leaves the bean unchanged.
                bean.setChecked(isChecked);
            }
        });

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onClick(View v) {
        // Only the content area posts anything here: 2078 with the product id as its message.
        if (v.getId() == R.id.layout_content) {
            EventBusUtils.post(new ViewEvent<>(2078)
                    .setMessage(String.valueOf(mId)));
        }
    }

    @SuppressLint("StringFormatMatches")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        switch (event.getEvent()) {
            case 2041:
                SelectedTypeBean typeBean = (SelectedTypeBean) event.getData();
                if (typeBean.getId() != mId || !typeBean.isRefreshRecommend()) return;
                // A type string that still contains the prompt means no type is chosen. Unticking
                // here fires the listener, which still sees the shade state from before this
                // event.
                if (typeBean.getType().contains(mContext.getString(R.string.choose_types))) {
                    mTvType.setText(typeBean.getType());
                    mCheckbox.setChecked(false);
                } else {
                    String text = typeBean.getType() + " " + typeBean.getNum();
                    mTvType.setText(text + mContext.getString(R.string.letter));
                }
                // The price is formatted straight from the bean here, not through priceToFloat as
                // at bind.
                mTvPrice.setText(String.format(mContext.getString(R.string.price_rmb), typeBean.getPrice()));
                Glide.with(mContext).load(typeBean.getUrl()).into(mIvImage);

                // The same stock rule as in postBindView, applied to the chosen type's limit.
                int goodsMaxNum = typeBean.getGoodsMaxNum();
                if (goodsMaxNum > 0) {
                    mIvGoodsShade.setVisibility(GONE);
                    mTvGoodsShade.setVisibility(GONE);
                    mCheckbox.setEnabled(true);
                } else {
                    mIvGoodsShade.setVisibility(VISIBLE);
                    mTvGoodsShade.setVisibility(VISIBLE);
                    mCheckbox.setEnabled(false);
                }
                // isConfirm can only tick the box, never clear it. Ticking fires the listener,
                // which sees the shade state updated above.
                if (!mCheckbox.isChecked()) {
                    mCheckbox.setChecked(typeBean.isConfirm());
                }
                break;

        }
    }
}
