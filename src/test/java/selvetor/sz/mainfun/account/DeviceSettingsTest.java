/*
 * Signs a seeded account in and opens SettingActivity with the extras the home menu would pass. It
 * then finds the language row in the settings list, taps that row's right-hand icon and picks
 * English in the popup the list adapter holds. The outcome is not read from the screen but from
 * the Store's watch_settings rows, polled with waitFor because the request completes on another
 * thread. signOut after each test drops the in-memory user so the next test starts signed out.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvetor.sz.common.model.TypeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.SettingActivity;
import standin.server.Store;

/** The settings of a watch (the "baby management" menu of the home page): the language it speaks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    @Test
    public void theWatchLanguageIsSetToEnglish() throws Exception {
        // store() starts or reaches the server and returns its Store; signIn then registers and
        // signs in 869030000061 through the app's own LoginPresenter.
        Store store = Screens.store();
        Screens.signIn("9030000061", "secret9");
        // what the home page's menu (StartupFunctionUtils) starts for an S01 watch
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("SampleName", TypeBean.getType17()).putExtra("Tsn", "T9030000061")
                .putExtra("headurl", "").putExtra("nickname", "Tom").putExtra("IsInvite", false)
                .putExtra("Online", "1").putExtra("OnlineStat", 1).putExtra("TerminalPhone", "13900000061");
        // setup() runs create, start and resume, so the list is filled before it is searched;
        // settle() then lets replies the screen asked for on start arrive.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Screens.settle();
        ListView list = settings.findViewById(R.id.setting_lv);
        // row keeps the index of the last item equal to the sync_language text; if none matches it
        // stays -1 and is passed on to getView unchanged.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (settings.getString(R.string.sync_language).equals(list.getAdapter().getItem(i))) row = i;
        }
        // Building the row straight from the adapter gives a view carrying the adapter's listeners
        // without the ListView having to be laid out.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.setting_lv_item_right_iv).performClick();
        // the language window the row's switch opened (the adapter keeps it)
        java.lang.reflect.Field window = list.getAdapter().getClass().getDeclaredField("selectLanguageWindow");
        window.setAccessible(true);
        PopupWindow languages = (PopupWindow) window.get(list.getAdapter());
        assertNotNull(languages);
        assertEquals(true, languages.isShowing());
        languages.getContentView().findViewById(R.id.btn_english).performClick();
        // DeviceLanguage is polled for "en" because the English button's request is answered off
        // the main thread; LanguageOpen is read only after that, once the same settings are
        // stored.
        waitFor("the language set", () -> "en".equals(setting(store, "T9030000061", "DeviceLanguage")));
        assertEquals("true", setting(store, "T9030000061", "LanguageOpen"));
    }

    /**
     * Returns the Value of the first watch_settings row for the Tsn whose Key matches, or null
     * when none does; it holds the Store's lock so a request handled on another thread cannot
     * change the rows during the scan.
     */
    private static Object setting(Store store, String tsn, String key) {
        synchronized (store) {
            for (java.util.Map<String, Object> row : store.rows("watch_settings", "Tsn", tsn)) {
                if (key.equals(row.get("Key"))) return row.get("Value");
            }
        }
        return null;
    }
}
