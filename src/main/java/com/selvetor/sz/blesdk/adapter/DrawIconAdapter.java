/*
 * Fills a list of saved drawings. Each row is an EasySwipeMenuLayout holding a DrawView preview
 * plus delete and edit actions. getView reuses rows through a tagged ViewHolder, puts a selector
 * background on the row at selectedIndex, and feeds the preview the item's listData. A tap on the
 * content, delete or edit calls resetStatus on the row's swipe layout and then reports the
 * position to OnMenuClickListener; nothing happens when no listener is set. setSelectedIndex moves
 * the highlight and redraws every row.
 */
package com.selvetor.sz.blesdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.view.DrawView;

import java.util.List;

public class DrawIconAdapter extends BaseAdapter<DrawView.DrawListData> {

    public DrawIconAdapter(Context context) {
        super(context);
    }

    public DrawIconAdapter(Context context, List<DrawView.DrawListData> data) {
        super(context, data);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drawicon, null, false);

            viewHolder = new ViewHolder(convertView);
            // The holder is stored as the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The starting value of -1 matches no row, so nothing is highlighted until
        // setSelectedIndex is called.
        if (position == selectedIndex) {//绘制选中状态
            viewHolder.content.setBackground(mContext.getResources().getDrawable(R.drawable.shape_draw_selector));
        } else {//清除选中状态
            viewHolder.content.setBackground(null);
        }

        // The preview is set non-clickable, unpressed and disabled on every bind, recycled rows
        // included.
        viewHolder.drawView.setClickable(false);
        viewHolder.drawView.setPressed(false);
        viewHolder.drawView.setEnabled(false);

        // Handlers are attached again on each bind so that they capture this call's position and
        // holder.
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    viewHolder.esm_parent_ll.resetStatus();
                    menuClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    viewHolder.esm_parent_ll.resetStatus();
                    menuClickListener.onItemDeleteClick(position);
                }
            }
        });
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    viewHolder.esm_parent_ll.resetStatus();
                    menuClickListener.onItemEditClick(position);
                }
            }
        });

        // getItem comes from the base class; the drawing's listData is handed to the preview.
        DrawView.DrawListData drawData = getItem(position);
        viewHolder.drawView.setData(drawData.listData);

        return convertView;
    }

    static class ViewHolder {

        EasySwipeMenuLayout esm_parent_ll;
        RelativeLayout content;
        DrawView drawView;
        TextView tv_delete;
        TextView tv_edit;

        ViewHolder(View view) {
            esm_parent_ll = (EasySwipeMenuLayout) view.findViewById(R.id.esm_parent_ll);
            content = view.findViewById(R.id.smContentView);
            drawView = view.findViewById(R.id.draw_item);
            tv_delete = view.findViewById(R.id.tv_delete);
            tv_edit = view.findViewById(R.id.tv_edit);
        }
    }



    /**
     * Position of the highlighted row, or -1 for none; changed only through setSelectedIndex.
     */
    private int selectedIndex = -1;//选中的项目

    private OnMenuClickListener menuClickListener;

    /**
     * Every callback receives the list position captured when the row was bound.
     */
    public interface OnMenuClickListener {
        void onItemClick(int pos);
        void onItemDeleteClick(int pos);
        void onItemEditClick(int pos);
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Redraws all rows so the old highlight is cleared and the new one is drawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
