/*
 * Walks through a watch's insurance screens against policy, product and order rows put into the
 * store. It covers the policy list, ordering a package up to payment, activating a policy after
 * binding a watch or from the list, and surrender and return. Helpers build the list's intent and
 * a full policy row, fill and send the activation form, and tap a policy's button. send confirms
 * the dialog and waits for the success dialog, so fill must run before it. Each test uses its own
 * phone and watch number and checks both the screen and the store's rows under its lock.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;
import static selvetor.sz.mainfun.money.PayPasswordTest.open;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.LinkedHashMap;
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
import selvetor.sz.mainfun.activity.ActivationPolicyActivity;
import selvetor.sz.mainfun.activity.BaoDanTaoCanActivity;
import selvetor.sz.mainfun.activity.BaodanActivity;
import selvetor.sz.mainfun.activity.BaodanSubmitResultActivity;
import selvetor.sz.mainfun.activity.PayDetailActivity;
import selvetor.sz.mainfun.activity.PurchaseInsuranceAct;
import selvetor.sz.mainfun.activity.TerminalDeviceBindActivity;
import selvetor.sz.mainfun.activity.webviewActivity;
import standin.server.Store;

/** A device's insurance: its policies, buying one (never paid here), activating one, surrender and return. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    /** What the home page's "baby insurance" menu starts. */
    private static Intent policies(String phone, String tsn, boolean invited) {
        // The invited flag decides whether buying is allowed; the first test shows true gives the
        // "cannot do" toast.
        return new Intent(RuntimeEnvironment.getApplication(), BaodanActivity.class).putExtra("Tsn", tsn)
                .putExtra("isInvite", invited).putExtra("phone", phone).putExtra("tsnName", "Tom's watch").putExtra("Skey", "1");
    }

    /** The shown message dialog with the text, or null. */
    private static Dialog dialogSaying(String message) {
        // Searches every dialog shown so far, not just the latest. Dialogs without my_alert_msg
        // are skipped, and the first whose text matches exactly is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.my_alert_msg);
            if (text != null && message.equals(text.getText().toString())) return dialog;
        }
        return null;
    }

    /** A policy of the device as the server keeps it (Insurance_Stat 2: bought, not yet activated). */
    private static Map<String, Object> policy(String phone, String tsn, String paymentId, int stat) {
        Map<String, Object> policy = new LinkedHashMap<>();
        // These fields are put as empty strings so each is present in the row; the fields the
        // tests use are set after.
        for (String field : new String[]{"Guardian_Email", "Guardian_Mobile", "Guardian_Name", "Insurance_State", "Insure_Birthday",
                "Insure_CertType", "Insure_Mobile", "Insure_ON", "Numerical_Order", "Other_CodeNum", "Phone", "ReState",
                "Recognizee_Birthday", "Recognizee_CertType", "Recognizee_Email", "Recognizee_Name", "Recognizee_ON", "State"}) {
            policy.put(field, "");
        }
        policy.put("PhoneNum", phone);
        policy.put("Tsn", tsn);
        policy.put("PaymentID", paymentId);
        // Names and codes derive from the watch number: for T9030000151 the plan code is
        // PT9030000151, the value the product, package and bind intent use.
        policy.put("Insure_Name", "Child care " + tsn);
        policy.put("Insurance_Number", "N" + tsn);
        policy.put("Risk_Plan_Code", "P" + tsn);
        policy.put("Insurance_Start_Time", "2026-01-01");
        policy.put("Insurance_End_Time", "2027-01-01");
        policy.put("Insurance_Money", 100);
        // The tests pass 1, 2 or 0. Activating a policy with stat 2 is expected to leave 0.
        policy.put("Insurance_Stat", stat);
        // StateInt starts at 1, so the surrender test's check for 3 shows a change.
        policy.put("StateInt", 1);
        policy.put("ReStateInt", 0);
        policy.put("CanReturnProduct", true);
        return policy;
    }

    /** Fills in the activation form with the insured child and the guardian. */
    private static void fill(ActivationPolicyActivity form) {
        type(form, R.id.activation_policy_insured_name_et, "小明");
        // The form accepts this ID; the bind test changes only its last digit to get the card
        // error.
        type(form, R.id.activation_policy_insured_id_name_et, "110101201001011237");
        type(form, R.id.activation_policy_guardians_name_et, "王芳");
        type(form, R.id.activation_policy_guardians_phone_number_et, "13900000152");
        type(form, R.id.activation_policy_guardians_email_et, "fang@example.com");
        type(form, R.id.activation_policy_parents_id_name_et, "110101198001014564");
        ((CheckBox) form.findViewById(R.id.activation_policy_checkbox)).setChecked(true);
        // the field the user typed in last has the focus (Robolectric tracks it through its shadow)
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.activation_policy_parents_id_name_et));
    }

    /** Sends the activation form and takes the server's answer (success). */
    private static void send(ActivationPolicyActivity form) {
        click(form, R.id.activation_policy_btn);
        // The send button first shows a confirmation dialog; its positive button makes the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_positive).performClick();
        // A one-slot array lets the waitFor lambda hand out the dialog it found, as a lambda
        // cannot assign a local variable.
        Dialog[] answer = new Dialog[1];
        waitFor("the server's answer", () -> (answer[0] = dialogSaying("success")) != null);
        // The success dialog is confirmed so that whatever the form does next has run before the
        // caller checks it.
        answer[0].findViewById(R.id.my_alert_positive).performClick();
    }

    /** Taps the button of a policy's row in the owner's list of the device's policies. */
    private static BaodanActivity tapPolicyButton(String phone, String tsn, int group) {
        BaodanActivity owner = Robolectric.buildActivity(BaodanActivity.class, policies(phone, tsn, false)).setup().get();
        ExpandableListView list = owner.findViewById(R.id.lv_Mybaodan);
        // The wait ends when the list has an adapter, taken to mean the policies have loaded.
        waitFor("the policies", () -> list.getExpandableListAdapter() != null);
        // getChildView builds child 0 of the given group without showing it, and clicking its
        // button runs the row's click listener.
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.baodan_child_surrender).performClick();
        // The list screen is returned so the caller can take the screen or dialog its button
        // opened.
        return owner;
    }

    @Test
    public void policiesAreListedAndAnotherIsOrderedButNotPaid() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000151", "secret9");
        Map<String, Object> policy = policy(phone, "T9030000151", "", 1);
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("Text", "Child care");
        product.put("Value", "PT9030000151");
        product.put("Url", "http://insurer.example/terms");
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("Risk_Plan_Code", "PT9030000151");
        offer.put("Name", "One year of care");
        offer.put("OrigPrice", 60);
        offer.put("Price", 49);
        offer.put("Economize", "11");
        offer.put("Remark", "");
        offer.put("HasInsurance", true);
        offer.put("Duration", 12);
        offer.put("SourceKey", "1");
        synchronized (store) {
            store.insert("policies", policy);
            // The product and its package are added only while the products table is empty, so
            // repeated runs add no second product. The package's CompanyId is the product's Id.
            if (store.table("insurance_products").isEmpty()) {
                Map<String, Object> kept = store.insert("insurance_products", product);
                offer.put("CompanyId", String.valueOf(kept.get("Id")));
                store.insert("insurance_packages", offer);
            }
        }

        // an invited member sees the policies but can't buy one
        BaodanActivity asMember = Robolectric.buildActivity(BaodanActivity.class, policies(phone, "T9030000151", true)).setup().get();
        click(asMember, R.id.bt_pay);
        // An invited member gets this toast and no purchase screen.
        assertEquals(asMember.getString(R.string.baodan_detail_you_cannot_doing), ShadowToast.getTextOfLatestToast());

        BaodanActivity owner = Robolectric.buildActivity(BaodanActivity.class, policies(phone, "T9030000151", false)).setup().get();
        ExpandableListView list = owner.findViewById(R.id.lv_Mybaodan);
        // One group: the single policy inserted for this watch.
        waitFor("the policy", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        click(owner, R.id.bt_pay);
        BaoDanTaoCanActivity products = open(BaoDanTaoCanActivity.class, Screens.nextStarted(owner));
        GridView productGrid = products.findViewById(R.id.gv_baodan);
        waitFor("the products", () -> productGrid.getAdapter().getCount() >= 1);
        // An item click with a null view and ids of 0 calls the grid's item listener for position
        // 0.
        productGrid.performItemClick(null, 0, 0);
        PurchaseInsuranceAct purchase = open(PurchaseInsuranceAct.class, Screens.nextStarted(products));
        GridView offers = purchase.findViewById(R.id.pay_baoxian_gv);
        waitFor("the packages", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 1);
        offers.performItemClick(null, 0, 0);
        PayDetailActivity pay = open(PayDetailActivity.class, Screens.nextStarted(purchase));
        click(pay, R.id.btn_pay_detail_alipay);
        // the order is kept unpaid, and Alipay's stand-in answers that the user cancelled
        waitFor("Alipay's answer", () -> pay.getString(R.string.pay_isnot).equals(ShadowToast.getTextOfLatestToast()));
        // No screen follows the cancelled payment.
        assertNull(shadowOf(pay).getNextStartedActivity());
        synchronized (store) {
            // The order is stored with State 0, unpaid.
            assertEquals(0, store.row("orders", "Tsn", "T9030000151").get("State"));
        }
    }

    @Test
    public void bindingAWatchSoldWithInsuranceOrdersItsPolicyUnpaid() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000152", "secret9");
        synchronized (store) {
            // Empty phone: the policy belongs to the watch, not yet to any account.
            store.insert("policies", policy("", "T9030000152", "", 2));   // the policy the watch was sold with
        }
        // the last step of binding the watch, as AddDeviceActivity starts it
        Intent toBind = new Intent(RuntimeEnvironment.getApplication(), TerminalDeviceBindActivity.class)
                .putExtra("imeinumber", "T9030000152").putExtra("password", "123456");
        TerminalDeviceBindActivity bind = Robolectric.buildActivity(TerminalDeviceBindActivity.class, toBind).setup().get();
        type(bind, R.id.edit_device_name, "Tom's watch");
        // Saving the binding of a watch sold with a policy starts the activation form with that
        // policy's plan code.
        click(bind, R.id.right_tv);
        Intent toActivate = Screens.nextStarted(bind);
        assertEquals("PT9030000152", toActivate.getStringExtra("Risk_Plan_Code"));
        ActivityController<ActivationPolicyActivity> formScreen = Robolectric.buildActivity(ActivationPolicyActivity.class, toActivate).setup();
        ActivationPolicyActivity form = formScreen.get();
        click(form, R.id.tv_baoxiantiaolie);
        Intent toTerms = Screens.nextStarted(form);
        // The form is paused while the terms page runs and resumed once that page is destroyed, as
        // when the user reads the terms and returns, before the form is filled.
        formScreen.pause();
        ActivityController<webviewActivity> terms = Robolectric.buildActivity(webviewActivity.class, toTerms).setup();
        // The WebView shadow records the last URL loaded, here the terms page the link opens.
        assertEquals("http://www.insurer.example/maechannel/product/additionalDetails.do?id=1450158532297493",
                shadowOf((WebView) terms.get().findViewById(R.id.webView)).getLastLoadedUrl());
        terms.pause().stop().destroy();
        formScreen.resume();

        fill(form);
        // The insured ID with its last digit changed from 7 to 0 is refused with the card error;
        // the 7 is then put back and the form sent.
        type(form, R.id.activation_policy_insured_id_name_et, "110101201001011230");
        click(form, R.id.activation_policy_btn);
        assertEquals(form.getString(R.string.activation_policy_tip_card_error_tip), ShadowToast.getTextOfLatestToast());
        type(form, R.id.activation_policy_insured_id_name_et, "110101201001011237");
        send(form);
        assertEquals(BaodanActivity.class.getName(), Screens.nextStarted(form).getComponent().getClassName());
        synchronized (store) {
            // The order is found by watch number and keeps the plan code and the typed insured
            // name, with State 0 as nothing was paid.
            Map<String, Object> order = store.row("orders", "Tsn", "T9030000152");
            assertEquals("PT9030000152", order.get("Risk_Plan_Code"));
            assertEquals("小明", order.get("Recognizee_Name"));
            assertEquals(0, order.get("State"));
        }
    }

    @Test
    public void aBoughtPolicyIsActivated() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000153", "secret9");
        Map<String, Object> policy;
        synchronized (store) {
            policy = store.insert("policies", policy(phone, "T9030000153", "PAY153", 2));
        }
        // Group 0 is the only policy; its button's intent carries the policy's PaymentID as
        // paymentID.
        Intent toActivate = Screens.nextStarted(tapPolicyButton(phone, "T9030000153", 0));
        assertEquals("PAY153", toActivate.getStringExtra("paymentID"));
        ActivationPolicyActivity form = Robolectric.buildActivity(ActivationPolicyActivity.class, toActivate).setup().get();
        fill(form);
        send(form);
        synchronized (store) {
            // The row insert returned is read after sending and is expected to hold the server's
            // changes: Insurance_Stat from 2 to 0 and the typed names.
            assertEquals(0, policy.get("Insurance_Stat"));
            assertEquals("小明", policy.get("Recognizee_Name"));
            assertEquals("王芳", policy.get("Guardian_Name"));
        }
    }

    @Test
    public void aSurrenderAndAReturnAreKeptOnThePolicies() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000154", "secret9");
        Map<String, Object> bought;
        Map<String, Object> sold;
        synchronized (store) {
            bought = store.insert("policies", policy(phone, "T9030000154", "PAY154", 0));
            // Both policies are for the same watch; the bought one has a PaymentID, the other
            // none.
            sold = store.insert("policies", policy(phone, "T9030000154", "", 0));   // came with the watch
        }
        // the surrender of the bought policy, then the return of the watch: each kept to be reviewed
        for (int group = 0; group < 2; group++) {
            // Group 0 is taken to be the bought policy and group 1 the one sold with the watch, in
            // the order they were inserted.
            BaodanActivity owner = tapPolicyButton(phone, "T9030000154", group);
            // Each button asks for confirmation first; its positive button sends the request and
            // the result screen follows.
            ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_positive).performClick();
            assertEquals(BaodanSubmitResultActivity.class.getName(), Screens.nextStarted(owner).getComponent().getClassName());
            Map<String, Object> policy = group == 0 ? bought : sold;
            synchronized (store) {
                // Surrendered or returned, each ends with StateInt 3 and ReStateInt still 0.
                assertEquals(3, policy.get("StateInt"));
                assertEquals(0, policy.get("ReStateInt"));
            }
        }
    }
}
