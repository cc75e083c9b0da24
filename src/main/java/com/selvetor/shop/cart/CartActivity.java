/*
 * Hosts the shopping cart as two swipeable tabs, each a CartmoldFragment given its position as the
 * "pos" argument. startAct passes the rent type as an intent extra, and initData reads it before
 * building the pager, which picks the opening tab from it. The title bar's right button flips a
 * shared edit flag, relabels itself and broadcasts the new flag over the event bus.
 */
package com.selvetor.shop.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.previewlibrary.ZoomMediaLoader;
import com.selvetor.shop.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.view.TestImageLoader;
import com.selvetor.sz.common.view.TitleBarView;

public class CartActivity extends BaseActivity {

    private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    private boolean isEdit;//默认不是编辑状态
    private String mRentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set ahead of super.onCreate, so anything that call does with views
        // already has the cart layout in place.
        setContentView(R.layout.activity_cart);
        super.onCreate(savedInstanceState);
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    @Override
    public void initView() {
        mSmartTabLayout = findViewById(R.id.smart_tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        final TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                // Each tap flips the flag: when entering edit mode the button then reads finish,
                // and when leaving it reads edit again.
                isEdit = !isEdit;
                if (isEdit) {
                    titleBar.setright_tv(getString(R.string.str_finish));
                } else {
                    titleBar.setright_tv(getString(R.string.edit));
                }
                // The new flag travels under event code 2070 to any subscriber keyed on that code.
                EventBusUtils.post(new ViewEvent<Boolean>(isEdit, 2070));
            }
        });
    }

    private void initViewPager() {
        final FragmentPagerItems pages = new FragmentPagerItems(this);
        int[] titleId = new int[]{R.string.deposit_rental_300, R.string.deposit_rental_1};
        for (int i = 0; i < titleId.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("pos", i);
            pages.add(FragmentPagerItem.of(
                    getString(titleId[i]),
                    CartmoldFragment.class,
                    bundle));
        }

        FragmentPagerItemAdapter viewPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(viewPagerAdapter);
        mSmartTabLayout.setViewPager(mViewPager);
        // A limit equal to the page count keeps both fragments alive while swiping, so neither is
        // recreated on a tab change.
        mViewPager.setOffscreenPageLimit(titleId.length);
        // Rent type "0" opens the second tab (index 1), and any other value opens the first.
        // mRentType has to be read from the intent already, which initData does just before
        // calling this.
        if (mRentType.equals("0")) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initData() {
        mRentType = getIntent().getStringExtra("rent_type");
        initViewPager();
    }

    @Override
    public void onClick(View view) {

    }

    public static void startAct(Context context, String isRent) {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("rent_type", isRent);
        context.startActivity(intent);
    }
}
