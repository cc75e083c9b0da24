/*
 * Shows fences as grid cells from a list of string maps, reading the "name" and "raudis" keys and
 * adding the unit 米 after the radius. Cell size and the highlighted cell come from the public
 * fields itemWidth and clickPosition on the owning Google_FenceActivity. After changing those
 * fields or the shared list, notidataChanged must be called for the cells to redraw.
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
import selvetor.sz.mainfun.activity.Google_FenceActivity;

public class FenceAdapter extends BaseAdapter{
    private Google_FenceActivity mcontext;
    public FenceAdapter(Google_FenceActivity context,ArrayList<HashMap<String, String>> mapList){
        mcontext = context;
        // The map list is held by reference, so the activity's changes to it appear after a
        // data-change notification.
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
        // The size is reset on every bind: with itemWidth 200 the cell is 200 wide and 220 tall.
        convertView.setLayoutParams(new AbsListView.LayoutParams(mcontext.itemWidth,mcontext.itemWidth + 20));
        holder.i_fence_Name.setText(mapList.get(position).get("name"));
        // A map without "raudis" shows "null米", because string concatenation turns null into
        // "null".
        holder.i_fence_Raudis.setText(mapList.get(position).get("raudis") + "米");
        if(mapList.size() >= 0){
            // Both branches reset the colors because cells are recycled: the selected cell gets
            // the highlight background and white text, and the others get the plain background, a
            // black name and a main_color radius.
            if (mcontext.clickPosition==position){
                convertView.setBackgroundResource(R.drawable.anwl_wl_xz);
                holder.i_fence_Name.setTextColor(mcontext.getResources().getColor(R.color.white));
                holder.i_fence_Raudis.setTextColor(mcontext.getResources().getColor(R.color.white));
            }else{
                convertView.setBackgroundResource(R.drawable.anwl_wl);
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
