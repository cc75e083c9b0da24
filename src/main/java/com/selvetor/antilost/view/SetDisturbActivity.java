/*
 * Shows and edits the do-not-disturb areas of one device, identified by the "deviceMac" extra, and
 * asks the AddAreaContract presenter for the device's areas when the view is set up. When the list
 * arrives, the rows named home and company move out of the list into the two fixed rows at the
 * top, and the remaining areas fill a swipe-to-delete list. Taps on any of the three top rows open
 * AddAreaActivity. A delete request goes through the presenter, and the list row is dropped only
 * once it reports success. An EventBus event makes the screen fetch the list again.
 */
package com.selvetor.antilost.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.antilost.R;
import com.selvetor.antilost.bean.DisturbAreaModel;
import com.selvetor.antilost.contract.AddAreaContract;
import com.selvetor.antilost.presenter.AddAreaPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class SetDisturbActivity extends BaseActivity implements View.OnClickListener, AddAreaContract.View {
    private static final String TAG = "SetDisturbActivity";
    private NoScrollListview setdisturb_lv;
    private TextView disturb_name_home, disturb_name_company;
    private AddAreaContract.Presenter IAddAreaPresenter = null;
    /**
     * Ids of the home and company areas, set only when a matching row arrives, and sent to
     * AddAreaActivity when those top rows are tapped.
     */
    private String Home_Id = "", Company_Id = "";
    /**
     * Static so the static nested adapter can read it. The activity and the adapter share this one
     * list, so a removal through either changes what the other sees, and the list outlives any
     * single activity instance.
     */
    private static ArrayList<DisturbAreaModel> disturb_list;
    private DisturbAdapter adapter;
    private String deviceMac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base onCreate runs, so the layout is already in place
        // for anything that base step does with views.
        setContentView(R.layout.activity_set_disturb);
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);//EventBus注册
    }

    @Override
    public void initView() {
        // A list left over from an earlier instance is kept rather than replaced.
        if (disturb_list == null) {
            disturb_list = new ArrayList<>();
        }
        // This is null if the starting intent carries no such extra, and the null is then passed
        // on to the presenter and to AddAreaActivity.
        deviceMac = getIntent().getStringExtra("deviceMac");
        IAddAreaPresenter = new AddAreaPresenter(this);
        if (adapter == null) {
            adapter = new DisturbAdapter(this);
        }
        setdisturb_lv = findViewById(R.id.setdisturb_lv);
        disturb_name_home = findViewById(R.id.disturb_name_home);
        disturb_name_company = findViewById(R.id.disturb_name_company);
        // The result comes back later through OnSuccess or OnError, not as a return value.
        IAddAreaPresenter.getAreaWifi(deviceMac);
        initListener();
    }

    @Override
    public void initData() {
    }

    private void initListener() {
        findViewById(R.id.setdisturb_rl).setOnClickListener(this);
        findViewById(R.id.setdisturb_home).setOnClickListener(this);
        findViewById(R.id.setdisturb_company).setOnClickListener(this);
        // The adapter reports only the tapped position, and the activity looks up the area id for
        // it here.
        adapter.setRemoveListener(new DisturbAdapter.OnDisturbRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                DisturbAreaModel disturbAreaModel = (DisturbAreaModel) adapter.getItem(position);
                Logger.i(TAG, "onRemoveItem(B) " + disturbAreaModel);
                if (disturbAreaModel != null) {
                    Logger.i(TAG, "onRemoveItem() " + disturbAreaModel.getAreaName() + " " + disturbAreaModel.getId());
                    Logger.i(TAG, "onRemoveItem(A) " + disturb_list.get(position));
                    // The row stays in the list until the presenter reports
                    // UPDATE_DELETE_Area_SUCCESS, so a failed delete leaves the list unchanged and
                    // shows a toast.
                    IAddAreaPresenter.DeleteAreaDisturb(disturbAreaModel.getId(), position);
                }
            }
        });
        setdisturb_lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setdisturb_rl) {//点击顶部添加区域
            // With no name or Id extras, AddAreaActivity is opened to create a new area.
            startActivity(new Intent(SetDisturbActivity.this, AddAreaActivity.class)
                    .putExtra("deviceMac", deviceMac).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.setdisturb_home) {//点击顶部家的行启动新的页面
            // The home and company rows pass the label, the text shown now and the stored id, so
            // the existing area can be edited.
            startActivity(new Intent(SetDisturbActivity.this, AddAreaActivity.class)
                    .putExtra("name", getResources().getString(R.string.str_home))
                    .putExtra("content", disturb_name_home.getText().toString())
                    .putExtra("Id", Home_Id).putExtra("deviceMac", deviceMac).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.setdisturb_company) {//点击顶部公司的行启动新的页面
            startActivity(new Intent(SetDisturbActivity.this, AddAreaActivity.class)
                    .putExtra("name", getResources().getString(R.string.str_company))
                    .putExtra("content", disturb_name_company.getText().toString())
                    .putExtra("Id", Company_Id).putExtra("deviceMac", deviceMac).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void showWaiting(boolean flag) {

    }

    @Override
    public <T> void OnSuccess(T data) {
        // The payload must be an Integer result code. Any other type throws ClassCastException,
        // and null throws on unboxing.
        int type = (Integer) data;
        // Every branch touches views or finishes the activity, so the work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case AddAreaContract.AddArea_ID_SUCCESS:
                        // This replaces the shared list with the presenter's list, which the
                        // adapter reads from then on.
                        disturb_list = IAddAreaPresenter.getAreaList();
                        if (disturb_list != null) {
                            // Only the first row whose name equals the home label is taken. For
                            // example, [Home, Office, Company] becomes [Office, Company] here,
                            // then [Office] after the company loop, so one row is listed.
                            for (int i = 0, length = disturb_list.size(); i < length; i++) {
                                if (disturb_list.get(i) != null) {
                                    if (getResources().getString(R.string.str_home).equals(disturb_list.get(i).getAreaName())) {
                                        // If the home area has no Wi-Fi name, a placeholder string
                                        // is shown instead of blank text.
                                        if (TextUtils.isEmpty(disturb_list.get(i).getWIFIName())){
                                            disturb_name_home.setText(R.string.no_wifi_name);
                                        }else {
                                            disturb_name_home.setText(disturb_list.get(i).getWIFIName());
                                        }
                                        Home_Id = disturb_list.get(i).getId() + "";
                                        // Removing shifts later indices and shortens the list, so
                                        // the loop must stop right here rather than go on with the
                                        // cached length.
                                        adapter.remove(i);
                                        break;
                                    }
                                }
                            }
                            for (int i = 0, length = disturb_list.size(); i < length; i++) {
                                if (disturb_list.get(i) != null) {
                                    if (getResources().getString(R.string.str_company).equals(disturb_list.get(i).getAreaName())) {
                                        // Unlike the home row, this row shows the Wi-Fi name as
                                        // given, even when it is empty.
                                        disturb_name_company.setText(disturb_list.get(i).getWIFIName());
                                        Company_Id = disturb_list.get(i).getId() + "";
                                        adapter.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // This refresh is needed even when the list is null or has no home or
                        // company entry, because the list reference itself has changed.
                        adapter.notifyDataSetChanged();
                        break;
                    case AddAreaContract.UPDATE_AreaContract_ID_SUCCESS:
                        // The presenter's result message is shown and the screen closes.
                        ToastUtil.showToast(SetDisturbActivity.this, IAddAreaPresenter.getResultString());
                        finish();
                        break;
                    case AddAreaContract.UPDATE_DELETE_Area_SUCCESS:
                        // The index to drop is the one the presenter reports back for the finished
                        // delete.
                        adapter.remove(IAddAreaPresenter.getDeleteAreaDisturb());
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(T data) {
        // Like OnSuccess, this expects an Integer code. Codes not listed below are only logged.
        final int type = (Integer) data;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case AddAreaContract.UPDATE_DELETE_Area_FAIL:
                        ToastUtil.showToast(SetDisturbActivity.this, getString(R.string.no_delete));
                        break;
                    case AddAreaContract.AddArea_ERROR_NET_FAIL_ID:
                        ToastUtil.showToast(SetDisturbActivity.this, getString(R.string.str_network_fail));
                        break;
                    case AddAreaContract.SETAREA_ERROR_NET_FAIL_ID:
                        ToastUtil.showToast(SetDisturbActivity.this, getString(R.string.set_area_fail));
                        break;
                }
            }
        });
    }

    /**
     * This adapter holds no list of its own and reads the outer class's static list on every call.
     */
    static class DisturbAdapter extends BaseAdapter {
        private Context mContext;
        private OnDisturbRemoveListener mRemoveListener;

        public DisturbAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public interface OnDisturbRemoveListener {
            void onRemoveItem(int position);
        }

        @Override
        public int getCount() {
            // If the list was cleared to null, this creates an empty one so later getItem or
            // getView calls do not fail on null.
            if (disturb_list == null) {
                disturb_list = new ArrayList<>();
                return 0;
            }
            return disturb_list.size();
        }

        @Override
        public Object getItem(int position) {
            return disturb_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever an earlier row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            // This is the view-holder pattern: a new row is inflated once and its subviews are
            // stored in the tag, and recycled rows reuse them without lookups.
            if (convertView == null) {
                final ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.disturb_item, null);

                viewHolder.tvTitle = view.findViewById(R.id.disturb_item_tv);
                viewHolder.disturb_name_tv = view.findViewById(R.id.disturb_name_tv);
                viewHolder.btn_delete_disturb = view.findViewById(R.id.btn_delete_disturb);
                viewHolder.setdisturb_swipe = view.findViewById(R.id.setdisturb_swipe);
                view.setTag(viewHolder);
                holder = viewHolder;
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tvTitle.setText(disturb_list.get(position).getAreaName());
            holder.disturb_name_tv.setText(disturb_list.get(position).getWIFIName());
            // The listener is replaced on every bind, so a recycled row reports the position it
            // shows now, not the one it was inflated for.
            holder.btn_delete_disturb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRemoveListener != null) {
                        // The swiped row is closed before the removal is reported, so the recycled
                        // view does not stay open on whatever row it shows next.
                        holder.setdisturb_swipe.quickClose();
                        mRemoveListener.onRemoveItem(position);
                    }
                }
            });
            return view;
        }

        final class ViewHolder {
            TextView tvTitle, disturb_name_tv;
            Button btn_delete_disturb;
            SwipeDeleteView setdisturb_swipe;
        }

        public void setRemoveListener(OnDisturbRemoveListener mRemoveListener) {
            this.mRemoveListener = mRemoveListener;
        }

        /**
         * This changes the shared static list directly and redraws, and it is used both for the
         * home and company rows and for confirmed deletes.
         */
        private void remove(int position) {
            disturb_list.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so no events reach a destroyed
        // activity.
        EventBusUtils.unRegister(this);//注销EventBus事件
    }

    @Override
    @Subscribe
    public void onEventMainThread(ViewEvent event) {
        Logger.i(TAG, "onEventHandler() " + event.getEvent());
        // Only event code 2086 is handled: it fetches the area list again for the same device,
        // which rebuilds the top rows and the list. Other codes are only logged.
        switch (event.getEvent()) {
            case 2086:
                IAddAreaPresenter.getAreaWifi(deviceMac);
                break;
        }
    }
}
