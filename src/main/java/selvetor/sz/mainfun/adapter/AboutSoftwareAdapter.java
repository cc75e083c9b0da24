/*
 * Lists the rows of an about-software screen from a list of names. The first row also shows the
 * app version, and every row shows an arrow and a "new" label when the stored flag
 * "app_have_update" is true.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;

public class AboutSoftwareAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<String> itemnames;

    public AboutSoftwareAdapter(Context mContext, ArrayList<String> itemnames) {
        // The caller's list is kept by reference, so changes to it appear after the adapter is
        // notified.
        this.mContext = mContext;
        this.itemnames = itemnames;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return itemnames.size();
    }

    @Override
    public Object getItem(int i) {
        return itemnames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Views are created once per recycled row and cached in a ViewHolder stored as the row's
        // tag.
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.about_software_item, null);
            viewholder = new ViewHolder();
            viewholder.about_software_item_ll = (RelativeLayout) convertView
                    .findViewById(R.id.about_software_item_ll);
            viewholder.nameTv = (TextView) convertView
                    .findViewById(R.id.about_software_item_name_tv);
            viewholder.detailTv = (TextView) convertView
                    .findViewById(R.id.about_software_item_tv);
            viewholder.rightIv = (ImageView) convertView
                    .findViewById(R.id.about_software_item_rightiv);

            viewholder.tvNew = (TextView) convertView.findViewById(R.id.tv_new);
            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.nameTv.setText(itemnames.get(i));
        if (i == 0) {
            // Only position 0 gets a version string, formatted as "v " followed by the version.
            viewholder.detailTv.setText("v " + AppSettings.getAppVersion(mContext));
        }
        // The flag is read again for every row drawn, so a change shows on the next redraw.
        boolean needUpdate = SharedPreferencesUtils.getBoolean("app_have_update", false);
        // INVISIBLE rather than GONE keeps the arrow's space, so row layout does not shift when no
        // update is available.
        viewholder.rightIv.setVisibility(needUpdate ? View.VISIBLE : View.INVISIBLE);
        viewholder.tvNew.setVisibility(needUpdate ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        RelativeLayout about_software_item_ll;
        TextView nameTv;
        TextView detailTv;
        ImageView rightIv;
        TextView tvNew;
    }
}
