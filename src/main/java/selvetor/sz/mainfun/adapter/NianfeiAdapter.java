/*
 * Lists package plans, each with a name, a selling price, a struck-through original price, a
 * validity end time and a hidden remark, and tracks which plan is chosen. The owner calls
 * onNotifyChanged with a position and a selectAgain flag. In the redraw that follows, the row at
 * selectPosition is highlighted in main_color unless selectAgain is set, in which case every row
 * is drawn unselected. The public money field is written during that redraw.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.utils.TimeUtils;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.PayActivity;
import selvetor.sz.mainfun.entity.CellPhoneBean;

/**
 * 套餐时间的选择适配器
 *
 */
public class NianfeiAdapter extends BaseAdapter {

    /**
     * When true, getView draws every row in the normal style and zeroes money, whatever
     * selectPosition holds.
     */
    private boolean selectAgain = false;
    private LayoutInflater inflater;
    private List<CellPhoneBean.RDataBean.ListBean> nianfenDatas;
    /**
     * Set to the highlighted plan's price only as rows are bound in getView, so it is current only
     * after the list has redrawn following onNotifyChanged.
     */
    public double money = 0;

    private Context context;

    public NianfeiAdapter(Context context,
                          List<CellPhoneBean.RDataBean.ListBean> nianfenDatas) {
        inflater = LayoutInflater.from(context);
        this.nianfenDatas = nianfenDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return nianfenDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return nianfenDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nianfei_adapter, null);

            viewHolder = new ViewHolder();

            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.nianfei_tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.nianfei_tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.nianfei_tv3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.nianfei_tv4);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.nianfei_tv5);
            viewHolder.nianfei_ll = (LinearLayout) convertView.findViewById(R.id.nianfei_ll);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv1.setText(nianfenDatas.get(position).getName());
        // Prices are appended straight after the localized label strings, with no formatting of
        // their own.
        viewHolder.tv2.setText(context.getResources().getString(R.string.selling_price) + nianfenDatas.get(position).getPrice());
        viewHolder.tv3.setText(context.getResources().getString(R.string.cost) + nianfenDatas.get(position).getOrigPrice());
        // The strike-through flag is applied on every bind, so the original price is drawn struck
        // through in fresh and recycled views alike.
        viewHolder.tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The validity end comes from TimeUtils combining PayActivity.BabyEndTime with this plan's
        // duration. All spaces are stripped from the result before it is appended to the label.
        viewHolder.tv4.setText(context.getResources().getString(R.string.yuzhi) + TimeUtils.getYouXiaoTime(PayActivity.BabyEndTime, nianfenDatas.get(position).getDuration()).replaceAll(" ", ""));
        // The remark text is still filled in, but the view is hidden for every row.
        viewHolder.tv5.setVisibility(View.GONE);
        viewHolder.tv5.setText(nianfenDatas.get(position).getRemark());

        if (selectAgain) {
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.lightergray));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv1));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv3));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv3));
            viewHolder.tv5.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));
            viewHolder.nianfei_ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape_normal));
            money = 0;
        } else if (selectPosition == position) {
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.tv5.setTextColor(context.getResources().getColor(R.color.main_color));
            // If reading the price throws, money falls back to 0 instead of failing the bind.
            try {
                money = nianfenDatas.get(position).getPrice();
            } catch (Exception e) {
                money = 0;
            }
            viewHolder.nianfei_ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape));
        } else {
            // Rows other than selectPosition get the same colors and background as the selectAgain
            // case, but money is left untouched.
            viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.lightergray));
            viewHolder.tv2.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv1));
            viewHolder.tv3.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv3));
            viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv3));
            viewHolder.tv5.setTextColor(context.getResources().getColor(R.color.pay_liuliang_gv_tv5));
            viewHolder.nianfei_ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape_normal));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5;
        LinearLayout nianfei_ll;
    }

    /**
     * -1 matches no row, so nothing is highlighted until onNotifyChanged is called with a real
     * position.
     */
    private int selectPosition = -1;

    /**
     * Records the choice and redraws the whole list, which restyles the rows and recomputes money.
     * For example, onNotifyChanged(2, false) highlights the third row and sets money to its price,
     * while onNotifyChanged(2, true) leaves every row plain and money at 0.
     */
    public void onNotifyChanged(int position, boolean selectAgain) {
        selectPosition = position;
        this.selectAgain = selectAgain;
        notifyDataSetChanged();
    }
}
