/*
 * Walks the user manager screen and the screens it leads to, against Store account records that
 * the Screens helper creates and signs in. Each test seeds or reads the account map directly and
 * builds activities with Robolectric. It taps rows or buttons, then takes the next started intent
 * and builds the following screen by hand, since Robolectric only records started activities.
 * Checks fall on the UI (list row text, toasts, finishing), on the stored account (hashed
 * password, LogOff, OtherNo, picture address) and on saved preferences. Screens.signOut runs after
 * each test so the next sign-in starts without the last one's session.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CancelLogoutActivity;
import selvetor.sz.mainfun.activity.LogOutWebviewActivity;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.LogoutActivity2;
import selvetor.sz.mainfun.activity.ModifyPasswordActivity;
import selvetor.sz.mainfun.activity.MultipleLoginActivity;
import selvetor.sz.mainfun.activity.UpdateDeviceNameActivity;
import selvetor.sz.mainfun.activity.UserManagerActivity;
import standin.server.Store;

/** The user manager (from the "me" tab) and what it leads to: password change, log-out, cancelling the account, sign-in bindings. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @After
    public void signOut() {
        // Signs out after every test, including failed ones, so saved sign-in data does not reach
        // the next test.
        Screens.signOut();
    }

    /** Taps the row of the user manager's list that has the label. */
    private static void tapRow(UserManagerActivity manager, String label) {
        ListView list = manager.findViewById(R.id.user_manager_lv);
        // Matches the label against each adapter item with equals, so the items must be the label
        // strings themselves. It clicks the first match with a null view and the position as id.
        // With no match, the test fails naming the label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String rightText(UserManagerActivity manager, int row) {
        ListView list = manager.findViewById(R.id.user_manager_lv);
        // Asks the adapter for a new view of the row (no view to reuse), so the text reflects the
        // adapter's current data.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_item_right)).getText().toString();
    }

    private static void confirm() {
        // Assumes a dialog is showing; its positive button tv_pos is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_pos).performClick();
    }

    @Test
    public void showsTheAccountAndChangesThePassword() {
        Store store = Screens.store();
        String phone = Screens.account("9030000041", "secret9");
        // Name and birthday go into the stored account before sign-in, so the screen loads them
        // from the account.
        store.account(phone).put("Name", "Ann");
        store.account(phone).put("BirthDay", "2001-02-03");
        Screens.signIn("9030000041", "secret9");
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // Row 2 holds the name and row 4 the birthday; waitFor polls because the account is loaded
        // after setup.
        waitFor("the user's name", () -> "Ann".equals(rightText(manager, 2)));
        assertEquals("2001-02-03", rightText(manager, 4));

        tapRow(manager, manager.getString(R.string.change_passwords));
        Intent toModify = Screens.nextStarted(manager);
        assertEquals(ModifyPasswordActivity.class.getName(), toModify.getComponent().getClassName());
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, toModify).setup().get();
        // secret8 is not the stored secret9, so the change must be refused and the screen stay
        // open.
        type(modify, R.id.et_old_pw, "secret8");
        type(modify, R.id.et_new_pw, "newpass4");
        type(modify, R.id.et_repeat_pw, "newpass4");
        click(modify, R.id.right_tv);
        waitFor("the refusal", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // The store keeps the MD5 of the password, and after the refusal it still holds that of
        // secret9.
        assertEquals(MD5Util.md5Encode("secret9"), store.account(phone).get("Password"));

        // Only the old password is retyped; the two new fields keep newpass4 from before.
        type(modify, R.id.et_old_pw, "secret9");
        click(modify, R.id.right_tv);
        waitFor("the change", modify::isFinishing);
        assertEquals(MD5Util.md5Encode("newpass4"), store.account(phone).get("Password"));
    }

    @Test
    public void theNameIsShownWhenNoBirthdayIsSet() {
        Store store = Screens.store();
        String phone = Screens.account("9030000047", "secret9");
        store.account(phone).put("Name", "Bea");
        // An empty birthday must not keep the name from being shown in row 2.
        store.account(phone).put("BirthDay", "");
        Screens.signIn("9030000047", "secret9");
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        waitFor("the user's name", () -> "Bea".equals(rightText(manager, 2)));
    }

    @Test
    public void aNameSavedLaterIsShown() {
        String phone = Screens.signIn("9030000045", "secret9");
        ActivityController<UserManagerActivity> screen = Robolectric.buildActivity(UserManagerActivity.class).setup();
        UserManagerActivity manager = screen.get();
        // With no name saved, row 2 shows the account's phone number.
        waitFor("the account's number", () -> phone.equals(rightText(manager, 2)));
        tapRow(manager, manager.getString(R.string.user_name));
        Intent toRename = Screens.nextStarted(manager);
        // Pausing here and resuming below runs the manager's resume again, which must refresh row
        // 2 with the saved name.
        screen.pause();
        UpdateDeviceNameActivity rename = Robolectric.buildActivity(UpdateDeviceNameActivity.class, toRename).setup().get();
        type(rename, R.id.deviceNameEdit, "Grace");
        click(rename, R.id.right_tv);
        waitFor("the name saved", rename::isFinishing);
        screen.resume();
        waitFor("the name shown", () -> "Grace".equals(rightText(manager, 2)));
    }

    @Test
    public void aPhotoTakenComesBack() throws IOException {
        Screens.signIn("9030000046", "secret9");
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // The picture address before the upload, from the first history entry, is kept to detect
        // the change.
        String before = UserModel.getInstance().getHistoryUserNos().get(0).getPicUrl();
        shadowOf(manager.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapRow(manager, manager.getString(R.string.user_photo));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The first item of the photo dialog must start the camera for a result with the capture
        // action.
        ShadowActivity.IntentForResult camera = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The photo returns as a Bitmap in the "data" extra, as a camera thumbnail does.
        shadowOf(manager).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // the page reads the account again: its picture is at the address answered now
        waitFor("the picture's new address", () -> !before.equals(UserModel.getInstance().getHistoryUserNos().get(0).getPicUrl()));
        String address = UserModel.getInstance().getHistoryUserNos().get(0).getPicUrl();
        // The picture is fetched over HTTP from the new address; try-with-resources closes the
        // response.
        try (Response picture = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute()) {
            Bitmap shown = BitmapFactory.decodeStream(picture.body().byteStream());
            // The stored picture must be 200 pixels wide, while the bitmap returned was 300 wide.
            assertEquals(200, shown.getWidth());
            // blue, as JPEG keeps it
            assertTrue(Color.blue(shown.getPixel(100, 100)) > 240 && Color.red(shown.getPixel(100, 100)) < 15);
        }
    }

    @Test
    public void aPhotoTakenWhileThePageIsMadeAgainStillComesBack() {
        Screens.signIn("9030000047", "secret9");
        ActivityController<UserManagerActivity> controller = Robolectric.buildActivity(UserManagerActivity.class).setup();
        String before = UserModel.getInstance().getHistoryUserNos().get(0).getPicUrl();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapRow(controller.get(), controller.get().getString(R.string.user_photo));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        // the phone is turned while the camera is open
        controller.recreate();
        Bitmap photo = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor("the picture's new address", () -> !before.equals(UserModel.getInstance().getHistoryUserNos().get(0).getPicUrl()));
    }

    @Test
    public void logOutForgetsTheSignIn() {
        Screens.signIn("9030000042", "secret9");
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // Logging out needs the confirm dialog's positive button.
        click(manager, R.id.tv_loginout);
        confirm();
        assertEquals(LoginActivity2.class.getName(), Screens.nextStarted(manager).getComponent().getClassName());
        assertTrue(manager.isFinishing());
        // The default "x" is returned only when the key is absent, so "" shows PhoneNum was saved
        // empty.
        assertEquals("", AppSettings.getPrefString(manager, "PhoneNum", "x"));
    }

    @Test
    public void cancellingTheAccountIsAppliedForThenWithdrawn() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000043", "secret9");
        ActivityController<UserManagerActivity> screen = Robolectric.buildActivity(UserManagerActivity.class).setup();
        UserManagerActivity manager = screen.get();
        // The row is found by its literal Chinese label, not by a string resource.
        tapRow(manager, "账号注销");
        Intent toApply = Screens.nextStarted(manager);
        assertEquals(LogoutActivity2.class.getName(), toApply.getComponent().getClassName());
        screen.pause();
        ActivityController<LogoutActivity2> applyScreen = Robolectric.buildActivity(LogoutActivity2.class, toApply).setup();
        LogoutActivity2 apply = applyScreen.get();
        click(apply, R.id.tv_notes_on_deregistration);
        Intent toNotes = Screens.nextStarted(apply);
        applyScreen.pause();
        ActivityController<LogOutWebviewActivity> notes = Robolectric.buildActivity(LogOutWebviewActivity.class, toNotes).setup();
        // The cancellation notes page must load this exact address in its WebView.
        assertEquals("https://www.app-vendor.example/cancellation.html",
                shadowOf((WebView) notes.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // The notes screen is torn down before the application screen resumes, as after going
        // back.
        notes.pause().stop().destroy();
        applyScreen.resume();

        // Next stays disabled until the agreement box is checked.
        assertFalse(apply.findViewById(R.id.logout_next).isEnabled());
        ((CheckBox) apply.findViewById(R.id.cb_agreement)).setChecked(true);
        click(apply, R.id.logout_next);
        assertEquals(LoginActivity2.class.getName(), Screens.nextStarted(apply).getComponent().getClassName());
        // Applying marks LogOff true in the stored account and clears the saved phone number, then
        // leads to sign-in.
        assertEquals(true, store.account(phone).get("LogOff"));
        assertEquals("", AppSettings.getPrefString(apply, "PhoneNum", "x"));

        // signed in again, the user manager leads to withdrawing the application
        Screens.signIn("9030000043", "secret9");
        UserManagerActivity again = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        tapRow(again, "账号注销");
        Intent toWithdraw = Screens.nextStarted(again);
        assertEquals(CancelLogoutActivity.class.getName(), toWithdraw.getComponent().getClassName());
        CancelLogoutActivity withdraw = Robolectric.buildActivity(CancelLogoutActivity.class, toWithdraw).setup().get();
        click(withdraw, R.id.cancel_logout_next);
        confirm();
        waitFor("the withdrawal", withdraw::isFinishing);
        // Withdrawing, confirmed in the dialog, sets LogOff back to false.
        assertEquals(false, store.account(phone).get("LogOff"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN")
    public void theSignInBindingsAreListedAndUnbound() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000044", "secret9");
        Map<String, Object> account = store.account(phone);
        // Seeds a QQ binding on the account, the one the test later removes.
        account.put("OtherNo", "qq-9030000044");
        account.put("OtherType", "2");
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        tapRow(manager, manager.getString(R.string.multiple_login));
        Intent toBindings = Screens.nextStarted(manager);
        assertEquals(MultipleLoginActivity.class.getName(), toBindings.getComponent().getClassName());
        MultipleLoginActivity bindings = Robolectric.buildActivity(MultipleLoginActivity.class, toBindings).setup().get();
        ListView list = bindings.findViewById(R.id.loginItemListview);
        // Polls until the adapter is set and lists three bindings.
        waitFor("the bindings", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Weibo is not bound, so tapping it must end in the wbddsb toast.
        list.performItemClick(null, 1, 1);   // Weibo, not bound: the sign-in stand-in fails
        waitFor("the failure", () -> bindings.getString(R.string.wbddsb).equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(null, 2, 2);   // QQ, bound: unbinds
        // Unbinding QQ must remove OtherNo from the stored account.
        waitFor("the unbinding", () -> account.get("OtherNo") == null);
        // The list keeps an adapter after the unbinding.
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
    }
}
