/*
 * Backs the device-info list screen. Each string in lv_datas is one row label, and getView
 * compares it with localized string resources to decide what the row shows. The detail text comes
 * from the shared BabyinfoEntity. Most editable rows get a click handler that first checks the
 * static Config.isRehearsal and BabyInfoActivity.IsInvite flags. Past those checks, a handler
 * posts a numbered Message through BaseActivity.sendMsg, opens another activity, or flips a stored
 * preference. The adapter must be built with a BabyInfoActivity as its context.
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
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.view.ActionSheetDialog;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.BabyCardNumberActivity;
import selvetor.sz.mainfun.activity.BabyInfoActivity;
import selvetor.sz.mainfun.activity.PayActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BabyinfoEntity;
import selvetor.sz.mainfun.utils.HeadPhotoUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * Rows are keyed by label text, not by position, so each entry in lv_datas must equal a resource
 * string exactly for its branch to run.
 */
public class BabyinfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row labels in display order. A label that matches none of the resource strings gets only its
     * name set.
     */
    private List<String> lv_datas;
    private BabyinfoEntity entity;
    /**
     * Compared with the TypeBean type ids to decide whether the card-number row shows an arrow and
     * takes clicks. It must not be null, because the card-number branch calls type.equals on it.
     */
    private String type;
    /**
     * Built with the hosting activity. The avatar row hands its click to Selecting on this object.
     */
    public HeadPhotoUtils headPhotoUtils;
    /**
     * Shared by all rows. Each bind of the sex row overwrites it from the entity, and a choice in
     * the action sheet sets it to 1 or 2 before it is sent as the message payload.
     */
    private int sexType = 1;

    public BabyinfoAdapter(Context context, List<String> lv_datas, BabyinfoEntity entity, String type) {
        super();
        this.context = context;
        this.lv_datas = lv_datas;
        this.entity = entity;
        this.type = type;
        // The cast throws ClassCastException unless the context passed in is a BabyInfoActivity.
        headPhotoUtils = new HeadPhotoUtils((BabyInfoActivity) context);
        inflater = LayoutInflater.from(context);
        // The plate and brand click handlers dismiss this dialog after posting their messages.
        alertDialog = new MyAlertDialog(context);
        // Created with the add_dialog style and exposed as a public field.
        myDialog = new MyDialog(context, R.style.add_dialog);
    }

    private MyAlertDialog alertDialog;
    public MyDialog myDialog;

    @Override
    public int getCount() {
        // Row count is the label count; a null list would throw here.
        return lv_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return lv_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the label list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BabyInfoHolder viewHolder;
        final View view;
        // Standard holder pattern: views are looked up once on inflation and cached in the tag,
        // and recycled rows reuse that cache.
        if (convertView == null) {
            viewHolder = new BabyInfoHolder();
            // Inflated with a null parent, so the root layout params from the XML are not applied
            // against the list.
            view = inflater.inflate(R.layout.babyinfo_lv_item, null);
            viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.baby_info_item_nameTv);
            viewHolder.detailTv = (TextView) view.findViewById(R.id.baby_info_item_detailTv);
            viewHolder.rightIv = (ImageView) view.findViewById(R.id.baby_info_item_right_iv);
            viewHolder.nameTv_icon = (TextView) view.findViewById(R.id.baby_info_item_name_icon);
            viewHolder.right_switch = (ImageView) view.findViewById(R.id.baby_info_item_right_switch);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (BabyInfoHolder) view.getTag();
        }

        //  标记
        if (lv_datas.get(position).equals(context.getResources().getString(R.string.str_czNumber))) {
            // Only the charging-number row shows the icon and the divider. Setting GONE in the
            // else branch clears them again when a recycled view is used for another row.
            viewHolder.nameTv_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameTv_icon.setVisibility(View.GONE);
            viewHolder.tv_line.setVisibility(View.GONE);
        }

        //  数据显示
        if (lv_datas.get(position).equals(context.getResources().getString(R.string.taocan_youxiaoriqi))) {
            // When the entity reports a charge, the validity-date row shows a different label
            // text. The branch checks below still match on the original label in lv_datas, so that
            // row is handled the same way.
            if (entity.getCharge()) {
                viewHolder.nameTv.setText(context.getResources().getString(R.string.taocan_youxiaoriqi_yuzhi));
            } else {
                viewHolder.nameTv.setText(lv_datas.get(position));
            }
        } else {
            viewHolder.nameTv.setText(lv_datas.get(position));
        }
        // A label that matches no branch keeps the texts and arrow that the recycled view last
        // showed.
        view.setOnClickListener(null);
        // Resets what the return-visit switch row changes, since that row hides the detail text
        // and shows the switch. The arrow visibility is not reset here; each branch sets it
        // itself.
        viewHolder.detailTv.setVisibility(View.VISIBLE);
        viewHolder.right_switch.setVisibility(View.GONE);
        if (lv_datas.get(position).equals(context.getResources().getString(R.string.device_name))) {// 设备名称
            viewHolder.rightIv.setVisibility(View.VISIBLE);
            viewHolder.detailTv.setVisibility(View.VISIBLE);
            viewHolder.right_switch.setVisibility(View.GONE);
            viewHolder.rightIv.setImageResource(R.drawable.yjt);
            // The detail text is set only for a non-null name.
            if (entity.getName() != null) {
                viewHolder.detailTv.setText(entity.getName());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rehearsal mode and invited users both get a toast and an early return, so
                    // nothing is posted or saved.
                    if (Config.isRehearsal) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (BabyInfoActivity.IsInvite) {
                        Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (entity.getName() != null) {
                        entity.getName();
                    }
                    // Posts what=1105 with the tag "change_name" for whoever handles BaseActivity
                    // messages, then stores true under "isSaveTip".
                    Message msg = new Message();
                    msg.what = 1105;
                    msg.obj = "change_name";
                    BaseActivity.sendMsg(msg);
                    AppSettings.setPrefString(context, "isSaveTip", true);
                }

            });
        } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.baby_img))) {// 头像
            viewHolder.rightIv.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Config.isRehearsal) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (BabyInfoActivity.IsInvite) {
                        Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The clicked row view is passed through to the photo helper.
                    headPhotoUtils.Selecting(v);
                }
            });
        } else
            //  性别
            if (lv_datas.get(position).equals(context.getResources().getString(R.string.baby_sex))) {// 性别
                viewHolder.rightIv.setVisibility(View.VISIBLE);
                // Maps the stored value to text: 0 and 1 both show the boy label, 2 shows the girl
                // label, and any other value shows an empty string. For example, a new entity with
                // sex 0 displays as boy.
                sexType = entity.getSex();
                if (sexType == 0 || sexType == 1) {
                    viewHolder.detailTv.setText(context.getResources().getString(R.string.baby_sex_boy));
                } else if (sexType == 2) {
                    viewHolder.detailTv.setText(context.getResources().getString(R.string.baby_sex_gril));
                } else {
                    viewHolder.detailTv.setText("");
                }

                // A final copy for the sheet listeners, so a choice can update this holder's
                // detail text right away without waiting for a rebind.
                final BabyInfoHolder holder = viewHolder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Config.isRehearsal) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (BabyInfoActivity.IsInvite) {
                            Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (entity.getName() != null) {
                            entity.getName();
                        }

                        // Two-item sheet. Choosing boy or girl sets sexType to 1 or 2, updates the
                        // text and posts what=1111 with that Integer. Cancel only closes the
                        // sheet.
                        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(context.getString(R.string.baby_sex_boy), ActionSheetDialog.SheetItemColor.Gray,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                sexType = 1;
                                                holder.detailTv.setText(context.getResources().getString(R.string.baby_sex_boy));
                                                Message msg = new Message();
                                                msg.what = 1111;
                                                msg.obj = sexType;
                                                BaseActivity.sendMsg(msg);
                                            }
                                        }).addSheetItem(context.getString(R.string.baby_sex_gril), ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        sexType = 2;
                                        holder.detailTv.setText(context.getResources().getString(R.string.baby_sex_gril));
                                        Message msg = new Message();
                                        msg.what = 1111;
                                        msg.obj = sexType;
                                        BaseActivity.sendMsg(msg);
                                    }
                                }).setCancel(context.getResources().getString(R.string.str_cancel), context.getResources().getColor(R.color.main_color_blue)).show();
                        // Runs as soon as the sheet is shown, before any choice, so a cancelled
                        // sheet still marks "isSaveTip" as true.
                        AppSettings.setPrefString(context, "isSaveTip", true);
                    }

                });
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.tsn_number))) {// 终端ID
                viewHolder.right_switch.setVisibility(View.GONE);
                viewHolder.rightIv.setVisibility(View.GONE);
                // Falls back to the raw TSN only when the IMEI is exactly the empty string; a null
                // IMEI takes the else branch.
                if ("".equals(entity.getTsnImei())) {
                    viewHolder.detailTv.setText(entity.getTsn());
                } else {
                    viewHolder.detailTv.setText(entity.getTsnImei());
                }
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.tsn_cardnumber))) {// 卡号
                // First arrow decision, based on four specific types. The check below can still
                // turn the arrow on for any type other than getType1() and getType7().
                if (TypeBean.getType2().equals(type) || TypeBean.getType8().equals(type) || TypeBean.getType17().equals(type) || TypeBean.getType23().equals(type)) {
                    viewHolder.rightIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rightIv.setVisibility(View.GONE);
                }
                // An empty or null phone number leaves the detail text untouched.
                if (!TextUtils.isEmpty(entity.getTerminalPhone())) {
                    viewHolder.detailTv.setText(entity.getTerminalPhone());
                }
                // For a type other than getType1() and getType7(), the row shows the arrow and
                // becomes clickable. For those two types, the row keeps whatever arrow state the
                // four-type check gave it and has no click handler.
                if (!type.equals(TypeBean.getType1()) && !type.equals(TypeBean.getType7())) {
                    viewHolder.rightIv.setVisibility(View.VISIBLE);
                    viewHolder.rightIv.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Config.isRehearsal) {
                                Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (BabyInfoActivity.IsInvite) {
                                Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Hands the current phone, its country code and the TSN to the
                            // card-number screen.
                            Intent intent = new Intent(context, BabyCardNumberActivity.class);
                            intent.putExtra("TerminalPhone", entity.getTerminalPhone());
                            intent.putExtra("TerminalPhoneCountryCode", entity.getTerminalPhoneCountryCode());
                            intent.putExtra("Tsn", entity.getTsn());
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.taocan_youxiaoriqi))) {
                viewHolder.rightIv.setVisibility(View.GONE);
                // Skips null, empty and the literal text "null". Otherwise it keeps the text
                // before the first space and replaces dashes with slashes, so a value shaped like
                // "YYYY-MM-DD hh:mm" becomes "YYYY/MM/DD".
                if (entity.getPhoneEndTime() != null && !"null".equals(entity.getPhoneEndTime()) && !"".equals(entity.getPhoneEndTime())) {
                    String[] ss = entity.getPhoneEndTime().split(" ");
                    ss[0] = ss[0].replaceAll("-", "/");
                    viewHolder.detailTv.setText(ss[0]);
                }
                // Opens the payment screen with no rehearsal or invite check. The device name
                // comes from the entity, and the TSN comes from the static BabyInfoActivity.Tsn.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("tsnName", entity.getName());
                        intent.putExtra("tsn", BabyInfoActivity.Tsn);
                        context.startActivity(intent);
                    }
                });
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.register_date))) {
                // Same null, empty and "null" screening as the validity date. It keeps only the
                // text before the first space and leaves the dashes as they are.
                if (entity.getAddTime() != null && !"".equals(entity.getAddTime()) && !"null".equals(entity.getAddTime())) {
                    String[] ss = entity.getAddTime().split(" ");
                    viewHolder.detailTv.setText(ss[0]);
                }
                viewHolder.rightIv.setVisibility(View.GONE);
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.register_huifang_tip))) { //  注册回访
                viewHolder.rightIv.setVisibility(View.GONE);
                // The switch state is a boolean preference keyed by the device TSN and defaulting
                // to true. True shows the on image and false shows the off image.
                viewHolder.right_switch.setImageResource(AppSettings.getPrefString(context,
                        entity.getTsn(), true) ? R.drawable.kg : R.drawable.ios7_switch_off);
                viewHolder.detailTv.setVisibility(View.GONE);
                viewHolder.right_switch.setVisibility(View.VISIBLE);

                final BabyInfoHolder holder = viewHolder;
                // The listener goes on the switch image, not on the row, so the row itself stays
                // without a handler from the earlier reset.
                viewHolder.right_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Config.isRehearsal) {
                            Toast.makeText(context, context.getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (BabyInfoActivity.IsInvite) {
                            Toast.makeText(context, context.getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Flips the stored value, then reads it back to choose the image, so the
                        // switch always reflects what was saved.
                        if (AppSettings.getPrefString(context, entity.getTsn(), true)) {// 是默认值
                            AppSettings.setPrefString(context, entity.getTsn(), false);
                        } else {
                            AppSettings.setPrefString(context, entity.getTsn(), true);
                        }
                        holder.right_switch.setImageResource(AppSettings.getPrefString(context,
                                entity.getTsn(), true) ? R.drawable.kg : R.drawable.ios7_switch_off);
                    }
                });
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.str_sblx))) {
                viewHolder.right_switch.setVisibility(View.GONE);
                // Read-only rows: the product name and the version are shown with no click
                // handler.
                viewHolder.detailTv.setText(entity.getProductName());
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.str_gjbb))) {
                viewHolder.right_switch.setVisibility(View.GONE);
                viewHolder.detailTv.setText(entity.getPVersion());
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.str_czNumber))) {
                // The only row that also shows the icon and divider set near the top of this
                // method.
                viewHolder.rightIv.setVisibility(View.VISIBLE);
                viewHolder.detailTv.setText(entity.getPhoneNum());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Config.isRehearsal) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (BabyInfoActivity.IsInvite) {
                            Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (entity.getPhoneNum() != null) {
                            entity.getPhoneNum();
                        }
                        // Posts what=1107 with the tag "change_owner_number". Unlike the name,
                        // plate and brand rows, this handler does not set "isSaveTip".
                        Message msg = new Message();
                        msg.what = 1107;
                        msg.obj = "change_owner_number";
                        BaseActivity.sendMsg(msg);
                    }

                });
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.str_cphm))) {
                viewHolder.rightIv.setVisibility(View.VISIBLE);
                viewHolder.detailTv.setText(entity.getLicensePlate());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Config.isRehearsal) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (BabyInfoActivity.IsInvite) {
                            Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (entity.getLicensePlate() != null) {
                            entity.getLicensePlate();
                        }
                        // Posts what=1108 with the tag "change_License", dismisses the alert
                        // dialog and marks "isSaveTip".
                        Message msg = new Message();
                        msg.what = 1108;
                        msg.obj = "change_License";
                        BaseActivity.sendMsg(msg);
                        alertDialog.dismiss();
                        AppSettings.setPrefString(context, "isSaveTip", true);
                    }

                });
            } else if (lv_datas.get(position).equals(context.getResources().getString(R.string.str_clpp))) {
                viewHolder.rightIv.setVisibility(View.VISIBLE);
                viewHolder.detailTv.setText(entity.getBrand());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Config.isRehearsal) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (BabyInfoActivity.IsInvite) {
                            Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (entity.getBrand() != null) {
                            entity.getBrand();
                        }
                        // Posts what=1109 with the tag "change_brands", dismisses the alert dialog
                        // and marks "isSaveTip".
                        Message msg = new Message();
                        msg.what = 1109;
                        msg.obj = "change_brands";
                        BaseActivity.sendMsg(msg);
                        alertDialog.dismiss();
                        AppSettings.setPrefString(context, "isSaveTip", true);
                    }

                });
            }
        //  字体颜色
        if (viewHolder.rightIv.getVisibility() == View.VISIBLE) {
            viewHolder.detailTv.setTextColor(context.getResources().getColor(R.color.black_runing));
        } else {
            viewHolder.detailTv.setTextColor(context.getResources().getColor(R.color.gray));
        }
        return view;
    }

    /**
     * Caches the six child views of one row layout.
     */
    class BabyInfoHolder {
        TextView nameTv;
        TextView detailTv;
        ImageView rightIv;
        TextView tv_line;
        TextView nameTv_icon;
        ImageView right_switch;
    }
}
