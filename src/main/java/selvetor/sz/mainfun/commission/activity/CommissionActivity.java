/*
 * Shows the user's commission balances and, for one of four periods picked by tab, the commission
 * income and new-member count. initData attaches a CommissionPresenter and requests the summary.
 * getUserCommissionSuccess then fills the balances, stores the per-period list and clicks the
 * first tab, which routes through onClick into setViewSelect. selectPos and commission keep the
 * last shown period and balance, so the earning, member and withdrawal screens open for them. An
 * event with code 2084 repeats the summary request.
 */
package selvetor.sz.mainfun.commission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.WithdrawalsActivity;
import selvetor.sz.mainfun.commission.mvp.CommissionContract;
import selvetor.sz.mainfun.commission.mvp.CommissionPresenter;
import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.CommissionTimeListBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

public class CommissionActivity extends BaseActivity implements CommissionContract.View {

    private TextView tv_balance,tv_total_commission,tv_unliquidated;
    private TextView tv_earning,tv_member,tv_today,tv_yesterday,tv_week,tv_month,tv_commission_detail,tv_memberI,tv_memberII;
    private Button btn_whitdraw;
    /**
     * Period tabs in index order 0 to 3. This is the same order onClick passes to setViewSelect,
     * and the order used to index list.
     */
    private ArrayList<TextView> tvList;
    private CommissionPresenter commissionPresenter;
    /**
     * Withdrawable balance from the last summary, passed on to WithdrawalsActivity. It stays 0
     * until the first response.
     */
    private double commission;
    /**
     * Index of the period last shown, 0 to 3, forwarded to the earning and member screens.
     */
    private int selectPos;
    /**
     * Per-period figures from the last summary. It is null until the first response, which makes
     * setViewSelect return early.
     */
    private List<CommissionTimeListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if the base class's
        // onCreate looks them up.
        setContentView(R.layout.activity_commission);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_total_commission = (TextView) findViewById(R.id.tv_total_commission);
        tv_unliquidated = (TextView) findViewById(R.id.tv_unliquidated);
        tv_earning = (TextView) findViewById(R.id.tv_earning);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_yesterday = (TextView) findViewById(R.id.tv_yesterday);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_commission_detail = (TextView) findViewById(R.id.tv_commission_detail);
        tv_memberI = (TextView) findViewById(R.id.tv_memberI);
        tv_memberII = (TextView) findViewById(R.id.tv_memberII);

        btn_whitdraw = (Button) findViewById(R.id.btn_whitdraw);
        // Both rows use this activity as listener, and onClick opens the earning or member screen
        // for the selected period.
        findViewById(R.id.ll_earning).setOnClickListener(this);
        findViewById(R.id.ll_member).setOnClickListener(this);

        initListener();
    }

    private void initListener() {
        tv_today.setOnClickListener(this);
        tv_yesterday.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);

        tv_commission_detail.setOnClickListener(this);
        tv_memberI.setOnClickListener(this);
        tv_memberII.setOnClickListener(this);
        btn_whitdraw.setOnClickListener(this);

        tvList = new ArrayList<>();
        tvList.add(tv_today);
        tvList.add(tv_yesterday);
        tvList.add(tv_week);
        tvList.add(tv_month);

    }

    @Override
    public void initData() {
        commissionPresenter  = new CommissionPresenter();
        // The view is attached before the request so the response can be delivered to it.
        commissionPresenter.attachView(this);
        commissionPresenter.getUserCommission();
    }


    @Override
    public void onClick(View v) {
        // Each period tab maps to its fixed index into list; the remaining branches open other
        // screens.
        if (v.getId() == R.id.tv_today) {
            setViewSelect(R.id.tv_today,0);
        } else if (v.getId() == R.id.tv_yesterday) {
            setViewSelect(R.id.tv_yesterday,1);
        } else if (v.getId() == R.id.tv_week) {
            setViewSelect(R.id.tv_week,2);
        } else if (v.getId() == R.id.tv_month) {
            setViewSelect(R.id.tv_month,3);
        } else if (v.getId() == R.id.tv_commission_detail) {
           CommissionDetailActivity.startAct(this);
        } else if (v.getId() == R.id.tv_memberI) {
            MemberIActivity.startAct(this,1);
        } else if (v.getId() == R.id.tv_memberII) {
            MemberIActivity.startAct(this,2);
        } else if (v.getId() == R.id.btn_whitdraw) {
            WithdrawalsActivity.startAct(this,commission,1);
        } else if (v.getId() == R.id.ll_earning) {
            // selectPos is the period currently shown, so the next screen opens on the same tab.
            CommissionEarningActivity.startAct(this,selectPos);
        } else if (v.getId() == R.id.ll_member) {
            UserMemberActivity.startAct(this,selectPos);

        }
    }

    /**
     * Shows list[pos] and marks tv_day as the only selected tab. Nothing changes before the
     * summary arrives, or when fewer than pos + 1 periods came back. Example: pos 2 with four
     * periods shows the third entry's income after a currency sign and selects tv_week.
     */
    public void setViewSelect(int tv_day, int pos) {
        if (list == null || pos >= list.size()) {
            return;
        }
        tv_earning.setText("￥"+list.get(pos).getCommissionIncome());
        tv_member.setText(String.valueOf(list.get(pos).getNewMembers()));
        for (int i = 0; i < tvList.size(); i++) {
            if (tvList.get(i).getId() == tv_day) {
                tvList.get(i).setSelected(true);
                // selectPos changes only when tv_day is one of the four tabs.
                selectPos = pos;
            } else {
                tvList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        // Any other event code only reaches the base class handler.
        if (event.getEvent() == 2084) {
            commissionPresenter.getUserCommission();
        }
    }

    @Override
    public void getUserCommissionSuccess(MyCommissionBean commissionBean) {
        commission = commissionBean.getCommission();
        tv_balance.setText(String.valueOf(commission));
        tv_total_commission.setText(String.valueOf(commissionBean.getToatlCommission()));
        tv_unliquidated.setText(String.valueOf(commissionBean.getCommissionUnliquidated()));
        // The list must be stored before the click below, or setViewSelect would read the old or
        // null list.
        list = commissionBean.getList();
        // Each new summary resets the selection to today, index 0.
        tv_today.performClick();
    }

    public static void startAct(Context context) {
        Intent intent = new Intent(context,CommissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void getUserCommissionDetailSuccesss(ListCommissionBean listCommissionBean) {

    }

    @Override
    public void getUserCommissionDetailListByDateSuccess(CommissionEarningBean commissionEarningBean) {

    }

    @Override
    public void GetUserCommissionDetailListSuccess(CommissionDetailListBean commissionBean) {

    }

    /**
     * 获取用户佣金日期区间
     */
    @Override
    public void GetUserMoneyTimeSuccess(UserMoneyTimeBean userMoneyTimeBean) {

    }

    @Override
    public void GetUserSubordinateCommissionDetailListSuccess(MemberBean memberBean) {

    }

    @Override
    public void getUserSubordinateUserListByDateSuccesss(NewMemberBean newMemberBean) {

    }
}
