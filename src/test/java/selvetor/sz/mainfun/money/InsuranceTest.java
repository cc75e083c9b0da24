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
import selvetor.sz.mainfun.activity.PayDetailActivity;
import selvetor.sz.mainfun.activity.PurchaseInsuranceAct;
import selvetor.sz.mainfun.activity.webviewActivity;
import standin.server.Store;

/** A device's insurance: its policies, buying one (never paid here), and activating a policy. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    /** What the home page's "baby insurance" menu starts. */
    private static Intent policies(String phone, String tsn, boolean invited) {
        return new Intent(RuntimeEnvironment.getApplication(), BaodanActivity.class).putExtra("Tsn", tsn)
                .putExtra("isInvite", invited).putExtra("phone", phone).putExtra("tsnName", "Tom's watch").putExtra("Skey", "1");
    }

    /** The shown message dialog with the text, or null. */
    private static Dialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.my_alert_msg);
            if (text != null && message.equals(text.getText().toString())) return dialog;
        }
        return null;
    }

    @Test
    public void policiesAreListedAndAnotherIsOrderedButNotPaid() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000151", "secret9");
        Map<String, Object> policy = new LinkedHashMap<>();
        for (String field : new String[]{"Guardian_Email", "Guardian_Mobile", "Guardian_Name", "Insurance_State", "Insure_Birthday",
                "Insure_CertType", "Insure_Mobile", "Insure_ON", "Numerical_Order", "Other_CodeNum", "PaymentID", "Phone", "ReState",
                "Recognizee_Birthday", "Recognizee_CertType", "Recognizee_Email", "Recognizee_Name", "Recognizee_ON", "State"}) {
            policy.put(field, "");
        }
        policy.put("PhoneNum", phone);
        policy.put("Tsn", "T9030000151");
        policy.put("Insure_Name", "Child care 9030000151");
        policy.put("Insurance_Number", "N9030000151");
        policy.put("Risk_Plan_Code", "P151");
        policy.put("Insurance_Start_Time", "2026-01-01");
        policy.put("Insurance_End_Time", "2027-01-01");
        policy.put("Insurance_Money", 100);
        policy.put("Insurance_Stat", 1);
        policy.put("StateInt", 1);
        policy.put("ReStateInt", 0);
        policy.put("CanReturnProduct", false);
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("Text", "Child care");
        product.put("Value", "P151");
        product.put("Url", "http://insurer.example/terms");
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("Risk_Plan_Code", "P151");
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
            if (store.table("insurance_products").isEmpty()) {
                Map<String, Object> kept = store.insert("insurance_products", product);
                offer.put("CompanyId", String.valueOf(kept.get("Id")));
                store.insert("insurance_packages", offer);
            }
        }

        // an invited member sees the policies but can't buy one
        BaodanActivity asMember = Robolectric.buildActivity(BaodanActivity.class, policies(phone, "T9030000151", true)).setup().get();
        click(asMember, R.id.bt_pay);
        assertEquals(asMember.getString(R.string.baodan_detail_you_cannot_doing), ShadowToast.getTextOfLatestToast());

        BaodanActivity owner = Robolectric.buildActivity(BaodanActivity.class, policies(phone, "T9030000151", false)).setup().get();
        ExpandableListView list = owner.findViewById(R.id.lv_Mybaodan);
        waitFor("the policy", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        click(owner, R.id.bt_pay);
        BaoDanTaoCanActivity products = open(BaoDanTaoCanActivity.class, Screens.nextStarted(owner));
        GridView productGrid = products.findViewById(R.id.gv_baodan);
        waitFor("the products", () -> productGrid.getAdapter().getCount() >= 1);
        productGrid.performItemClick(null, 0, 0);
        PurchaseInsuranceAct purchase = open(PurchaseInsuranceAct.class, Screens.nextStarted(products));
        GridView offers = purchase.findViewById(R.id.pay_baoxian_gv);
        waitFor("the packages", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 1);
        offers.performItemClick(null, 0, 0);
        PayDetailActivity pay = open(PayDetailActivity.class, Screens.nextStarted(purchase));
        click(pay, R.id.btn_pay_detail_alipay);
        waitFor("the refusal", () -> "payments are not available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aPolicyIsNotActivatedWithoutItsPayment() {
        String phone = Screens.signIn("9030000152", "secret9");
        // what binding a watch that comes with insurance starts
        Intent activate = new Intent(RuntimeEnvironment.getApplication(), ActivationPolicyActivity.class)
                .putExtra("Tsn", "T9030000152").putExtra("Skey", "1").putExtra("Risk_Plan_Code", "P152")
                .putExtra("paymentID", "").putExtra("AdminPhone", phone);
        ActivityController<ActivationPolicyActivity> formScreen = Robolectric.buildActivity(ActivationPolicyActivity.class, activate).setup();
        ActivationPolicyActivity form = formScreen.get();
        click(form, R.id.tv_baoxiantiaolie);
        Intent toTerms = Screens.nextStarted(form);
        formScreen.pause();
        ActivityController<webviewActivity> terms = Robolectric.buildActivity(webviewActivity.class, toTerms).setup();
        assertEquals("http://www.insurer.example/maechannel/product/additionalDetails.do?id=1450158532297493",
                shadowOf((WebView) terms.get().findViewById(R.id.webView)).getLastLoadedUrl());
        terms.pause().stop().destroy();
        formScreen.resume();

        type(form, R.id.activation_policy_insured_name_et, "小明");
        type(form, R.id.activation_policy_insured_id_name_et, "110101201001011230");
        type(form, R.id.activation_policy_guardians_name_et, "王芳");
        type(form, R.id.activation_policy_guardians_phone_number_et, "13900000152");
        type(form, R.id.activation_policy_guardians_email_et, "fang@example.com");
        type(form, R.id.activation_policy_parents_id_name_et, "110101198001014564");
        ((CheckBox) form.findViewById(R.id.activation_policy_checkbox)).setChecked(true);
        // the field the user typed in last has the focus (Robolectric tracks it through its shadow)
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.activation_policy_parents_id_name_et));
        click(form, R.id.activation_policy_btn);
        assertEquals(form.getString(R.string.activation_policy_tip_card_error_tip), ShadowToast.getTextOfLatestToast());

        type(form, R.id.activation_policy_insured_id_name_et, "110101201001011237");
        click(form, R.id.activation_policy_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_positive).performClick();
        Dialog[] answer = new Dialog[1];
        waitFor("the server's answer", () -> (answer[0] = dialogSaying("the insurance is not paid")) != null);
        answer[0].findViewById(R.id.my_alert_positive).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
