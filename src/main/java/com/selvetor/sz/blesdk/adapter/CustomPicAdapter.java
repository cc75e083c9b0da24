/*
 * Shows custom LED images, with an optional header view before them and an optional footer view
 * after them. An adapter position p maps to data index p minus getHeadViewCount, and positions
 * past the data belong to the footer. addCustomPic and image taps clear every select flag before
 * marking one item; setSelection marks an item without clearing the others. A delete tap only
 * reports to OnItemDelClickListener, and the caller then removes the item with delCustomPic, which
 * sends exact remove and range-change notifications. addHeadView and addFootView send no
 * notification, so they belong before the list is first shown.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.DeviceLedImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义图片适配器
 */
public class CustomPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<DeviceLedImage> mDataList;

    /**
     * Fixed at construction; controls whether each image shows its delete icon.
     */
    private boolean isShowDel;

    private OnItemClickListener onItemClickListener;

    private OnItemDelClickListener onItemDelClickListener;

    private OnFootViewClickListener onFootViewClickListener;

    //头部View
    private View headView;
    //底部View
    private View footView;

    /**
     * 顶部View
     */
    public static final int HEAD = 1;
    /**
     * 正常View
     */
    public static final int NORMAL = 2;
    /**
     * 底部View
     */
    public static final int FOOT = 3;

    //构造方法
    public CustomPicAdapter(Context context, boolean isShowDel) {
        this.mContext = context;
        this.isShowDel = isShowDel;
        this.mDataList = new ArrayList<>();
    }

    public void setNewData(List<DeviceLedImage> data) {
        // A null argument becomes an empty list. A non-null list is kept by reference, so later
        // add and delete calls change the caller's list.
        mDataList = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    //更新图片数据
    public void updateData(String imgPath, String imgBit) {
        if (mDataList == null) {
            return;
        }
        // Sets imgBit on every item whose path equals imgPath, duplicates included, and sends no
        // notify. imgPath must be non-null because equals is called on it.
        for (DeviceLedImage item : mDataList) {
            if (imgPath.equals(item.getImagePath())) {
                item.setImageBit(imgBit);
            }
        }
    }

    public String setSelection(int selectionPosition) {
        if (mDataList == null) {
            return null;
        }
        // Takes a data index, not an adapter position; with a header present, index 0 is refreshed
        // at adapter position 1. An index at or past the end returns null.
        if (mDataList.size() > selectionPosition) {
            mDataList.get(selectionPosition).setSelect(true);
            notifyItemChanged(selectionPosition + getHeadViewCount());
            return mDataList.get(selectionPosition).getImagePath();
        }
        return null;
    }

    public void addCustomPic(String filePath) {
        DeviceLedImage itemInfo = new DeviceLedImage();
        itemInfo.setImagePath(filePath);
        itemInfo.setSelect(true);
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Clears every flag first so the new image becomes the only selected one, then appends it
        // at the end, just before the footer.
        resetCustomList();
        mDataList.add(itemInfo);
        notifyDataSetChanged();
    }

    public void delCustomPic(int pos) {
        if (mDataList == null) {
            return;
        }
        // For example, with a header and three images, deleting index 0 removes adapter position
        // 1. It then marks positions 1 and 2 as changed, so the shifted items rebind and their
        // handlers capture their new indexes.
        if (mDataList.size() > pos) {
            mDataList.remove(pos);
            notifyItemRemoved(pos + getHeadViewCount());
            // When the last item is deleted nothing shifts, so no range refresh is sent.
            if (pos != mDataList.size()) {
                notifyItemRangeChanged(pos + getHeadViewCount(), mDataList.size() - pos);
            }
        }
    }

    public void resetCustomList() {
        if (mDataList == null) {
            return;
        }
        for (DeviceLedImage item : mDataList) {
            item.setSelect(false);
        }
    }

    public void setOnFootViewClickListener(OnFootViewClickListener onFootViewClickListener) {
        this.onFootViewClickListener = onFootViewClickListener;
    }

    //监听初始化传过来的事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    //删除监听初始化传过来的事件
    public void setOnItemDelClickListener(OnItemDelClickListener listener) {
        this.onItemDelClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnClick(int position, DeviceLedImage itemInfo);
    }

    public interface OnItemDelClickListener {
        void OnClick(int position, DeviceLedImage itemInfo);
    }

    public interface OnFootViewClickListener {
        void OnClick();
    }

    /**
     * 添加头部View
     */
    public void addHeadView(View headView) {
        // Only one header is held; a second call replaces the first.
        this.headView = headView;
    }

    /**
     * 添加底部View
     */
    public void addFootView(View footView) {
        this.footView = footView;
    }

    /**
     * 获取头部View个数
     */
    public int getHeadViewCount() {
        // The count is 0 or 1, and it offsets every data position in the adapter.
        return headView == null ? 0 : 1;
    }

    /**
     * 获取底部View个数
     */
    public int getFootViewCount() {
        return footView == null ? 0 : 1;
    }


    @Override
    public int getItemCount() {
        // The total counts the header and footer slots as well as the data.
        return mDataList.size() + getHeadViewCount() + getFootViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a header, three images and a footer, the count is 5: position 0 is
        // HEAD, 1 to 3 are NORMAL and 4 is FOOT.
        if (position < getHeadViewCount()) {
            return HEAD;
        } else if (position >= (mDataList.size() + getHeadViewCount())) {
            return FOOT;
        } else {
            return NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEAD) {
            // Wraps the caller's own view rather than inflating one, so the matching view must
            // already be set when this type is created.
            return new HeadViewHolder(headView);
        } else if (viewType == FOOT) {
            return new FootViewHolder(footView);
        } else {
            // Inflated against the parent but not attached, so the RecyclerView's layout params
            // apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_custom_pic, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // The header is bound as given; nothing is set on it here.
        if (getItemViewType(pos) == HEAD) {
            return;
        } else if (getItemViewType(pos) == FOOT) {
            //添加点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // The listener is checked at tap time, so it may be set after the footer is bound.
                @Override
                public void onClick(View v) {
                    if (onFootViewClickListener != null) {
                        onFootViewClickListener.OnClick();
                    }
                }
            });
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // posSel turns the adapter position into a data index, and the handlers below capture
            // it for this bind.
            int posSel = pos - getHeadViewCount();
            DeviceLedImage itemInfo = mDataList.get(posSel);
            viewHolder.img_del.setVisibility(isShowDel ? View.VISIBLE : View.GONE);

            // The background shows the selected or normal border according to the item's flag.
            if (itemInfo.isSelect()) {
                viewHolder.imgView.setBackgroundResource(R.drawable.shape_graphical_select);
            } else {
                viewHolder.imgView.setBackgroundResource(R.drawable.shape_graphical);
            }
            //加载图片
            Glide.with(mContext)
                    .load(itemInfo.getImagePath())
                    .into(viewHolder.imgView);
            //删除
            viewHolder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemDelClickListener != null) {
                        onItemDelClickListener.OnClick(posSel, itemInfo);
                    }
                }
            });
            //图片点击
            viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all flags, marks this item and redraws every row so only its border
                    // is selected, then reports the data index.
                    resetCustomList();
                    itemInfo.setSelect(true);
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        onItemClickListener.OnClick(posSel, itemInfo);
                    }
                }
            });
        }

    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }


    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    //view赋值声明
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The image view shows the picture and its selection background, and it also takes the
         * select tap.
         */
        private ImageView imgView;
        private ImageView img_del;

        public ViewHolder(View view) {
            super(view);
            //查找内容
            imgView = (ImageView) view.findViewById(R.id.graphical_image);
            img_del = (ImageView) view.findViewById(R.id.img_del);
        }


    }


}
