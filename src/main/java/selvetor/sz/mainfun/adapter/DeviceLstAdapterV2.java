/*
 * Binds each TsnEntity to a device-list row: a circular avatar, the name, a type label taken from
 * the sample name, and an identifier area. convert picks one of three layouts: an IMEI row, a TSN
 * row, or, when both are empty, a row of left and right MAC panels whose labels, orientation and
 * visibility depend on the sample name and on which MACs are bound. Rows are recycled, so every
 * branch sets the panels' visibility, text colours and click handlers again. Taps on the delete
 * view, and on the binding prompt of an unbound MAC, go through BaseQuickAdapter's child-click
 * callback to the hosting screen.
 */
package selvetor.sz.mainfun.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.Utils;

import java.util.List;

import selvetor.sz.mainfun.R;

public class DeviceLstAdapterV2 extends BaseQuickAdapter<TsnEntity, BaseViewHolder> {


    public DeviceLstAdapterV2(@Nullable List<TsnEntity> data) {
        super(R.layout.activity_device_lst_itemv2, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, TsnEntity entity) {
        Utils.showToCircle(mContext, R.drawable.device_default_icon, entity.getUserPicHead(), ((ImageView) holder.getView(R.id.device_icon)));
        holder.setText(R.id.device_lst_item_name, entity.getName());
        setDeviceName(holder, entity.getSampleName());
        // The delete view is registered on every bind, so the host receives the tap together with
        // the row position.
        holder.addOnClickListener(R.id.device_del_item_tv);

        // Both panels are given a visibility in every branch below, because a recycled row may
        // still show the state of another entity.
        LinearLayout ll_left_device = holder.getView(R.id.ll_left_device);
        LinearLayout ll_right_device = holder.getView(R.id.ll_right_device);
        // An IMEI takes precedence over TSN and MACs: only the left panel is shown, labelled with
        // the numbers string, in grey and not clickable.
        if (!TextUtils.isEmpty(entity.getTsnImei())) {
            holder.setTextColor(R.id.device_lst_item_tsn_number, mContext.getResources().getColor(R.color.secondary_color_999999));
            holder.setTextColor(R.id.device_lst_item_rightmac_number, mContext.getResources().getColor(R.color.secondary_color_999999));
            holder.setText(R.id.left_mac_device, mContext.getString(R.string.numbers));
            ll_left_device.setVisibility(View.VISIBLE);
            ll_right_device.setVisibility(View.GONE);
            holder.setText(R.id.device_lst_item_tsn_number, entity.getTsnImei());
            // Removes any click handler a recycled row kept from showing a binding prompt, so
            // tapping the IMEI triggers no binding action.
            holder.getView(R.id.device_lst_item_tsn_number).setOnClickListener(null);
        } else {
            // With neither IMEI nor TSN the row falls back to MACs; getSampleName() is
            // dereferenced directly here, so such an entity must carry a non-null sample name.
            if (TextUtils.isEmpty(entity.getTsn())) {
                // Types 16, 24, 6, 9 and 26 label the left panel with device_serial_number and,
                // outside Chinese, lay both panels out horizontally; all other types go vertical
                // and use the numbers and str_yjch labels. When Config.languageIsChinese is true,
                // the orientation stays as the row already had it.
                if (entity.getSampleName().equals(TypeBean.getType16()) || entity.getSampleName().equals(TypeBean.getType24()) ||
                        entity.getSampleName().equals(TypeBean.getType6()) || entity.getSampleName().equals(TypeBean.getType9())
                        || entity.getSampleName().equals(TypeBean.getType26())) {
                    holder.setText(R.id.left_mac_device, mContext.getString(R.string.device_serial_number));
                    if (!Config.languageIsChinese) {
                        ll_left_device.setOrientation(LinearLayout.HORIZONTAL);
                        ll_right_device.setOrientation(LinearLayout.HORIZONTAL);

                    }
                } else {
                    if (!Config.languageIsChinese) {
                        ll_left_device.setOrientation(LinearLayout.VERTICAL);
                        ll_right_device.setOrientation(LinearLayout.VERTICAL);

                    }
                    holder.setText(R.id.left_mac_device, mContext.getString(R.string.numbers));
                    holder.setText(R.id.right_mac_device, mContext.getString(R.string.str_yjch) + ":");
                }
                // This check runs after the one above and overrides it for types 11 to 15: both
                // panels are shown even if no MAC is bound, and the left label becomes str_zjch
                // followed by a colon.
                if (entity.getSampleName().equals(TypeBean.getType12()) || entity.getSampleName().equals(TypeBean.getType13()) ||
                        entity.getSampleName().equals(TypeBean.getType14()) || entity.getSampleName().equals(TypeBean.getType15()) || entity.getSampleName().equals(TypeBean.getType11())) {
                    if (!Config.languageIsChinese) {
                        ll_left_device.setOrientation(LinearLayout.VERTICAL);
                        ll_right_device.setOrientation(LinearLayout.VERTICAL);
                    }
                    ll_right_device.setVisibility(View.VISIBLE);
                    ll_left_device.setVisibility(View.VISIBLE);
                    holder.setText(R.id.left_mac_device, mContext.getString(R.string.str_zjch) + ":");

                } else {
                    // Other types show a panel only when its MAC is present; for example, mac
                    // "AA-BB" with an empty rightMac shows the left panel and hides the right.
                    if (!TextUtils.isEmpty(entity.getRightMac())) {
                        ll_right_device.setVisibility(View.VISIBLE);
                    } else {
                        ll_right_device.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(entity.getMac())) {
                        ll_left_device.setVisibility(View.VISIBLE);
                    } else {
                        ll_left_device.setVisibility(View.GONE);
                    }
                }

                // An unbound side shows the clickable str_go_binding prompt in the main colour. A
                // bound side shows its MAC in grey with hyphens stripped, so "AA-BB-CC" becomes
                // "AABBCC", and its click handler is removed. Types 11 to 15 keep both panels
                // visible, so an unbound side of those types shows the prompt.
                if (TextUtils.isEmpty(entity.getRightMac())) {
                    holder.addOnClickListener(R.id.device_lst_item_rightmac_number);
                    holder.setTextColor(R.id.device_lst_item_rightmac_number, mContext.getResources().getColor(R.color.main_color));
                    holder.setText(R.id.device_lst_item_rightmac_number, mContext.getResources().getString(R.string.str_go_binding));
                } else {
                    holder.setTextColor(R.id.device_lst_item_rightmac_number, mContext.getResources().getColor(R.color.secondary_color_999999));
                    holder.setText(R.id.device_lst_item_rightmac_number, entity.getRightMac().replaceAll("-", ""));
                    holder.getView(R.id.device_lst_item_rightmac_number).setOnClickListener(null);
                }
                // The same rule applies to the left side, whose MAC text uses the view that also
                // holds the IMEI or TSN.
                if (TextUtils.isEmpty(entity.getMac())) {
                    holder.addOnClickListener(R.id.device_lst_item_tsn_number);
                    holder.setTextColor(R.id.device_lst_item_tsn_number, mContext.getResources().getColor(R.color.main_color));
                    holder.setText(R.id.device_lst_item_tsn_number, mContext.getResources().getString(R.string.str_go_binding));
                } else {
                    holder.setTextColor(R.id.device_lst_item_tsn_number, mContext.getResources().getColor(R.color.secondary_color_999999));
                    holder.setText(R.id.device_lst_item_tsn_number, entity.getMac().replaceAll("-", ""));
                    holder.getView(R.id.device_lst_item_tsn_number).setOnClickListener(null);
                }
            } else {
                // A TSN without an IMEI gives the same single grey left panel as the IMEI case,
                // showing the TSN instead.
                holder.setTextColor(R.id.device_lst_item_tsn_number, mContext.getResources().getColor(R.color.secondary_color_999999));
                holder.setTextColor(R.id.device_lst_item_rightmac_number, mContext.getResources().getColor(R.color.secondary_color_999999));
                holder.setText(R.id.left_mac_device, mContext.getString(R.string.numbers));
                ll_left_device.setVisibility(View.VISIBLE);
                ll_right_device.setVisibility(View.GONE);
                holder.setText(R.id.device_lst_item_tsn_number, entity.getTsn());
                holder.getView(R.id.device_lst_item_tsn_number).setOnClickListener(null);
            }
        }
    }

    /**
     * Compares the sample name with TypeBean constants in order, with the constant as the receiver
     * of equals, so a null or unmatched name falls through to the unknown string. Several types
     * share a label: 1, 3, 7, 8, 23, 25 and 27 show shoes, and 2, 4, 5 and 17 show watch.
     */
    private void setDeviceName(BaseViewHolder holder, String sampleName) {
        if (TypeBean.getType1().equals(sampleName) || TypeBean.getType7().equals(sampleName)
                || TypeBean.getType8().equals(sampleName) || TypeBean.getType23().equals(sampleName)
                || TypeBean.getType25().equals(sampleName) || TypeBean.getType27().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.shoes));
        } else if (TypeBean.getType2().equals(sampleName) || TypeBean.getType17().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.watch));
        } else if (TypeBean.getType3().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.shoes));
        } else if (TypeBean.getType4().equals(sampleName) || TypeBean.getType5().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.watch));
        } else if (TypeBean.getType11().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_led));
        } else if (TypeBean.getType19().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_led_hat));
        } else if (TypeBean.getType10().equals(sampleName)) {
            // Type 10 is the only case given a literal label instead of a string resource, so its
            // label does not change with the language.
            holder.setText(R.id.device_lst_item_phone_number, "D01");
        } else if (TypeBean.getType12().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_znamx));
        } else if (TypeBean.getType13().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_znhwx));
        } else if (TypeBean.getType14().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_znpsx));
        } else if (TypeBean.getType15().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_znjkx));
        } else if (TypeBean.getType16().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_znjbx));
        } else if (TypeBean.getType18().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_intelligence_handring));
        } else if (TypeBean.getType20().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_led_clothes));
        } else if (TypeBean.getType21().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.str_led_backpack));
        } else if (TypeBean.getType24().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.thermal_clothing));
        } else if (TypeBean.getType26().equals(sampleName) || TypeBean.getType6().equals(sampleName) || TypeBean.getType9().equals(sampleName)) {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.antilost_device));
        } else {
            holder.setText(R.id.device_lst_item_phone_number, mContext.getResources().getString(R.string.unknown));
        }
    }
}
