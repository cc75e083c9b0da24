/*
 * Covers three flows of device handling: arming and disarming a D01 tracker, binding a device from
 * a scanned code, and sending an insured device back with a tracking number. Each test seeds the
 * server store under its lock and starts the screen with the extras its caller would pass. It then
 * drives the clicks and checks toasts, the next started activity and the stored rows. Scanning
 * bypasses the camera by handing a decoded result straight to the scanner view.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selvetor.WBarcodeScan.view.WBarcodeScanView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AddDeviceActivity;
import selvetor.sz.mainfun.activity.AutomaticCaptureActivity;
import selvetor.sz.mainfun.activity.BaodanSubmitResultActivity;
import selvetor.sz.mainfun.activity.BuFangActivity;
import selvetor.sz.mainfun.activity.DeviceTypeActivity;
import selvetor.sz.mainfun.activity.ReturnMsiActivity;
import selvetor.sz.mainfun.activity.ReturnMsiMeiActivity;
import selvetor.sz.mainfun.activity.TerminalDeviceBindActivity;
import selvetor.sz.mainfun.entity.QueryDeviceInfo;
import standin.server.Store;

/** Guarding a D01 tracker (arm/disarm), scanning a device's code to bind it, returning an insured device. */
@RunWith(RobolectricTestRunner.class)
public class WatchGuardAndScanTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    @Test
    public void trackerIsArmedAndDisarmed() throws Exception {
        String phone = Watch.signIn("1391110090");
        String tsn = "WGUARD0001";
        Watch.bindWatch(phone, tsn, "D01");
        // as the home menu "arm / disarm" starts it
        BuFangActivity guard = Watch.start(BuFangActivity.class, new Intent().putExtra("tsn", tsn).putExtra("Online", "")).get();
        // The same control toggles the state: the first click arms, with FangState 1, and the
        // second disarms, with FangState 0, each confirmed by its own toast.
        Watch.click(guard, R.id.fl_toubu);
        Watch.await(() -> guard.getString(R.string.str_bfcg).equals(Watch.toast()));
        assertEquals(1, Watch.rows("devices", "tsn", tsn).get(0).get("FangState"));

        Watch.click(guard, R.id.fl_toubu);
        Watch.await(() -> guard.getString(R.string.str_jscg).equals(Watch.toast()));
        assertEquals(0, Watch.rows("devices", "tsn", tsn).get(0).get("FangState"));
    }

    private static void scan(AutomaticCaptureActivity capture, String code) {
        WBarcodeScanView camera = capture.findViewById(R.id.scan_view);
        // A decoded QR result is given straight to the scanner view, then the looper idles so the
        // lookup that follows the decode runs.
        camera.onHandleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
        Watch.idle();
    }

    @Test
    public void scannedCodeLeadsToBinding() throws Exception {
        Watch.signIn("1391110091");
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("Code", "WSCAN0001");
            // Password is set in the code row, so the add screen asks for it. Type 2 reaches the
            // app in the QueryDeviceInfo passed to the add screen.
            code.put("Type", 2);
            code.put("TypeName", "Kids watch");
            code.put("IsBluetoothDevice", false);
            code.put("Password", "123456");
            store.table("device_codes").add(code);
        }
        // Bluetooth binding opens the scanner by its action
        Intent byAction = new Intent("com.selvetor.sz.ScanBindActivity").addCategory(Intent.CATEGORY_DEFAULT);
        // The implicit action with the default category has to resolve to the capture activity, or
        // the Bluetooth flow could not open it.
        ResolveInfo target = Watch.app().getPackageManager().resolveActivity(byAction, 0);
        assertNotNull(target);
        assertEquals(AutomaticCaptureActivity.class.getName(), target.activityInfo.name);

        // from the home page's scan button; the code is read with its separators
        AutomaticCaptureActivity capture = Watch.start(AutomaticCaptureActivity.class, new Intent()).get();
        // Spaces and dashes in the scanned text are dropped, so "WSCAN 00-01" is looked up as
        // WSCAN0001.
        scan(capture, "WSCAN 00-01");
        Watch.await(capture::isFinishing);
        AddDeviceActivity add = Watch.next(capture, AddDeviceActivity.class).get();
        QueryDeviceInfo info = (QueryDeviceInfo) add.getIntent().getSerializableExtra("QueryDeviceInfo");
        assertEquals("WSCAN0001", info.getCode());
        assertEquals(2, info.getType());
        // the watch has a password of its own: it is asked for, and binding goes on with it
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_pwd_view).getVisibility());
        Watch.type(add, R.id.add_device_passwordEt, "123456");
        Watch.click(add, R.id.add_device_bind_btn);
        TerminalDeviceBindActivity bind = Watch.next(add, TerminalDeviceBindActivity.class).get();
        Watch.type(bind, R.id.edit_device_name, "Kid");
        Watch.click(bind, R.id.right_tv);
        Watch.await(bind::isFinishing);
        // The password typed on the add screen is the one stored on the new device row.
        assertEquals("123456", Watch.rows("devices", "tsn", "WSCAN0001").get(0).get("Password"));
        // Takes the returned home screen's intent off this screen, so that it is not read later in
        // the test.
        shadowOf(bind).getNextStartedActivity();   // the home page it returns to

        // a code the server does not know: the device type is asked for
        AutomaticCaptureActivity again = Watch.start(AutomaticCaptureActivity.class, new Intent()).get();
        scan(again, "UNKNOWN42");
        // peek leaves the intent queued, so the assertion below can still take it with
        // getNextStartedActivity.
        Watch.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(DeviceTypeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Unlike a known code, an unknown one leaves the scanner open behind the device type
        // screen.
        assertFalse(again.isFinishing());
    }

    @Test
    public void returnNeedsATrackingNumberWhichIsKeptOnThePolicy() throws Exception {
        String phone = Watch.signIn("1391110092");
        Watch.bindWatch(phone, "WRET000001", "X03");
        Store store = Watch.store();
        synchronized (store) {
            Map<String, Object> policy = new LinkedHashMap<>();
            policy.put("PhoneNum", phone);
            policy.put("Tsn", "WRET000001");
            policy.put("StateInt", 3);     // a return asked for
            policy.put("ReStateInt", 1);   // and agreed: the device is to be sent back
            store.insert("policies", policy);
        }
        // The policy is inserted before manage is called, so it is present when the watch is
        // managed.
        Watch.manage("WRET000001", "X03", phone);
        // as the insurance detail starts it, for a device being returned
        ReturnMsiActivity state = Watch.start(ReturnMsiActivity.class, new Intent()
                .putExtra("ReState", "returning").putExtra("insure_name", "Insurer")).get();
        Watch.click(state, R.id.returnmsimei_detail_btn);
        ReturnMsiMeiActivity send = Watch.next(state, ReturnMsiMeiActivity.class).get();
        assertEquals("Insurer", send.getIntent().getStringExtra("insure_name"));

        ((CheckBox) send.findViewById(R.id.return_msi_mei_cb)).setChecked(true);
        Watch.type(send, R.id.gongsi, "Express Co");
        // A three-character tracking number is refused with a toast, and nothing is submitted.
        Watch.type(send, R.id.danhao, "123");
        Watch.click(send, R.id.right_tv);
        assertEquals(send.getString(R.string.please_enter_the_correct_tracking_number), Watch.toast());

        Watch.type(send, R.id.danhao, "SF1234567890");
        Watch.click(send, R.id.right_tv);
        // Submitting asks for confirmation, and only the positive answer finishes the screen and
        // opens the result screen.
        Watch.clickInDialog(R.id.my_alert_positive);
        Watch.await(send::isFinishing);
        assertEquals(BaodanSubmitResultActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> policy = Watch.rows("policies", "Tsn", "WRET000001").get(0);
        assertEquals("Express Co", policy.get("ReExpress_Name"));
        // The courier and tracking number are stored on the watch's policy row.
        assertEquals("SF1234567890", policy.get("ReExpress_NO"));
    }
}

