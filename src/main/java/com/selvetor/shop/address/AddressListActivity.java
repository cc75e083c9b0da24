/*
 * Lists the user's saved shipping addresses and lets the user edit, delete or pick one; the chosen
 * address goes to other screens as an EventBus event with code 2045. The caller passes in the
 * currently selected address, whose id fixes which row the adapter highlights and which entry is
 * sent back on back press. The presenter loads the list and performs deletes, then calls back into
 * this view. The list reloads whenever event 2044 arrives from the edit screen. mPos carries the
 * tapped row index from the click handler to delSuccess.
 */
package com.selvetor.shop.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.shop.R;
import com.selvetor.shop.address.mvp.AddressListContract;
import com.selvetor.shop.address.mvp.AddressListPresenter;
import com.selvetor.shop.bean.AddressBean;
import com.selvetor.shop.bean.AddressBean2;
import com.selvetor.shop.bean.AddressListBean;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ToastUtil;

public class AddressListActivity extends BaseActivity implements AddressListContract.View {


    private TextView mTvAddAddress;
    private RecyclerView mRecyclerView;
    private AddressListAdapter mAdapter;
    private AddressListPresenter mPresenter;
    /**
     * Index of the row last tapped; delSuccess removes this index, so it must still point at the
     * deleted row when the presenter answers.
     */
    private int mPos;
    /**
     * Selected address handed in by startAct; the adapter, the edit flow and back handling all
     * read its id.
     */
    private AddressBean mAddressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTvAddAddress = (TextView) findViewById(R.id.tv_add_address);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvAddAddress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must be present, because initRecyclerView reads its id right away.
        mAddressBean = (AddressBean) getIntent().getSerializableExtra("address_bean");
        mTvAddAddress.setText("+" + getString(R.string.add_receive_address));
        // The adapter is created before the presenter loads data, because
        // getUserAddressListSuccess writes straight into it.
        initRecyclerView();
        mPresenter = new AddressListPresenter();
        mPresenter.attachView(this);
        mPresenter.getUserAddressList();
    }

    @Override
    public void processMessage(Message msg) {

    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The selected id is fixed here, so highlighting follows the address passed in, not one
        // tapped later on this screen.
        mAdapter = new AddressListAdapter(mAddressBean.getId());
        mRecyclerView.setAdapter(mAdapter);
        // The adapter shows this view whenever its data is empty, including before the first load
        // returns.
        View emptyView = LinearLayout.inflate(this, R.layout.view_empty_address, null);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved before the null check so a later delete callback knows which row to drop.
                mPos = position;
                AddressBean2 item = (AddressBean2) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.iv_edit) {
                    // Copies the selected id into the item so the edit screen receives it along
                    // with the address.
                    item.setSelectId(mAddressBean.getId());
                    EditAddressActivity.startAct(AddressListActivity.this, EditAddressActivity.TYPE_CHANGE, item);
                } else if (view.getId() == R.id.tv_delete) {
                    // The row stays for now; delSuccess removes it at mPos once the presenter
                    // reports success.
                    mPresenter.deleteUserAddress(item.getId());
                } else if (view.getId() == R.id.content) {
                    // 2045: address selected event
                    EventBusUtils.post(new ViewEvent<>(item, 2045));
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_address) {
            // A fresh bean with TYPE_ADD makes the edit screen create an address instead of
            // updating one.
            EditAddressActivity.startAct(AddressListActivity.this, EditAddressActivity.TYPE_ADD, new AddressBean2());
        }
    }

    @Override
    public void getUserAddressListSuccess(AddressListBean bean) {
        // Replaces the whole list, so a reload after event 2044 shows what the presenter returned.
        mAdapter.setNewData(bean.getList());

    }

    @Override
    public void delSuccess() {
        // Removes by position, not by id, so it relies on mPos.
        mAdapter.remove(mPos);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);

    }

    @Override
    public void showLoading() {
        progressDialog.showDialog(true);
    }

    @Override
    public void hideLoading() {
        progressDialog.showDialog(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exactly one 2045 event is posted: the row whose id matches the selected one, or the only
        // row if the list has one, or else an empty bean. With selected id 7 and rows 3 and 7, row
        // 7 is sent; with rows 3 and 5, the empty bean is sent.
        boolean isSend = true;
        for (AddressBean2 bean : mAdapter.getData()) {
            if (TextUtils.equals(bean.getId(), mAddressBean.getId())) {
                isSend = false;
                EventBusUtils.post(new ViewEvent<>(bean, 2045));
                break;
            }
            // A single-row list sends that row even when its id differs from the selected one.
            if (mAdapter.getItemCount() == 1) {
                isSend = false;
                EventBusUtils.post(new ViewEvent<>(bean, 2045));
                break;
            }
        }
        // No matching address: send an empty one
        if (isSend) {
            AddressBean2 b2 = new AddressBean2();
            EventBusUtils.post(new ViewEvent<>(b2, 2045));
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // 2044: address list changed
        if (event.getEvent() == 2044) {
            // The reloaded list arrives through getUserAddressListSuccess.
            mPresenter.getUserAddressList();
        }
    }

    /**
     * The address goes in as a Serializable extra under "address_bean", which initData reads back.
     */
    public static void startAct(Context context, AddressBean addressBean) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("address_bean", addressBean);
        context.startActivity(intent);
    }
}
