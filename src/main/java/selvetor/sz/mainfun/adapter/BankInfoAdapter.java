/*
 * Lists bank entries in a plain ListView. Each row of item_bankinfo shows the getLName() value of
 * one BankInfoEntity, and the row views are reused through a cached holder.
 */
package selvetor.sz.mainfun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.BankInfoEntity;

public class BankInfoAdapter extends BaseAdapter{
    private Activity mActivity;
    /**
     * The empty list is replaced by the constructor argument, so a null argument makes getCount
     * throw.
     */
    private List<BankInfoEntity> listData = new ArrayList<>();

    public BankInfoAdapter(Activity activity, List<BankInfoEntity> list){
        mActivity = activity;
        listData = list;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel viewHodel = null;
        View view;
        if(convertView == null){
            viewHodel = new ViewHodel();
            // Inflated with a null parent, and only the bank-name view is cached in the tag.
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_bankinfo,null);
            viewHodel.tv_bankName = (TextView)view.findViewById(R.id.tv_bankName);
            view.setTag(viewHodel);
        }else{
            view = convertView;
            viewHodel = (ViewHodel)view.getTag();
        }
        // Non-empty guard before the lookup; when getView is called, the list already has a row at
        // this position.
        if (listData != null && listData.size() > 0){
            viewHodel.tv_bankName.setText(listData.get(position).getLName());
        }
        return view;
    }

    /**
     * Holder kept in the row tag so recycled rows skip findViewById.
     */
    class ViewHodel{
        TextView tv_bankName;
    }
}
