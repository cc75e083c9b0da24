/*
 * Shows a small popup with two tappable text options. The constructor inflates the layout and
 * sizes the popup to a quarter of the screen width and 90 dp high. It also makes the divider 10 dp
 * narrower than the popup. Tapping the first option closes the popup and opens the phone recharge
 * screen; tapping the second closes it and shows a short toast. Callers only construct it and then
 * display it with a PopupWindow show method.
 */
package selvetor.sz.mainfun.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;

/**
 * 支付公共里的弹窗
 */
@SuppressLint("ViewConstructor")
public class PayActivityPopudialog extends PopupWindow {
    private View mainView;
    private TextView tv1, tv2;
    private View pay_recharge_popdialog_view;

    public PayActivityPopudialog(final Activity activity) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(R.layout.pay_activity_popdialog, null);
        tv1 = (TextView) mainView.findViewById(R.id.pay_recharge_popdialog_tv1);
        tv2 = (TextView) mainView.findViewById(R.id.pay_recharge_popdialog_tv2);
        pay_recharge_popdialog_view = mainView.findViewById(R.id.pay_recharge_popdialog_view);
        setContentView(mainView);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Real screen pixels drive both widths, e.g. 1080 px gives a 270 px popup and, at density
        // 3, a 240 px divider.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // 设置弹出窗体的宽
        this.setWidth(outMetrics.widthPixels / 4);
        // 分隔线宽度比窗体略窄，水平居中
        LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(
                (outMetrics.widthPixels) / 4 - DensityUtils.dp2px(activity, 10), 1);
        l_params.gravity = Gravity.CENTER_HORIZONTAL;
        // Replaces the divider's params; its height of 1 is in pixels, not dp.
        pay_recharge_popdialog_view.setLayoutParams(l_params);
        // 设置弹出窗体的高
        this.setHeight(DensityUtils.dp2px(activity, 90));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // With focus and outside touch enabled, a tap outside the popup or the back key closes it.
        this.setOutsideTouchable(true);
        this.update();

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0000000000));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The activity passed in serves as both context and launcher; the popup closes
                // before the new screen starts.
                activity.startActivity(new Intent(activity, CellPhoneRechargeActivity.class));
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Toast.makeText(activity, "正在建设", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
