/*
 * Fills one grid cell per DeviceInfo, where id -100 and -200 mark blank white cells and other ids
 * show a name and a Glide-loaded image. setOnDeviceItemClick stores the listener and registers a
 * BaseQuickAdapter click handler that forwards taps only on cells with ids of zero or above.
 */
package selvetor.sz.mainfun.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.utils.DensityUtils;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.DeviceTypeVo;

public class DeviceHomeGridAdapter extends BaseQuickAdapter<DeviceTypeVo.DeviceInfo, BaseViewHolder> {


    private OnDeviceItemClickListener onDeviceItemClick;


    public DeviceHomeGridAdapter(@Nullable List<DeviceTypeVo.DeviceInfo> data) {
        super(R.layout.ui_device_type_grid_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final DeviceTypeVo.DeviceInfo item) {

        // The -100 cell stretches to fill the space left below the rows of real cells.
        if (item.getId() == -100) {
            helper.setVisible(R.id.tv_device_name, false);
            helper.setVisible(R.id.img, false);
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));


             // Subtracts 36dp and 110dp for each row counted by (getItemCount()-1)/3; at density 1
             // with 7 items and lvHeight 1000, that is 1000 - 36 - 2*110 = 744px.
             int lvHeight = item.getLvHeight() - DensityUtils.dp2px(mContext,36) - (getItemCount()-1)/3*DensityUtils.dp2px(mContext,110);
             ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
             params.height = lvHeight;
             helper.itemView.setLayoutParams(params);

        } else if (item.getId() == -200){
            helper.setVisible(R.id.tv_device_name, false);
            helper.setVisible(R.id.img, false);
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        }else {
            helper.setText(R.id.tv_device_name, item.getName());

            Glide.with(mContext).load(item.getImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.bb_sb_tx)
                            .error(R.drawable.bb_sb_tx)).into((ImageView) helper.getView(R.id.img));

            // Sets the pressed-state selector on every real cell, replacing the plain white a
            // reused blank cell's view may carry.
            helper.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.white_gray_bg_selector));

        }
    }


    public void setOnDeviceItemClick(OnDeviceItemClickListener onDeviceItemClick) {
        this.onDeviceItemClick = onDeviceItemClick;

        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Negative ids are the blank cells, so taps on them are dropped.
                if (null != DeviceHomeGridAdapter.this.onDeviceItemClick && getItem(position).getId() >= 0) {
                    DeviceHomeGridAdapter.this.onDeviceItemClick.onItemClick(position,getItem(position));
                }
            }
        });
    }

    public interface OnDeviceItemClickListener {
        void onItemClick(int position, DeviceTypeVo.DeviceInfo info);
    }
}
