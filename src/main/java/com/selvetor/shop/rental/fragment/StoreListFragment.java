/*
 * Shows one tab of nearby stores and returns the tapped store as event 2047. Event 2048 carries a
 * NearStoreBean, and the tab index from the "pos" argument picks which of its lists fills the
 * adapter. Tapping a row posts the chosen StoreInfoBean and then finishes the host activity.
 */
package com.selvetor.shop.rental.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.NearStoreBean;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.rental.adapter.ShopInfoAdapter;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;

public class StoreListFragment extends BaseNewV4Fragment{
    private RecyclerView mRecyclerView;
    private ShopInfoAdapter mAdapter;
    private int mPos;

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }
    
    @Override
    protected void initData() {
        // Bundle.getInt gives 0 when "pos" is missing, which selects the full list.
        mPos = getArguments().getInt("pos");
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ShopInfoAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StoreInfoBean infoBean = (StoreInfoBean) adapter.getItem(position);
                // The store is posted before finish, so listeners receive it even though this
                // screen then closes.
                EventBusUtils.post(new ViewEvent<StoreInfoBean>(infoBean,2047));
                getActivity().finish();
            }
        });
    }


    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if(event.getEvent() == 2048){
            NearStoreBean storeBeans = (NearStoreBean) event.getData();
            // Indexes 0, 1 and 2 select getList, getPersonal and getStore. Any other index leaves
            // the adapter unchanged.
            switch (mPos) {
                case 0:
                    mAdapter.setNewData(storeBeans.getList());
                    break;
                case 1:
                    mAdapter.setNewData(storeBeans.getPersonal());
                    break;
                case 2:
                    mAdapter.setNewData(storeBeans.getStore());
                    break;
            }
        }
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }
}
