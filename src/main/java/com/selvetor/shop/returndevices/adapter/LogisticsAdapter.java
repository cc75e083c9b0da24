/*
 * Binds each ChangeListBean as one step of a vertical timeline. The first row is highlighted and
 * is the only one that gets action buttons and click listeners. Each row with remaining seconds
 * runs its own one-second countdown. The countdown's Disposable is stored both in a shared
 * CompositeDisposable and as the tag of the countdown view. Rebinding a recycled view first
 * removes the countdown it held, and detaching from the RecyclerView clears all of them.
 */
package com.selvetor.shop.returndevices.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.ChangeListBean;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.TimeUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LogisticsAdapter extends BaseQuickAdapter<ChangeListBean, BaseViewHolder> {

    /**
     * The running countdowns. Each row keeps its own as the tag of its tv_count_down, so a rebind
     * stops the one it showed before.
     */
    private final CompositeDisposable mCountDowns = new CompositeDisposable();

    public LogisticsAdapter() {
        // Every row inflates the same item_step_end layout.
        super(R.layout.item_step_end);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(final BaseViewHolder helper, ChangeListBean item) {
        helper.setText(R.id.tv_time, item.getCreateDate());
        helper.setText(R.id.tv_tips, item.getTips());
        // In BaseQuickAdapter, setGone's second argument means visible, so the tips view shows
        // only when the tips are non-empty.
        helper.setGone(R.id.tv_tips, !TextUtils.isEmpty(item.getTips()));
        helper.setText(R.id.tv_step, item.getMsg());
        // A non-empty express name shows as name, two spaces, then number; otherwise the remark is
        // shown, or hidden when it is empty.
        if (item.getExpressName() != null && !item.getExpressName().equals("")) {
            helper.setText(R.id.tv_remake, (item.getExpressName() + "  " + item.getExpressNo()));
            helper.setGone(R.id.tv_remake, !TextUtils.isEmpty(item.getExpressName()));
        } else {
            helper.setText(R.id.tv_remake, item.getRemark());
            helper.setGone(R.id.tv_remake, !TextUtils.isEmpty(item.getRemark()));
        }
        // The first row gets the orange dot and all others gray, so the newest step is assumed to
        // be at position 0.
        helper.setImageResource(R.id.view_step, helper.getAdapterPosition() == 0 ? R.drawable.shape_circle_orange : R.drawable.shape_circle_gray);
        helper.setGone(R.id.view_line, helper.getAdapterPosition() != getItemCount() - 1);
        helper.setGone(R.id.view_line_top, helper.getAdapterPosition() != 0);
        // With three rows: row 0 shows only view_line, row 1 shows all three lines, and row 2
        // shows only view_line_top.
        helper.setGone(R.id.view_line_bottom, helper.getAdapterPosition() != 0 && helper.getAdapterPosition() != getItemCount() - 1);


        final long surplusSecond= item.getSurplusSecond();
        View countDownView = helper.getView(R.id.tv_count_down);
        // CompositeDisposable.remove also disposes, so the countdown a recycled view showed for an
        // earlier item stops before a new one starts.
        if (countDownView.getTag() != null) {
            mCountDowns.remove((Disposable) countDownView.getTag());
        }
        if (surplusSecond > 0) {
            // intervalRange emits 0 through surplusSecond-1, one per second, starting at once.
            // With 90, the text runs 90, 89 and so on down to 1 and then stops. Ticks are moved to
            // the main thread because they update a view.
            Disposable countDown = Flowable.intervalRange(0L, surplusSecond, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // The time part is wrapped in a red font tag and the whole string is
                            // parsed as HTML.
                            helper.setText(R.id.tv_count_down, Html.fromHtml(mContext.getString(R.string.surplus_second)
                                    + "<font color=#e60012>" + TimeUtils.secToTime((int) (surplusSecond - aLong)) + "</font>"));
                        }
                    });
            mCountDowns.add(countDown);
            // The tag lets the next bind of this same view find and stop this countdown.
            countDownView.setTag(countDown);

            // surplusSecond + "" is never an empty string, so this always makes the countdown
            // visible.
            helper.setGone(R.id.tv_count_down, !TextUtils.isEmpty(surplusSecond + ""));
        } else {
            // Only the text is cleared here; the view's visibility is left as an earlier bind set
            // it.
            helper.setText(R.id.tv_count_down, "");
        }

        int adapterPosition = helper.getAdapterPosition();
        // Defaults: the first row shows both buttons and every other row hides them. The block
        // below then refines this for row 0.
        if (adapterPosition == 0) {
            helper.setGone(R.id.exchange_again, true);
            helper.setGone(R.id.cancel_exchange, true);
        } else {
            helper.setGone(R.id.exchange_again, false);
            helper.setGone(R.id.cancel_exchange, false);
        }
        if (adapterPosition == 0) {
            int isWriteExpress = item.getIsWriteExpress();
            int rentType = item.getRentType();
            int type = item.getType();
            // isWriteExpress 0 shows both buttons and labels exchange_again as express input (tag
            // 0). 1 hides both. 2 shows both and labels exchange_again as a return or exchange
            // retry, chosen by getReturnOrExchangeType (tag 1). The tag records which action the
            // button currently stands for.
            if (isWriteExpress == 0) {
                helper.setGone(R.id.exchange_again, true);
                helper.setGone(R.id.cancel_exchange, true);
                helper.setText(R.id.exchange_again, mContext.getString(R.string.input_express));
                helper.setTag(R.id.exchange_again, 0);
            } else if (isWriteExpress == 1) {
                helper.setGone(R.id.exchange_again, false);
                helper.setGone(R.id.cancel_exchange, false);
            } else if (isWriteExpress == 2) {
                helper.setGone(R.id.exchange_again, true);
                helper.setGone(R.id.cancel_exchange, true);
                if (item.getReturnOrExchangeType() == 0) {
                    helper.setText(R.id.exchange_again, mContext.getString(R.string.return_again));
                } else {
                    helper.setText(R.id.exchange_again, mContext.getString(R.string.exchange_again));
                }
                helper.setTag(R.id.exchange_again, 1);
            }

            // For states 0 and 2, exchange_again is hidden when rentType and type are both 0, and
            // shown otherwise.
            if (isWriteExpress == 0 || isWriteExpress == 2) {
                if (rentType == 0 && type == 0) {
                    helper.setGone(R.id.exchange_again, false);
                } else {
                    helper.setGone(R.id.exchange_again, true);
                }
            }

            if (item.getReturnOrExchangeType() == 0) {
                helper.setText(R.id.cancel_exchange, mContext.getString(R.string.cancel_return));
            } else {
                helper.setText(R.id.cancel_exchange, mContext.getString(R.string.cancel_exchange));
            }

            //动态设置边距
            View exchangeAgain = helper.getView(R.id.exchange_again);
            View cancelExchange = helper.getView(R.id.cancel_exchange);
            // When exchange_again is visible, it gets a 20 dp left margin, converted to pixels by
            // DensityUtils.
            if (exchangeAgain.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exchangeAgain.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(mContext, 20), 0, 0, 0);
                exchangeAgain.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancelExchange.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                exchangeAgain.setLayoutParams(params);
            }
            // Child click listeners are registered only on row 0, so the buttons on other rows
            // never report clicks.
            helper.addOnClickListener(R.id.exchange_again);
            helper.addOnClickListener(R.id.cancel_exchange);
        }
    }

    /**
     * A replaced or released adapter stops the countdowns of its rows.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear disposes every countdown but, unlike dispose, leaves the composite usable if the
        // adapter is attached again.
        mCountDowns.clear();
    }
}
