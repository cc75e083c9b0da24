/*
 * Binds recharge packages to item_recharge_money rows through BaseQuickAdapter, whose convert
 * fills each row with the package amount and a fixed gray look.
 */
package selvetor.sz.mainfun.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.RechargePackageBean;

public class BalanceRechargeAdapter extends BaseQuickAdapter<RechargePackageBean, BaseViewHolder> {


	public BalanceRechargeAdapter(@Nullable List<RechargePackageBean> data) {
		super(R.layout.item_recharge_money, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, RechargePackageBean item) {
		// The price text is the package amount, a space, then the localized money unit.
		helper.setText(R.id.tv_price, item.getMoney() + " " + mContext.getString(R.string.money_nuit));
		// Every item gets the same gray text and gray border; nothing here marks one package as
		// selected.
		helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.gray));
		helper.setBackgroundRes(R.id.layout_money, R.drawable.shape_gray_border);
	}
}
