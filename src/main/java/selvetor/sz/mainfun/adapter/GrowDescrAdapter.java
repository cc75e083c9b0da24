/*
 * Shows GrowDescrEntity items in a RecyclerView as a title plus content parsed from HTML.
 * createData replaces the list and addData appends to it, and both refresh the whole view.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.GrowDescrEntity;

public class GrowDescrAdapter extends RecyclerView.Adapter<GrowDescrAdapter.ViewHolder> {
    private Context mContext;
    private List<GrowDescrEntity> listData;
    protected LayoutInflater inflater;

    /**
     * Starts with an empty list so getItemCount returns 0 before any data arrives.
     */
    public GrowDescrAdapter(Context context) {
        this.mContext = context;
        if(listData==null){
            listData = new ArrayList<GrowDescrEntity>();
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the current list before switching to data, so the list passed to an earlier
     * createData is emptied for its caller too; later addData calls append into data itself.
     */
    public void createData(List<GrowDescrEntity> data) {
        if(listData != null){
            listData.clear();
            this.listData = data;
            this.notifyDataSetChanged();
        }
    }
    public void addData(List<GrowDescrEntity> data) {
        if(listData != null){
            listData.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item's XML layout params apply and
        // RecyclerView attaches the view itself.
        View v = inflater.inflate(R.layout.item_growdescr, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(listData != null && listData.size()>0){
            holder.tv_title.setText(listData.get(position).getTitle());
            // Html.fromHtml turns tags in the contents into styled text, so markup such as bold
            // renders as styling instead of showing literally.
            holder.tv_content.setText(Html.fromHtml(listData.get(position).getContents()));
        }


    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;//标题
        TextView tv_content;//内容

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
