/*
 * Binds a list of TsnEntity device records to ListView rows. Each row shows the record's avatar,
 * name, start and end times, a category label and an identifier. Rows are inflated once and
 * recycled through a ViewHolder stored as the view's tag, so child views are only looked up for
 * freshly inflated rows. The constructor keeps the caller's list reference without copying it, so
 * later changes to that list appear on the next refresh. setDeviceName derives the category label
 * by comparing the record's sample name against the TypeBean type getters in a fixed order.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TypeBean;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

public class MemberCenterDeviceAdapter extends BaseAdapter {
    /**
     * Shared with the caller. getCount calls size() on it directly, so it must be non-null before
     * the adapter is attached.
     */
    private List<TsnEntity> tsnEntities;
    private LayoutInflater inflater;
    /**
     * Kept only for string resource lookups in setDeviceName.
     */
    private Context mContext;

    public MemberCenterDeviceAdapter(Context mContext, List<TsnEntity> listData) {
        this.tsnEntities = listData;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return tsnEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return tsnEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_device_lst_item, null);
            holder = new ViewHolder();
            holder.device_lst_item_name = (TextView) convertView.findViewById(R.id.device_lst_item_name);
            holder.device_lst_item_phone_number = (TextView) convertView.findViewById(R.id.device_lst_item_phone_number);
            holder.device_lst_item_tsn_number = (TextView) convertView.findViewById(R.id.device_lst_item_tsn_number);
            holder.device_lst_item_iv = (ImageView) convertView.findViewById(R.id.device_lst_iv);
            holder.device_del_item_tv = (TextView) convertView.findViewById(R.id.device_del_item_tv);
            holder.device_lst_item_tv = (TextView) convertView.findViewById(R.id.device_lst_item_tv);
            holder.startTime = (TextView) convertView.findViewById(R.id.device_lst_item_starttime);
            holder.endTime = (TextView) convertView.findViewById(R.id.device_lst_item_endtime);
            holder.dayCount = (TextView) convertView.findViewById(R.id.device_lst_item_daycount);
            // Caching the holder in the tag lets the else branch reuse these lookups when the
            // ListView hands back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list nothing is bound and the row keeps whatever the inflated or recycled
        // view already showed.
        if (tsnEntities != null && tsnEntities.size() > 0) {
            // Universal Image Loader loads the avatar asynchronously into the row's ImageView,
            // using the display options shared through BaseActivity.
            ImageLoader.getInstance().displayImage(tsnEntities.get(position).getUserPicHead(),
                    holder.device_lst_item_iv, BaseActivity.options);
            holder.device_lst_item_name.setText(tsnEntities.get(position).getName());
            setDeviceName(holder, tsnEntities.get(position).getSampleName());
            holder.startTime.setText(tsnEntities.get(position).getPhoneStartTime());
            holder.endTime.setText(tsnEntities.get(position).getPhoneEndTime());
            // The delete label is hidden on every bind, including recycled rows, so this list
            // never shows it.
            holder.device_del_item_tv.setVisibility(View.GONE);
            // When the IMEI equals the empty string, the TSN is shown instead. Any other IMEI
            // value is displayed as is. For example, an IMEI of "" with a TSN of "X1" shows "X1".
            if ("".equals(tsnEntities.get(position).getTsnImei())) {
                holder.device_lst_item_tsn_number.setText(tsnEntities.get(position).getTsn());
            } else {
                holder.device_lst_item_tsn_number.setText(tsnEntities.get(position).getTsnImei());
            }
        }
        return convertView;
    }

    /**
     * Writes a category label into the phone-number TextView. The branches are tested top to
     * bottom and the first match wins. Several type groups share a label: types 1, 7, 8, 23, 25,
     * 27 and 3 all show the shoes string, and types 2, 17, 4 and 5 all show the watch string. A
     * sample name that matches none of them gets the unknown string.
     */
    private void setDeviceName(ViewHolder holder, String sampleName) {
        if (TypeBean.getType1().equals(sampleName) || TypeBean.getType7().equals(sampleName)
                || TypeBean.getType8().equals(sampleName) || TypeBean.getType23().equals(sampleName)
                || TypeBean.getType25().equals(sampleName) || TypeBean.getType27().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.shoes));
        } else if (TypeBean.getType2().equals(sampleName) || TypeBean.getType17().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.watch));
        } else if (TypeBean.getType3().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.shoes));
        } else if (TypeBean.getType4().equals(sampleName) || TypeBean.getType5().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.watch));
        } else if (TypeBean.getType11().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led));
        } else if (TypeBean.getType19().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led_hat));
        } else if (TypeBean.getType10().equals(sampleName)) {
            // Type 10 is the only branch that writes a literal label instead of a string resource,
            // so this text is the same in every locale.
            holder.device_lst_item_phone_number.setText("D01");
        } else if (TypeBean.getType12().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znamx));
        } else if (TypeBean.getType13().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znhwx));
        } else if (TypeBean.getType14().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znpsx));
        } else if (TypeBean.getType15().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znjkx));
        } else if (TypeBean.getType16().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znjbx));
        } else if (TypeBean.getType18().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_intelligence_handring));
        } else if (TypeBean.getType20().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led_clothes));
        } else if (TypeBean.getType21().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led_backpack));
        } else if (TypeBean.getType24().equals(sampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.thermal_clothing));
        } else {
            // This fallback also overwrites the label of a recycled row, so no stale category
            // survives rebinding.
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.unknown));
        }
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip repeated
     * findViewById calls.
     */
    class ViewHolder {
        TextView device_lst_item_name;
        TextView device_lst_item_phone_number;
        TextView device_lst_item_tsn_number;
        ImageView device_lst_item_iv;
        TextView device_del_item_tv;
        TextView device_lst_item_tv;
        private TextView dayCount;
        private TextView endTime;
        private TextView startTime;
    }
}
