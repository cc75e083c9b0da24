/*
 * Shows a grid of drawable-resource images followed by one extra add cell, and reports taps on
 * that add cell through MultiImageAddClickter. The image list is held by reference. AddImageList
 * replaces it as a whole, after which every cell is rebound.
 */
package com.selvetor.sz.blesdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetor.sz.blesdk.R;

import java.util.ArrayList;

/**
 * @function  图文设置多选布局adapter
 */
public class GraphicalAdapter extends RecyclerView.Adapter<GraphicalAdapter.ViewHolder> {

    private Context context;
    private MultiImageAddClickter multiImageClicker;

    //图文设置图片列表
    private ArrayList<Integer> Image_List = null;

    /**
     * image_list is stored as given and must be non-null, because getItemCount calls size() on it.
     */
    public GraphicalAdapter(Context context, ArrayList<Integer> image_list) {
        if (Image_List == null) {
            Image_List = new ArrayList<>();
        }
        Image_List = image_list;
        this.context = context;
    }


    public void AddImageList(ArrayList<Integer> image_list) {
        this.Image_List = image_list;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_graphical, null, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // There is one cell more than the images, for the add button. With 3 images there are 4
        // cells: positions 0 to 2 show images and position 3 shows the add drawable.
        return Image_List.size() + 1;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (position < Image_List.size()){
            holder.graphical_image.setBackgroundResource(Image_List.get(position));
        }else {
            holder.graphical_image.setBackgroundResource(R.drawable.bj_add_tp);
        }

        // Only the add cell gets a listener. Image cells clear theirs because a recycled holder
        // may have been the add cell before. The callback is read at tap time and skipped while
        // unset.
        if (position >= Image_List.size()) {
            holder.graphical_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiImageClicker != null) {
                        multiImageClicker.AddImage(v);
                    }
                }
            });
        } else {
            holder.graphical_image.setOnClickListener(null);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView graphical_image;//图片

        public ViewHolder(View itemView) {
            super(itemView);
            graphical_image = (ImageView) itemView.findViewById(R.id.graphical_image);
        }
    }

    public void setMultiImageAddClickter(MultiImageAddClickter multiImageClicker) {
        this.multiImageClicker = multiImageClicker;
    }

    /**
     * 多图添加按钮点击的回调
     */
    public interface MultiImageAddClickter {
        void AddImage(View view);
    }
}
