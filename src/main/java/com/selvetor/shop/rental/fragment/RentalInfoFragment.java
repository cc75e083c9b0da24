/*
 * Shows one tab of the rental order list and turns row actions into activity launches or events.
 * Order data arrives as event 2052, and the tab index from the "pos" argument picks which sublist
 * of the RentalInfoBean to show. Each load clears all selections. Button clicks from
 * RentalInfoAdapter are routed by view code and label text. On the tab with index 1, row
 * selections are counted to show the gotoPayItem bar, whose gotoPay button posts the selected
 * order ids as event 2076. A remind request posts 2059 and waits for a 2061 reply that restyles
 * the clicked row.
 */
package com.selvetor.shop.rental.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.shop.bean.RentalInfoBean;
import com.selvetor.shop.bean.RentalOrderDetailBean;
import com.selvetor.shop.rental.activty.BuyDeviceActivity;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.RentalDetailActivity;
import com.selvetor.shop.rental.activty.ShopAddressMapActivity;
import com.selvetor.shop.rental.adapter.RentalInfoAdapter;
import com.selvetor.shop.returndevices.ReturnDeviceDetailActivity;
import com.selvetor.shop.returndevices.ReturnOrExchangeActivity;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.base.BaseNewV4Fragment;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

public class RentalInfoFragment extends BaseNewV4Fragment implements RentalInfoAdapter.OnItemChildViewClick, View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    public RentalInfoAdapter mAdapter;
    /**
     * Tab index from the arguments. It is also passed to the adapter, and only index 1 allows
     * selection.
     */
    private int mPos;
    private RentalInfoBean mRentalInfoBeans;
    /**
     * Id of the order last confirmed as received, sent as the content of event 2051.
     */
    private int acceptOrderId;
    private RelativeLayout gotoPayItem;
    /**
     * Assigned only when a 2052 event arrives. itemPayClick and the gotoPay click read it by
     * index.
     */
    private List<RentalOrderDetailBean> list;
    /**
     * Reset to 0 on each load, when every selection is cleared.
     */
    private int checkedNum;//选中的个数
    /**
     * Adapter position of the last button click. The 2061 handler uses it to find the row to
     * restyle.
     */
    private int selectPosition;
    /**
     * True while this tab waits for the 2061 reply to its own remind-delivery request.
     */
    private boolean remindPending;

    @Override
    protected int getLayoutId() {
        return R.layout.rentalinfo_recycler_view;
    }

    @Override
    protected void initView(View view) {
    	mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    	mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        gotoPayItem = (RelativeLayout) view.findViewById(R.id.gotoPayItem);
        TextView gotoPay = (TextView) view.findViewById(R.id.gotoPay);
        gotoPay.setOnClickListener(this);
    }
    
    @Override
    protected void initData() {
        // Bundle.getInt returns 0 when "pos" is absent, which selects the full list.
        mPos = getArguments().getInt("pos");
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RentalInfoAdapter();
        mAdapter.setCurrentPagePos(mPos);
        mRecyclerView.setAdapter(mAdapter);
        // Binding the adapter to the RecyclerView lets getViewByPosition find row views for the
        // checkbox and remind-button updates.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemChildViewClick(this);
        View emptyView = LinearLayout.inflate(getActivity(), R.layout.view_empty_rental_list, null);
        mAdapter.setEmptyView(emptyView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.sleep_background, R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only posts event 2057. The spinner stops when the next 2052
                // event is handled.
                EventBusUtils.post(new ViewEvent(2057));
            }
        });
    }


    @Override
    public void itemChildViewClick(RentalOrderDetailBean bean, int pos, int view, String tag) {
        selectPosition = pos;
        // The tag is the button label set by the adapter, so each branch matches a string
        // resource. shop_info appears under both 1000 and 1001 because the adapter puts it on the
        // cancel button for state 1 pickup orders and on the pay button for unpaid in-store
        // orders.
        if (view == 1000) {
            if (tag.equals(getString(R.string.return_exchange))) {
                startActivity(new Intent(context, ReturnOrExchangeActivity.class).putExtra("rental_info_bean",bean));
            } else if (tag.equals(getString(R.string.shop_info))) {
                ShopAddressMapActivity.startAct(context,bean.getStoreId()+"");

            }else if (tag.equals(getString(R.string.remind_deliver))) {
                // Set before posting so that only this tab acts on the 2061 reply.
                remindPending = true;
                EventBusUtils.post(new ViewEvent(2059).setMessage(bean.getOrderNo()));
            }
        } else if (view == 1001) {
            if (tag.equals(getString(R.string.buy))) {
                startActivity(new Intent(context, BuyDeviceActivity.class).putExtra("OrderNo", bean.getOrderNo()));
            } else if (tag.equals(getString(R.string.immediately_pay))) {
                // An unpaid online order opens the payment keyboard for its order number and
                // amount, then posts 2064.
                verifyPassWord(bean.getOrderNo(), bean.getPayMoney());
                EventBusUtils.post(new ViewEvent(2064));
            } else if (tag.equals(getString(R.string.return_detail))) {
                ReturnDeviceDetailActivity.startAct(context, bean, 0);
            } else if (tag.equals(getString(R.string.exchange_detail))) {
                ReturnDeviceDetailActivity.startAct(context, bean, 1);
            } else if (tag.equals(getString(R.string.agin_rental))) {
                EventBusUtils.post(new ViewEvent(2079).setMessage(bean.getOrderNo()));
            } else if (tag.equals(getString(R.string.confirm_accept))) {
                // The order is marked as received only if Utils.isConfirm runs this listener.
                Utils.isConfirm(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptOrderId = bean.getId();
                        EventBusUtils.post(new ViewEvent(2051).setMessage(bean.getOrderNo()).setMessage_Content(acceptOrderId+""));
                    }
                });

            } else if (tag.equals(getString(R.string.buyout_detail))) {
                CommitOrderActivity.startAct(context, String.valueOf(bean.getId()),"1");
            }
            else if (tag.equals(getString(R.string.buy_again))){
                EventBusUtils.post(new ViewEvent(2079).setMessage(bean.getOrderNo()));//重新购买
            }else if(tag.equals(getString(R.string.shop_info))){
                ShopAddressMapActivity.startAct(context,bean.getStoreId()+"");
            }
        } else if (view == 1002) {//租赁详情
            startActivity(new Intent(context, RentalDetailActivity.class).putExtra("OrderNo", bean.getOrderNo()));
        }
    }

    /**租赁状态下的订单item选中事件*/
    @Override
    public void itemPayClick(RentalOrderDetailBean bean, int pos) {
        // Only the tab with index 1 toggles selection; clicks elsewhere just re-evaluate the bar.
        // Example: selecting two rows brings checkedNum to 2, deselecting one leaves 1 and the bar
        // stays, and deselecting the other hides it.
        if (mPos == 1) {//待支付列表选中
            list.get(pos).setItemSelect(!list.get(pos).isItemSelect());
            // The bean and the visible checkbox are flipped together, so the count follows the
            // checkbox.
            CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(pos, R.id.itemCheckbox);
            checkBox.setChecked(list.get(pos).isItemSelect());
            if (checkBox.isChecked()) {
                checkedNum++;
            } else {
                checkedNum--;
            }
        }
        if (checkedNum > 0) {
            gotoPayItem.setVisibility(View.VISIBLE);
        } else {
            gotoPayItem.setVisibility(View.GONE);
        }


    }


    private void verifyPassWord(String id, double money){
        // The amount is sent as String.valueOf(money), so 99 becomes "99.0". The parameter named
        // id carries the order number.
        Utils.payKeyboard(getActivity(), id, String.valueOf(money),null);
    }


    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2052) {
            mRentalInfoBeans = (RentalInfoBean) event.getData();
            event.getWhat();
            list = new ArrayList<>();
            // Indexes 0 to 4 map to the full, unpaid, leased, bought and closed lists. Any other
            // index shows an empty list.
            switch (mPos) {
                case 0:
                    list = mRentalInfoBeans.getList();
                    break;
                case 1:
                    list = mRentalInfoBeans.getUnPayList();
                    break;
                case 2:
                    list = mRentalInfoBeans.getLeasedList();
                    break;
                case 3:
                    list = mRentalInfoBeans.getBuyList();
                    break;
                case 4:
                    list = mRentalInfoBeans.getCloseList();
                    break;
            }

            // all selections are cleared, so the counter starts over
            checkedNum = 0;
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setItemSelect(false);
                gotoPayItem.setVisibility(View.GONE);
            }
            mAdapter.setNewData(list);
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (event.getEvent() == 2061 && remindPending) {
            remindPending = false;
            // A true payload draws the button orange. False also sets canRemind to 0 on the bean,
            // so the adapter's click guard ignores later taps and a rebind draws it gray.
            boolean isCanRemand = (boolean) event.getData();
            // Either lookup may yield null, so each use is checked. The bean update alone still
            // takes effect on the next bind.
            TextView cancelRentalBtn = (TextView)mAdapter.getViewByPosition(selectPosition,R.id.cancelRentalBtn);
            RentalOrderDetailBean bean = mAdapter.getItem(selectPosition);
            if(isCanRemand){
                if (cancelRentalBtn != null) {
                    cancelRentalBtn.setBackgroundResource(R.drawable.shape_orange_border2);
                    cancelRentalBtn.setTextColor(Color.parseColor("#f7882a"));
                }
            }else{
                if (bean != null) {
                    bean.setCanRemind(0);
                }
                if (cancelRentalBtn != null) {
                    cancelRentalBtn.setBackgroundResource(R.drawable.shape_gray_border);
                    cancelRentalBtn.setTextColor(Color.parseColor("#c6c6c6"));
                }
            }
        }

    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gotoPay:
                // Joins the ids of selected orders with commas and drops the last comma: ids 12
                // and 15 give "12,15". Nothing is posted when no order is selected.
                StringBuilder orderNos = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isItemSelect()) {
                        orderNos.append(list.get(i).getId() + ",");
                    }
                }
                if (orderNos.length() > 0) {
                    EventBusUtils.post(new ViewEvent(2076).setMessage(orderNos.substring(0, orderNos.toString().length() - 1)));
                }
                break;
        }
    }

}
