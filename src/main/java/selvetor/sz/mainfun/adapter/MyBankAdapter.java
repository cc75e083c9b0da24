/*
 * Lists bank cards in a ListView. Each row shows the card image, the holder name and a short
 * number built from str_wh followed by the last four characters of the card number. The image
 * comes from the card's URL when one is present, otherwise from a default drawable. Rows recycle
 * through a ViewHolder kept in the view's tag.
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

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.BankEntity;
import selvetor.sz.mainfun.view.SoftReferenceImageView;

public class MyBankAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private Context mContext;
    private List<BankEntity> listData = new ArrayList<>();

    public MyBankAdapter(Context mContext, List<BankEntity> listData) {
        this.mContext = mContext;
        // Replaces the empty default list with the caller's reference. It must be non-null because
        // getCount calls size() on it.
        this.listData = listData;
        inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mybank, null);
            holder.iv_bank = convertView.findViewById(R.id.iv_bank);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_bankNo = convertView.findViewById(R.id.tv_bankNo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (null != listData && listData.size() > 0) {
            // A non-empty URL is loaded through SoftReferenceImageView with FIT_XY scaling.
            // Otherwise the tpmr drawable is set, which also clears a recycled row's previous card
            // image.
            if (!TextUtils.isEmpty(listData.get(position).getImgUrl())) {
                holder.iv_bank.setImageUrlAndSaveLocal(listData.get(position).getImgUrl(), true, ImageView.ScaleType.FIT_XY);
            } else {
                holder.iv_bank.setImageResource(R.drawable.tpmr);
            }
            holder.tv_name.setText(listData.get(position).getBankUserName());
            // substring(length - 4, length) keeps the last four characters. For example,
            // "6222001234" yields "1234", which is appended after str_wh. The card number must
            // therefore be non-null and at least four characters long.
            holder.tv_bankNo.setText(mContext.getResources().getString(R.string.str_wh)+ listData.get(position).getBankNo().substring(listData.get(position).getBankNo().length() - 4, listData.get(position).getBankNo().length()));
        }
        return convertView;
    }

    /**
     * Caches the image view and the two text views of one row, so recycled rows skip repeated
     * findViewById calls.
     */
    public class ViewHolder {
        SoftReferenceImageView iv_bank;
        TextView tv_name;
        TextView tv_bankNo;
    }
}
