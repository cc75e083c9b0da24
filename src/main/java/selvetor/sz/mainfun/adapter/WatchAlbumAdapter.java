/*
 * Shows a photo album as a vertical list with one row per day, each row holding a date header and
 * a grid of that day's images driven by its own GridViewAdapter. A single list of selected image
 * IDs is passed to every row's grid adapter, so a selection can span days and is read back with
 * getDeleteId. The showDelete flag switches what a grid tap does: it either toggles an image in
 * the selection or opens a full-screen preview of that day's images. In select-all mode each bind
 * refills the selection with every image ID. Two optional listeners report whether anything is
 * selected and when every image has been selected.
 */
package selvetor.sz.mainfun.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.GPreviewBuilder;
import com.selvetor.sz.common.entiy.AlbumBeanGrid;
import com.selvetor.sz.common.entiy.UserViewInfo;
import com.selvetor.sz.common.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import selvetor.sz.mainfun.R;

public class WatchAlbumAdapter extends RecyclerView.Adapter<WatchAlbumAdapter.AdvierHoler> {

    private List<AlbumBeanGrid.GridAlbum> list;
    private Context mContext;
    /**
     * IDs of the currently selected images across all days; getDeleteId returns this same list,
     * not a copy.
     */
    private ArrayList<String> delete_Id = new ArrayList<>();
    private boolean showDelete = false;
    private boolean isAll = false;
    private isFinishAllSelection isFinish_Listener = null;
    private isSelector isSelector_Listener = null;

    /**
     * The list starts empty so getItemCount and addData work before setData is first called.
     */
    public WatchAlbumAdapter(Context mContext) {
        this.mContext = mContext;
        if (null == list)
            list = new ArrayList<>();
    }

    public void setFinishAllSelectionListener(isFinishAllSelection isFinish_Listener) {
        this.isFinish_Listener = isFinish_Listener;
    }

    public void setWhetherSelectionListener(isSelector isSelector_Listener) {
        this.isSelector_Listener = isSelector_Listener;
    }

    /**
     * Counts the images across all days and compares that count with the number of selected IDs;
     * for example, days with 3 and 2 images and 5 selected IDs give true. With no days and nothing
     * selected it also returns true, since 0 equals 0.
     */
    public boolean isFinishAllSelected() {
        int i = 0;
        for (int j = 0; j < list.size(); j++) {
            i = i + list.get(j).getImageList().size();
        }
        if (delete_Id.size() == i) {
            return true;
        }
        return false;
    }

    public void setData(List<AlbumBeanGrid.GridAlbum> list) {
        this.list = list;
        // A new first page drops the selection of the photos it replaces.
        delete_Id.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list setData last stored, so that list must accept addAll; the
     * selection is kept, unlike in setData.
     */
    public void addData(List<AlbumBeanGrid.GridAlbum> list1) {
        this.list.addAll(list1);
        notifyDataSetChanged();
    }

    @Override
    public AdvierHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so any layout params on the item root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_watch_album_grid, null, false);
        return (new AdvierHoler(view));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AdvierHoler extends RecyclerView.ViewHolder {
        private MyGridView watch_gridview;
        private TextView album_time;
        /**
         * Replaced on every bind, so each row's grid state comes from the shared selection rather
         * than from the holder.
         */
        private GridViewAdapter adapter;

        public AdvierHoler(View itemView) {
            super(itemView);
            watch_gridview = (MyGridView) itemView.findViewById(R.id.watch_gridview);
            album_time = (TextView) itemView.findViewById(R.id.album_time);
        }
    }

