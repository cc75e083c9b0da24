/*
 * Shows one commission record. initData reads the record id from the launching intent, creates a
 * CommissionPresenter bound to this activity and asks it for that record's detail. The presenter
 * answers through the CommissionContract.View callbacks. Only getUserCommissionDetailSuccesss acts
 * on its result, filling the avatar, title, device, time, amount and description views; the other
 * callbacks of the shared contract do nothing here. startAct is the entry point that packs the two
 * extras this screen reads.
 */
package selvetor.sz.mainfun.commission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Utils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.commission.mvp.CommissionContract;
import selvetor.sz.mainfun.commission.mvp.CommissionPresenter;
import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

/**
 * 分佣金详情页面
 */
public class DistributionCommissionDetailActivity extends BaseActivity implements CommissionContract.View {

    /**
     * Widget references are set in initView and written only when the detail result arrives.
     */
    private ImageView iv_head;
    private TextView tv_distribution;
    private TextView tv_distribution_desc;
    private TextView tv_member_name;
    private TextView tv_device_name;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set ahead of super.onCreate, so any view lookups that run during the
        // base class's setup already see this layout.
        setContentView(R.layout.activity_distribution_commission_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_distribution = findViewById(R.id.tv_distribution);
        tv_distribution_desc = findViewById(R.id.tv_distribution_desc);
        tv_member_name = findViewById(R.id.tv_member_name);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_time = findViewById(R.id.tv_time);
    }

    @Override
    public void initData() {
        int formType = getIntent().getIntExtra("form_type", -1);
        // -2 is the fallback when the extra is missing, and it is passed to the presenter
        // unchanged.
        int idS = getIntent().getIntExtra("id_s", -2);
        CommissionPresenter commissionPresenter = new CommissionPresenter();
        // The view is attached before the request so the presenter has a target for the result
        // callback.
        commissionPresenter.attachView(this);
        commissionPresenter.getUserCommissionDetail(idS);
    }

    /**
     * The extra keys here must match the ones read in initData; callers from the member list pass
     * the record's type as formType.
     */
    public static void startAct(Context context, int formType, int idS) {
        Intent intent = new Intent(context, DistributionCommissionDetailActivity.class);
        intent.putExtra("form_type", formType);
        intent.putExtra("id_s", idS);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void getUserCommissionSuccess(MyCommissionBean myCommission) {

    }

    @Override
    public void getUserCommissionDetailListByDateSuccess(CommissionEarningBean bean) {

    }

    @Override
    public void GetUserCommissionDetailListSuccess(CommissionDetailListBean bean) {

    }

    @Override
    public void getUserSubordinateUserListByDateSuccesss(NewMemberBean bean) {

    }

    @Override
    public void GetUserSubordinateCommissionDetailListSuccess(MemberBean bean) {

    }

    @Override
    public void getUserCommissionDetailSuccesss(ListCommissionBean bean) {
        // Draws the head picture into iv_head as a circle via Utils.showToCircle, which is also
        // given the default device icon resource.
        Utils.showToCircle(this, R.drawable.device_default_icon, bean.getHeadPic(), iv_head);
        tv_member_name.setText(bean.getTitle());
        tv_device_name.setText(bean.getTsn());
        tv_time.setText(bean.getTimeStr());
        // The amount is prefixed with a yen sign, e.g. a money value of 12.5 is shown as "￥12.5".
        tv_distribution.setText("￥" + bean.getMoney());
        tv_distribution_desc.setText(bean.getTitleStr());
    }

    @Override
    public void GetUserMoneyTimeSuccess(UserMoneyTimeBean userMoneyTime) {

    }
}
