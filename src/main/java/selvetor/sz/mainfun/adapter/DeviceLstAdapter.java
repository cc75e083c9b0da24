/*
 * Binds a list of TsnEntity devices to rows in a list view. Each row shows the device's avatar,
 * name, type label, start and end times, and whichever identifiers it carries: an IMEI, a Tsn, or
 * a left and right MAC. A stored "renew" preference decides whether a row offers a pay action that
 * opens PayActivity or a delete action that leads to unbinding. Unbinding goes through selectTsn,
 * which posts the row position to BaseActivity, refills the shared static Config.paraMap and sends
 * an HTTP POST. Empty left or right MAC slots pass taps to callbacks registered with
 * setLeftBinding or setRightBinding.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.TipAlertDialog;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.PayActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * Rows are recycled, so getView rebinds every text, colour, visibility and listener on each call.
 * Nothing from an earlier item may be left on a reused view.
 */
public class DeviceLstAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources and preferences, show dialogs and toasts, and start
     * PayActivity.
     */
    private Context mContext;
    /**
     * The caller's list object itself, not a copy. It may be null, in which case the adapter shows
     * zero rows.
     */
    private List<TsnEntity> tsnEntities;
    private LayoutInflater inflater;
    public MyAlertDialog dialog;
    /**
     * Optional callback for an empty left MAC slot. Click handlers check it for null at tap time,
     * so a tap with no listener set does nothing.
     */
    private goBindingLeftOnClick leftBinding;
    /**
     * Optional callback for an empty right MAC slot, checked for null at tap time just like
     * leftBinding.
     */
    private goBindingRightOnClick rightBinding;
    /**
     * Holds the most recently built left/right unbind sheet. A later two-sided delete tap replaces
     * it.
     */
    private ActionSheetDialog bindingDialog;

    /**
     * Can be called after rows are bound. The click handler reads this field when tapped, not when
     * the row is bound.
     */
    public void setRightBinding(goBindingRightOnClick rightBinding) {
        this.rightBinding = rightBinding;
    }

    /**
     * Like setRightBinding, this takes effect for rows that are already on screen, because the
     * field is read at tap time.
     */
    public void setLeftBinding(goBindingLeftOnClick leftBinding) {
        this.leftBinding = leftBinding;
    }

    /**
     * Receives the tapped entity and its row position. It is only invoked from a row whose left
     * MAC is empty.
     */
    public interface goBindingLeftOnClick{
        public void LeftClick(TsnEntity tsnEntity,int position);
    }
    /**
     * Receives the tapped entity and its row position. It is only invoked from a row whose right
     * MAC is empty.
     */
    public interface goBindingRightOnClick{
        public void RightClick(TsnEntity tsnEntity,int position);
    }
    /**
     * Keeps the list reference as given, so later changes to that list appear after the adapter is
     * notified. The alert dialog is built once here against the same context.
     */
    public DeviceLstAdapter(Context context, List<TsnEntity> list) {
        this.tsnEntities = list;
        this.mContext = context;
        dialog = new MyAlertDialog(mContext);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never reached in that state.
        return tsnEntities == null ? 0 : tsnEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Relies on getCount returning zero for a null list. Positions come from the list view and
        // are therefore in range at bind time.
        return tsnEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id. Ids are therefore not stable when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated without a parent. The list view attaches the returned view
            // itself.
            convertView = inflater.inflate(R.layout.activity_device_lst_item, null);
            holder = new ViewHolder();
            holder.device_lst_item_name = (TextView) convertView.findViewById(R.id.device_lst_item_name);
            holder.device_lst_item_phone_number = (TextView) convertView.findViewById(R.id.device_lst_item_phone_number);
            holder.ll_right_device = (LinearLayout) convertView.findViewById(R.id.ll_right_device);
            holder.ll_left_device = (LinearLayout) convertView.findViewById(R.id.ll_left_device);
            holder.device_lst_item_tsn_number = (TextView) convertView.findViewById(R.id.device_lst_item_tsn_number);
            holder.device_lst_item_rightmac_number = (TextView) convertView.findViewById(R.id.device_lst_item_rightmac_number);
            holder.device_lst_item_iv = (ImageView) convertView.findViewById(R.id.device_lst_iv);
            holder.device_del_item_tv = (TextView) convertView.findViewById(R.id.device_del_item_tv);
            holder.device_lst_item_tv = (TextView) convertView.findViewById(R.id.device_lst_item_tv);

            holder.startTime = (TextView) convertView.findViewById(R.id.device_lst_item_starttime);
            holder.endTime = (TextView) convertView.findViewById(R.id.device_lst_item_endtime);
            holder.left_mac_device = (TextView) convertView.findViewById(R.id.left_mac_device);
            holder.right_mac_device = (TextView) convertView.findViewById(R.id.right_mac_device);
            holder.dayCount = (TextView)convertView.findViewById(R.id.device_lst_item_daycount);
            // The holder is stored as the view tag so a recycled row can skip every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (tsnEntities != null && tsnEntities.size() > 0) {
            // The image loads asynchronously into the recycled ImageView, using display options
            // shared through BaseActivity.
            ImageLoader.getInstance().displayImage(tsnEntities.get(position).getUserPicHead(), holder.device_lst_item_iv, BaseActivity.options);
            holder.device_lst_item_name.setText(tsnEntities.get(position).getName());
            // Fills the type label (device_lst_item_phone_number) from the entity's sample name.
            setDeviceName(holder, tsnEntities.get(position).getSampleName());
            holder.startTime.setText(tsnEntities.get(position).getPhoneStartTime());
            holder.endTime.setText(tsnEntities.get(position).getPhoneEndTime());
            // Exactly one of the two actions is visible. When "renew" reads true, the pay text is
            // shown; otherwise the delete text is shown.
            if (AppSettings.getPrefString(mContext,"renew",false)){
                holder.device_del_item_tv.setVisibility(View.GONE);
                holder.device_lst_item_tv.setVisibility(View.VISIBLE);
            }else{
                holder.device_del_item_tv.setVisibility(View.VISIBLE);
                holder.device_lst_item_tv.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so a recycled view never opens PayActivity
            // for a previous item.
            holder.device_lst_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent paIntent = new Intent(mContext, PayActivity.class);
                    // PayActivity receives the device name under "tsnName" and its Tsn under
                    // "tsn".
                    paIntent.putExtra("tsnName",tsnEntities.get(position).getName());
                    paIntent.putExtra("tsn",tsnEntities.get(position).getTsn());
                    mContext.startActivity(paIntent);
                }
            });
            holder.device_del_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In rehearsal mode, the delete tap only shows a toast and never reaches any
                    // dialog or request.
                    if (Config.isRehearsal) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The list may have shrunk after this row was bound. An out-of-range position
                    // is ignored instead of indexing into the list.
                    if (tsnEntities == null || tsnEntities.size() <= position) {
                        return;
                    }
                    // An invited entity gets an informational dialog only, and no unbind request
                    // is sent on this path.
                    if (tsnEntities.get(position).getIsInvite()){
                        new TipAlertDialog(mContext).builder()
                                .setTitle(mContext.getString(R.string.baodan_adapter_tip_title))
                                .setMsg(mContext.getResources().getString(R.string.you_are_currently_being_invited_as_a_person))
                                .setCancelable(true)
                                .setPositiveButtonColor(mContext.getResources().getColor(R.color.main_color_blue))
                                .setPositiveButton(mContext.getString(R.string.str_yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }else if ((tsnEntities.get(position).getSampleName().equals(TypeBean.getType12()) || tsnEntities.get(position).getSampleName().equals(TypeBean.getType13())
                            || tsnEntities.get(position).getSampleName().equals(TypeBean.getType14())
                            || tsnEntities.get(position).getSampleName().equals(TypeBean.getType15())
                            || tsnEntities.get(position).getSampleName().equals(TypeBean.getType11()))
                            && !TextUtils.isEmpty(tsnEntities.get(position).getMac())
                            && !TextUtils.isEmpty(tsnEntities.get(position).getRightMac())){
                        // Both sides bound: let the user choose which side to unbind
                        bindingDialog =  new ActionSheetDialog(mContext).builder()
                                .setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(mContext.getString(R.string.str_unbinding_left),
                                        ActionSheetDialog.SheetItemColor.Gray,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Unbind type 1 is the left side. For example, with
                                                // an empty Tsn, Mac "AA-01" and RightMac "BB-02",
                                                // selectTsn sends "AA-01" as Tsn. A non-empty Tsn
                                                // would win instead.
                                                selectTsn(position,1);
                                            }
                                        }).addSheetItem(mContext.getString(R.string.str_unbinding_right),
                                        ActionSheetDialog.SheetItemColor.Gray,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Unbind type 2 is the right side. With the same
                                                // example values it sends "BB-02". If the right MAC
                                                // were empty, selectTsn would fall back to Mac.
                                                selectTsn(position,2);
                                            }
                                        }).setCancel(mContext.getResources().
                                        getString(R.string.str_cancel), mContext.getResources().getColor(R.color.main_color_blue));
                        // The sheet lists left, right and cancel. Dismissing it by touching
                        // outside sends nothing.
                        bindingDialog.show();
                    }else {
                        // Builds the confirmation text from the delete prefix, an identifier and a
                        // suffix that depends on the device type.
                        String msg;
                        // For this type, dashes are stripped from the Tsn and the watch suffix is
                        // appended. For example, a Tsn of "12-34" appears as "1234".
                        if (tsnEntities.get(position).getSampleName().equals(TypeBean.getType17())){
                            msg = mContext.getResources().getString(R.string.family_delete_tip) +
                                    tsnEntities.get(position).getTsn().replaceAll("-", "") + mContext.getString(R.string.str_watch_tip);
                        } else {
                            // For other types, the Tsn is used as stored when present. Otherwise
                            // the Mac with its dashes removed is used, and the unbinding suffix
                            // ends the message.
                            msg = TextUtils.isEmpty(tsnEntities.get(position).getTsn()) ? mContext.getResources().getString(R.string.family_delete_tip)
                                    + tsnEntities.get(position).getMac().replaceAll("-", "")
                                    + mContext.getString(R.string.str_unbinging_delete) : mContext.getResources().getString(R.string.family_delete_tip) + tsnEntities.get(position).getTsn() + mContext.getString(R.string.str_unbinging_delete);
                        }
                        new TipAlertDialog(mContext)
                                .builder()
                                .setTitle(mContext.getString(R.string.baodan_adapter_tip_title))
                                .setMsg(msg)
                                .setCancelable(true)
                                .setNegativeButton(mContext.getString(R.string.str_cancel), null)
                                .setCancelColor(mContext.getResources().getColor(R.color.gray))
                                .setPositiveButtonColor(mContext.getResources().getColor(R.color.main_color_blue))
                                .setPositiveButton(mContext.getString(R.string.str_yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without a network connection the confirm tap does
                                        // nothing: no message, no request and no tag change.
                                        if (NetworkUtils.isNetworkConnected(mContext)) {
                                            // Unbind type 0 selects no side. selectTsn sends the
                                            // Tsn if present, else the Mac, else the RightMac.
                                            selectTsn(position,0);
                                            // Push tags are cleared right after the unbind request
                                            // is handed to HttpUtils.
                                            Jpush();
                                        }
                                    }
                                }).show();
                    }
                }


            });
            // There are three display modes. A non-empty IMEI is shown alone. Otherwise a
            // non-empty Tsn is shown alone. Otherwise the left and right MAC rows are laid out by
            // device type.
            if (TextUtils.isEmpty(tsnEntities.get(position).getTsnImei())) {
            if (TextUtils.isEmpty(tsnEntities.get(position).getTsn())) {
                // These five types label the left row as a serial number and lay both rows out
                // horizontally. All other types use the "numbers" label with vertical rows and a
                // right-row label.
                if (tsnEntities.get(position).getSampleName().equals(TypeBean.getType16()) ||tsnEntities.get(position).getSampleName().equals(TypeBean.getType24()) ||
                        tsnEntities.get(position).getSampleName().equals(TypeBean.getType6())
                        || tsnEntities.get(position).getSampleName().equals(TypeBean.getType9())
                        ||tsnEntities.get(position).getSampleName().equals(TypeBean.getType26())) {
                    holder.left_mac_device.setText(mContext.getString(R.string.device_serial_number));
                    holder.ll_left_device.setOrientation(LinearLayout.HORIZONTAL);
                    holder.ll_right_device.setOrientation(LinearLayout.HORIZONTAL);

                }else {
                    holder.left_mac_device.setText(mContext.getString(R.string.numbers));
                    holder.ll_left_device.setOrientation(LinearLayout.VERTICAL);
                    holder.ll_right_device.setOrientation(LinearLayout.VERTICAL);
                    holder.right_mac_device.setText(mContext.getString(R.string.str_yjch)+":");
                }

                // This check runs after the one above and overrides it for the two-sided types.
                // Both rows are forced visible and vertical, and the left label is replaced, even
                // when a MAC is empty.
                if (tsnEntities.get(position).getSampleName().equals(TypeBean.getType12()) || tsnEntities.get(position).getSampleName().equals(TypeBean.getType13())
                        || tsnEntities.get(position).getSampleName().equals(TypeBean.getType14())
                        || tsnEntities.get(position).getSampleName().equals(TypeBean.getType15())
                        || tsnEntities.get(position).getSampleName().equals(TypeBean.getType11())) {
                    holder.ll_left_device.setOrientation(LinearLayout.VERTICAL);
                    holder.ll_right_device.setOrientation(LinearLayout.VERTICAL);
                    holder.ll_right_device.setVisibility(View.VISIBLE);
                    holder.ll_left_device.setVisibility(View.VISIBLE);
                    holder.left_mac_device.setText(mContext.getString(R.string.str_zjch) + ":");
                }else {
                    // For the remaining types, each row is shown only when its MAC is present.
                    // With both empty, both rows are hidden.
                    if (!TextUtils.isEmpty(tsnEntities.get(position).getRightMac())) {
                        holder.ll_right_device.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_right_device.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(tsnEntities.get(position).getMac())) {
                        holder.ll_left_device.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_left_device.setVisibility(View.GONE);
                    }
                }

              // An empty right MAC turns the row into a tappable "go binding" link in the main
              // colour. A present MAC is shown in grey with dashes removed, so "AA-BB-CC" shows as
              // "AABBCC".
              if (TextUtils.isEmpty(tsnEntities.get(position).getRightMac())) {
                  holder.device_lst_item_rightmac_number.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (rightBinding != null) {

                              rightBinding.RightClick(tsnEntities.get(position),position);
                          }
                      }
                  });
                  holder.device_lst_item_rightmac_number.setTextColor(mContext.getResources().getColor(R.color.main_color));
                  holder.device_lst_item_rightmac_number.setText(mContext.getResources().getString(R.string.str_go_binding));
              } else {
                  holder.device_lst_item_rightmac_number.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                  holder.device_lst_item_rightmac_number.setText(tsnEntities.get(position).getRightMac().replaceAll("-", ""));
                  // The listener is cleared so a recycled row that once showed the binding link
                  // stops forwarding taps.
                  holder.device_lst_item_rightmac_number.setOnClickListener(null);
              }
              // The left slot follows the same rule as the right one, but it forwards taps to
              // leftBinding and shows the Mac instead.
              if (TextUtils.isEmpty(tsnEntities.get(position).getMac())) {
                  holder.device_lst_item_tsn_number.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (leftBinding != null) {
                              leftBinding.LeftClick(tsnEntities.get(position),position);
                          }
                      }
                  });
                  holder.device_lst_item_tsn_number.setTextColor(mContext.getResources().getColor(R.color.main_color));
                  holder.device_lst_item_tsn_number.setText(mContext.getResources().getString(R.string.str_go_binding));

              } else {
                  holder.device_lst_item_tsn_number.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                  holder.device_lst_item_tsn_number.setText(tsnEntities.get(position).getMac().replaceAll("-", ""));
                  holder.device_lst_item_tsn_number.setOnClickListener(null);
              }
            } else {
                  // In the Tsn mode, both numbers get the grey colour and the Tsn is shown with
                  // its dashes kept. The right row is hidden and the left row loses any binding
                  // listener left from a recycled row.
                  holder.device_lst_item_tsn_number.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                holder.device_lst_item_rightmac_number.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                holder.left_mac_device.setText(mContext.getString(R.string.numbers));
                holder.ll_left_device.setVisibility(View.VISIBLE);
                holder.ll_right_device.setVisibility(View.GONE);
                holder.device_lst_item_tsn_number.setText(tsnEntities.get(position).getTsn());
                holder.device_lst_item_tsn_number.setOnClickListener(null);
            }
            }else {
                // Only the IMEI is shown. The left row is shown and the right-side row is hidden.
                holder.device_lst_item_tsn_number.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                // The right number's colour is reset even though its row is hidden, so a reused
                // view carries no leftover link colour.
                holder.device_lst_item_rightmac_number.setTextColor(mContext.getResources().getColor(R.color.secondary_color_999999));
                holder.device_lst_item_tsn_number.setText(tsnEntities.get(position).getTsnImei());
                holder.device_lst_item_tsn_number.setOnClickListener(null);
                holder.left_mac_device.setText(mContext.getString(R.string.numbers));
                holder.ll_left_device.setVisibility(View.VISIBLE);
                holder.ll_right_device.setVisibility(View.GONE);
            }

        }
        // Returns the inflated or recycled row, now filled when the list holds data.
        return convertView;
    }

    /**
     * Caches one row's child views. device_lst_item_phone_number holds the device type label, not
     * a phone number.
     */
    class ViewHolder {
        TextView device_lst_item_name;
        TextView startTime,endTime;
        TextView device_lst_item_tsn_number;
        TextView dayCount;
        TextView device_lst_item_rightmac_number;
        TextView device_lst_item_phone_number;
        TextView device_lst_item_tv;
        TextView right_mac_device;
        TextView left_mac_device;
        LinearLayout ll_left_device;
        LinearLayout ll_right_device;
        ImageView device_lst_item_iv;
        TextView device_del_item_tv;
    }

    /**
     * Checks are made in order and the first match wins. Several type groups share the shoes or
     * watch label. Type 10 gets the literal text "D01", and any unmatched name gets the "unknown"
     * string.
     */
    private void setDeviceName(ViewHolder holder, String SampleName) {
        if (TypeBean.getType1().equals(SampleName) || TypeBean.getType7().equals(SampleName) || TypeBean.getType8().equals(SampleName) || TypeBean.getType23().equals(SampleName) || TypeBean.getType25().equals(SampleName) || TypeBean.getType27().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.shoes));//鞋
        } else if (TypeBean.getType2().equals(SampleName) || TypeBean.getType17().equals(SampleName))
        {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.watch));
        } else if (TypeBean.getType3().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.shoes));
        } else if (TypeBean.getType4().equals(SampleName) || TypeBean.getType5().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.watch));
        } else if (TypeBean.getType11().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led));
        } else if (TypeBean.getType19().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led_hat));
        } else if (TypeBean.getType10().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText("D01");
        } else if (TypeBean.getType12().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znamx));
        } else if (TypeBean.getType13().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znhwx));
        } else if (TypeBean.getType14().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znpsx));
        } else if (TypeBean.getType15().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znjkx));
        } else if (TypeBean.getType16().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_znjbx));
        }else  if (TypeBean.getType18().equals(SampleName)){
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_intelligence_handring));
        }else if (TypeBean.getType20().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led_clothes));
        }else if (TypeBean.getType21().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.str_led_backpack));
        }else if (TypeBean.getType24().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.thermal_clothing));
        }else if (TypeBean.getType26().equals(SampleName)||TypeBean.getType6().equals(SampleName)||TypeBean.getType9().equals(SampleName)) {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.antilost_device));
        } else {
            holder.device_lst_item_phone_number.setText(mContext.getResources().getString(R.string.unknown));
        }
    }
        /**
         * Performs the unbind for one row. It notifies BaseActivity with the row position, builds
         * the request parameters in the shared static map and posts them. The adapter does not
         * read the reply; the method returns right after posting.
         */
        private void selectTsn(int position,int unBindType){
            // The message carries the row position as its obj, tagged with what = 1000000. It is
            // sent before the request is built.
            Message message = new Message();
            message.what = 1000000;
            message.obj = position;
            BaseActivity.sendMsg(message);
            // The map is static and shared, so it is cleared first. Otherwise keys left from
            // another request would be sent along with this one.
            Config.paraMap.clear();
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(mContext, "PhoneNum", ""));
            // Priority order: Tsn always wins. Next comes the side picked by unBindType 1 or 2,
            // then Mac, then RightMac. If every identifier is empty, no "Tsn" key is added.
            if (!TextUtils.isEmpty(tsnEntities.get(position).getTsn())) {
                Config.paraMap.put("Tsn", tsnEntities.get(position).getTsn());
            }else if(!TextUtils.isEmpty(tsnEntities.get(position).getMac()) && unBindType == 1){
                Config.paraMap.put("Tsn", tsnEntities.get(position).getMac());
            }else if (!TextUtils.isEmpty(tsnEntities.get(position).getRightMac())&& unBindType == 2){
                Config.paraMap.put("Tsn", tsnEntities.get(position).getRightMac());
            }else if (!TextUtils.isEmpty(tsnEntities.get(position).getMac())){
                Config.paraMap.put("Tsn", tsnEntities.get(position).getMac());
            }else if (!TextUtils.isEmpty(tsnEntities.get(position).getRightMac())){
                Config.paraMap.put("Tsn", tsnEntities.get(position).getRightMac());
            }
            // The unbind type goes out as a decimal string, for example 2 becomes "2".
            Config.paraMap.put("UnBindType", unBindType+"");
            // The parameters are posted to Terminal/UnBundTerminal with code 3003.
            HttpUtils.httpPost("Terminal/UnBundTerminal", Config.paraMap, 3003);
        }


        /**
         * Passes null for both the alias and the tag set to JPushInterface.setTags. It is called
         * only after a confirmed, connected single-side unbind.
         */
        private void Jpush(){
            JPushInterface.setTags(mContext, null, null);
        }
    }
