/*
 * Walks the me tab's settings list and the help pages under Robolectric, checking each screen they
 * start and what reaches the server store. Settings items are tapped by list position. The intent
 * each tap starts has its target checked by open and is then used to build that screen. Rows added
 * to the shared store are changed while holding its monitor, and the offered version row is
 * removed in a finally block. Web pages are checked through the WebView shadow's last loaded URL
 * and its registered JavaScript interface.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AboutSoftwareActivity;
import selvetor.sz.mainfun.activity.CommonlyProblemActivity;
import selvetor.sz.mainfun.activity.FeedbackActivity;
import selvetor.sz.mainfun.activity.FindPassWordActivity;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.MeSettingActivity;
import selvetor.sz.mainfun.activity.PrivcayAcitvity;
import selvetor.sz.mainfun.activity.ProblemActivity;
import selvetor.sz.mainfun.activity.UseHelperActivity;
import selvetor.sz.mainfun.activity.UseHelperDetailsActivity;
import selvetor.sz.mainfun.activity.UsingHelpActivity2;
import selvetor.sz.mainfun.adapter.UseHelperAdapter;
import standin.server.Store;

/** The settings of the "me" tab (feedback, cache, about, privacy) and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

    /**
     * Runs after every test so each one starts from the state Screens.signOut leaves.
     */
    @After
    public void signOut() {
        Screens.signOut();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // Fails on a wrong target before any activity is built, so a tap that starts the wrong
        // screen is reported here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void settingsSendFeedbackClearTheCacheAndShowAboutAndPrivacy() throws IOException {
        Store store = Screens.store();
        // The returned full number is compared later with the Phone column of the sent feedback.
        String phone = Screens.signIn("9030000051", "secret9");
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        // Rows by position, as the taps below show: 0 feedback, 1 clear cache, 2 about, 3 privacy.
        ListView items = settings.findViewById(R.id.about_software_lv);

        // No row view is passed, only position 2 and id 2, which is enough for the list's item
        // listener.
        items.performItemClick(null, 2, 2);
        AboutSoftwareActivity about = open(AboutSoftwareActivity.class, Screens.nextStarted(settings));
        ListView aboutList = about.findViewById(R.id.about_software_lv);
        assertEquals(about.getString(R.string.version_info), aboutList.getAdapter().getItem(0));
        // The adapter builds the version row by itself, so its value text is read without the list
        // being laid out.
        View versionRow = aboutList.getAdapter().getView(0, null, aboutList);
        assertEquals("v 2.9.3", ((TextView) versionRow.findViewById(R.id.about_software_item_tv)).getText().toString());

        items.performItemClick(null, 3, 3);
        PrivcayAcitvity privacy = open(PrivcayAcitvity.class, Screens.nextStarted(settings));
        assertEquals("http://www.app.example/policy.html#policy1",
                shadowOf((WebView) privacy.findViewById(R.id.web_privcay)).getLastLoadedUrl());

        // A 4096-byte file in the cache directory gives the clearing something to delete, and its
        // absence is checked afterwards.
        File cached = new File(settings.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        items.performItemClick(null, 1, 1);
        // Clearing first asks in a dialog; its positive button starts the work, whose end is
        // marked by the str_qlcg toast awaited below.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.my_alert_positive).performClick();
        waitFor("the cache cleared", () -> settings.getString(R.string.str_qlcg).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        items.performItemClick(null, 0, 0);
        FeedbackActivity feedback = open(FeedbackActivity.class, Screens.nextStarted(settings));
        // A mail without an at sign is refused with the format toast; the corrected mail is then
        // sent with the text still in the second field.
        type(feedback, R.id.feed_back_et1, "ann.example");
        type(feedback, R.id.feed_back_et2, "The map is slow");
        click(feedback, R.id.feed_back_submit);
        assertEquals(feedback.getString(R.string.enter_your_email_format_is_incorrect_please_reenter), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feed_back_et1, "ann@example.com");
        click(feedback, R.id.feed_back_submit);
        waitFor("the feedback sent", feedback::isFinishing);
        // The sent feedback is looked up in the store by its Mail column and must carry the text
        // and the signed-in number.
        Map<String, Object> sent = store.row("feedback", "Mail", "ann@example.com");
        assertEquals("The map is slow", sent.get("Content"));
        assertEquals(phone, sent.get("Phone"));
    }

    @Test
    public void aboutOffersTheNewerVersionKept() {
        Store store = Screens.store();
        // A version row for this app id and type 0 whose Version 2.10.0 the about row's check
        // takes as an offer.
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("AppId", "selvetor.sz.mainfun");
        offer.put("AppType", "0");
        offer.put("Version", "2.10.0");
        offer.put("Content", "Faster maps");
        offer.put("Url", "http://apps.example/2.10.0.apk");
        Map<String, Object> kept;
        // The kept row from insert is what the finally block removes, so later tests do not see
        // the offer even when an assertion fails.
        synchronized (store) {
            kept = store.insert("app_versions", offer);
        }
        try {
            // as the settings' "about" row starts it
            AboutSoftwareActivity about = Robolectric.buildActivity(AboutSoftwareActivity.class).setup().get();
            ((ListView) about.findViewById(R.id.about_software_lv)).performItemClick(null, 0, 0);
            // The offer dialog comes after the version reply, so it is awaited and must be
            // showing, not just created.
            waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The title is the new_version format string filled in with 2.10.0.
            assertEquals(String.format(about.getString(R.string.new_version), "2.10.0"),
                    ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
            assertEquals("Faster maps", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        } finally {
            synchronized (store) {
                store.table("app_versions").remove(kept);
            }
        }
    }

    @Test
    public void helpTopicsOpenTheirPages() {
        Store store = Screens.store();
        Screens.signIn("9030000052", "secret9");
        Map<String, Object> topic = new LinkedHashMap<>();
        // The name and link carry the test's phone number, so this topic is told apart from any
        // others in the store.
        topic.put("Name", "Binding a watch 9030000052");
        topic.put("NameKey", "bind");
        topic.put("LinkUrl", "http://help.example/bind-9030000052.html");
        topic.put("ImageUrl", "");
        topic.put("IsShow", true);
        topic.put("Remark", "");
        synchronized (store) {
            store.insert("use_help", topic);
        }
        UseHelperActivity help = Robolectric.buildActivity(UseHelperActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.userhelper_rv);
        UseHelperAdapter adapter = (UseHelperAdapter) list.getAdapter();
        waitFor("the help topics", () -> adapter.getItemCount() > 0);
        // Each position gets a freshly created and bound holder, so the match does not depend on
        // which rows the list has laid out. The first row whose text contains the name is clicked
        // and the loop stops; position stays -1 when none matches.
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            UseHelperAdapter.AdvierHoler holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (textIn(holder.itemView).contains("Binding a watch 9030000052")) {
                holder.itemView.performClick();
                position = i;
                break;
            }
        }
        assertTrue(position >= 0);
        Intent toPage = Screens.nextStarted(help);
        // The topic's link travels in the LinkUrl extra, and the details screen loads it in the
        // first WebView found under main_ll.
        assertEquals("http://help.example/bind-9030000052.html", toPage.getStringExtra("LinkUrl"));
        UseHelperDetailsActivity page = open(UseHelperDetailsActivity.class, toPage);
        WebView web = firstWebView(page.findViewById(R.id.main_ll));
        assertEquals("http://help.example/bind-9030000052.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void commonProblemsPageCallsTheServiceNumberFromThePage() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.tv_changjianwenti);
        CommonlyProblemActivity problems = open(CommonlyProblemActivity.class, Screens.nextStarted(login));
        WebView web = problems.findViewById(R.id.problem_webview);
        // The page's URL carries a phone query parameter, and file access must be off in its
        // settings.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://help.example/zhineng/English_common_problem.html?phone="));
        assertFalse(web.getSettings().getAllowFileAccess());
        // the page's "call us" link goes through the page's customer interface
        Object customer = shadowOf(web).getJavascriptInterface("customer");
        // The interface object is known only as Object, so clickOnCustomerCall(String, int) is
        // looked up and invoked by reflection, as a script call on the page would.
        customer.getClass().getMethod("clickOnCustomerCall", String.class, int.class).invoke(customer, "4000000000", 0);
        Intent dial = Screens.nextStarted(problems);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * The zh-rCN qualifier runs this test with simplified Chinese resources, so the usage page
     * below loads the Chinese description and the menu item is matched by its localized string.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void problemPageFromTheMoreMenuLeadsToHelpAndPasswordFinding() {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.login_more);
        // The more menu opens a dialog whose item list sits in lLayout_content.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        tapText(sheet, login.getString(R.string.str_problem));
        ProblemActivity problem = open(ProblemActivity.class, Screens.nextStartedByApp());

        click(problem, R.id.problem_help_tv);
        UsingHelpActivity2 usage = open(UsingHelpActivity2.class, Screens.nextStartedByApp());
        assertEquals("http://help.example/Description/Chinese.html",
                shadowOf((WebView) usage.findViewById(R.id.webViewHome)).getLastLoadedUrl());

        // The problem screen is still open after the usage page starts; its remember button starts
        // FindPassWordActivity and finishes the problem screen.
        click(problem, R.id.probelm_remember_btn);
        assertEquals(FindPassWordActivity.class.getName(), Screens.nextStartedByApp().getComponent().getClassName());
        assertTrue(problem.isFinishing());
    }

    /**
     * Looks only at direct children and taps the first TextView whose whole text equals the given
     * one; nested items are not found, and no match fails the test.
     */
    private static void tapText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Returns a TextView's text, or for a group the texts of all its descendants, each followed by
     * a space; any other view gives an empty string.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(textIn(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return all.toString();
    }

    /**
     * Searches depth-first, parent before children and children in order, so the first WebView in
     * layout order is returned; null when the tree holds none.
     */
    private static WebView firstWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
