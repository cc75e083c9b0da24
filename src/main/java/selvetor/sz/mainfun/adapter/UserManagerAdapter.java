/*
 * Backs a list of user-profile rows whose labels come from the supplied list, with each label on
 * the left and, on the right, a value picked by matching the label against string resources. The
 * photo row shows a circular avatar, the login-account row shows the stored phone number and the
 * user-name row shows the name. Rows are matched by label text, so their order in the list does
 * not matter. Views are recycled through a ViewHolder stored in each row's tag. The dialog and
 * photo helper are built once per adapter and exposed as public fields.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.Utils;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.UserManagerActivity;
import selvetor.sz.mainfun.utils.HeadPhotoUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class UserManagerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> itemNames;
    public String newUserpwd = "";
    private String userBirthday, username;
    public MyAlertDialog myAlertDialog;
    public HeadPhotoUtils headPhotoUtils;
    private LayoutInflater layoutInflater;
    /**
     * Photo reference handed to Utils.showToCircle together with the default user icon resource
     * when the avatar row is drawn.
     */
    private String photoStr;

    /**
     * The items list is kept by reference, not copied, so later edits to it appear after
     * notifyDataSetChanged; context must be a UserManagerActivity or the cast below throws
     * ClassCastException.
     */
    public UserManagerAdapter(Context context, ArrayList<String> items, String username,
                              String userBirthday, String photoStr) {
        this.context = context;
        this.itemNames = items;
        this.userBirthday = userBirthday;
        this.username = username;
        this.photoStr = photoStr;
        myAlertDialog = new MyAlertDialog(context);
        headPhotoUtils = new HeadPhotoUtils((UserManagerActivity) context);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per label, so an empty list shows no rows.
        return itemNames.size();
    }

    @Override
    public Object getItem(int position) {
        return itemNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and findViewById run only for a fresh row; a recycled row reuses the holder
        // cached in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so any layout params declared on the item root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.usermanager_item, null);
            viewHolder.tv_item_left = (TextView) convertView.findViewById(R.id.tv_item_left);
            viewHolder.tv_item_right = (TextView) convertView.findViewById(R.id.tv_item_right);
            viewHolder.tv_item_right2 = (TextView) convertView.findViewById(R.id.tv_item_right2);
            viewHolder.iv_item_head = (ImageView) convertView.findViewById(R.id.iv_item_head);
            viewHolder.iv_item_arrow = (ImageView) convertView.findViewById(R.id.iv_item_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_item_left.setText(itemNames.get(position));
        // Each label is compared with a localized string resource, so which branch applies depends
        // on the current locale's text matching the label exactly.
        if (context.getString(R.string.user_photo).equals(itemNames.get(position))) {
            viewHolder.iv_item_head.setVisibility(View.VISIBLE);
            viewHolder.tv_item_right.setVisibility(View.GONE);
            viewHolder.tv_item_right2.setVisibility(View.GONE);
            viewHolder.iv_item_arrow.setVisibility(View.VISIBLE);
            Utils.showToCircle(context, R.drawable.default_user_icon, photoStr, viewHolder.iv_item_head);
        } else if (context.getString(R.string.loing_account).equals(itemNames.get(position))) {
            viewHolder.iv_item_head.setVisibility(View.GONE);
            viewHolder.iv_item_arrow.setVisibility(View.GONE);
            viewHolder.tv_item_right.setVisibility(View.GONE);
            viewHolder.tv_item_right2.setVisibility(View.VISIBLE);
            // Reads the saved phone number under key "PhoneNum", with an empty string as the
            // default when nothing was stored.
            viewHolder.tv_item_right2.setText(AppSettings.getPrefString(context, "PhoneNum", ""));
        } else if (context.getString(R.string.user_name).equals(itemNames.get(position))) {
            viewHolder.iv_item_head.setVisibility(View.GONE);
            viewHolder.tv_item_right.setVisibility(View.VISIBLE);
            viewHolder.tv_item_right2.setVisibility(View.GONE);
            viewHolder.iv_item_arrow.setVisibility(View.VISIBLE);
            // A null or empty user name falls back to the stored phone number, so the row is never
            // left blank while a number is saved.
            if (TextUtils.isEmpty(username)) {
                viewHolder.tv_item_right.setText(AppSettings.getPrefString(context, "PhoneNum", ""));
            } else {
                viewHolder.tv_item_right.setText(username);
            }
        }
        else if (context.getString(R.string.user_photo) == itemNames.get(position)) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Config.isRehearsal){
                        Toast.makeText(context, context.getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    headPhotoUtils.Selecting(view);
                }
            });
        } else if (context.getString(R.string.change_passwords) == itemNames.get(position) ||
                context.getString(R.string.multiple_login).equals(itemNames.get(position))) {

        } else if (context.getString(R.string.user_birthday).equals(itemNames.get(position))) {
            viewHolder.tv_item_right.setText(userBirthday);

        } else if (context.getString(R.string.receive_address) == itemNames.get(position)) {

        }
        return convertView;
    }

    /**
     * Caches the two image views and three text views of one row so rebinding does not search the
     * view tree again.
     */
    class ViewHolder {
        TextView tv_item_left, tv_item_right, tv_item_right2;
        ImageView iv_item_head, iv_item_arrow;
    }
}
