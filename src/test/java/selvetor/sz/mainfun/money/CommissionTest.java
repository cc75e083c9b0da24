/*
 * Drives the partner commission screens against rows put straight into the store. It covers the
 * earnings summary and the withdrawal screen it opens, the earnings and member lists, the record
 * list and each record's detail screen. Each test signs in with its own phone, inserts rows while
 * holding the store's lock and starts a screen. It waits for the background load before asserting,
 * then follows taps through Screens.nextStarted to the next screen. One test checks a withdrawal
 * record's details and another a month picked across the year's end.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.waitFor;
import static selvetor.sz.mainfun.money.PayPasswordTest.open;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.WithdrawalsActivity;
import selvetor.sz.mainfun.commission.activity.CommissionActivity;
import selvetor.sz.mainfun.commission.activity.CommissionDetailActivity;
import selvetor.sz.mainfun.commission.activity.CommissionEarningActivity;
import selvetor.sz.mainfun.commission.activity.DistributionCommissionDetailActivity;
import selvetor.sz.mainfun.commission.activity.UserMemberActivity;
import selvetor.sz.mainfun.commission.activity.WithdrawalDetailActivity;
import selvetor.sz.mainfun.entity.CommissionDetailTitleBean;
import standin.server.Store;

/** The commission of a partner: what it earned, from whom, each record's details, and its withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    /**
     * Reads a TextView's text as a String; it is used inside waitFor conditions, so it is called
     * over and over until the loaded value shows.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows of a list's data (without its header). */
    private static int rows(RecyclerView list) {
        // Gives -1 while the list has no adapter, so waits for any count keep polling until data
        // is set. The adapter is taken to be a BaseQuickAdapter.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void aCommissionWithdrawalRecordOpensItsDetails() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000143", "secret9");
        // The records are stamped with the current time, so they belong to today and to this
        // month.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Map<String, Object> detailStep = new LinkedHashMap<>();
        detailStep.put("Status", 0);
        detailStep.put("CreateTime", now);
        // Substrings of "yyyy-MM-dd HH:mm:ss": (5, 16) keeps "MM-dd HH:mm", (0, 16) keeps
        // "yyyy-MM-dd HH:mm" and (11, 16) keeps "HH:mm". For "2025-12-10 09:00:00" these are
        // "12-10 09:00", "2025-12-10 09:00" and "09:00".
        detailStep.put("CreateTimeStr", now.substring(5, 16));
        detailStep.put("Remark", "");
        detailStep.put("RemarkStr", "Applied");
        Map<String, Object> withdrawal = new LinkedHashMap<>();
        withdrawal.put("PhoneNum", phone);
        withdrawal.put("ApplyNo", "W9030000143");
        withdrawal.put("Amount", "50.00");
        withdrawal.put("RateAmount", "0.00");
        withdrawal.put("BankName", "Bank of Tests");
        withdrawal.put("BankNo", "6222020000000143");
        withdrawal.put("BankUserName", "Ann Lee");
        withdrawal.put("ApplyTime", now);
        withdrawal.put("ApplyTimeStr", now.substring(0, 16));
        // The withdrawal carries its progress as a list of steps; here there is one, the applied
        // step with Status 0.
        withdrawal.put("ListDetail", java.util.Collections.singletonList(detailStep));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("PhoneNum", phone);
        // With Type 2 the tapped record opens WithdrawalDetailActivity, while the Type 1 records
        // of the other tests open DistributionCommissionDetailActivity.
        record.put("Type", 2);
        record.put("Title", "Withdrawal");
        record.put("Money", -50.0);
        record.put("Time", now);
        record.put("TimeStr", now.substring(11, 16));
        record.put("TitleStr", "Withdrawal to the bank");
        record.put("MoneyStr", "-50.00");
        // Both rows go in under one lock, so the Id the store gives the withdrawal is put on the
        // record before anything else touches the store.
        synchronized (store) {
            Object id = store.insert("withdrawals", withdrawal).get("Id");
            store.insert("commissions", record).put("Id", id);   // the record of that withdrawal
        }
        CommissionDetailActivity details = Robolectric.buildActivity(CommissionDetailActivity.class).setup().get();
        RecyclerView records = details.findViewById(R.id.recycler_view);
        // Two items, the day's row then the record under it, so position 1 is the record.
        waitFor("the records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        Lists.tap(records, 1);
        WithdrawalDetailActivity withdrawalDetail = open(WithdrawalDetailActivity.class, Screens.nextStarted(details));
        waitFor("the withdrawal", () -> "Ann Lee".equals(text(withdrawalDetail, R.id.tv_account_name)));
        // The amount shows with the yuan sign and the two decimals of the stored "50.00".
        assertEquals("￥50.00", text(withdrawalDetail, R.id.tv_withdrawal));
        assertEquals("Bank of Tests", text(withdrawalDetail, R.id.tv_bank_name));
    }

    @Test
    public void commissionEarningsMembersRecordDetailsAndWithdrawal() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000141", "secret9");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Map<String, Object> earned = new LinkedHashMap<>();
        earned.put("PhoneNum", phone);
        earned.put("Type", 1);
        earned.put("HeadPic", "");
        earned.put("Title", "Member Lin");
        earned.put("Tsn", "T9030000141");
        earned.put("Money", 10.0);
        earned.put("Time", now);
        earned.put("TimeStr", now.substring(11, 16));
        earned.put("TitleStr", "Commission on a watch");
        earned.put("MoneyStr", "+10.00");
        earned.put("TimeFormat", now);
        earned.put("Subordinate", 1);
        // With Settled true, the unliquidated total below is expected to be 0.0.
        earned.put("Settled", true);
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("Inviter", phone);
        member.put("Name", "Lin");
        member.put("Phone", "13900000142");
        member.put("NickName", "Lin");
        member.put("HeadPic", "");
        member.put("AddTime", now);
        member.put("AddTimeStr", now.substring(0, 10));
        member.put("LoginPhone", "13900000142");
        member.put("ParentId", 0);
        member.put("SubordinateTitle", "Member I");
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("PhoneNum", phone);
        // The wallet holds 200.0 so the checks can tell the commission balance (10.0) from the
        // wallet's money.
        wallet.put("Money", 200.0);
        int id;
        synchronized (store) {
            // The Id the store gives the earning is kept, to check that the record screen is
            // opened with it as id_s.
            id = (Integer) store.insert("commissions", earned).get("Id");
            store.insert("subordinates", member);
            store.insert("wallets", wallet);
        }

        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        // Only the total is polled; the other summary fields are read once it shows, as they are
        // expected from the same load. The summary shows 10.0, not the stored MoneyStr "+10.00".
        waitFor("the commission", () -> "10.0".equals(text(commission, R.id.tv_total_commission)));
        assertEquals("10.0", text(commission, R.id.tv_balance));
        assertEquals("0.0", text(commission, R.id.tv_unliquidated));
        assertEquals("￥10.0", text(commission, R.id.tv_earning));
        // One member: the single subordinate row whose Inviter is this phone.
        assertEquals("1", text(commission, R.id.tv_member));

        // the withdrawal offers the commission, not the wallet's balance
        click(commission, R.id.btn_whitdraw);
        WithdrawalsActivity withdraw = open(WithdrawalsActivity.class, Screens.nextStarted(commission));
        // Polled with contains, since the amount sits inside a longer text.
        waitFor("the amount available", () -> text(withdraw, R.id.tv_keyongyue).contains("10.0"));

        // Every click here is on the summary screen, which stays the one started from; each opens
        // a new screen, taken with nextStarted.
        click(commission, R.id.ll_earning);
        CommissionEarningActivity earnings = open(CommissionEarningActivity.class, Screens.nextStarted(commission));
        RecyclerView earningList = earnings.findViewById(R.id.recycler_view);
        // Reaches 1 only once the list's data holds the one earning.
        waitFor("today's earnings", () -> rows(earningList) == 1);

        click(commission, R.id.ll_member);
        UserMemberActivity members = open(UserMemberActivity.class, Screens.nextStarted(commission));
        RecyclerView memberList = members.findViewById(R.id.recycler_view);
        waitFor("today's members", () -> rows(memberList) == 1);

        click(commission, R.id.tv_commission_detail);
        CommissionDetailActivity details = open(CommissionDetailActivity.class, Screens.nextStarted(commission));
        RecyclerView records = details.findViewById(R.id.recycler_view);
        // a row for the day, then the record
        waitFor("the records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        Lists.tap(records, 1);
        DistributionCommissionDetailActivity record = open(DistributionCommissionDetailActivity.class, Screens.nextStarted(details));
        // The record's store Id must come through as id_s; the default -1 makes a missing extra
        // fail.
        assertEquals(id, record.getIntent().getIntExtra("id_s", -1));
        waitFor("the record's details", () -> "Member Lin".equals(text(record, R.id.tv_member_name)));
        assertEquals("￥10.0", text(record, R.id.tv_distribution));
        // Name, amount and description come from the earning's Title, Money and TitleStr.
        assertEquals("Commission on a watch", text(record, R.id.tv_distribution_desc));
    }

    @Test
    public void aMonthBeforeTheNewYearIsPickedFromItsDay() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000144", "secret9");
        synchronized (store) {
            // One record on each side of the new year, 2025-12-10 and 2026-01-05, so the list
            // spans two months and two years.
            for (String time : new String[]{"2025-12-10 09:00:00", "2026-01-05 09:00:00"}) {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("PhoneNum", phone);
                record.put("Type", 1);
                record.put("Title", "Member Lin");
                record.put("Money", 10.0);
                record.put("Time", time);
                record.put("TimeStr", time.substring(11, 16));
                record.put("TitleStr", "Commission on a watch");
                record.put("MoneyStr", "+10.00");
                store.insert("commissions", record);
            }
        }
        CommissionDetailActivity details = Robolectric.buildActivity(CommissionDetailActivity.class).setup().get();
        RecyclerView records = details.findViewById(R.id.recycler_view);
        // a row for each day, then its record
        waitFor("the records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 4);
        // The month picker uses yearList, read by reflection, so the test waits for the load to
        // set it before tapping.
        waitFor("the months", () -> ReflectionHelpers.getField(details, "yearList") != null);
        // the first day's row opens the picker at its month, which is taken as it shows
        Lists.tap(records, 0);
        // Confirming without scrolling takes the month the picker opened at.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // After the pick only December's day row and its record are in the data, so 2 rows, and
        // January's are gone.
        waitFor("December's records", () -> rows(records) == 2);
        // The first item is the day row, a CommissionDetailTitleBean; its date shows both the year
        // and the month were taken from the tapped day.
        assertEquals("2025-12-10", ((CommissionDetailTitleBean) ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData().get(0)).getDate());
    }
}
