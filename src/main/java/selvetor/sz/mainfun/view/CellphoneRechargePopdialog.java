/*
 * Shows a small dropdown-style popup a quarter of the screen wide and 60dp tall, with three text
 * entries separated by two divider views. Everything is set up in the constructor: the layout is
 * inflated and set as content, the sizes come from the display metrics, and each entry gets a
 * click handler that first dismisses the popup. The first entry then opens DeviceLstActivity,
 * while the other two only show a short toast.
 */
package selvetor.sz.mainfun.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.utils.DensityUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.DeviceLstActivity;

@SuppressLint("ViewConstructor")
public class CellphoneRechargePopdialog extends PopupWindow {
    private View mainView;
    private TextView tv1, tv2, tv3;
    private View cellphone_recharge_popdialog_view1, cellphone_recharge_popdialog_view2;

    public CellphoneRechargePopdialog(Activity context) {
        super(context);
        // Inflated with a null parent, so the root's XML layout params are not applied; the width
        // and height set below on the popup decide its size.
        mainView = LayoutInflater.from(context).inflate(R.layout.cellphone_recharge_popdialog, null);
        tv1 = (TextView) mainView.findViewById(R.id.cellphone_recharge_popdialog_tv1);
        tv2 = (TextView) mainView.findViewById(R.id.cellphone_recharge_popdialog_tv2);
        tv3 = (TextView) mainView.findViewById(R.id.cellphone_recharge_popdialog_tv3);
        cellphone_recharge_popdialog_view1 = mainView.findViewById(R.id.cellphone_recharge_popdialog_view1);
        cellphone_recharge_popdialog_view2 = mainView.findViewById(R.id.cellphone_recharge_popdialog_view2);
        this.setContentView(mainView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.setWidth(dm.widthPixels / 4);
        // Dividers are 1 pixel tall and 10dp narrower than the popup, e.g. on a 1080px-wide screen
        // the popup is 270px wide, and where 10dp is 30px each divider is 240px, centred by the
        // gravity below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 - DensityUtils.dp2px(context, 10), 1);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        cellphone_recharge_popdialog_view1.setLayoutParams(params);
        cellphone_recharge_popdialog_view2.setLayoutParams(params);
        this.setHeight(DensityUtils.dp2px(context, 60));
        // Focusable together with outside-touchable lets a tap outside the popup close it instead
        // of passing through to the screen underneath.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.AnimTools);//设置动画

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the activity starts, so it is not left showing when
                // the user comes back.
                CellphoneRechargePopdialog.this.dismiss();
                Intent intent = new Intent(context, DeviceLstActivity.class);
                context.startActivity(intent);
            }
        });
        // The second and third entries behave the same way: close the popup and show a short
        // under-construction toast.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CellphoneRechargePopdialog.this.dismiss();
                Toast.makeText(context, "正在建设", Toast.LENGTH_SHORT).show();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CellphoneRechargePopdialog.this.dismiss();
                Toast.makeText(context, "正在建设", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
