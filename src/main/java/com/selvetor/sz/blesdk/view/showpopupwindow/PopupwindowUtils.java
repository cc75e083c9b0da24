/*
 * Builds and shows a bottom popup listing price levels. The constructor makes one BeanItem per
 * entry of strings2, labelled V1, V2 and so on, pairing it with the price at the same index of
 * strings, so strings needs at least as many entries. showPopuwindow can prefill six chosen
 * amounts, binds a PopupAdapter, shows the window from the bottom of the activity with a slide-in,
 * and then wires the title buttons to the IBtnListeners callback. When prefilling hits fewer than
 * six items or non-numeric text, a ViewEvent carrying 1007 is posted on EventBus and no window is
 * shown.
 */
package com.selvetor.sz.blesdk.view.showpopupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.entiy.ViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopupwindowUtils {
    private Context mContext;

    private View popupView;
    private PopupWindow popupWindow;
    private TextView level_title_cance;     //取消
    private TextView level_title_confirm;   //确认
    private PopupAdapter adapter;
    private IBtnListeners mClickListener;

    private TranslateAnimation animation;
    private List<BeanItem> items=null;
    private ArrayList<String> CappedList=null;

    public PopupwindowUtils(Context mContext, Double[] strings, ArrayList<String> strings2) {
        this.mContext = mContext;
        if(items==null){
            this.items=new ArrayList<>();
        }else {
            items.clear();
            this.items=new ArrayList<>();
        }
        CappedList=strings2;
        for (int i = 0; i < strings2.size(); i++) {
            BeanItem item = new BeanItem();
            // Example: with i = 0, strings2 entry "12" and strings entry 5.0, the item reads "V1",
            // "12人" and "5.0" followed by the price_unit string.
            item.setLevel("V" + (i+1));
            item.setNumber(strings2.get(i) + "人");
            item.setPrice(strings[i] + mContext.getString(R.string.price_unit));
            items.add(item);
        }
    }

    /**
     * Replaces the list used by the next showPopuwindow call; the constructor's items are dropped.
     */
    public void setDatas(List<BeanItem> list){
        this.items=list;
    }

    public void setmClickListener(IBtnListeners iBtnListeners){
        this.mClickListener=iBtnListeners;
    }

    /**
     * 设置弹窗
     */
    public  void  showPopuwindow(String level1Amount,String level2Amount,String level3Amount,String level4Amount,String level5Amount,String level6Amount){
        popupView = View.inflate(mContext, R.layout.show_popupwindow,null);
        ListView listView= (ListView) popupView.findViewById(R.id.lv_items);
        level_title_cance= (TextView) popupView.findViewById(R.id.level_title_cancel);
        level_title_confirm= (TextView) popupView.findViewById(R.id.level_title_confirm);
        try{
            // Prefill happens only when all six strings are nonempty; if any is empty, the items
            // keep their current choices.
            if(!level1Amount.equals("")&&!level2Amount.equals("")&&!level3Amount.equals("")&&
                    !level4Amount.equals("")&&!level5Amount.equals("")&&!level6Amount.equals("")){
                items.get(0).setChooiceNumber(Integer.parseInt(level1Amount));
                items.get(1).setChooiceNumber(Integer.parseInt(level2Amount));
                items.get(2).setChooiceNumber(Integer.parseInt(level3Amount));
                items.get(3).setChooiceNumber(Integer.parseInt(level4Amount));
                items.get(4).setChooiceNumber(Integer.parseInt(level5Amount));
                items.get(5).setChooiceNumber(Integer.parseInt(level6Amount));
            }
            // The adapter used depends on whether a CappedList was given.
            if(CappedList!=null){
                adapter = new PopupAdapter(mContext, items,CappedList);
            }else {
                adapter = new PopupAdapter(mContext, items);
            }
            listView.setAdapter(adapter);
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置背景与焦点
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            //从底部滑入的动画
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // mContext must be an Activity; this cast is outside both catch clauses.
            View parentView = ((Activity) mContext).getWindow().getDecorView();
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
            // Runs after the title views are looked up above, because the listeners attach to
            // them.
            initListener();
        }catch (IndexOutOfBoundsException e){
            EventBus.getDefault().post(new ViewEvent<>(1007));
        }catch (NumberFormatException e2){
            EventBus.getDefault().post(new ViewEvent<>(1007));
        }
    }
    private void initListener(){

        level_title_cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener!=null){
                    // Cancel only hands the window to the callback; this class does not dismiss it
                    // here.
                    mClickListener.cancelListener(popupWindow);
                }
            }
        });
        level_title_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is cleared after the first confirm, so further taps do nothing until
                // showPopuwindow builds a new one.
                if(mClickListener!=null&&adapter!=null){
                    // The callback gets the adapter before dismissal, so it can read
                    // getChooiceNumbers first.
                    mClickListener.confirmListener(popupWindow,adapter);
                    adapter=null;
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Receives the popup on cancel, and the popup plus its adapter on confirm.
     */
    public interface IBtnListeners{
        void confirmListener(PopupWindow popupWindow,PopupAdapter adapter);
        void cancelListener(PopupWindow popupWindow);
    }
}
