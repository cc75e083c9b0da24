/*
 * Lists MusicFileBean names in a RecyclerView, drawing the name at CurrentPosition in the main
 * colour and every other name in dark grey. A click stores the clicked position and reports it,
 * with its bean, to the registered listener. The adapter never notifies itself, so highlight
 * colours change only when rows are bound again, for example after the caller notifies it.
 */
package com.selvetor.sz.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.entiy.MusicFileBean;

import java.util.List;

public class FileListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<MusicFileBean> list;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted until it is
     * changed.
     */
    private int CurrentPosition=0;
    private OnItemClickLitener Onitem;
    public interface OnItemClickLitener{
        public void onItemClick(int position, MusicFileBean fileBean);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        this.Onitem = onItemClickLitener;
    }
    /**
     * Only stores the index; the caller must notify the adapter for the rows to redraw.
     */
    public void setCurrentPosition(int position){
        CurrentPosition=position;
    }
public FileListViewAdapter(Context context, List<MusicFileBean> list){
    this.context=context;
    this.list=list;

}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_music,null,false);
        return new MusicHoler(view);
    }
    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MusicHoler musicHoler = (MusicHoler) viewHolder;
        final MusicFileBean bean = list.get(i);
        musicHoler.name_music.setText(bean.getMusicName());
        // Captured at bind time so the click listener can use it.
        final int position = i;
        musicHoler.itemView.setTag(i);
        if(CurrentPosition == i){
            musicHoler.name_music.setTextColor(context.getResources().getColor(R.color.main_color));
        }else {
            musicHoler.name_music.setTextColor(context.getResources().getColor(R.color.secondary_color_333333));
        }
        musicHoler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            CurrentPosition=position;
            // Onitem is called without a null check, so setOnItemClickLitener must be called
            // before any row is clicked.
            Onitem.onItemClick(position,list.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class MusicHoler extends RecyclerView.ViewHolder {

        private AppCompatTextView name_music;

        public MusicHoler(View itemView) {
            super(itemView);
            name_music = (AppCompatTextView) itemView.findViewById(R.id.name_music);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
