/*
 * Shows a list of insurance products with name and price, highlights at most one selected row, and
 * keeps that row's price in money. The caller picks a row through onNotifyChanged, which stores
 * the index and a flag and then redraws; getView colours each row and updates money as it binds.
 * When selectAgain is true, every row is drawn grey and money is reset, so nothing counts as
 * selected.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.CellPhoneBean;

public class BaoxianAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, which is shared rather than copied.
     */
    private List<CellPhoneBean.RDataBean.ListBean> baoxianDatas = new ArrayList<CellPhoneBean.RDataBean.ListBean>();
    /**
     * Set as a side effect of getView, and reset to 0 by onNotifyChanged when the position lies
     * outside the list. It reflects a selection only after the selected row has
     * been bound, and it falls back to 0 if reading the price throws.
     */
    public double money = 0;
    /**
     * -1 means no row is selected, so nothing is highlighted until onNotifyChanged picks one.
     */
    private int selectPosition = -1;
    private boolean selectAgain = false;

    public BaoxianAdapter(Context context, List<CellPhoneBean.RDataBean.ListBean> cardDatas) {
        inflater = LayoutInflater.from(context);
        baoxianDatas = cardDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return baoxianDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return baoxianDatas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.baoxian_adapter, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.baoxian_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.baoxian_tv2);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.baoxian_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (baoxianDatas != null && baoxianDatas.size() > 0) {
            holder.tv1.setText(baoxianDatas.get(position).getName());
            holder.tv2.setText(context.getResources().getString(R.string.selling_price) + baoxianDatas.get(position).getPrice());
            // 1.自动选择,默认选择全部不选
            if (selectAgain) {
                holder.tv1.setTextColor(context.getResources().getColor(R.color.lightergray));
                holder.tv2.setTextColor(context.getResources().getColor(R.color.lightergray));
                holder.ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape_normal));
                // Reset on every bound row while selectAgain holds.
                money = 0;
            } else {
                // 2.选中的变色
                if (selectPosition == position) {
                    holder.tv1.setTextColor(context.getResources().getColor(R.color.main_color));
                    holder.tv2.setTextColor(context.getResources().getColor(R.color.main_color));
                    holder.ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape));
                    try {
                        // For example, onNotifyChanged(2, false) on a five-item list highlights
                        // row 2 and sets money to item 2's price once that row is bound; other
                        // rows leave money unchanged.
                        money = baoxianDatas.get(position).getPrice();
                    } catch (Exception e) {
                        money = 0;
                    }
                } else {
                    holder.tv1.setTextColor(context.getResources().getColor(R.color.lightergray));
                    holder.tv2.setTextColor(context.getResources().getColor(R.color.lightergray));
                    holder.ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape_normal));
                }
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView tv1;
        TextView tv2;
        LinearLayout ll;
    }

    /**
     * 刷新
     *
     * @param selectPos   选择的下标
     * @param selectAgain true=全部不选所有item都灰色,防止自动选择
     */
    public void onNotifyChanged(int selectPos, boolean selectAgain) {
        this.selectPosition = selectPos;
        this.selectAgain = selectAgain;
        // An index outside 0 to getCount()-1 matches no row in getView, so money is cleared here
        // at once.
        if (selectPos < 0 || selectPos >= getCount()) {
            money = 0;
        }
        notifyDataSetChanged();
    }

}
