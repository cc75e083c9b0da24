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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.commission.activity.CommissionActivity;
import selvetor.sz.mainfun.commission.activity.CommissionDetailActivity;
import selvetor.sz.mainfun.commission.activity.CommissionEarningActivity;
import selvetor.sz.mainfun.commission.activity.DistributionCommissionDetailActivity;
import selvetor.sz.mainfun.commission.activity.UserMemberActivity;
import standin.server.Store;

/** The commission of a partner: what it earned, from whom, and each record's details. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows of a list's data (without its header). */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void commissionEarningsMembersAndRecordDetails() {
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
        int id;
        synchronized (store) {
            id = (Integer) store.insert("commissions", earned).get("Id");
            store.insert("subordinates", member);
        }

        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        waitFor("the commission", () -> "10.0".equals(text(commission, R.id.tv_total_commission)));
        assertEquals("10.0", text(commission, R.id.tv_balance));
        assertEquals("0.0", text(commission, R.id.tv_unliquidated));
        assertEquals("￥10.0", text(commission, R.id.tv_earning));
        assertEquals("1", text(commission, R.id.tv_member));

        click(commission, R.id.ll_earning);
        CommissionEarningActivity earnings = open(CommissionEarningActivity.class, Screens.nextStarted(commission));
        RecyclerView earningList = earnings.findViewById(R.id.recycler_view);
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
        assertEquals(id, record.getIntent().getIntExtra("id_s", -1));
        waitFor("the record's details", () -> "Member Lin".equals(text(record, R.id.tv_member_name)));
        assertEquals("￥10.0", text(record, R.id.tv_distribution));
        assertEquals("Commission on a watch", text(record, R.id.tv_distribution_desc));
    }
}
