/*
 * Backs a grid of picked images followed by an add cell. While fewer than MaxNumber images are
 * held, one extra cell after the last image shows an add button, and each image cell shows a
 * delete button. Taps are forwarded to the add and delete callbacks. The adapter never changes the
 * list itself, so callers update it and pass it back through AddImageList. The flag `is` marks the
 * initial state before any list has been supplied, in which only the add cell is shown.
 */
package selvetor.sz.mainfun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;

/**
 * 多图适配器
 */
public class MultiImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LocalMedia> MultiImage_Images;
    private MultiImageDeleteClickter multiImageDeleteClicker;
    private MultiImageAddClickter multiImageClicker;
    /**
     * This flag is true from construction until the first AddImageList call. While it is true,
     * getCount returns 1 and getView only shows the add button.
     */
    private boolean is = false;
    private Activity activity;
    /**
     * Public and mutable. A new value takes effect on the next getCount and getView calls.
     */
    public int MaxNumber = 4;

    public MultiImageAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(context);
        if (MultiImage_Images == null) {
            MultiImage_Images = new ArrayList<>();
            is = true;
        }
    }

    public void AddImageList(List<LocalMedia> vals) {
        is = false;
        // Stores the caller's list by reference and redraws the grid. The list must be non-null
        // because getCount reads its size.
        MultiImage_Images = vals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!is) {
            // For example, with MaxNumber 4, two images give 3 cells (two images plus the add
            // cell), and four images give 4 cells with no add cell.
            if (MultiImage_Images.size() == MaxNumber) {
                return MultiImage_Images.size();
            }
            return MultiImage_Images.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public LocalMedia getItem(int position) {
        // Only positions below the image count have a backing item. The trailing add cell has
        // none.
        return MultiImage_Images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_multi_image, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!is) {
            // A position equal to the image count is the trailing add cell.
            if (position == MultiImage_Images.size()) {
                holder.feedback_delete.setVisibility(View.GONE);
                Glide.with(activity)
                        .load("")
                        .into(holder.feedback_image);
                if (MultiImage_Images.size() < MaxNumber) {
                    holder.item_feedback_add.setVisibility(View.VISIBLE);
                } else {
                    holder.item_feedback_add.setVisibility(View.GONE);
                }
            } else {
                // Image cells hide the add button and show the delete button, undoing whatever
                // state a recycled add cell left behind.
                holder.item_feedback_add.setVisibility(View.GONE);
                holder.feedback_delete.setVisibility(View.VISIBLE);
                LocalMedia localMedia = MultiImage_Images.get(position);
                Glide.with(activity).load(localMedia.getPath()).into(
                        holder.feedback_image);
            }
        } else {
            // In the initial state the image view is left untouched, and only the button
            // visibility is set.
            holder.item_feedback_add.setVisibility(View.VISIBLE);
            holder.feedback_delete.setVisibility(View.GONE);
        }

        // Both listeners are reattached on every bind so they capture this row's position. For
        // image cells that position is the index into the image list.
        holder.feedback_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != multiImageDeleteClicker) {
                    multiImageDeleteClicker.DeleteImage(v, position);
                }
            }
        });

        holder.item_feedback_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != multiImageClicker) {
                    multiImageClicker.AddImage(v);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the image view and both buttons of one grid cell for reuse through the view tag.
     */
    protected class ViewHolder {
        protected ImageView feedback_image;
        protected ImageButton item_feedback_add, feedback_delete;

        public ViewHolder(View view) {
            feedback_image = (ImageView) view
                    .findViewById(R.id.feedback_image);
            item_feedback_add = (ImageButton) view
                    .findViewById(R.id.item_feedback_add);
            feedback_delete = (ImageButton) view
                    .findViewById(R.id.feedback_delete);
        }
    }

    /**
     * Receives the tapped delete button and the index of the image to remove.
     */
    public interface MultiImageDeleteClickter {
        public void DeleteImage(View view, int position);
    }

    /**
     * Receives the tapped add button. The adapter passes no position because only one add cell
     * exists.
     */
    public interface MultiImageAddClickter {
        public void AddImage(View view);
    }

    public void setMultiImageDeleteClickter(MultiImageDeleteClickter multiImageDeleteClicker) {
        this.multiImageDeleteClicker = multiImageDeleteClicker;
    }

    public void setMultiImageAddClickter(MultiImageAddClickter multiImageDeleteClicker) {
        this.multiImageClicker = multiImageDeleteClicker;
    }
}
