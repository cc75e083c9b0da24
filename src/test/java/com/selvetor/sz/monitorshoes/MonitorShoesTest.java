/*
 * Covers the monitor-shoe screens against rows seeded in the server store. The main screen lists
 * abnormal messages grouped by day and uploads the weights the shoes notify. The settings screen
 * reads its limits from the bound pair's row, shuts the shoes down through a dialog and opens the
 * foot-difference screen. Both screens take the pair from "MAC" and "RightMac" in the intent,
 * dash-separated.
 */
package com.selvetor.sz.monitorshoes;

import static com.selvetor.sz.ShoesTestKit.next;
import static com.selvetor.sz.ShoesTestKit.start;
import static com.selvetor.sz.ShoesTestKit.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.monitorshoes.view.FootDifferenceAct;
import com.selvetor.sz.monitorshoes.view.MonitorSettingActivity;
import com.selvetor.sz.monitorshoes.view.MonitorShoesActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Monitor shoes: weight readings uploaded and shown, the abnormal messages by day, the settings and the foot difference. */
@RunWith(RobolectricTestRunner.class)
public class MonitorShoesTest {

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
    }

    /** The intent StartupFunctionUtils starts for the "health monitoring" menu and the settings. */
    private static Intent monitor(String left, String right) {
        return new Intent().putExtra("MAC", left).putExtra("RightMac", right);
    }

    /**
     * Each row is one abnormal message of type 1 for one shoe; the screen groups the rows by the
     * day in Date.
     */
    private static void message(String mac, String date, String text) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Mac", mac);
        row.put("Date", date);
        row.put("Type", 1);
        row.put("Message", text);
        ShoesTestKit.store().insert("unusual_messages", row);
    }

    @Test
    public void weightIsUploadedAndMessagesListedByDay() throws Exception {
        String phone = ShoesTestKit.signIn("861370000701");
        ShoesTestKit.bindShoes(phone, "C7-00-00-00-01-01", "C7-00-00-00-01-02");
        message("C7-00-00-00-01-01", "2024-06-01 08:00:00", "Left foot carries 8 kg more");
        message("C7-00-00-00-01-02", "2024-06-01 09:00:00", "Right foot carries 6 kg more");
        message("C7-00-00-00-01-01", "2024-06-03 10:00:00", "Left foot carries 7 kg more");
        // A message for a MAC outside the bound pair must not appear.
        message("C7-00-00-00-99-01", "2024-06-03 10:00:00", "another pair");
        MonitorShoesActivity screen = start(MonitorShoesActivity.class, monitor("C7-00-00-00-01-01", "C7-00-00-00-01-02"));
        RecyclerView messages = screen.findViewById(R.id.rl_recyclerView);
        // The pair's three messages fall on two days, 06-01 and 06-03, so the list has two items.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
        // the newest day first, each message at its own time
        RecyclerView.ViewHolder day = messages.getAdapter().createViewHolder(messages, 0);
        messages.getAdapter().bindViewHolder(day, 0);
        // Day 2024-06-03's header, then its first message shown by time only.
        assertEquals("2024年06月03日", ((TextView) day.itemView.findViewById(R.id.tv_time)).getText().toString());
        ListView dayMessages = day.itemView.findViewById(R.id.py_listView);
        assertEquals("10:00", ((TextView) dayMessages.getAdapter().getView(0, null, dayMessages).findViewById(R.id.tv_time)).getText().toString());

        ShoesTestKit.notify("C7:00:00:00:01:01", 0x02, 52); // the left shoe weighs 52 kg
        // The left weight appears in tv_left_temperature.
        waitFor(() -> "52".equals(((TextView) screen.findViewById(R.id.tv_left_temperature)).getText().toString()));
        standin.server.Store store = ShoesTestKit.store();
        // The upload happens asynchronously, so the row is polled before it is read.
        waitFor(() -> store.row("weights", "LeftMac", "C7-00-00-00-01-01") != null);
        Map<String, Object> weight = store.row("weights", "LeftMac", "C7-00-00-00-01-01");
        // The 52 kg from the left shoe is stored as Value; the right shoe reported nothing, so
        // RValue is 0.0.
        assertEquals(52.0, weight.get("Value"));
        assertEquals(0.0, weight.get("RValue"));
    }

    @Test
    public void settingsShowTheLimitsAndOpenTheFootDifference() throws Exception {
        ShoesTestKit.serveBleService();
        String phone = ShoesTestKit.signIn("861370000702");
        // The extra key/value pairs set the limits the screen must show: 5.0 becomes "5.0kg", 20
        // becomes 20 plus the minute label, and 6000 is shown as is.
        Map<String, Object> shoes = ShoesTestKit.bindShoes(phone, "C7-00-00-00-02-01", "C7-00-00-00-02-02",
                "MaxWeightDValue", 5.0, "WeightTestInterval", 20, "DeviceStats", 1, "SportGoal", 6000);
        MonitorSettingActivity settings = start(MonitorSettingActivity.class, monitor("C7-00-00-00-02-01", "C7-00-00-00-02-02"));
        TextView limit = settings.findViewById(R.id.tv_temperature);
        waitFor(() -> "5.0kg".equals(limit.getText().toString()));
        assertEquals("20" + settings.getString(R.string.str_mintue), ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("6000", ((TextView) settings.findViewById(R.id.tv_ydmb)).getText().toString());

        settings.findViewById(R.id.ll_start).performClick();
        ShoesTestKit.clickText(ShadowDialog.getLatestDialog(), settings.getString(R.string.setting_device_shut_down));
        // Shutting down writes DeviceStats 0 into the pair's row.
        waitFor(() -> Integer.valueOf(0).equals(shoes.get("DeviceStats")));

        settings.findViewById(R.id.ll_temperature).performClick();
        FootDifferenceAct difference = next(settings, FootDifferenceAct.class);
        // The foot-difference screen gets the left MAC colon-separated, although the intent held
        // dashes.
        assertEquals("C7:00:00:00:02:01", difference.getIntent().getStringExtra("mac"));
        difference.findViewById(R.id.switch_btn).performClick();
        // The switch shows the calculation section and hides the explanation.
        assertEquals(View.VISIBLE, difference.findViewById(R.id.ll_jisuan).getVisibility());
        assertEquals(View.GONE, difference.findViewById(R.id.ll_explain).getVisibility());
    }
}
