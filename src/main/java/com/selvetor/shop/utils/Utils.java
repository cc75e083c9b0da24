/*
 * Static helpers for the shop screens: they hide the soft keyboard, format numbers, map order
 * state codes to string resources, and build dialog content views. The dialog views report choices
 * through listener callbacks, EventBus events or DialogUtils.dismiss. The cancel-reason view keeps
 * its selection in the static fields prePos and confirmPos, so only one such view should be live
 * at a time. The two pay helpers read a stored flag and either send the user to payment-password
 * setup or open RentalPayActivity. The map picker uses the MapUtil install checks to hide map apps
 * that are not installed.
 */
package com.selvetor.shop.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.DetailStoreInfoBean;
import com.selvetor.shop.bean.ReasonBean;
import com.selvetor.shop.listener.OnCancelListener;
import com.selvetor.shop.listener.OnConfirmListener;
import com.selvetor.shop.listener.OnMapItemClickListener;
import com.selvetor.shop.listener.OnNtSetPayPwListener;
import com.selvetor.shop.rental.activty.RentalPayActivity;
import com.selvetor.shop.rental.activty.SelectShopActivity;
import com.selvetor.shop.rental.adapter.ReasonListAdapter;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.List;

public class Utils {
    /**
     * 隐藏输入法
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With nothing focused, getCurrentFocus returns null and the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for the given view and then hidden at once through that view's
        // window token, so this form does not depend on the activity's current focus.
        imm.showSoftInput(view, 2);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 保留一位小数
     *
     * @param value
     * @return 格式化后的字符串
     */
    public static String doubleToString(double value) {
        // DecimalFormat rounds half-even by default, so 2.25 gives "2.2" and 2.75 gives "2.8"; the
        // decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(value);
    }

    /**
     * 订单状态对应的文字资源
     *
     * @param state
     * @return 字符串资源id
     */
    public static int getOrderStateStr(int state) {
        // Any state without a case below, such as 3, 6, 9 or a negative value, keeps this default
        // resource.
        int stateStr = R.string.str_ywc;
        switch (state) {
            case 0:
                stateStr = R.string.no_pay;
                break;
            case 1:
                stateStr = R.string.waiting_send;
                break;
            case 2:
                stateStr = R.string.wait_accept_goods;
                break;
            case 8:
                stateStr = R.string.goods_return;
                break;
            case 4:
                stateStr = R.string.buy_list;
                break;
            case 10:
                stateStr = R.string.alread_return;
                break;
            case 5:
                stateStr = R.string.exchanging_goods;
                break;
            case 7:
                stateStr = R.string.alread_exchanged_goods;
                break;
            case 11:
                stateStr = R.string.closed;
                break;
        }
        return stateStr;
    }

    /**
     * Shared by forgetPwDialog so that its button listeners can dismiss the dialog they belong to;
     * a later call replaces the reference.
     */
    private static AlertDialog alertDialog;

    public static View getCancelOrderReasonView(Context context, int layoutId, List<ReasonBean> reasonDatas, String title, String title1, OnConfirmListener onOnConfirmListener) {
        // Passes a null cancel listener, so closing this variant does not restore the last
        // confirmed choice.
        return getCancelOrderReasonView(context, layoutId, reasonDatas, title, title1, onOnConfirmListener, null);
    }

    /**
     * confirmPos survives across builds of the cancel-reason view, while prePos is reset on each
     * build.
     */
    private static int confirmPos = -1;
    private static int prePos = -1;

