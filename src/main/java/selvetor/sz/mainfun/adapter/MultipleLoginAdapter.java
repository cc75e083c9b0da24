/*
 * Lists third-party login bindings in a ListView, one row per MultipleLoginBean. Each row shows
 * the binding's display name, an icon chosen by bind type, and either the bound account's nickname
 * or the str_qbd string. Data arrives through setData, which must be called before the ListView
 * asks for a count because getCount dereferences the list. setData does not notify the view, so
 * callers refresh after calling it.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.MultipleLoginBean;

public class MultipleLoginAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This stays null until setData is called.
     */
    private ArrayList<MultipleLoginBean> multipleLoginBeanList;

    public MultipleLoginAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return multipleLoginBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return multipleLoginBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.multiple_login_item, null);
            holder.multiple_login_icon = (ImageView) convertView.findViewById(R.id.multiple_login_icon);
            holder.multiple_login_name = (TextView) convertView.findViewById(R.id.multiple_login_name);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = multipleLoginBeanList.get(position).getOtherBindName();
        int bindtype = multipleLoginBeanList.get(position).getBindType();
        boolean isBind = multipleLoginBeanList.get(position).isIsBind();
        // A null name leaves a recycled row showing the previous binding's name.
        if (name != null) {
            holder.multiple_login_name.setText(name);
        }
        // Bind types 0 to 4 each pick one provider icon, as the inline notes mark. Any other value
        // keeps whatever icon the recycled row already had.
        if (bindtype == 0) {//微信
            holder.multiple_login_icon.setImageResource(R.drawable.login_item_weixin);
        } else if (bindtype == 1) {//微博
            holder.multiple_login_icon.setImageResource(R.drawable.login_item_weibo);
        } else if (bindtype == 2) {//qq
            holder.multiple_login_icon.setImageResource(R.drawable.login_item_qq);
        } else if (bindtype == 3) {//FACEBOOK
            holder.multiple_login_icon.setImageResource(R.drawable.img_third_facebook);
        } else if (bindtype == 4) {//TWITTER
            holder.multiple_login_icon.setImageResource(R.drawable.img_third_twitter);
        }
        // Bound rows show the bean's nickname in the darker 333333 color, and unbound rows show
        // str_qbd in the lighter 999999 color. Setting the color in both branches keeps recycled
        // rows from carrying over the wrong one.
        if (isBind) {
            holder.nickname.setTextColor(context.getResources().getColor(R.color.secondary_color_333333));
            holder.nickname.setText(multipleLoginBeanList.get(position).getUserOtherName());
        } else {
            holder.nickname.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
            holder.nickname.setText(context.getString(R.string.str_qbd));
        }
        return convertView;
    }

    /**
     * Stores the reference without copying it or notifying the ListView.
     */
    public void setData(ArrayList<MultipleLoginBean> multipleLoginBeanList) {
        this.multipleLoginBeanList = multipleLoginBeanList;
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the row's three views in the view
     * tag.
     */
    static class ViewHolder {
        ImageView multiple_login_icon;
        TextView multiple_login_name;
        TextView nickname;
    }
}
