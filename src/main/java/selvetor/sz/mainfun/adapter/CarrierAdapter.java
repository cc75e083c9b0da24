/*
 * Supplies carrier names to a grid, one text cell per entry. Cell views are reused through a
 * ViewHolder kept in each view's tag.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selvetor.sz.mainfun.R;

/**
 * Grid of recommended carrier (APN) names. The list is held, not copied, so the caller adds to it
 * and calls notifyDataSetChanged.
 */
public class CarrierAdapter extends BaseAdapter {
    private Context context;
    private List<String> carriers;
    private LayoutInflater inflater;
    /**
     * Id of the grid view the adapter fills.
     */
    private int gridViewId;

    public CarrierAdapter(Context context, List<String> carriers, int gridViewId) {
        this.context = context;
        this.carriers = carriers;
        this.gridViewId = gridViewId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return carriers == null ? 0 : carriers.size();
    }

    @Override
    public Object getItem(int position) {
        return carriers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when no recycled view is offered. A recycled view already
        // carries its holder, so findViewById runs once per cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_carrier, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.carrier_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(carriers.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