    public static View getCancelOrderReasonView(Context context, int layoutId, List<ReasonBean> reasonDatas, String title, String title1, OnConfirmListener onOnConfirmListener, OnCancelListener listener) {
        // Each new view starts with no pending choice, but confirmPos keeps its value so that the
        // cancel branch can re-check the earlier confirmed row.
        prePos = -1;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        ImageView ivClose = view.findViewById(R.id.iv_close);


        tvTitle.setText(title);
        tvHint.setText(title1);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ReasonListAdapter adapter = new ReasonListAdapter(reasonDatas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Unchecks the previous row and checks the tapped one; setCheckBox ignores any
                // position whose checkbox view cannot be found, which covers the initial -1.
                setCheckBox(adapter, prePos, false);
                setCheckBox(adapter, position, true);
                prePos = position;
            }
        });
        recyclerView.setAdapter(adapter);
        // getViewByPosition in setCheckBox looks up row views through the bound RecyclerView, so
        // this binding must happen before any click.
        adapter.bindToRecyclerView(recyclerView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_confirm) {
                    // Confirming with nothing picked shows title1 as a toast and leaves the dialog
                    // open.
                    if (prePos == -1) {
                        ToastUtil.showToast(context, title1);
                        return;
                    }
                    confirmPos = prePos;
                    onOnConfirmListener.onConfirm(confirmPos);
                }
                // Both the close icon and a valid confirm dismiss the dialog through DialogUtils.
                DialogUtils.dismiss();
                // onCancel also runs after a confirm, since this branch does not check which
                // button was pressed. It then puts the check back on the confirmed row. Example:
                // confirmed 2, tapped 4, closed gives row 4 unchecked, row 2 checked and prePos =
                // 2.
                if (listener != null) {
                    listener.onCancel();
                    //保证外部取消弹框 位置不记录和 当前内容不变成
                    setCheckBox(adapter, prePos, false);
                    setCheckBox(adapter, confirmPos, true);
                    prePos = confirmPos;
                }
            }
        };
        ivClose.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
        return view;
    }

    private static void setCheckBox(ReasonListAdapter adapter, int position, boolean isChecked) {
        // getViewByPosition only reaches rows that are currently laid out, so rows scrolled off
        // screen keep their old checkbox state.
        CheckBox cbPre = (CheckBox) adapter.getViewByPosition(position, R.id.checkbox);
        if (cbPre != null) {
            cbPre.setChecked(isChecked);
        }
    }

    /**
     * 提示dialog
     *
     * @param context
     * @param l
     */
    public static void isConfirm(Context context, View.OnClickListener l) {
        // l runs on the positive button, which is coloured main_color_blue; the negative button is
        // made visible as well.
        new AlertDialog(context).builder().setMsg(context.getString(R.string.is_confirm_accept)).setNegativeButtonVisibility(true).setPositiveButtonColor(context.getResources().getColor(R.color.main_color_blue)).
                setPositiveButton("", l).show();
    }

    /**
     * 设置支付密码-忘记密码提示
     *
     * @param context
     */
    public static void forgetPwDialog(final Context context) {
        // The listeners below read the static field when clicked, after this assignment has
        // finished, so they dismiss the dialog created here.
        alertDialog = new AlertDialog(context).builder()
                .setTitle(context.getResources().getString(R.string.str_wjzfmm))
                .setMsg(context.getResources().getString(R.string.str_mmsrcwsfwjmm))
                .setPositiveButton(
                        context.getResources().getString(R.string.find_back_password),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        "selvetor.sz.mainfun.activity.FindPaymentPassWord",
                                        Uri.parse("info://FindPaymentPassWord"));
                                intent.putExtra("TYPE", 1);
                                context.startActivity(intent);
                                alertDialog.dissmiss();
                            }
                        })
                .setNegativeButton(
                        context.getResources()
                                .getString(R.string.str_cancel),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dissmiss();
                            }
                        });
        alertDialog.show();
    }

    public static void payKeyboard(Context context, String orderNo, String orderType, OnNtSetPayPwListener listener) {
        // Only the stored value "0" counts as no payment password; any other value opens the pay
        // screen. The listener is notified before the toast and navigation.
        if (SharedPreferencesUtils.getString("is_set_pay_password").equals("0")) {
            if (listener != null) {
                listener.onNoSetPw();
            }
            ToastUtil.showToast(context, R.string.str_szzfmm);
            Intent intent = new Intent();
            intent.setAction("cc.android.order.pay");
            // The setup screen is also reached by action, with TYPE 0 and isXiuGai 2 and the
            // default category added so that implicit resolution can match it.
            intent.putExtra("TYPE", 0);
            intent.putExtra("isXiuGai", 2);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } else {
            RentalPayActivity.startAct(context, orderNo, orderType);
        }
    }

    public static void payKeyboardV2(Context context, String orderNo, String orderType, OnNtSetPayPwListener listener) {
        if (SharedPreferencesUtils.getString("is_set_pay_password").equals("0")) {
            if (listener != null) {
                listener.onNoSetPw();
            }
            ToastUtil.showToast(context, R.string.str_szzfmm);
            Intent intent = new Intent();
            intent.setAction("cc.android.order.pay");
            intent.putExtra("TYPE", 0);
            intent.putExtra("isXiuGai", 2);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } else {
            // Differs from payKeyboard only in the extra true passed to
            // RentalPayActivity.startAct.
            RentalPayActivity.startAct(context, orderNo, orderType, true);
        }
    }

    public static View getMapListView(Context context, int layoutId, OnMapItemClickListener onItemClickListener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        View view1 = view.findViewById(R.id.baidu_map);
        View view2 = view.findViewById(R.id.gaode_map);
        View view3 = view.findViewById(R.id.tencent_map);

        // 隐藏未安装的地图
        if (!MapUtil.isBaiduMapInstalled()) {
            view1.setVisibility(View.GONE);
        }
        if (!MapUtil.isGdMapInstalled()) {
            view2.setVisibility(View.GONE);
        }
        if (!MapUtil.isTencentMapInstalled()) {
            view3.setVisibility(View.GONE);
        }
        view.findViewById(R.id.baidu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes sent to the listener are 1 Baidu, 2 Amap, 3 Tencent and 0 cancel; the view
                // does not dismiss itself, so the listener must handle that.
                onItemClickListener.onMapItemClickListener(1);
            }
        });
        view.findViewById(R.id.gaode_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onMapItemClickListener(2);
            }
        });
        view.findViewById(R.id.tencent_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onMapItemClickListener(3);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onMapItemClickListener(0);
            }
        });
        return view;
    }

    public static View getReturnWaytView(Context context, int layoutId, OnMapItemClickListener onItemClickListener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);


        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses directly without notifying the listener; express_way reports 1
                // and shop_way reports 0.
                DialogUtils.dismiss();
            }
        });
        view.findViewById(R.id.express_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onMapItemClickListener(1);
            }
        });
        view.findViewById(R.id.shop_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onMapItemClickListener(0);
            }
        });
        return view;
    }

    public static View getChooseSendView(Context context, boolean isGone, boolean isLeft, DetailStoreInfoBean storeInfo) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_type2, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvSendType = view.findViewById(R.id.tv_send_type);
        RelativeLayout layoutSendType = view.findViewById(R.id.layout_send_type);
        tvSendType.setTextSize(12f);
        TextView tvType = view.findViewById(R.id.tv_type);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        RadioGroup radioGroup = view.findViewById(R.id.rg_send_type);
        if (isGone) {
            radioGroup.setVisibility(View.GONE);
        }
        // The listener is registered before radioGroup.check below, so that initial check fires it
        // and fills or hides the pick-point row. storeInfo must be non-null whenever the right
        // button is, or becomes, checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                boolean isLeft = checkedId == R.id.rbn_left;
                if (isLeft) {
                    layoutSendType.setVisibility(View.GONE);
                } else {
                    layoutSendType.setVisibility(View.VISIBLE);
                    tvSendType.setText(R.string.select_pick_point);
                    tvType.setText(storeInfo.getName());
                    tvHint.setText(storeInfo.getAddress() + storeInfo.getDistancestr());
                }
            }
        });
        radioGroup.check(isLeft ? R.id.rbn_left : R.id.rbn_right);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live radio state at click time, so this isLeft shadows both the isLeft
                // parameter and the isLeft in the change listener.
                boolean isLeft = radioGroup.getCheckedRadioButtonId() == R.id.rbn_left;
                if (v.getId() == R.id.iv_close) {
                    DialogUtils.dismiss();
                } else if (v.getId() == R.id.tv_confirm) {
                    DialogUtils.dismiss();
                    // Event 2069 carries "1" with empty content for the left choice, or "0" with
                    // the store id for the right one.
                    EventBusUtils.post(new ViewEvent<>(2069).setMessage(isLeft ? "1" : "0").setMessage_Content(isLeft ? "" : storeInfo.getId()));
                } else if (v.getId() == R.id.layout_send_type) {
                    // Opens the shop picker without dismissing, so the dialog stays under the new
                    // screen.
                    SelectShopActivity.startAct(context);
                }
            }
        };
        ivClose.setOnClickListener(l);
        tvConfirm.setOnClickListener(l);
        layoutSendType.setOnClickListener(l);
        return view;
    }

    //是否是0
    public static boolean isDouble0(double a) {
        // Inclusive tolerance of 0.000001 either side of zero: 0.0000005 gives true, 0.00001 gives
        // false.
        return a <= 0.000001 && a >= -0.000001;
    }


}
