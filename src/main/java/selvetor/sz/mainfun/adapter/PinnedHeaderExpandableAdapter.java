/*
 * Adapts a list of offline-map city records to a two-level expandable list whose top group stays
 * pinned as a header. Each record is a group, and its childCities, when present, are the children.
 * A group with no child list carries its own size and download controls instead. Group and child
 * rows share one layout and ViewHolder. Tapping a download, downloading or paused icon calls the
 * matching registered listener, then stores the new icon state by cityID so that recycled rows
 * redraw it. The pinned-header methods report header state, fill the header's name and keep a
 * click status per group for the list view.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.view.PinnedHeaderExpandableListView;
import selvetor.sz.mainfun.view.RoundProgressBar;

/**
 * 支持悬浮顶部的 ExpandableListView adapter 封装了扩展列表的适配器
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    /**
     * Used only to build the inflater in the constructor.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Queried in getHeaderState to learn whether a group is expanded.
     */
    private PinnedHeaderExpandableListView listView;
 
    // 封装扩展列表的数据结构
    private List<MKOLSearchRecord> zhichiData = new ArrayList<MKOLSearchRecord>();
 
    /**
     * Keeps the caller's list by reference, so changes to it appear once the adapter is notified.
     * groupStatusMap has no field initializer and is created here.
     */
    public PinnedHeaderExpandableAdapter(Context context, PinnedHeaderExpandableListView listView, List<MKOLSearchRecord> zhichiData) {
        this.context = context;
        this.listView = listView;
        this.zhichiData = zhichiData;
        inflater = LayoutInflater.from(this.context);
        groupStatusMap = new SparseIntArray();
    }
 
    // 重写ExpandableListAdapter中的各种方法  
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns null instead of throwing when the group has no child list or an empty one;
        // childPosition itself is not range-checked.
        if(zhichiData.get(groupPosition).childCities != null && zhichiData.get(groupPosition).childCities.size() > 0) {

            return zhichiData.get(groupPosition).childCities.get(childPosition);
        }

        return null;
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so they repeat across groups.
        return childPosition;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        // The size check guards an empty data list. A group whose childCities is null counts zero
        // children, which makes it a leaf row.
        if(zhichiData.size() > 0 && zhichiData.get(groupPosition).childCities != null && zhichiData.get(groupPosition).childCities.size() > 0) {

            return zhichiData.get(groupPosition).childCities.size();
        }
        return 0;
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return zhichiData.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return zhichiData.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Set through setClickGroupXiaZaiListener. While it is null, taps on the group's download icon
     * do nothing, not even change the icon.
     */
    ClickGroupXiaZaiListener listener;
    public interface ClickGroupXiaZaiListener{
        void onClickGroupXiaZai(int groupPos);
    }

    /**
     * Called when a group's downloading icon is tapped; while null, those taps do nothing.
     */
    OnclickGupZhengZaiXiaZaiListener listener2;
    public interface OnclickGupZhengZaiXiaZaiListener{
        void onclickGupZhengZaiXiaZai(int groupPos);
    }

    /**
     * Called when a group's paused icon is tapped; while null, those taps do nothing.
     */
    OnclickGupZanTingXiaZaiListener listener3;
    public interface OnclickGupZanTingXiaZaiListener{
        void onclickGupZanTingXiaZai(int groupPos);
    }

    // Icon state per cityID: 0 download, 1 downloading, 2 paused.
    private SparseIntArray iconStatusMap = new SparseIntArray();

    /**
     * Shows exactly one of the three state icons. SparseIntArray.get yields 0 for a cityID that
     * was never stored, so a new row starts with the download icon.
     */
    private void showIcons(ViewHolder holder, int status) {
        holder.iv_xiazai.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        holder.iv_zhengzaixiazai.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        holder.iv_zaiting.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
    }
 
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflates the layout once per new row view and caches its children in the tag. A recycled
        // convertView reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_city_offlinemap, null);
            holder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
            holder.tv_citySize = (TextView) convertView.findViewById(R.id.tv_citySize);
            holder.ll_bt_xiazai = (RelativeLayout) convertView.findViewById(R.id.ll_bt_xiazai);
            holder.iv_xiazai = (ImageView) convertView.findViewById(R.id.iv_xiazai);
            holder.iv_zhengzaixiazai = (ImageView) convertView.findViewById(R.id.iv_zhengzaixiazai);
            holder.iv_zaiting = (ImageView) convertView.findViewById(R.id.iv_zaiting);
            holder.iv_dowm = (ImageView) convertView.findViewById(R.id.iv_dowm);
            holder.rp_jindu = (RoundProgressBar) convertView.findViewById(R.id.rp_jindu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A group without childCities is itself a downloadable city: it shows its formatted size
        // and the download button and hides the arrow. A group with children hides the button,
        // shows the arrow, and sets the size text INVISIBLE, so its space is kept.
        if (zhichiData.get(groupPosition).childCities == null){
            holder.iv_dowm.setVisibility(View.GONE);
            holder.tv_citySize.setVisibility(View.VISIBLE);
            holder.tv_citySize.setText(formatDataSize(zhichiData.get(groupPosition).size));
            holder.ll_bt_xiazai.setVisibility(View.VISIBLE);
        }else {
            holder.ll_bt_xiazai.setVisibility(View.GONE);
            holder.iv_dowm.setVisibility(View.VISIBLE);
            holder.tv_citySize.setVisibility(View.INVISIBLE);
        }
        final int cityId = zhichiData.get(groupPosition).cityID;
        // Icons are restored from the map on every bind, because the holder may belong to a
        // recycled row that showed another city.
        showIcons(holder, iconStatusMap.get(cityId));
        // Listeners are set again on every bind, so the captured groupPosition and cityId belong
        // to this row rather than to the row the view served before.
        holder.iv_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClickGroupXiaZai(groupPosition);
                    // The new state is stored before the icons change, so a later rebind shows the
                    // same icon; here state 0 becomes 1.
                    iconStatusMap.put(cityId, 1);
                    holder.iv_xiazai.setVisibility(View.GONE);
                    holder.iv_zhengzaixiazai.setVisibility(View.VISIBLE);
                    holder.iv_zaiting.setVisibility(View.GONE);
                }
            }
        });
        holder.iv_zhengzaixiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener2 != null) {
                    listener2.onclickGupZhengZaiXiaZai(groupPosition);
                    // A tap while downloading moves state 1 to 2, which shows the paused icon.
                    iconStatusMap.put(cityId, 2);
                    holder.iv_xiazai.setVisibility(View.GONE);
                    holder.iv_zhengzaixiazai.setVisibility(View.GONE);
                    holder.iv_zaiting.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.iv_zaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener3 != null) {
                    listener3.onclickGupZanTingXiaZai(groupPosition);
                    // A tap on the paused icon moves state 2 back to 1.
                    iconStatusMap.put(cityId, 1);
                    holder.iv_xiazai.setVisibility(View.GONE);
                    holder.iv_zhengzaixiazai.setVisibility(View.VISIBLE);
                    holder.iv_zaiting.setVisibility(View.GONE);
                }
            }
        });

        // The arrow image follows the expansion state passed in by the list.
        if (isExpanded){
            holder.iv_dowm.setImageResource(R.drawable.down_arrow);
        }else {
            holder.iv_dowm.setImageResource(R.drawable.right_arrow);
        }
        if (null != zhichiData && zhichiData.size() > 0){
            holder.tv_cityName.setText(zhichiData.get(groupPosition).cityName);
            // The progress bar receives the record's cityType value unchanged.
            holder.rp_jindu.setProgress(zhichiData.get(groupPosition).cityType);
        }
        return convertView;
    }
 
    ClickChildXiaZaiListener listener4;
    public interface ClickChildXiaZaiListener{
        void onClickChildXiaZai(int groupPos,int childPos);
    }

    OnclickChildZhengZaiXiaZaiListener listener5;
    public interface OnclickChildZhengZaiXiaZaiListener{
        void onclickChildZhengZaiXiaZai(int groupPos, int childPos);
    }

    OnclickChildZanTingXiaZaiListener listener6;
    public interface OnclickChildZanTingXiaZaiListener{
        void onclickChildZanTingXiaZai(int groupPos, int childPos);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_city_offlinemap, null);
            holder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
            holder.tv_citySize = (TextView) convertView.findViewById(R.id.tv_citySize);
            holder.ll_bt_xiazai = (RelativeLayout) convertView.findViewById(R.id.ll_bt_xiazai);
            holder.iv_xiazai = (ImageView) convertView.findViewById(R.id.iv_xiazai);
            holder.iv_dowm = (ImageView) convertView.findViewById(R.id.iv_dowm);
            holder.iv_zhengzaixiazai = (ImageView) convertView.findViewById(R.id.iv_zhengzaixiazai);
            holder.iv_zaiting = (ImageView) convertView.findViewById(R.id.iv_zaiting);
            holder.rp_jindu = (RoundProgressBar) convertView.findViewById(R.id.rp_jindu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Child rows never show the expand arrow and always show the download button.
        holder.iv_dowm.setVisibility(View.GONE);
        holder.ll_bt_xiazai.setVisibility(View.VISIBLE);
        // Icon state is keyed by the child's own cityID, so one map serves both groups and
        // children.
        final int cityId = zhichiData.get(groupPosition).childCities.get(childPosition).cityID;
        showIcons(holder, iconStatusMap.get(cityId));
        holder.iv_xiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child icons follow the same transitions as group icons: download 0 to 1,
                // downloading 1 to 2, paused 2 to 1. Each happens only when its listener is set.
                if(listener4 != null) {
                    listener4.onClickChildXiaZai(groupPosition,childPosition);
                    iconStatusMap.put(cityId, 1);
                    holder.iv_xiazai.setVisibility(View.GONE);
                    holder.iv_zhengzaixiazai.setVisibility(View.VISIBLE);
                    holder.iv_zaiting.setVisibility(View.GONE);
                }
            }
        });
        holder.iv_zhengzaixiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener5 != null) {
                    listener5.onclickChildZhengZaiXiaZai(groupPosition,childPosition);
                    iconStatusMap.put(cityId, 2);
                    holder.iv_xiazai.setVisibility(View.GONE);
                    holder.iv_zhengzaixiazai.setVisibility(View.GONE);
                    holder.iv_zaiting.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.iv_zaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener6 != null) {
                    listener6.onclickChildZanTingXiaZai(groupPosition,childPosition);
                    iconStatusMap.put(cityId, 1);
                    holder.iv_xiazai.setVisibility(View.GONE);
                    holder.iv_zhengzaixiazai.setVisibility(View.VISIBLE);
                    holder.iv_zaiting.setVisibility(View.GONE);
                }
            }
        });

        // Name, formatted size and progress come from the child record at this position.
        if (zhichiData.get(groupPosition).childCities != null && zhichiData.get(groupPosition).childCities.size() > 0) {
            holder.tv_cityName.setText(zhichiData.get(groupPosition).childCities.get(childPosition).cityName);
            holder.tv_citySize.setText(formatDataSize(zhichiData.get(groupPosition).childCities.get(childPosition).size));      //设置城市大小
            holder.rp_jindu.setProgress(zhichiData.get(groupPosition).childCities.get(childPosition).cityType);         //修改进度
        }

        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // Ids are the positions from getGroupId and getChildId, so they stay tied to an item only
        // while the data list keeps its order.
        return true;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
 
    /**
     * Group and child rows fill the same fields, so one holder type serves both kinds of view.
     */
    class ViewHolder {
        TextView tv_cityName;
        TextView tv_citySize;
        RelativeLayout ll_bt_xiazai;
        ImageView iv_xiazai;
        ImageView iv_dowm;          //展示组或子项的详情(向上展开或向下关闭)
        ImageView iv_zhengzaixiazai;
        ImageView iv_zaiting;
        RoundProgressBar rp_jindu;
    }

    /**
     * Below 1024*1024 it prints whole kilobytes using integer division: 524288 gives "512K" and
     * 1000 gives "0K". From there up it prints megabytes to one decimal, so 1572864 gives "1.5M".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    public String formatDataSize(int size) {
        String ret = "";
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", (double) size / (1024 * 1024));
        }
        return ret;
    }

    // 2: header pushed up, 0: header gone, 1: header visible
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // A childPosition of -1 stands for the group row itself. With 3 children, childPosition 2
        // returns 2, letting the next group push the header up. A collapsed group's own row
        // returns 0, and anything else returns 1. For a group with no children, childCount - 1 is
        // -1, so its own row returns 2 before the expansion check.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }
 
    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Only the group's cityName is written into the header's tv_cityName.
        String groupData = zhichiData.get(groupPosition).cityName;
        ((TextView) header.findViewById(R.id.tv_cityName)).setText(groupData);
    }
 
    /**
     * Click status per group, keyed by group position and set by the list view through the
     * HeaderAdapter methods.
     */
    private SparseIntArray groupStatusMap;
 
    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }
 
    @Override
    public int getGroupClickStatus(int groupPosition) {
        // A group whose status was never set reports 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

	/**
	 * Each setter replaces a single listener slot; passing null turns the matching icon taps off.
	 */
	public void setClickGroupXiaZaiListener(ClickGroupXiaZaiListener listener){
        this.listener = listener;
    }

    public void setClickGupZhengZaiXiaZai(OnclickGupZhengZaiXiaZaiListener listener){
        this.listener2 = listener;
    }

    public void setClickGupZanTingXiaZai(OnclickGupZanTingXiaZaiListener listener){
        this.listener3 = listener;
    }

    public void setClickChildXiaZaiListener(ClickChildXiaZaiListener listener){
        this.listener4 = listener;
    }

    public void setClickChildZhengZaiXiaZai(OnclickChildZhengZaiXiaZaiListener listener){
        this.listener5 = listener;
    }

    public void setClickChildZanTingXiaZai(OnclickChildZanTingXiaZaiListener listener){
        this.listener6 = listener;
    }
}
