/*
 * A full-width popup of seven level rows (an "all" row, then V1 to V6), each with a count label
 * and a toggle, over a translucent dark background. The constructor inflates the layout, routes
 * the row, cancel and confirm clicks to one caller-supplied listener, and immediately posts a
 * count request built from the two MAC strings. The response fills the labels later,
 * asynchronously. ResetLevel selects one toggle by its position in level_list, whose order is
 * fixed in initview. dismiss restores the activity window's alpha and then clears mActivity, so
 * anything needing the activity must run before it.
 */
package com.selvetor.sz.blesdk.view.popWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GradePopWindow extends PopupWindow {
    private View close_view;
    private Button level_cancel,level_sure;

    private LinearLayout all_level_ll,v1_level_ll,v2_level_ll,v3_level_ll,v4_level_ll,v5_level_ll,v6_level_ll;
    private TextView all_level_tv,v1_level_tv,v2_level_tv,v3_level_tv,v4_level_tv,v5_level_tv,v6_level_tv;
    private ToggleButton all_level_swtich,v1_level_swtich,v2_level_swtich,v3_level_swtich,v4_level_swtich,v5_level_swtich,v6_level_swtich;

    private Activity mActivity;
    /**
     * Toggles in the order they are added in initview: index 0 is the "all" toggle, and indexes 1
     * to 6 are V1 to V6.
     */
    private List<ToggleButton> level_list=null;
    public GradePopWindow(Activity context, View.OnClickListener  itemsOnClick, String leftmac, String rightmac) {
        super();
        this.mActivity = context;
        // Must be created before initview runs; otherwise the null guard there would skip filling
        // it, and ResetLevel would have nothing to select.
        level_list=new ArrayList<>();
        // Inflated with no parent, so the root's XML size is ignored; the window size comes from
        // the setWidth and setHeight calls below.
        View view = LayoutInflater.from(context).inflate(R.layout.grade_popupwindow, null);
       initview(view, itemsOnClick, leftmac, rightmac);
        this.setOutsideTouchable(true);
        // 设置PopupWindow的View
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // ARGB black at alpha 0xB0 (176 of 255), which dims what lies under the popup without
        // hiding it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void dismiss() {
        // Runs before mActivity is cleared, because setAlpha does nothing once the activity
        // reference is null.
        setAlpha(1.0f);
        super.dismiss();
        // Dropping the reference means a later dismiss, or any setAlpha call, becomes a no-op for
        // the window alpha.
        mActivity = null;
    }
    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showAtLocation(View parent) {
        this.setAnimationStyle(R.style.popmenu_animation);
        int[] location = new int[2];
        // The screen position is written as x at index 0 and y at index 1.
        parent.getLocationOnScreen(location);
        this.showAsDropDown(parent);
        // This places the window's top-left at the parent's right edge, level with its top, with
        // no gravity adjustment.
        super.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth(), location[1]);
    }

    /**
     * 设置界面透明度
     *
     * @param alpha
     */
    private void setAlpha(float alpha) {
        // Skipped after dismiss, when mActivity has been cleared.
        if (mActivity != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = alpha;
            mActivity.getWindow().setAttributes(lp);
        }
    }
    private void initview(View view, View.OnClickListener itemsOnClick, String leftmac, String rightmac){
        close_view=view.findViewById(R.id.close_view);
        level_cancel= (Button) view.findViewById(R.id.level_cancel);
        level_sure= (Button) view.findViewById(R.id.level_sure);

         // Every row layout below gets the caller's listener, so the caller tells the rows apart
         // by view id.
         all_level_ll= (LinearLayout) view.findViewById(R.id.all_level_ll);
         v1_level_ll= (LinearLayout) view.findViewById(R.id.v1_level_ll);
         v2_level_ll= (LinearLayout) view.findViewById(R.id.v2_level_ll);
         v3_level_ll= (LinearLayout) view.findViewById(R.id.v3_level_ll);
         v4_level_ll= (LinearLayout) view.findViewById(R.id.v4_level_ll);
         v5_level_ll= (LinearLayout) view.findViewById(R.id.v5_level_ll);
         v6_level_ll= (LinearLayout) view.findViewById(R.id.v6_level_ll);

         all_level_tv= (TextView) view.findViewById(R.id.all_level_tv);
         v1_level_tv= (TextView) view.findViewById(R.id.v1_level_tv);
         v2_level_tv= (TextView) view.findViewById(R.id.v2_level_tv);
         v3_level_tv= (TextView) view.findViewById(R.id.v3_level_tv);
         v4_level_tv= (TextView) view.findViewById(R.id.v4_level_tv);
         v5_level_tv= (TextView) view.findViewById(R.id.v5_level_tv);
         v6_level_tv= (TextView) view.findViewById(R.id.v6_level_tv);

         all_level_swtich= (ToggleButton) view.findViewById(R.id.all_level_swtich);
         v1_level_swtich= (ToggleButton) view.findViewById(R.id.v1_level_swtich);
         v2_level_swtich= (ToggleButton) view.findViewById(R.id.v2_level_swtich);
         v3_level_swtich= (ToggleButton) view.findViewById(R.id.v3_level_swtich);
         v4_level_swtich= (ToggleButton) view.findViewById(R.id.v4_level_swtich);
         v5_level_swtich= (ToggleButton) view.findViewById(R.id.v5_level_swtich);
         v6_level_swtich= (ToggleButton) view.findViewById(R.id.v6_level_swtich);


        if(level_list!=null){
            level_list.add(all_level_swtich);
            level_list.add(v1_level_swtich);
            level_list.add(v2_level_swtich);
            level_list.add(v3_level_swtich);
            level_list.add(v4_level_swtich);
            level_list.add(v5_level_swtich);
            level_list.add(v6_level_swtich);
        }
        //取消按钮
        level_cancel.setOnClickListener(itemsOnClick);
        //确定按钮
        level_sure.setOnClickListener(itemsOnClick);

        //菜单项
        all_level_ll.setOnClickListener( itemsOnClick);
        v1_level_ll.setOnClickListener( itemsOnClick);
        v2_level_ll.setOnClickListener( itemsOnClick);
        v3_level_ll.setOnClickListener( itemsOnClick);
        v4_level_ll.setOnClickListener( itemsOnClick);
        v5_level_ll.setOnClickListener( itemsOnClick);
        v6_level_ll.setOnClickListener( itemsOnClick);

        //点击外部区域关闭弹窗
        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The request is sent during construction, so the labels may fill in after the window is
        // already visible.
        initNumber(leftmac,rightmac);

    }

    /**
     * The phone number comes from stored preferences and defaults to "". Token is always sent
     * empty, and the request carries the configured language header.
     */
    private void initNumber(String LeftMac,String RightMac){
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(mActivity,"PhoneNum",""));
        params.put("LeftMac",LeftMac);
        params.put("RightMac",RightMac);
        params.put("Token","");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL+"Led/GetLevelAdsCount")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // Errors are ignored, so the labels keep whatever text the layout gave them.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Only rType 0 updates the labels; any other value leaves them
                            // untouched.
                            if(jsonObject.optInt("rType")==0){
                                JSONObject data=jsonObject.optJSONObject("rData");
                                if(data!=null){
                                    // optString yields "" for a missing key, so an absent count
                                    // clears that label rather than keeping its old text.
                                    all_level_tv.setText(data.optString("TotalCount"));
                                    v1_level_tv.setText(data.optString("V1Count"));
                                    v2_level_tv.setText(data.optString("V2Count"));
                                    v3_level_tv.setText(data.optString("V3Count"));
                                    v4_level_tv.setText(data.optString("V4Count"));
                                    v5_level_tv.setText(data.optString("V5Count"));
                                    v6_level_tv.setText(data.optString("V6Count"));
                                }

                            }
                        } catch (JSONException e) {
                            Logger.e("GradePopWindow",e.toString());
                        }
                    }
                });
    }

    /**
     * Checks the toggle at index type and unchecks all others. For example, type 2 checks only V2,
     * while -1 or 7 matches no index and unchecks every toggle.
     */
    public void ResetLevel(int type){
        if(level_list!=null){
            for(int i=0;i<level_list.size();i++){
                if(type==i){
                    level_list.get(i).setChecked(true);
                }else {
                    level_list.get(i).setChecked(false);
                }
            }
        }
    }
}
