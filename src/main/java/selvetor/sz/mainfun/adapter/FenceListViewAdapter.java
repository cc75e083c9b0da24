/*
 * Shows FenceActivity's fences as grid cells from a list of string maps, reading "name", "raudis"
 * and "IsOpen", with the radius unit taken from the kilometre string resource. Size and selection
 * come from the activity's public itemWidth and clickPosition fields. Unselected cells use one
 * background for open fences and another for the rest, and notidataChanged redraws after the
 * activity changes its fields or the shared list.
 */
package selvetor.sz.mainfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.FenceActivity;

public class FenceListViewAdapter extends BaseAdapter{

    private FenceActivity mcontext;
    /**
     * Keeps the caller's list by reference; changes made to it appear after notidataChanged.
     */
    public FenceListViewAdapter(FenceActivity context,ArrayList<HashMap<String, String>> mapList){
        mcontext = context;
        this.mapList = mapList;
    }

    private ArrayList<HashMap<String, String>> mapList;

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.fence_item,null);
            holder = new ViewHolder();
            holder.i_fence_Raudis = (TextView) convertView.findViewById(R.id.i_fence_Raudis);
            holder.i_fence_Name = (TextView) convertView.findViewById(R.id.i_fence_Name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Resets the cell size on each bind: with itemWidth 150 the cell is 150 wide and 170 tall.
        convertView.setLayoutParams(new AbsListView.LayoutParams(mcontext.itemWidth,mcontext.itemWidth + 20));
        holder.i_fence_Name.setText(mapList.get(position).get("name"));
        // Radius "5" shows as "5" followed by the kilometre string; a missing key shows "null"
        // before it.
        holder.i_fence_Raudis.setText(mapList.get(position).get("raudis") + mcontext.getResources().getString(R.string.kilometre));
        if(mapList.size() >= 0){
            // The selected cell always uses the highlight background and white text, whatever its
            // IsOpen value.
            if (mcontext.clickPosition==position){
                convertView.setBackgroundResource(R.drawable.anwl_wl_xz);
                holder.i_fence_Name.setTextColor(mcontext.getResources().getColor(R.color.white));
                holder.i_fence_Raudis.setTextColor(mcontext.getResources().getColor(R.color.white));
            }else{
                // Only the exact string "true" counts as open; "True", "1" or a missing key give
                // the fence_icon_invalid background.
                if ("true".equals(mapList.get(position).get("IsOpen"))){
                    convertView.setBackgroundResource(R.drawable.anwl_wl);
                }else{
                    convertView.setBackgroundResource(R.drawable.fence_icon_invalid);
                }
                holder.i_fence_Name.setTextColor(mcontext.getResources().getColor(R.color.black));
                holder.i_fence_Raudis.setTextColor(mcontext.getResources().getColor(R.color.main_color));
            }
        }
        return convertView;
    }

    public void notidataChanged(){
        notifyDataSetChanged();
    }

    public static class ViewHolder{
        public TextView i_fence_Raudis;
        private TextView i_fence_Name;
    }
}
