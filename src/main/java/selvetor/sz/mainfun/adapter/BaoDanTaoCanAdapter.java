/*
 * Shows one image per supported insurance package in a plain ListView. Each row holds a
 * SoftReferenceImageView that loads the package URL, stretched with FIT_XY. Rows are reused
 * through a cached holder, and a row with no usable URL gets no load call.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.SupportInsuranceEntity;
import selvetor.sz.mainfun.view.SoftReferenceImageView;

public class BaoDanTaoCanAdapter extends BaseAdapter {
    private Context context;
    /**
     * The initial empty list is replaced in the constructor by the caller's list, which is used
     * as-is.
     */
    private List<SupportInsuranceEntity> listData = new ArrayList<>();
    public BaoDanTaoCanAdapter(Context context, List<SupportInsuranceEntity> list){
        this.context = context;
        this.listData = list;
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
        ViewHolder viewHolder = null;
        View view;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated with a null parent, and only the image view is cached in the tag.
            view = LayoutInflater.from(context).inflate(R.layout.item_baodantaocan,null);
            viewHolder.img = (SoftReferenceImageView)view.findViewById(R.id.iv_img);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        // An empty URL or the literal text "null" skips loading, so a recycled row keeps the image
        // it showed before.
        if (listData != null && listData.size() > 0 && !"".equals(listData.get(position).getUrl()) && !"null".equals(listData.get(position).getUrl())){
            // Passes the URL, the flag true and FIT_XY straight to the custom view's
            // setImageUrlAndSaveLocal.
            viewHolder.img.setImageUrlAndSaveLocal(listData.get(position).getUrl(),true, ImageView.ScaleType.FIT_XY);
        }
        return view;
    }

    /**
     * Holder stored in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        SoftReferenceImageView img;
    }
}
