/*
 * Binds a list of FamilyListEntity members into family_ship_list rows for a ListView, and marks
 * the row whose bound phone matches the phone saved under "PhoneNum" in AppSettings. Each row
 * shows the remark, the phone and the last operation with an HH:mm:ss time. It also shows an
 * avatar chosen from the remark and either an admin or a helper label. Whether the delete icon
 * shows depends on the admin flag, the static FamilyActivity.Isinvite flag and the isTask
 * constructor flag. A tap on the delete icon is passed by position to the registered
 * EditOrRemoveItemOnClickListener, and removeItem both notifies activities through
 * BaseActivity.sendMsg and posts the deletion to the server.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.FamilyActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.FamilyListEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class FamilyListAdapter extends BaseAdapter {
    private String myPhoneNumber = "";
    private String thisNubmber = "";

    private Context context;
    private List<FamilyListEntity> entities;
    private MyAlertDialog dialog;

    private LayoutInflater layoutInflater;

    /**
     * When true and FamilyActivity.Isinvite is false, the delete icon stays hidden on every
     * non-admin row.
     */
    private boolean isTask = false;

    /**
     * The list is kept by reference, so the caller's later edits show after notifyDataSetChanged;
     * the dialog built here is only dismissed, in removeItem.
     */
    public FamilyListAdapter(Context context, List<FamilyListEntity> entities, boolean isTask) {
        super();
        this.context = context;
        this.entities = entities;
        this.isTask = isTask;
        dialog = new MyAlertDialog(context);
        layoutInflater = LayoutInflater.from(context);
        thisNubmber = AppSettings.getPrefString(context, "PhoneNum", "");

    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag in getView.
     */
    class ViewHolder {
        TextView phoneTv;
        TextView nameTv;
        TextView lastoptv;
        TextView logtimetv;
        ImageView iamgeIv;
        ImageView deleteLl;
        TextView tv_admin;
        TextView tv_xiezhuren;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused by the ListView, so the branches below set each view's visibility and
        // text explicitly; a branch that skipped one would show the previous row's state.
        ViewHolder vh = null;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.family_ship_list, null);
            vh = new ViewHolder();
            vh.phoneTv = (TextView) convertView.findViewById(R.id.family_lv_item_phonetv);
            vh.nameTv = (TextView) convertView.findViewById(R.id.family_lv_item_nametv);
            vh.lastoptv = (TextView) convertView.findViewById(R.id.family_lv_item_lastoptv);
            vh.logtimetv = (TextView) convertView.findViewById(R.id.family_lv_item_logtimetv);
            vh.iamgeIv = (ImageView) convertView.findViewById(R.id.family_lv_item_iv);
            vh.deleteLl = (ImageView) convertView.findViewById(R.id.family_lv_item_delete_ll);
            vh.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            vh.tv_xiezhuren = (TextView) convertView.findViewById(R.id.tv_xiezhuren);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (entities != null && entities.size() > 0) {

            // The saved phone is read again on every bind, so a change to the stored number shows
            // on the next redraw.
            String phonenum = AppSettings.getPrefString(context, "PhoneNum", "");
            // get the euqals phone num.
            String bPhone = entities.get(position).getBandPhone();
            StringBuilder builder = new StringBuilder();
            builder.append(entities.get(position).getRemark());
            // Example: with saved phone "123", a row with remark "X" and bandPhone "123" shows
            // "X", three spaces, then me_str; any other row shows its remark alone.
            if (phonenum.equals(bPhone)) {
                //  me show ,other is xiezhuren
                builder.append("\u0020\u0020\u0020");
                builder.append(context.getString(R.string.me_str));
            }
            vh.nameTv.setText(builder.toString());

            // Admin rows make the delete icon INVISIBLE rather than GONE, so it still takes its
            // space and the rows line up.
            if (entities.get(position).getIsAdmin()) {
                vh.deleteLl.setVisibility(View.INVISIBLE);
                vh.tv_admin.setVisibility(View.VISIBLE);
                vh.tv_xiezhuren.setVisibility(View.GONE);
            } else {
                vh.tv_admin.setVisibility(View.GONE);
                vh.tv_xiezhuren.setVisibility(View.VISIBLE);
                // With the static invite flag set, only the row bound to the saved phone gets a
                // delete icon; without it, isTask true hides the icon on all non-admin rows and
                // false shows it on all of them.
                if (FamilyActivity.Isinvite) {
                    if (entities.get(position).getBandPhone().equals(phonenum)) {
                        vh.deleteLl.setVisibility(View.VISIBLE);
                    } else {
                        vh.deleteLl.setVisibility(View.INVISIBLE);
                    }
                } else if (isTask) {
                    vh.deleteLl.setVisibility(View.INVISIBLE);
                } else {
                    vh.deleteLl.setVisibility(View.VISIBLE);
                }
            }
            vh.phoneTv.setText(entities.get(position).getBandPhone());
            // An empty lastOp hides both the operation and its time; a null lastOp is not equal to
            // "" and takes the visible branch.
            if ("".equals(entities.get(position).getLastOp())) {
                vh.lastoptv.setVisibility(View.GONE);
                vh.logtimetv.setVisibility(View.GONE);
            } else {
                vh.lastoptv.setVisibility(View.VISIBLE);
                vh.logtimetv.setVisibility(View.VISIBLE);
                vh.lastoptv.setText(entities.get(position).getLastOp());
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            if ("".equals(entities.get(position).getLogTime()) || entities.get(position).getLogTime() == null) {
                vh.logtimetv.setText("");
            } else {
                // The time arrives wrapped as "/Date(millis)/": "/Date(0)/" is stripped to "0" and
                // then formatted from Date(0) in the device time zone. Any other text left after
                // stripping makes Long.parseLong throw NumberFormatException.
                String strDate = entities.get(position).getLogTime().replace("/Date(", "").replace(")/", "");
                String newDate = simpleDateFormat.format(new Date(Long.parseLong(strDate)));
                vh.logtimetv.setText(newDate);
            }

            // The remark is matched against six fixed labels, and each label has its own avatar
            // drawable; any other remark gets zdy.
            if ("爷爷".equals(entities.get(position).getRemark())) {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.yy));
            } else if ("奶奶".equals(entities.get(position).getRemark())) {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.nn));
            } else if ("爸爸".equals(entities.get(position).getRemark())) {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bb));
            } else if ("妈妈".equals(entities.get(position).getRemark())) {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.mm));
            } else if ("外公".equals(entities.get(position).getRemark())) {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.wg));
            } else if ("外婆".equals(entities.get(position).getRemark())) {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.wp));
            } else {
                vh.iamgeIv.setImageDrawable(context.getResources().getDrawable(R.drawable.zdy));
            }

            // A new listener is set on every bind so the captured position matches the row now
            // shown; the listener field is read at click time, so registering it after binding
            // still works.
            vh.deleteLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (FamilyListAdapter.this.editOrRemoveItemOnClickListener != null) {
                        FamilyListAdapter.this.editOrRemoveItemOnClickListener.editOrRemoveItem(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Set through setEditOrRemoveItemOnClickListener; while it is null, taps on the delete icon do
     * nothing.
     */
    EditOrRemoveItemOnClickListener editOrRemoveItemOnClickListener;

    public void setEditOrRemoveItemOnClickListener(EditOrRemoveItemOnClickListener listener) {
        this.editOrRemoveItemOnClickListener = listener;
    }

    // click the edit or remove button.
    public interface EditOrRemoveItemOnClickListener {
        void editOrRemoveItem(int position);
    }


    /**
     * Sends message 1325 with the position through BaseActivity.sendMsg, then posts the member's
     * phones and Tsn to User/DeleteInvite with request code 1025 and dismisses the dialog. The
     * entity is read after the message is sent, so position must still index the same member at
     * that point.
     */
    public void removeItem(int position) {
        Message msg = new Message();
        msg.what = 1325;
        msg.obj = position;
        BaseActivity.sendMsg(msg);
        // Config.paraMap is a shared static map, cleared first so that keys from an earlier
        // request are not sent along.
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(context,"PhoneNum",""));
        Config.paraMap.put("SendPhone", entities.get(position).getSendPhone());
        Config.paraMap.put("Tsn", entities.get(position).getSendPhoneTsn());
        Config.paraMap.put("BandPhone", entities.get(position).getBandPhone());
        Config.paraMap.put("IsDelByBandPhone", "false");
        HttpUtils.httpPost("User/DeleteInvite", Config.paraMap, 1025);
        dialog.dismiss();
    }
}
