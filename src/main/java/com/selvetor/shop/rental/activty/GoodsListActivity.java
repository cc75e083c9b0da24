/*
 * Shows the rental goods for one rent type and keeps the cart-count badge up to date. The rent
 * type arrives as the "rent_type" extra and is read in initData. It is then passed to the
 * presenter's product request, the detail screen and the cart screen. The presenter returns the
 * list and the cart count through getProductListSuccess. Later cart changes arrive as events 2074
 * or 2075 and update only the badge.
 */
package com.selvetor.shop.rental.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.GoodsDetailBean;
import com.selvetor.shop.bean.ProductDetailBean;
import com.selvetor.shop.cart.CartActivity;
import com.selvetor.shop.rental.adapter.GoodsListAdapter;
import com.selvetor.shop.rental.mvp.GoodsListContract;
import com.selvetor.shop.rental.mvp.GoodsListPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;

/**
 * Describe：租赁商品列表
 */
public class GoodsListActivity extends BaseActivity implements GoodsListContract.View {
    private RecyclerView mRecyclerView;
    private GoodsListAdapter mAdapter;
    private GoodsListPresenter mPresenter;
    private TextView mTvCartNum;
    /**
     * Rent type read from the launching intent, null until initData runs, and reused for every
     * later navigation from this screen.
     */
    private String mRentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvCartNum = findViewById(R.id.tv_cart_num);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoodsListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Tapping a row opens that item's detail page with the current rent type and the item's
        // getsId value; a null item at that position is ignored.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailBean bean = (GoodsDetailBean) adapter.getItem(position);
                if (bean == null) return;
                GoodsDetailActivity.startAct(activity, mRentType, bean.getsId());
            }
        });

        findViewById(R.id.shopCartIcon).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new GoodsListPresenter();
        mPresenter.attachView(this);

        // Read before getProductList so that the request and all later navigation use the same
        // rent type.
        mRentType = getIntent().getStringExtra("rent_type");

        mPresenter.getProductList(mRentType);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shopCartIcon) {
            CartActivity.startAct(this, mRentType);
        }
    }

    @Override
    public void getProductListSuccess(ProductDetailBean bean) {
        // Uses the same badge helper as the events, so a null, empty or "0" count from the server
        // also hides the badge.
        addCartSuccess(bean.getShoppingCartCountStr());
        mAdapter.setNewData(bean.getList());
    }

    // 购物车数量为空或为0时隐藏角标
    private void addCartSuccess(String cartNum) {
        // Example: "3" shows the badge with the text 3, while "" or "0" hides it. The text is set
        // in both cases, so a hidden badge still holds the last value.
        if (!TextUtils.isEmpty(cartNum) && !cartNum.equals("0")) {
            mTvCartNum.setVisibility(View.VISIBLE);
        } else {
            mTvCartNum.setVisibility(View.GONE);
        }
        mTvCartNum.setText(cartNum);
    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        int event = viewEvent.getEvent();
        // Only events 2074 and 2075 affect this screen, and their message string is used as the
        // new cart count.
        if (event == 2074 || event == 2075) {
            addCartSuccess(viewEvent.getMessage());
        }
    }

    /**
     * GoodsRentalActivity passes "1" or "0" here, and initData reads it back under the same
     * "rent_type" key.
     */
    public static void startAct(Context context, String rentType) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("rent_type", rentType);
        context.startActivity(intent);
    }
}
