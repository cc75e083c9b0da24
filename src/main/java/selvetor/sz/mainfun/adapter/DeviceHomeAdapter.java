/*
 * Renders each device category as a titled section that holds its own three-column grid of
 * devices. convert builds a fresh DeviceHomeGridAdapter for the category's device list and hands
 * it the click listener stored here, so the listener must be set before rows are bound to reach
 * their grids.
 */
package selvetor.sz.mainfun.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.DeviceTypeVo;

public class DeviceHomeAdapter extends BaseQuickAdapter<DeviceTypeVo.DeviceCategory, BaseViewHolder> {

    private DeviceHomeGridAdapter.OnDeviceItemClickListener onDeviceItemClick;


    public DeviceHomeAdapter() {
        super(R.layout.ui_device_type_home_item);

    }


    @Override
    protected void convert(BaseViewHolder helper, final DeviceTypeVo.DeviceCategory item) {

        helper.setText(R.id.tv_home_name, item.getCategoryTitle());
        RecyclerView lvDevice = helper.getView(R.id.lv_device_grid);
        lvDevice.setLayoutManager(new GridLayoutManager(mContext,3));

        DeviceHomeGridAdapter deviceHomeGridAdapter = new DeviceHomeGridAdapter(item.getBindDeviceList());
        deviceHomeGridAdapter.setOnDeviceItemClick(onDeviceItemClick);
        lvDevice.setAdapter(deviceHomeGridAdapter);
        // The inner grid does not scroll by itself, leaving scrolling to the outer list.
        lvDevice.setNestedScrollingEnabled(false);
    }

    public void setOnDeviceItemClick(DeviceHomeGridAdapter.OnDeviceItemClickListener onDeviceItemClick) {
        this.onDeviceItemClick = onDeviceItemClick;
    }
}
