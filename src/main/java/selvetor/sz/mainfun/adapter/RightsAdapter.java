/*
 * Binds a list of RightsEntity rows to the item_rights layout, grouped by type under section
 * headers. getView reuses rows through a tag-held ViewHolder, shows a header only where the type
 * changes from the row above, and picks either a remote image or a position-based drawable. Each
 * row's collapsed state lives in the entity's isflag, so it survives recycling. Tapping the arrow
 * flips that flag, restyles the row and calls notifyDataSetChanged so the visible rows rebind from
 * the list.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.RightsEntity;
import selvetor.sz.mainfun.view.SoftReferenceImageView;

public class RightsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RightsEntity> listData = new ArrayList<>();
    protected LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, not a copy, and writes isflag into its entities; rows of the
     * same type should be adjacent, or a header repeats.
     */
    public RightsAdapter(Context context, List<RightsEntity> data) {
        mContext = context;
        this.listData = data;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row hands back the holder from its tag, so every view below must be
        // reassigned on each call or it keeps the state of another position.
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_rights, null);

            holder.iv_image = (SoftReferenceImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_typeName = (TextView) convertView.findViewById(R.id.tv_typeName);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        if (listData != null && listData.size() > 0) {

            // The header shows for the first row and for each row whose type differs from the one
            // above; type 0 uses R.string.str_my_quanyi and any other type uses
            // R.string.str_more_rights.
            if (true == isShow(position)){
                holder.ll_top.setVisibility(View.VISIBLE);
                if (listData.get(position).getType() == 0){
                    holder.tv_typeName.setText(mContext.getResources().getString(R.string.str_my_quanyi));
                }else {
                    holder.tv_typeName.setText(mContext.getResources().getString(R.string.str_more_rights));
                }
            }else {
                holder.ll_top.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(listData.get(position).getImgUrl())) {
                holder.iv_image.setImageUrlAndSaveLocal(listData.get(position).getImgUrl(), true,
                        ImageView.ScaleType.FIT_XY);
            } else {
                // With no image URL the icon is chosen by position, not by entity. Positions 0 to
                // 7 map to fixed drawables, with 0 and 7 sharing identity_nameplate, and anything
                // beyond falls back to R.drawable.sf.
                if (position == 0){
                    holder.iv_image.setImageResource(R.drawable.identity_nameplate);
                }else if (position == 1){
                    holder.iv_image.setImageResource(R.drawable.commission_withdrawal);
                }else if (position == 2){
                    holder.iv_image.setImageResource(R.drawable.integral_deduction);
                }else if (position == 3){
                    holder.iv_image.setImageResource(R.drawable.birthday_privilege);
                }else if (position == 4){
                    holder.iv_image.setImageResource(R.drawable.exclusive_exchange);
                }else if (position == 5){
                    holder.iv_image.setImageResource(R.drawable.exclusive_glory);
                }else if (position == 6){
                    holder.iv_image.setImageResource(R.drawable.presentation_exemption);
                }else if (position == 7) {
                    holder.iv_image.setImageResource(R.drawable.identity_nameplate);
                }else {
                    holder.iv_image.setImageResource(R.drawable.sf);
                }
            }
            holder.tv_title.setText(listData.get(position).getRightsName());
            holder.tv_content.setText(listData.get(position).getRemark());
            // isflag true means collapsed: one line ending in an ellipsis, with the down arrow.
            // False shows the full text with the up arrow. Both states are set on every bind
            // because the row may be recycled from an expanded one.
            boolean collapsed = listData.get(position).getIsflag();
            holder.tv_content.setEllipsize(collapsed ? TextUtils.TruncateAt.END : null);
            holder.tv_content.setSingleLine(collapsed);
            holder.iv_more.setImageResource(collapsed ? R.drawable.down_icon : R.drawable.up_icon);


            final ViewHolder finalHolder = holder;
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listData.get(position).getIsflag()) {
                        listData.get(position).setIsflag(false);
                        finalHolder.tv_content.setEllipsize(null);
                        finalHolder.tv_content.setSingleLine(listData.get(position).getIsflag());
                        finalHolder.iv_more.setImageResource(R.drawable.up_icon);
                    } else {
                        listData.get(position).setIsflag(true);
                        finalHolder.tv_content.setEllipsize(TextUtils.TruncateAt.END);
                        finalHolder.tv_content.setSingleLine(listData.get(position).getIsflag());
                        finalHolder.iv_more.setImageResource(R.drawable.down_icon);

                    }

                    // Rebinding makes getView reapply the same styling from the flag, so the row
                    // and the list layout stay in step with the data.
                    notifyDataSetChanged();
                }
            });

        }

        return convertView;
    }

    /**
     * position == 0 is tested first, so index -1 is never read. Example: types [0, 0, 1] give
     * headers at positions 0 and 2.
     */
    private boolean isShow(int position){
        return position == 0 || listData.get(position).getType() != listData.get(position-1).getType();
    }

    public class ViewHolder{
        SoftReferenceImageView iv_image;
        TextView tv_title;
        TextView tv_typeName;
        TextView tv_content;
        ImageView iv_more;
        LinearLayout ll_top;
    }
}
