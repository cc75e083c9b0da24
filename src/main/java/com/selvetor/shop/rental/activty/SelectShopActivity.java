/*
 * Lets the user browse and search nearby stores in one tab per entry of the store_type string
 * array. Each tab is a StoreListFragment that receives its index as "pos". A SelectShopPresenter
 * loads stores for the current search text. Results are not handed to the pages directly but
 * broadcast as event 2048 carrying the NearStoreBean. The store list is reloaded with an empty
 * keyword at startup and whenever event 2022 arrives. Location permission is requested first;
 * denial or disabled GPS is reported as event 2046 with a hint string.
 */
package com.selvetor.shop.rental.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.NearStoreBean;
import com.selvetor.shop.rental.fragment.StoreListFragment;
import com.selvetor.shop.rental.mvp.SelectShopContract;
import com.selvetor.shop.rental.mvp.SelectShopPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.Utils;

import java.util.List;

/**
 * Describe: 选择门店
 */

public class SelectShopActivity extends BaseActivity implements SelectShopContract.View {
    private SearchView mSearchView;
    private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    /**
     * Created in initData, while the search listener that calls it is installed in initView; a
     * text change that arrives before initData runs would hit a null presenter.
     */
    private SelectShopPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_shop);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mSearchView = findViewById(R.id.search_view);
        mSmartTabLayout = findViewById(R.id.smart_tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        setSearchTextSize();
        initListener();
    }

    private void initListener() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mPresenter.getNearStore(newText);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // The permission result does not block loading: the presenter and the pages are set up
        // right after the request is issued, whatever the user answers.
        requestRuntimePermission(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        if (!Utils.checkGPSIsOpen(SelectShopActivity.this)) {
                            // Denial and a disabled GPS post the same 2046 event with the same
                            // hint text.
                            EventBusUtils.post(new ViewEvent<String>(2046).setMessage(getString(R.string
                                    .get_near_store_gps_hint)));
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        EventBusUtils.post(new ViewEvent<String>(2046).setMessage(getString(R.string
                                .get_near_store_gps_hint)));
                    }
                });
        mPresenter = new SelectShopPresenter();
        // Attaching lets the presenter call back getNearStoreSuccess on this view.
        mPresenter.attachView(this);
        initViewPager();
    }

    private void initViewPager() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        String[] titles = getResources().getStringArray(R.array.store_type);
        // Each title becomes one page whose bundle holds its index, for example three titles give
        // pages with pos 0, 1 and 2.
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            Bundle bundle = new Bundle();
            bundle.putInt("pos", i);
            pages.add(FragmentPagerItem.of(title, StoreListFragment.class, bundle));
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        mViewPager.setAdapter(adapter);
        mSmartTabLayout.setViewPager(mViewPager);
        // The limit equals the page count, so every page stays alive and can receive the 2048
        // broadcast, not just the visible one and its neighbours.
        mViewPager.setOffscreenPageLimit(titles.length);
        mPresenter.getNearStore("");
    }


    @Override
    public void getNearStoreSuccess(NearStoreBean bean) {
        // One event carries the whole result; whatever splits it per tab happens in the event's
        // subscribers.
        EventBusUtils.post(new ViewEvent<NearStoreBean>(bean, 2048));
    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        // 2022 reloads the list with an empty keyword, ignoring any text in the search field.
        if (viewEvent.getEvent() == 2022) {
            mPresenter.getNearStore("");
        }
    }

    private void setSearchTextSize() {
        // Finds the SearchView's internal text field by its platform id name; if that name does
        // not resolve, textView is null and the next line throws.
        int id = mSearchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the width and is centred
        // vertically.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp);
    }

    public static void startAct(Context context) {
        Intent intent = new Intent(context, SelectShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void processMessage(Message message) {

    }
}
