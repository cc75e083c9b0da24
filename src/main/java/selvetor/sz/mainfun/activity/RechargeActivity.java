/*
 * Lists top-up amounts in a three-column grid and pays for the tapped one through WeChat. initData
 * refills the packages list in place and notifies the adapter built on it. A tap passes that
 * position's package to recharge. recharge places the order and, on success, sets Config.whichPay
 * to 1 before sending the pay request with the returned prepay id.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BalanceRechargeAdapter;
import selvetor.sz.mainfun.entity.RechargePackageBean;
import selvetor.sz.mainfun.wxapi.Wx;

/**
 * Tops up the wallet: the amounts the server offers (UserLevel/GetRechargePackage); a tapped amount
 * is ordered (UserLevel/UserRecharge) and paid through WeChat with the prepay id the order returns.
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Cleared and refilled in place, never replaced. A tap looks up its package here by the grid
     * position.
     */
    private final List<RechargePackageBean> packages = new ArrayList<>();
    private BalanceRechargeAdapter adapter;

    public static void startAct(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; from an Activity, the screen joins the current task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_recharge_money);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new BalanceRechargeAdapter(packages);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                recharge(packages.get(position));
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("Token", "");
        HttpUtils.post(Config.URL + "UserLevel/GetRechargePackage", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String data) {
                // The reply is read as a JSON array of packages. A null result leaves the list
                // empty, and the grid is still redrawn.
                List<RechargePackageBean> rows = new Gson().fromJson(data, new TypeToken<List<RechargePackageBean>>() { }.getType());
                packages.clear();
                if (rows != null) packages.addAll(rows);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
            }
        });
    }

    private void recharge(final RechargePackageBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        map.put("PackageId", String.valueOf(bean.getId()));
        map.put("Money", String.valueOf(bean.getMoney()));
        map.put("Token", "");
        HttpUtils.post(Config.URL + "UserLevel/UserRecharge", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String prepayId) {
                // 1 marks a wallet top-up. It is set before the WeChat request goes out.
                Config.whichPay = 1;
                // Pays the same package's money that was sent in the UserRecharge order.
                new Wx(RechargeActivity.this).sendPayReq(prepayId, System.currentTimeMillis(), bean.getMoney());
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
            }
        });
    }
}