    @Override
    public void onBindViewHolder(AdvierHoler holer, final int position) {
        holer.itemView.setTag(position);
        final AlbumBeanGrid.GridAlbum gridAlbum = list.get(position);
        // The day arrives as a "/Date(millis)/" string and is reformatted by newdatesb.
        holer.album_time.setText(newdatesb(gridAlbum.getDay()));
        //图片集合
        holer.adapter = new GridViewAdapter(mContext, gridAlbum.getImageList(), isAll, delete_Id);
        holer.watch_gridview.setAdapter(holer.adapter);
        holer.adapter.notifyDataSetChanged();
        // With isAll every bind refills delete_Id with every image ID from all days; otherwise
        // a manual selection is kept, and marked, across rebinds.
        if (isAll) {
            delete_Id.clear();
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).getImageList().size(); j++) {
                    delete_Id.add(list.get(i).getImageList().get(j).getId());
                }
            }
        }
        holer.adapter.setFinishListener(new GridViewAdapter.isFinishNotifyDataSetChanged() {
            @Override
            public void finishNotifyDataSetChanged() {
            }
        });
        // A new listener is set on each bind; position1 indexes the image within this day's grid,
        // not the row position.
        holer.watch_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (showDelete) {
                    ImageView deleteimg = (ImageView) view.findViewById(R.id.watch_delete_icon);
                    boolean isDelete = true;
                    // Looks for the tapped image's ID in the selection; if found, it is removed
                    // and its marker hidden.
                    Iterator it = delete_Id.iterator();
                    while (it.hasNext()) {
                        String Id = (String) it.next();
                        if (Id.equals(gridAlbum.getImageList().get(position1).getId())) {
                            deleteimg.setVisibility(View.GONE);
                            isDelete = false;
                            delete_Id.remove(gridAlbum.getImageList().get(position1).getId());
                            if (isSelector_Listener != null) {
                                if (delete_Id.size() > 0) {
                                    isSelector_Listener.sureSelector();
                                } else {
                                    isSelector_Listener.notSelector();
                                }
                            }
                            // The loop has to stop here because the list was just changed outside
                            // the iterator, and advancing it again would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    // The tapped image was not selected, so it is added and marked; selecting the
                    // last unselected image then fires the finish listener.
                    if (isDelete) {
                        deleteimg.setVisibility(View.VISIBLE);
                        delete_Id.add(gridAlbum.getImageList().get(position1).getId());
                        if (isSelector_Listener != null) {
                            if (delete_Id.size() > 0) {
                                isSelector_Listener.sureSelector();
                            } else {
                                isSelector_Listener.notSelector();
                            }
                        }
                        if (isFinishAllSelected()) {
                            isFinish_Listener.finishNotifyDataSetChanged();
                        }
                    }
                } else {
                    // Outside delete mode the preview holds only this day's images, opened at the
                    // tapped index.
                    ArrayList<UserViewInfo> userlist = new ArrayList<>();
                    for (int i = 0; i < gridAlbum.getImageList().size(); i++) {
                        UserViewInfo userViewInfo = new UserViewInfo(gridAlbum.getImageList().get(i).getPath());
                        userlist.add(userViewInfo);
                    }
                    setPreviewImage(userlist, position1);
                }
            }
        });
    }

    /**
     * The context must be an Activity, because it is cast before the preview screen is launched.
     */
    private void setPreviewImage(ArrayList<UserViewInfo> userlist, int i) {

        GPreviewBuilder.from((Activity) mContext)
                .setData(userlist)
                .setCurrentIndex(i)
                .setSingleFling(true)
                .setDrag(false)
                .setDuration(0)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .start();

    }

    /**
     * Strips the "/Date(" and ")/" wrapper to get epoch milliseconds and formats them as
     * yyyy-MM-dd in the device's default time zone; any other text inside the wrapper makes
     * parseLong throw NumberFormatException.
     */
    private String newdatesb(String s_d) {
        String s1 = s_d.replace("/Date(", "");
        s1 = s1.replace(")/", "");
        Date date = new Date(Long.parseLong(s1));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String datesb = sdf.format(date);
        return datesb;
    }

    public ArrayList<String> getDeleteId() {
        return delete_Id;
    }

    /**
     * No refresh is triggered here; the click listeners read the flag when tapped, so the new mode
     * applies from the next tap.
     */
    public void setShowDelete(boolean delete) {
        this.showDelete = delete;
    }

    /**
     * 是否全选状态
     *
     * @param delete
     */
    public void setAllSelector(boolean delete) {
        // Clearing empties delete_Id here; selecting all lets the rebind refill it.
        if (!delete) {
            delete_Id.clear();
        }
        this.isAll = delete;
        // The refresh rebinds every visible row, and in select-all mode each bind refills the
        // selection with all image IDs.
        notifyDataSetChanged();
    }


    /**
     * Called once a tap leaves every image across all days selected.
     */
    public interface isFinishAllSelection {
        void finishNotifyDataSetChanged();
    }

    /**
     * 非全选   全选
     */
    public interface isSelector {
        /**
         * After each toggle in delete mode, sureSelector fires if the selection is non-empty,
         * otherwise notSelector fires.
         */
        void notSelector();

        void sureSelector();
    }

}
