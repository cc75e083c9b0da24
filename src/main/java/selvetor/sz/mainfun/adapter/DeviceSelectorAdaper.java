/*
 * Backs a ListView of DeviceBind entries, each selectable through a check flag (single or left
 * side) and a right-check flag. getView inflates a row once, reuses it through the ReleaseHolder
 * tag, and shows either one checkbox or left and right checkboxes depending on the sample name.
 * Every checkbox listener clears both flags on all entries before setting the tapped row, then
 * redraws the list, so the selection stays on one device; getSelectDevice reads it back.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.entity.DeviceBind;
import com.selvetor.sz.common.model.TypeBean;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;

public class DeviceSelectorAdaper extends BaseAdapter {
    private List<DeviceBind> DeviceBind_list;
    private Context mContext;
    public DeviceSelectorAdaper(Context context) {
        if(DeviceBind_list==null){
            DeviceBind_list = new ArrayList<DeviceBind>();
        }
        mContext=context;
    }
    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's list,
     * so later changes to arr do not reach the rows.
     */
    public void setData(List<DeviceBind> arr) {
        DeviceBind_list.clear();
        DeviceBind_list.addAll(arr);
        notifyDataSetChanged();
    }
    public void addData(List<DeviceBind> arr) {
        if(DeviceBind_list==null){
            DeviceBind_list = new ArrayList<DeviceBind>();
        }
        DeviceBind_list.addAll(arr);
        notifyDataSetChanged();
    }
    /**
     * Returns the first entry with either flag set, or null when nothing is checked; a two-sided
     * device with both sides checked is returned once.
     */
    public DeviceBind getSelectDevice(){
        for (DeviceBind deviceBind : DeviceBind_list) {
            if(deviceBind.isCheck() || deviceBind.isRightCheck()){
                return deviceBind;
            }
        }
        return null;
    }
    @Override
    public int getCount() {
        return DeviceBind_list != null ? DeviceBind_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return DeviceBind_list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Item ids are positions, so they do not stay with an entry across setData or addData.
        return arg0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReleaseHolder holder;
        // A new row is inflated and its views looked up once; later binds take the holder from the
        // view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_led_device_item, null);
            holder = new ReleaseHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReleaseHolder) convertView.getTag();
        }
        final DeviceBind deviceBind = (DeviceBind) getItem(position);
        holder.tv_device_name.setText(deviceBind.getName());
        holder.checkbox_device_name.setVisibility(View.GONE);
        // The side panels and separators are hidden by default as well; only two-sided devices show them.
        holder.ll_left.setVisibility(View.GONE);
        holder.ll_right.setVisibility(View.GONE);
        holder.line1.setVisibility(View.GONE);
        holder.line2.setVisibility(View.GONE);
        // Listeners are detached before any setChecked call, so restoring a recycled row's stored
        // state does not run a listener bound for an earlier position.
        holder.checkbox_left.setOnCheckedChangeListener(null);
        holder.checkbox_right.setOnCheckedChangeListener(null);
        // Types 19, 20 and 21 use only the name checkbox; checking it clears every flag in the
        // list first, so it acts as a radio button across all rows, and unchecking leaves nothing
        // selected.
        if(isLedSingle(deviceBind.getSampleName())){
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.checkbox_device_name.setVisibility(View.VISIBLE);
            holder.checkbox_device_name.setOnCheckedChangeListener(null);
            holder.checkbox_device_name.setChecked(deviceBind.isCheck());
            holder.checkbox_device_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    for (int i = 0; i < DeviceBind_list.size(); i++) {
                            DeviceBind_list.get(i).setCheck(false);
                            DeviceBind_list.get(i).setRightCheck(false);
                    }
                    DeviceBind_list.get(position).setCheck(isChecked);
                    notifyDataSetChanged();
                }
            });
        } else if(isLedDouble(deviceBind.getSampleName())) {
            if (!TextUtils.isEmpty(deviceBind.getMac())) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.ll_left.setVisibility(View.VISIBLE);
                holder.checkbox_left.setOnCheckedChangeListener(null);
                holder.checkbox_left.setChecked(deviceBind.isCheck());
                holder.checkbox_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The right flag is read before the loop clears it, so toggling the left
                        // side keeps this device's right side while all other rows are cleared.
                        // Example: row 2 has its right side checked; tapping its left leaves
                        // check=true and rightCheck=true on row 2 and false on every other row.
                        boolean rightCheck=deviceBind.isRightCheck();
                        for (int i = 0; i < DeviceBind_list.size(); i++) {
                            DeviceBind_list.get(i).setCheck(false);
                            DeviceBind_list.get(i).setRightCheck(false);
                        }
                        DeviceBind_list.get(position).setCheck(isChecked);
                        DeviceBind_list.get(position).setRightCheck(rightCheck);
                        notifyDataSetChanged();
                    }
                });
            }
            if (!TextUtils.isEmpty(deviceBind.getRightMac())) {
                holder.line1.setVisibility(View.VISIBLE);
                // The second separator appears only when both panels are visible, which depends on
                // the left panel being set up before this check.
                if(holder.ll_left.getVisibility() == View.VISIBLE) {
                    holder.line2.setVisibility(View.VISIBLE);
                }
                holder.ll_right.setVisibility(View.VISIBLE);
                holder.checkbox_right.setOnCheckedChangeListener(null);
                holder.checkbox_right.setChecked(deviceBind.isRightCheck());
                holder.checkbox_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Mirrors the left listener: the left flag is saved first so this device's
                        // left side survives the reset.
                        boolean check=deviceBind.isCheck();
                        for (int i = 0; i < DeviceBind_list.size(); i++) {
                            DeviceBind_list.get(i).setCheck(false);
                            DeviceBind_list.get(i).setRightCheck(false);
                        }
                        DeviceBind_list.get(position).setCheck(check);
                        DeviceBind_list.get(position).setRightCheck(isChecked);
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * TextUtils.equals accepts null, so a missing sample name is neither single nor double and
     * gets a name-only row.
     */
    public boolean isLedSingle(String type){
        return TextUtils.equals(type, TypeBean.getType19()) ||
                TextUtils.equals(type, TypeBean.getType20()) ||
                TextUtils.equals(type, TypeBean.getType21());
    }
    public boolean isLedDouble(String type){
        return TextUtils.equals(type, TypeBean.getType11());
    }
    /**
     * Holds the views of one inflated row so getView can reach them without repeated lookups.
     */
    public class ReleaseHolder {
        private TextView tv_device_name;
        private CheckBox checkbox_device_name;
        private CheckBox checkbox_left;
        private CheckBox checkbox_right;
        private LinearLayout ll_left;
        private LinearLayout ll_right;
        private View line1;
        private View line2;
        public void init(View view) {
            tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
            checkbox_device_name = (CheckBox) view.findViewById(R.id.checkbox_device_name);
            checkbox_left = (CheckBox) view.findViewById(R.id.checkbox_left);
            checkbox_right = (CheckBox) view.findViewById(R.id.checkbox_right);
            ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
            line1 = view.findViewById(R.id.line1);
            line2 = view.findViewById(R.id.line2);
        }
    }
}
