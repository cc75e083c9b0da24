/*
 * Robolectric tests for the wallet that seed wallets, records, amounts and rates into the shared
 * Store, build WalletActivity, and follow the screens it starts through Screens.nextStarted and
 * open. They check the balance and records with the income tab, and that a top-up leaves one
 * unpaid order. They also add, list and delete a bank card, and take a withdrawal to the payment
 * password screen with its fee worked out, then to a refusal that stores nothing. Where a screen
 * must come back after another closes, its ActivityController is kept so the test pauses and
 * resumes it by hand.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;
import static selvetor.sz.mainfun.money.PayPasswordTest.open;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.shop.rental.activty.RentalPayActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.AddingBankCards;
import selvetor.sz.mainfun.activity.MyBankActivity;
import selvetor.sz.mainfun.activity.MyBankDetailActivity;
import selvetor.sz.mainfun.activity.RechargeActivity;
import selvetor.sz.mainfun.activity.TransactionDetailsActivity;
import selvetor.sz.mainfun.activity.WalletActivity;
import selvetor.sz.mainfun.activity.WalletDetailsActivity;
import selvetor.sz.mainfun.activity.WithdrawalsActivity;
import standin.server.Store;

/** The wallet: its balance and records, a top-up (never paid), bank cards, and a withdrawal (which the stand-in refuses). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    /** A wallet as the real server keeps one for the account. */
    private static void wallet(Store store, String phone, double money) {
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("PhoneNum", phone);
        wallet.put("Money", money);
        wallet.put("TotalFree", 0);
        synchronized (store) {
            store.insert("wallets", wallet);
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theWalletShowsItsBalanceAndRecords() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000121", "secret9");
        // 12.5 is both the balance and, below, each record's running total.
        wallet(store, phone, 12.5);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("PhoneNum", phone);
        record.put("Money", 5.0);
        record.put("TotalMoney", 12.5);
        // AddDate uses the /Date(milliseconds)/ form of a JSON date.
        record.put("AddDate", "/Date(1600000000000)/");
        record.put("Remark", "Welcome gift 9030000121");
        // Type 0 is the kind the income tab keeps; the copy below is switched to 1 so the tab
        // lists one of the two.
        record.put("Type", 0);
        record.put("TradeType", 2);
        record.put("PayType", 0);
        // Copying keeps every other field, so the two rows differ only in Remark and Type.
        Map<String, Object> spent = new LinkedHashMap<>(record);
        spent.put("Remark", "Renewal 9030000121");
        spent.put("Type", 1);
        synchronized (store) {
            store.insert("money_details", record);
            store.insert("money_details", spent);
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance shows as Java prints the double 12.5.
        waitFor("the balance", () -> "12.5".equals(text(wallet, R.id.tv_yue)));

        click(wallet, R.id.right_tv);
        WalletDetailsActivity details = open(WalletDetailsActivity.class, Screens.nextStarted(wallet));
        RecyclerView records = details.findViewById(R.id.swipe_target);
        waitFor("the records", () -> records.getAdapter().getItemCount() == 2);
        // the income tab lists only what was added
        RecyclerView income = details.getFragmentManager().findFragmentByTag("IncomeBreakdownFragment").getView()
                .findViewById(R.id.swipe_target);
        waitFor("the income", () -> income.getAdapter().getItemCount() == 1);

        // a record opens its details
        Lists.tap(records, 0);
        TransactionDetailsActivity transaction = open(TransactionDetailsActivity.class, Screens.nextStarted(details));
        waitFor("the record", () -> "Welcome gift 9030000121".equals(text(transaction, R.id.tv_type)));
        // The amount is shown with a currency sign before Java's print of 5.0.
        assertEquals("￥5.0", text(transaction, R.id.tv_money));
    }

    @Test
    public void aTopUpIsOrderedUnpaidAndHandedToWeChat() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000124", "secret9");
        wallet(store, phone, 0);
        Map<String, Object> amount = new LinkedHashMap<>();
        amount.put("Money", 50.0);
        amount.put("SortId", 1);
        synchronized (store) {
            // The amount goes in only when the table is empty, and the wait below needs exactly
            // one.
            if (store.table("recharge_packages").isEmpty()) store.insert("recharge_packages", amount);
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(wallet, R.id.ll_chongzhi);
        RechargeActivity recharge = open(RechargeActivity.class, Screens.nextStarted(wallet));
        RecyclerView amounts = recharge.findViewById(R.id.rv_recharge_money);
        waitFor("the amounts", () -> amounts.getAdapter().getItemCount() == 1);
        // Tapping the amount alone orders it and hands it on, as the waits below show.
        Lists.tap(amounts, 0);
        waitFor("the hand-over to WeChat", () -> "50.0".equals(AppSettings.getPrefString(recharge, "AdminMoney", "")));
        synchronized (store) {
            List<Map<String, Object>> orders = store.rows("orders", "PhoneNum", phone);
            assertEquals(1, orders.size());
            // The order keeps Money as the string "50.0", while State is the int 0 for unpaid.
            assertEquals("50.0", orders.get(0).get("Money"));
            assertEquals(0, orders.get(0).get("State"));
        }
    }

    @Test
    public void bankCardsAreAddedListedAndDeleted() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000122", "secret9");
        wallet(store, phone, 0);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        click(wallet, R.id.ll_my_bank);
        // The controller is kept so the list screen can be paused while the add screen is in front
        // and resumed afterwards.
        ActivityController<MyBankActivity> banksScreen = Robolectric.buildActivity(MyBankActivity.class, Screens.nextStarted(wallet)).setup();
        MyBankActivity banks = banksScreen.get();
        click(banks, R.id.ll_addbank);
        // Pausing the list screen as it leaves the front lets the resume below act as the return
        // to it.
        banksScreen.pause();
        AddingBankCards add = open(AddingBankCards.class, Screens.nextStarted(banks));
        type(add, R.id.et_kahao, "6222020000000122");
        type(add, R.id.et_yinhangname, "Bank of Tests");
        click(add, R.id.but_save);
        // Saving without a holder name is refused with a toast.
        assertEquals(add.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "Ann Lee");
        click(add, R.id.but_save);
        waitFor("the card added", add::isFinishing);

        banksScreen.resume();
        ListView list = banks.findViewById(R.id.my_listView);
        // The list fills after the resume, showing the card the server now holds.
        waitFor("the card listed", () -> list.getAdapter().getCount() == 1);
        // A null view is enough; the list's item click listener gets position 0.
        list.performItemClick(null, 0, 0);
        MyBankDetailActivity detail = open(MyBankDetailActivity.class, Screens.nextStarted(banks));
        assertEquals("6222020000000122", text(detail, R.id.tv_bankNo));
        assertEquals("Bank of Tests", text(detail, R.id.tv_bankName));
        click(detail, R.id.btn_del_bank);
        // the dialog's left button (its "negative" one) says yes
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.my_alert_negative).performClick();
        waitFor("the card deleted", detail::isFinishing);
        // Deleting removes the account's only card from the banks table.
        assertTrue(store.rows("banks", "PhoneNum", phone).isEmpty());
    }

    @Test
    public void aWithdrawalIsRefusedAfterThePaymentPasswordIsChecked() {
        Store store = Screens.store();
        String phone = Screens.account("9030000123", "secret9");
        // The digest goes on the account before sign-in, so the pin typed on the pay screen later
        // matches.
        store.account(phone).put("PayPassword", MD5Util.md5Encode("860514"));
        Screens.signIn("9030000123", "secret9");
        wallet(store, phone, 200);
        Map<String, Object> rate = new LinkedHashMap<>();
        rate.put("Type", "0");
        rate.put("Rate", "0.5%");
        rate.put("FreeLimit", "100");
        rate.put("Msg", "Free up to 100");
        rate.put("DiaolgMsg", "0.5% above 100");
        synchronized (store) {
            // The rate is added only when no type "0" rate exists, so one already there decides
            // the fee checked below.
            if (store.row("withdraw_rates", "Type", "0") == null) store.insert("withdraw_rates", rate);
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance was stored as the double 200.0 and shows that way.
        waitFor("the balance", () -> "200.0".equals(text(wallet, R.id.tv_yue)));
        // no bank card yet: the wallet asks for one first, then goes on to the withdrawal
        click(wallet, R.id.ll_tixian);
        // my_alert_positive accepts adding a card, which opens AddingBankCards.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_positive).performClick();
        AddingBankCards add = open(AddingBankCards.class, Screens.nextStarted(wallet));
        type(add, R.id.et_name, "Ann Lee");
        type(add, R.id.et_kahao, "6222020000000123");
        type(add, R.id.et_yinhangname, "Bank of Tests");
        click(add, R.id.but_save);
        // Saving the card on this path starts WithdrawalsActivity straight away.
        ActivityController<WithdrawalsActivity> withdrawScreen = Robolectric.buildActivity(WithdrawalsActivity.class, Screens.nextStarted(add)).setup();
        WithdrawalsActivity withdraw = withdrawScreen.get();
        // The available amount sits inside a longer label, so only its presence is checked.
        waitFor("the amount available", () -> text(withdraw, R.id.tv_keyongyue).contains("200"));
        type(withdraw, R.id.et_name, "Ann Lee");
        type(withdraw, R.id.et_kahao, "6222020000000123");
        type(withdraw, R.id.et_yinhangname, "Bank of Tests");
        type(withdraw, R.id.et_money, "150");
        click(withdraw, R.id.but_tixian);

        // the payment password screen: the fee is 0.5% of what exceeds 100
        Intent toPay = Screens.nextStarted(withdraw);
        // Fee: 150 minus the 100 free limit is 50, 0.5% of 50 is 0.25, and 150 minus 0.25 gives
        // 149.75, sent as a string extra.
        assertEquals("149.75", toPay.getStringExtra("need_pay_money"));
        // Pausing the withdrawal screen while the pay screen is in front lets its resume below act
        // as the return from it.
        withdrawScreen.pause();
        ActivityController<RentalPayActivity> payScreen = Robolectric.buildActivity(RentalPayActivity.class, toPay).setup();
        ((EditText) payScreen.get().findViewById(R.id.pay_pwd_input)).setText("860514");
        // Filling all six digits makes the pay screen finish at once, with no button press.
        assertTrue(payScreen.get().isFinishing());
        // The pay screen is torn down before the withdrawal screen resumes, in the order a return
        // takes.
        payScreen.pause().stop().destroy();
        withdrawScreen.resume();
        // The refusal comes as a toast after the return; the screen stays open and no withdrawal
        // row is kept.
        waitFor("the refusal", () -> "withdrawals are not available".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        synchronized (store) {
            List<Map<String, Object>> kept = store.rows("withdrawals", "PhoneNum", phone);
            assertTrue(kept.isEmpty());
        }
    }

    /**
     * Starts the withdrawal screen directly with form_type 0 and checks how the amount field
     * treats a bare decimal point.
     */
    @Test
    public void aLoneDecimalPointInTheAmountBecomesZeroPoint() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000125", "secret9");
        wallet(store, phone, 200);
        Intent toWithdraw = new Intent(RuntimeEnvironment.getApplication(), WithdrawalsActivity.class).putExtra("form_type", 0);
        WithdrawalsActivity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, toWithdraw).setup().get();
        waitFor("the amount available", () -> text(withdraw, R.id.tv_keyongyue).contains("200"));
        type(withdraw, R.id.et_name, "Ann Lee");
        type(withdraw, R.id.et_kahao, "6222020000000125");
        type(withdraw, R.id.et_yinhangname, "Bank of Tests");
        // The field rewrites a lone point as 0., and the submit button then stays unclickable.
        type(withdraw, R.id.et_money, ".");
        assertEquals("0.", text(withdraw, R.id.et_money));
        assertFalse(withdraw.findViewById(R.id.but_tixian).isClickable());
    }
}
