/*
 * Shows advertisement records in a RecyclerView, one row per record, built from the
 * release_adapter layout. setData replaces the rows and addData appends to them, and each then
 * asks the RecyclerView to rebind every row. onBindViewHolder reads the record at the bound
 * position and fills in its text or image, colors, status label and premium icon from the message
 * type, state and added price. Timestamps arrive as strings wrapping epoch milliseconds and are
 * formatted by newdatesbt, which picks a pattern by a numeric flag. Row taps go to the listener
 * given to setOnItemClickLitener. The click handler calls that listener directly, so it has to be
 * set before any row is tapped.
 */
package com.selvetor.sz.blesdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.entity.ReleasnAdvertisement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReleaseReAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once and kept. setData clears and refills this same list rather than storing the
     * caller's list, so later changes to the caller's list do not reach the adapter.
     */
    private List<ReleasnAdvertisement> list=new ArrayList<>();
    private Context context;
    private OnItemClickLitener Onitem;
    /**
     * Receives the record of the tapped row, looked up by that row's position.
     */
    public interface OnItemClickLitener {    //接口
        void onItemClick(ReleasnAdvertisement o);
    }
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {  //赋值
        this.Onitem = onItemClickLitener;

    }
    public ReleaseReAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument counts as empty, so setData(null) removes every row.
     */
    public void setData(List<ReleasnAdvertisement> list) {
        if (list == null)
            list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, a null argument is not turned into an empty list, and addAll(null) throws
     * NullPointerException. notifyDataSetChanged rebinds every row, not only the appended ones.
     */
    public void addData(List<ReleasnAdvertisement> list) {
        if (this.list == null)
            this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout_* attributes of the inflated layout are not resolved
        // against the RecyclerView.
        View view=LayoutInflater.from(context).inflate(R.layout.release_adapter,null,false);
        return new ReleaseReAdapter.ReleaseHoler(view);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ReleaseHoler.
        ReleaseReAdapter.ReleaseHoler holer=(ReleaseReAdapter.ReleaseHoler)holder;
        ReleasnAdvertisement advertisement=list.get(position);
        // Pay time uses flag 0, the "yyyy.MM.dd HH:mm" pattern.
        holer.release_shijian.setText(newdatesbt(advertisement.getPayTime(),0));
        // Type 0 is text content, and types 1 and 2 show an image instead. Any other type leaves
        // both views as the recycled holder last had them.
        if(advertisement.getMsgType()==0){
            holer.release_name.setVisibility(View.VISIBLE);
            holer.release_content_image.setVisibility(View.GONE);
            holer.release_name.setText(advertisement.getContent());
        }else if(advertisement.getMsgType()==2||advertisement.getMsgType()==1){
            holer.release_name.setVisibility(View.GONE);
            holer.release_content_image.setVisibility(View.VISIBLE);
            // If loading fails, Glide falls back to a separate request for R.drawable.icon.
            Glide.with(context).load(advertisement.getImage()).error(Glide.with(context).asDrawable().load(R.drawable.icon)).into(holer.release_content_image);
        }
        holer.release_diqu.setText(advertisement.getArea());
        // The count comes first and is followed by the str_person suffix, as in "25" plus that
        // suffix.
        holer.release_renshu.setText(advertisement.getUserCount()+context.getString(R.string.str_person));
        holer.release_dengji.setText(advertisement.getGradeList());
        // States 0 to 4 each set the status text and both colors. The grade text stays main_color
        // for states 0 to 3 and turns grey for 4. Any other state keeps the recycled holder's
        // previous text and colors.
        if(advertisement.getState()==0){
            holer.release_dengji.setTextColor(context.getResources().getColor(R.color.main_color));
            holer.promotion_status.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
            holer.promotion_status.setText(context.getString(R.string.str_unpaid));
        }else if(advertisement.getState()==1){
            holer.release_dengji.setTextColor(context.getResources().getColor(R.color.main_color));
            holer.promotion_status.setTextColor(context.getResources().getColor(R.color.advertisement_green));
            holer.promotion_status.setText(context.getString(R.string.str_under_review));
        }else if(advertisement.getState()==2){
            holer.release_dengji.setTextColor(context.getResources().getColor(R.color.main_color));
            holer.promotion_status.setTextColor(context.getResources().getColor(R.color.main_color));
            holer.promotion_status.setText(context.getString(R.string.str_advertising_promotion));
        }else if(advertisement.getState()==3){
            holer.release_dengji.setTextColor(context.getResources().getColor(R.color.main_color));
            holer.promotion_status.setTextColor(context.getResources().getColor(R.color.advertisement_red));
            holer.promotion_status.setText(context.getString(R.string.str_audit_failed));
        }else if(advertisement.getState()==4){
            holer.release_dengji.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
            holer.promotion_status.setTextColor(context.getResources().getColor(R.color.secondary_color_999999));
            holer.promotion_status.setText(context.getString(R.string.str_promotion_ended));
        }
        // The else branch clears the icon so that a recycled holder does not keep the previous
        // row's premium icon. The padding of 20 is in pixels.
        if(advertisement.getAddPrice()>0){
            Drawable gold_img=context.getResources().getDrawable(R.drawable.premium_icon);
            holer.release_name.setCompoundDrawablePadding(20);
            holer.release_name.setCompoundDrawablesWithIntrinsicBounds(null,null, gold_img, null);
        }else {
            holer.release_name.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
        }
        // Both ends use flag 1, giving "yyyy.MM.dd-yyyy.MM.dd". A missing timestamp formats as "",
        // so the hyphen is still shown.
        holer.release_time.setText(newdatesbt(advertisement.getStartTime(),1)+"-"+newdatesbt(advertisement.getEndTime(),1));
        holer.itemView.setTag(position);
        // onClick looks the record up again, by the position captured when this row was bound.
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onitem.onItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Caches the row's child views so binding does not search the layout again.
     */
    public class ReleaseHoler extends RecyclerView.ViewHolder{
        private TextView release_shijian,release_name,release_diqu,release_renshu,release_dengji,promotion_status,release_time;
        private ImageView release_content_image;
        public ReleaseHoler(View view){
            super(view);
            release_shijian=view.findViewById(R.id.release_shijian);
            release_name=view.findViewById(R.id.release_name);
            release_diqu=view.findViewById(R.id.release_diqu);
            release_renshu=view.findViewById(R.id.release_renshu);
            release_dengji=view.findViewById(R.id.release_dengji);
            promotion_status=view.findViewById(R.id.promotion_status);
            release_time=view.findViewById(R.id.release_time);
            release_content_image=view.findViewById(R.id.release_content_image);
        }

    }
    // Parses a "/Date(millis)/" string and formats it according to sign; an empty one gives ""
    public String newdatesbt(String datesj,int sign){
        String result="";
        if(datesj==null||datesj.isEmpty()){
            return result;
        }
        // Strips the wrapper, so "/Date(123)/" becomes "123". Any other leftover text makes
        // Long.parseLong throw NumberFormatException.
        String millis=datesj.replace("/Date(","").replace(")/","");
        Date date = new Date(Long.parseLong(millis));
        SimpleDateFormat simpleDateFormat = null;
        // Flag 0 gives date and minutes, 1 gives a dotted date, and any other value gives a dashed
        // date. The formatter uses the default time zone and locale.
        if(sign==0){
            simpleDateFormat=new SimpleDateFormat("yyyy.MM.dd HH:mm");
        }else if(sign==1){
            simpleDateFormat=new SimpleDateFormat("yyyy.MM.dd");
        }else{
            simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        }
        result=simpleDateFormat.format(date);
        return result;
    }
}
