/*
 * Backs a list-style view with three groups of cells in order: wallpapers from DeviceLedImage
 * paths, user-chosen images given as strings, then one add cell. Both image groups are loaded with
 * Glide, while the add cell shows a fixed drawable. Cell views are reused through a holder kept in
 * each view's tag.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.DeviceLedImage;
import com.selvetor.sz.common.view.CustomRoundAngleImageView;

import java.util.ArrayList;

public class GraphicalHorizontalAdapter extends android.widget.BaseAdapter {
    private Context context;


    //图文设置  壁纸列表
    private ArrayList<DeviceLedImage> Image_List = null;

    //图文设置  用户设置图片列表
    private ArrayList<String> Graphical_ImageList = null;

    /**
     * image_list is kept by reference and must be non-null. The user list starts empty until
     * AddGraphicalImageList replaces it and refreshes the view.
     */
    public GraphicalHorizontalAdapter(Context context, ArrayList<DeviceLedImage> image_list) {
        if (Image_List == null) {
            Image_List = new ArrayList<>();
        }
        if (Graphical_ImageList == null) {
            Graphical_ImageList = new ArrayList<>();
        }
        Image_List = image_list;
        this.context = context;
    }

    public void AddGraphicalImageList(ArrayList<String> image_list) {
        this.Graphical_ImageList = image_list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Image_List.size() + Graphical_ImageList.size() + 1;  //为了显示  添加按钮
    }

    @Override
    public Object getItem(int position) {
        // Returns a DeviceLedImage for wallpaper positions and a String for user-image positions,
        // so callers must check the type. With 2 wallpapers and 3 user images, positions 2 to 4
        // map to user entries 0 to 2. The add cell at position 5 has no backing element.
        if (position < Image_List.size()) {
            return Image_List.get(position);
        } else {
            return Graphical_ImageList.get(position - Image_List.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GraphicalHorizontalAdapter.GraphicalViewHolder holder;
        // A new view is inflated only when none is offered for reuse. Otherwise the holder stored
        // in its tag saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_graphical, null);
            holder = new GraphicalHorizontalAdapter.GraphicalViewHolder();
            holder.graphical_image = (CustomRoundAngleImageView) convertView.findViewById(R.id.graphical_image);
            convertView.setTag(holder);
        } else {
            holder = (GraphicalHorizontalAdapter.GraphicalViewHolder) convertView.getTag();
        }
        if (position < Image_List.size()) {
            Glide.with(context).load(Image_List.get(position).getImagePath()).into(holder.graphical_image);
        } else if (position >= Image_List.size() && position < Graphical_ImageList.size() + Image_List.size()) {
            Glide.with(context).load(Graphical_ImageList.get(position - Image_List.size()))
                    .into(holder.graphical_image);
        } else {
            holder.graphical_image.setImageResource(R.drawable.bj_add_tp);
        }

        return convertView;
    }

    class GraphicalViewHolder {
        protected CustomRoundAngleImageView graphical_image;
    }

}
