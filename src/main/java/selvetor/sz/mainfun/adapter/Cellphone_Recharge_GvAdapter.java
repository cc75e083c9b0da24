/*
 * Fills a grid of recharge options, each cell showing an original price and, unless setNoShowPrice
 * hides it, a selling price. The selection lives in selectPosition and selectAgain, which
 * onNotifyChanged sets together before redrawing every cell. getView then highlights the selected
 * cell and writes its price into the public money field. When selectAgain is true, getView instead
 * draws every cell unhighlighted and sets money to 0. As a result, money reflects a choice only
 * after the grid has redrawn the cells.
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

public class Cellphone_Recharge_GvAdapter extends BaseAdapter
{
	private LayoutInflater	inflater ;
	private List<CellPhoneBean.RDataBean.ListBean> mListBeen;

	/**
	 * -1 matches no position, so at first no cell is highlighted and money stays 0.
	 */
	private int selectPosition = -1;
	private boolean selectAgain ;
	/**
	 * Callers read this as the chosen amount, and it is written only inside getView.
	 */
	public double money = 0 ;
	private boolean mShowPrice = true ;
	private Context context ;
	public Cellphone_Recharge_GvAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		this.context = context ;
		mListBeen = new ArrayList<>() ;

	}

	public Cellphone_Recharge_GvAdapter(Context context, List<CellPhoneBean.RDataBean.ListBean> listBeens)
	{
		inflater = LayoutInflater.from(context);
		this.context = context ;
		// The list is used directly and must not be null, since getCount calls size on it.
		mListBeen = listBeens ;
	}

	/**
	 * 设置资源
	 *
	 * @param listBeens 资源
	 */
	public void setAdapterData(List<CellPhoneBean.RDataBean.ListBean> listBeens)
	{
		// This does not call notifyDataSetChanged, so the grid shows the new data only at its next
		// refresh, for example through onNotifyChanged.
		mListBeen = listBeens ;
	}

	/**
	 * 设置价格是否显示
	 * @param showPrice  true 显示,不显示
	 */
	public void setNoShowPrice(boolean showPrice){
		// The new setting takes effect the next time getView draws a cell.
		mShowPrice = showPrice ;

	}
	@Override
	public int getCount()
	{
		return mListBeen.size();
	}

	@Override
	public Object getItem(int position)
	{

		return mListBeen.get(position);

	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder ;
		// A new cell is inflated and its holder is stored in the view's tag, while a recycled cell
		// gets its holder back from the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.cellphonerecharge_gv_adapter, null);
			holder = new ViewHolder();

			holder.worthTv = (TextView) convertView.findViewById(R.id.cellphoneCharge_tv1);
			holder.saleTv = (TextView) convertView.findViewById(R.id.cellphoneCharge_tv2);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.cellphoneCharge_ll);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.worthTv.setText("" + mListBeen.get(position).getOrigPrice());
		holder.saleTv.setText(context.getResources().getString(R.string.selling_price) + " " + mListBeen.get(position).getPrice());

		if(!mShowPrice){
			holder.saleTv.setVisibility(View.GONE);
		}else{

			holder.saleTv.setVisibility(View.VISIBLE);
		}
		// With selectAgain set, every cell is drawn unselected whatever selectPosition holds, and
		// the previous amount is cleared.
		if (selectAgain)
		{
			holder.worthTv.setTextColor(context.getResources().getColor(R.color.black_light));
			holder.saleTv.setTextColor(context.getResources().getColor(R.color.black_light));
			holder.ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape_normal));
			money = 0 ;
		}
		else
		{
			if (selectPosition == position)
			{
				holder.worthTv.setTextColor(context.getResources().getColor(R.color.main_color));
				holder.saleTv.setTextColor(context.getResources().getColor(R.color.main_color));
				holder.ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape));
				try
				{
					// For example, if cell 2 is selected and its price is 50, money becomes 50.
					// Any exception while reading the price falls back to 0.
					money = mListBeen.get(position).getPrice();

				}catch (Exception e){
					money = 0 ;
				}

			}
			else
			{
				holder.worthTv.setTextColor(context.getResources().getColor(R.color.black_light));
				holder.saleTv.setTextColor(context.getResources().getColor(R.color.black_light));
				holder.ll.setBackground(context.getResources().getDrawable(R.drawable.pay_gv_item_shape_normal));
			}
		}
		return convertView;
	}

	/**
	 * For example, onNotifyChanged(3, false) highlights cell 3 and sets money to its price, while
	 * onNotifyChanged(3, true) clears every highlight and sets money to 0.
	 */
	public void onNotifyChanged(int position, boolean isAgain)
	{
		selectPosition = position;
		selectAgain = isAgain;
		notifyDataSetChanged();
	}

	class ViewHolder
	{
		TextView worthTv;
		TextView saleTv;
		LinearLayout ll;

	}
}
