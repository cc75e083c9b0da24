/*
 * Lists saved bank-card entries (BankEntity) for choosing a withdrawal account, showing the
 * account holder, a masked card number with the bank name, and an optional image. Rows are reused
 * through a tag-held ViewHolder. The delete button reports its row position to an OnRemoveListener
 * registered through setRemoveListener, and that listener carries out the removal.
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

public class SelectWithdrawalsAdapter extends BaseAdapter {

    private Context mContext;
    private List<BankEntity> listData = new ArrayList<>();
    protected LayoutInflater inflater;

    /**
     * Optional; while it is null, delete taps do nothing.
     */
    OnRemoveListener mRemoveListener;
    public SelectWithdrawalsAdapter(Context context, List<BankEntity> data) {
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
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_selectwithdrawals, null);

            holder.iv_bank = (SoftReferenceImageView) convertView.findViewById(R.id.iv_bank);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_bankNo = (TextView) convertView.findViewById(R.id.tv_bankNo);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        if (listData != null && listData.size() > 0) {

            if (!TextUtils.isEmpty(listData.get(position).getImgUrl())) {
                holder.iv_bank.setImageUrlAndSaveLocal(listData.get(position).getImgUrl(), true,
                        ImageView.ScaleType.FIT_XY);
            }
            holder.tv_name.setText(listData.get(position).getBankUserName());
            // Masks everything between the first 6 and the last 4 characters. A 16-character
            // number shows its first 6 characters, then ***, then its last 4. A number shorter
            // than 10 characters makes substring throw StringIndexOutOfBoundsException.
            String bankNoMiddle = listData.get(position).getBankNo().substring(6, listData.get(position).getBankNo().length() - 4);
            holder.tv_bankNo.setText(listData.get(position).getBankNo().replace(bankNoMiddle, "***") + " " + listData.get(position).getBankName());
        }

        // Set on every bind so the captured position matches the data now shown. The caller
        // receives only the index and has to update the list and call notifyDataSetChanged itself.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRemoveListener != null)
                    mRemoveListener.onRemove(position);
            }
        });

        return convertView;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    public class ViewHolder {
        SoftReferenceImageView iv_bank;
        TextView tv_name;
        TextView tv_bankNo;
        TextView tvDelete;
    }

    /**
     * Callback for delete taps; position indexes the list passed to the constructor.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }
}
