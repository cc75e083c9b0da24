/*
 * Adapter for the price-level list. Each row shows a BeanItem's level, price and count, plus an
 * AmountView whose changes are written back into that same item. getChooiceNumbers can therefore
 * read the chosen amounts in list order when the user confirms. Each getView call builds a fresh
 * row.
 */
package com.selvetor.sz.blesdk.view.showpopupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseAdapter {

    private Context context;
    private List<BeanItem> items=null;
    private ArrayList<String> CappedList=null;

    public PopupAdapter(Context context, List<BeanItem> items) {
        if(CappedList==null){
            this.CappedList = new ArrayList<>();
        }
        if(this.items==null){
            this.items=new ArrayList<>();
        }
        this.context = context;
        this.items = items;
    }

    public PopupAdapter(Context context, List<BeanItem> items, ArrayList<String> CappedList) {
        if(CappedList==null){
            CappedList = new ArrayList<>();
        }
        if(this.items==null){
            this.items=new ArrayList<>();
        }
        this.context = context;
        this.items = items;
        this.CappedList=CappedList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 获取ListView中所有选填的个数
     * @return
     */
    public List<Integer> getChooiceNumbers(){
        List<Integer> numbers=new ArrayList<>();
        for(int i=0;i<items.size();i++){
            numbers.add(items.get(i).getChooiceNumber());
        }
        return numbers;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call yields a new AmountView with no listener yet
        // attached.
        View cv = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
        ViewHolder holder = new ViewHolder(cv);
        BeanItem item = items.get(position);
        holder.level.setText(item.getLevel());
        holder.price.setText(item.getPrice());
        holder.number.setText(item.getNumber());
        // The listener is attached only after this, so the initial fill does not write back;
        // stored values of 0 or below are shown as "0".
        holder.buyNumber.RefreshAmountText(item.getChooiceNumber());
        holder.buyNumber.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // position is final in this call, so every change goes to the item this row was
                // built for.
                items.get(position).setChooiceNumber(amount);
            }
        });
        return cv;
    }

    class ViewHolder {
        TextView level;
        TextView price;
        TextView number;
        AmountView buyNumber;

        public ViewHolder(View cv) {
            level = (TextView) cv.findViewById(R.id.tv_level);
            price = (TextView) cv.findViewById(R.id.tv_price);
            number = (TextView) cv.findViewById(R.id.tv_number);
            buyNumber = (AmountView) cv.findViewById(R.id.amount_view);
        }
    }
}
